/*
 * Holds a parameter value shown in a decimal text field and converts it between the display units
 * system and the value's own units system. getParamValue reads the typed text back into a
 * ParamDouble: it undoes the field's scale factor and, when the two systems differ, converts from
 * display units to the value's units. convertAndDisplayParamValue goes the other way and writes a
 * converted value into the field's text. Both methods look up unit strings by parameter id and
 * unit system through Parameter, and convert through Units.
 */
package hec.dataui.tx.awt;

import hec.data.DataSetException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;

import rma.swing.RmaJDecimalField;

/**
* -------------------------------------------------------------------------
*
* Description:	Decimal text field that converts its parameter value between
*				the display units system and the value's own units system.
*
* --------------------------------------------------------------------------
*/
public class ValidationDecimalField extends RmaJDecimalField
{
	/**
	 * Creates a <code>ValidationDecimalField</code>
	 **/
	public ValidationDecimalField()
	{
	}

	/**
	 * Creates a <code>ValidationDecimalField</code> with the specified
	 *	value and columns
	 *
	 * @param value The initial value.
	 * @param columns The number of columns.
	 */
	public ValidationDecimalField(int value, int columns)
	{
		super(value, columns);
	}

	/**
	 *	getParamValue(): convert to internal units system if necessary
	 *	@return The value of this text field...a <code>ParamDouble</code>
	 */
	public ParamDouble getParamValue( )
	{
		double retVal = 0.0;
		// With no stored value there is nothing to convert or tag, so the text is ignored.
		if ( _paramValue == null )
		{
			return null;
		}
		// When the text is unchanged, the stored object itself is returned, not a copy.
		if ( !isModified() )
		{
			return _paramValue;
		}
		ParamDouble pd = null;
		ParamDouble pd2 = new ParamDouble();

		pd2.setValue( getText() );

		// A factor of 1 needs no scaling and 0 has no reciprocal, so both are skipped; a factor of
		// 10 scales the typed number by 0.1.
		if ( _scaleFactor != 1.0 && _scaleFactor != 0.0 )
		{
			pd2.scaleValue( 1.0 / _scaleFactor );
		}

		// A parameter id of Integer.MIN_VALUE or -1 gives no unit strings to look up, so the
		// number is only tagged with the stored unit system and id.
		if ( _paramValue.getParameterId() == Integer.MIN_VALUE
			|| _paramValue.getParameterId() == -1 )
		{
			pd = pd2;
			pd.setUnitSystem( _paramValue.getUnitSystem() );
			pd.setParameterId( _paramValue.getParameterId() );
		}
		else if ( _paramValue.getUnitSystem() != _displayUnitsSystem &&
				Units.isValidUnitsSystem( _paramValue.getUnitSystem() ) )
		{
			String oldUnits = null;
			String newUnits = null;
			try
			{
				oldUnits = Parameter.getUnitsStringForSystem( _paramValue.getParameterId(),
															  _displayUnitsSystem );

				newUnits = Parameter.getUnitsStringForSystem( _paramValue.getParameterId(),
															  _paramValue.getUnitSystem() );
			}
			catch ( Exception e )
			{
				// pd is still null here, so a failed unit lookup returns null.
				return pd;
			}

			try
			{
				// The text was typed in display units (oldUnits) and is converted into the stored
				// value's units (newUnits).
				pd = Units.convertUnits( pd2, oldUnits, newUnits );
				double multFactor = Units.getScalarFactor( oldUnits, newUnits );
				int errorfactor = -1;
				if ( multFactor > 0 && multFactor < 1 )
				{
					while ( multFactor < 1 )
					{
						errorfactor++;
						multFactor = multFactor * 10;
					}
				}
				else if ( multFactor > 1 )
				{
					while ( multFactor > 1 )
					{
						errorfactor++;
						multFactor = multFactor / 10;
					}

				}
				int tempPrec = pd.getPrecision() + errorfactor;


				pd.setUnitSystem( _paramValue.getUnitSystem() );
				pd.setParameterId( _paramValue.getParameterId() );

			}
			catch ( DataSetException e )
			{
				System.out.println( "EXCEPTION <RMADecimalField.getValue()> : " + e.getMessage() );
				// pd is null if convertUnits threw; otherwise it is the converted value without
				// the unit system and id being set.
				return pd;
			}
		}
		else
		{
			pd = pd2;
			pd.setUnitSystem( _paramValue.getUnitSystem() );
			pd.setParameterId( _paramValue.getParameterId() );
		}

		return pd;
	}

	public void convertAndDisplayParamValue( ParamDouble pd, int fromUs, int toUS )
	{
		String oldUnits = null;
		String newUnits = null;
		try
		{
			// Either lookup failing leaves a unit string null, and the field text is then left as
			// it was.
			oldUnits = Parameter.getUnitsStringForSystem( pd.getParameterId(), fromUs );
			newUnits = Parameter.getUnitsStringForSystem( pd.getParameterId(), toUS );
		}
		catch ( Exception e )
		{
		}

		if ( oldUnits == null || newUnits == null )
		{
			return;
		}

		try
		{
			double multFactor = Units.getScalarFactor( oldUnits, newUnits );
			if ( multFactor <= 0.0 )
			{
				multFactor = 1.0;
			}

			ParamDouble pd3 ;
			// A parameter id of -1 has no units, so a clone is shown unconverted.
			if ( pd.getParameterId() == -1 )
			{
				try
				{
					pd3 = (ParamDouble) pd.clone();
					multFactor = 1.0;
				}
				catch ( CloneNotSupportedException ce )
				{
					return;
				}
			}
			else
			{
				pd3 = Units.convertUnits( pd, oldUnits, newUnits );
			}

			this.setText( pd3.toString() );


		}
		catch ( DataSetException e )
		{
			// On a conversion error the message goes to standard output and the field keeps its
			// old text.
			System.out.println( "EXCEPTION <RMADecimalField.setDisplayUnitsSystem()> : " + e.getMessage() );
			return;
		}
	}
}
