/*
 * Reads a DSS time series through the DSS manager and reshapes it into a stepped outline so it can
 * be drawn as bars. load reads the record once and trims startIdx and endIdx to the first and last
 * values that are not missing markers. It then copies units and type, sets the GMT offset when a
 * time zone is present, and picks a unit system. fixData must follow a successful load: it takes
 * the bounds, then replaces the value and time arrays with outline arrays about twice as long. The
 * static block maps this class to SimpleDSSTimeSeriesGlyph for drawing.
 */
package mil.peldaren.usace.hec.rmi.gfx2d;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dObject;
import hec.io.DSSIdentifier;
import hec.util.Unit;

import java.io.FileNotFoundException;
import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.BaseDSSManager;

public class SimpleBarDSSTimeSeries extends SimpleDSSTimeSeries implements G2dObject {

	static{
        // Runs once when the class is loaded, so that G2dGlyphFactory builds a
        // SimpleDSSTimeSeriesGlyph for any instance of this class.
        G2dGlyphFactory.addMapping(SimpleBarDSSTimeSeries.class, SimpleDSSTimeSeriesGlyph.class);
    }

	public SimpleBarDSSTimeSeries(BaseDSSManager dssman, DSSIdentifier dssId){
		super(dssman, dssId);
	}

	public int size(){
		// Reports the record's value count; fixData does not change it, even though it lengthens
		// ydata and tdata.
		if(_dssArray == null) return 0;
		return _dssArray.numberValues;
	}


	public void load(){
		// A failed or empty read returns before _loaded is set, so a later call reads again.
		if(_loaded) return;
		if(_dssManager == null || _dssId == null) return;
		String fullPathname = _dssId.getFileName()+"::"+_dssId.getDSSPath();
		// Cleared first so that a read that throws leaves no record from an earlier call.
		_dssArray = null;
		try{
			_dssArray = _dssManager.readTS(_dssId, true);
		}catch(RemoteException re){
			System.out.println("Error in SimpleDSSTimeSeries with DSSManager  "+re);
			return;
		}catch(FileNotFoundException e){
			System.out.println("SimpleDSSTimeSeries: DSS File not found "+e);
			return;
		}
		if(_dssArray == null){
			System.out.println("Error in TSRecord. Empty record.");
			return;
		}
		// Set the array
		_dataArray.array = _dssArray.values;
		ydata = _dssArray.values;
		_timeArray.array = _dssArray.times;
		tdata = _dssArray.times;

		startIdx = 0;
		endIdx = tdata.length-1;

		double dy;

		// set start index to the first value that is not a missing marker
		for(int ii=0; ii < tdata.length; ii++){
			dy = ((double[])ydata)[ii];
			if(dy != -Float.MAX_VALUE &&
			   dy != -Double.MIN_VALUE &&
			   dy != Double.NEGATIVE_INFINITY){
				startIdx = ii;
				break;
			}
		}

		// set end index to the last value that is not a missing marker
		for(int ii=tdata.length-1; ii >= 0; ii--){
			dy = ((double[])ydata)[ii];
			if(dy != -Float.MAX_VALUE &&
			   dy != -Double.MIN_VALUE &&
			   dy != Double.NEGATIVE_INFINITY){
				endIdx = ii;
				break;
			}
		}

		System.out.println("\n\n\nSTART = " + startIdx);
		System.out.println("END = " + endIdx + "\n\n\n");

		yunits = _dssArray.units;
		ytype  = _dssArray.type;

		System.out.println(fullPathname+" Number Read "+_dssArray.numberValues);
		if(_dssArray.numberValues <= 0){
			System.out.println("Data Set "+fullPathname+" is empty?");
			return;
		}
		if(_dssArray.timeZoneID != null && !_dssArray.timeZoneID.equals("")){
			// Reset the time converter
			super.setGmtOffset(_dssArray.timeZoneRawOffset/(1000*60*60));
		}
		try{
			// The y parameter id is set only when the parameter resolves to a real id; an unknown
			// parameter's exception is swallowed so loading goes on.
			Parameter param = new Parameter(_dssArray.parameter);
			int paramId = param.getParameterId();
			if(paramId != Integer.MIN_VALUE) setYParameterId(paramId);
		}catch(DataSetIllegalArgumentException e){
		}
		String units = Units.getUnitsForAlias(_dssArray.units);
		// Sets unit system 1 when the canonical unit is in the English list and 2 when it is in
		// the SI list; English is checked first, so a unit found in both gets 1, and an unlisted
		// unit leaves the setting unchanged.
		if(units != null){
			String[] unitsList = Unit.getUnitsForSystem("English");
			boolean foundInEnglish = false;
			for(int i=0; (unitsList != null) && (i<unitsList.length); i++) {
				if(unitsList[i].equalsIgnoreCase(units)){
					this.setUnitSystem(1);
					foundInEnglish = true;
					break;
				}
			}
			if(!foundInEnglish){
				unitsList = Unit.getUnitsForSystem("SI");
				for(int i=0; (unitsList != null) && (i<unitsList.length); i++) {
					if(unitsList[i].equalsIgnoreCase(units)){
						this.setUnitSystem(2);
						break;
					}
				}
			}
		}

		// Set only at the end, so the empty-data return above leaves the arrays assigned but the
		// object still unloaded.
		_loaded = true;
	}



	// fix the data
	public void fixData() {
		if(!_loaded) return;
		// Called before the arrays are rewritten, so this.bounds, whose lower edge fixYdata uses,
		// is ready first.
		getBounds();

		System.out.println("y length " + ((double[]) ydata).length +
				" xdata length " + (tdata).length);

		ydata = fixYdata((double[]) ydata);
		tdata = fixTdata((int[]) tdata);

		System.out.println("fixed. y length " + ((double[]) ydata).length +
				" xdata length " + (tdata).length);

		// endIdx now spans the whole outline; startIdx is left as load set it.
		endIdx = tdata.length -1;
	}



	/**
	 Builds the bar outline y values: every value is repeated twice and the
	 sequence is opened and closed with the lower bound of the data.
	 */
	double[] fixYdata(double[] ydata) {
		// Example with ydata {5, 7} and bounds.s 0: the result is {0, 5, 5, 7, 7, 0}, exactly 2n+2
		// slots; rows is already above 1 at every check, so each value is written twice.
		double[] newYdata = new double[(ydata.length * 2) + 2];
		int rows = 0;
		newYdata[rows++] = this.bounds.s;
		for (int i = 0; i < ydata.length; i++) {
			newYdata[rows++] = ydata[i];
			if (rows > 1) {
				newYdata[rows++] = ydata[i];
			}
		}
		newYdata[rows++] = this.bounds.s;
		return newYdata;
	}


	/**
	 Builds the bar outline times: every time is repeated twice and the last
	 time is repeated two more times to close the outline.
	 */
	int[] fixTdata(int[] tdata) {
		// Example with tdata {10, 20}: the result is {10, 10, 20, 20, 20, 20}. Paired with
		// fixYdata's {0, 5, 5, 7, 7, 0}, this gives the steps (10,0), (10,5), (20,5), (20,7),
		// (20,0). At least one time is needed, since the closing copies read the slot before.
		int[] newTdata = new int[(tdata.length * 2) + 2];
		int rows = 0;
		for (int i = 0; i < tdata.length; i++) {
			newTdata[rows++] = tdata[i];
			newTdata[rows++] = tdata[i];
		}
		newTdata[rows] = newTdata[rows - 1];
		rows++;
		newTdata[rows] = newTdata[rows - 1];
		rows++;
		return newTdata;
	}

}
