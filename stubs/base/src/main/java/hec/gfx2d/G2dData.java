// Stand-in for HEC's hec.gfx2d.G2dData (not served): a data set a plot draws, observed by its glyphs; its name, units,
// bounds, parameters, unit system and time-zone offset (and zone).
package hec.gfx2d;

import hec.geometry.WorldRect;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Observable;
import java.util.Optional;

import org.openide.util.Lookup;

public class G2dData extends Observable implements G2dObject
{
	public String name;
	public String xunits;
	public String yunits;
	/** the data's bounding box, null until computed */
	public WorldRect bounds;
	protected Lookup _lookup = Lookup.EMPTY;

	private int _gmtOffset;
	private int _xParameterId = -1;
	private int _yParameterId = -1;
	private int _unitSystem;
	private Double _defaultMaxYValue;
	private Double _defaultMinYValue;

	public String getName()
	{
		return name;
	}

	public WorldRect getBounds()
	{
		return bounds;
	}

	public String getXAxisName()
	{
		return xunits;
	}

	public String getYAxisName()
	{
		return yunits;
	}

	/** @return the zone of the data's GMT offset, none when no offset was set */
	public Optional<ZoneId> getDataZoneId()
	{
		return _gmtOffset == 0 || _gmtOffset == Integer.MIN_VALUE ? Optional.empty()
			: Optional.of(ZoneOffset.ofHours(_gmtOffset));
	}

	public Lookup getLookup()
	{
		return _lookup;
	}

	/** @param hours the data's time zone offset from GMT */
	public void setGmtOffset(int hours)
	{
		_gmtOffset = hours;
	}

	public int getGmtOffset()
	{
		return _gmtOffset;
	}

	public void setXParameterId(int id)
	{
		_xParameterId = id;
	}

	public void setYParameterId(int id)
	{
		_yParameterId = id;
	}

	/** @return the y values' parameter (hec.data.Parameter id), -1 when unknown */
	public int getYParameterId()
	{
		return _yParameterId;
	}

	/** @param unitSystem 0 unknown, 1 English, 2 SI */
	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public boolean hasDefaultMaxYValue()
	{
		return _defaultMaxYValue != null;
	}

	public double getDefaultMaxYValue()
	{
		return _defaultMaxYValue;
	}

	public boolean hasDefaultMinYValue()
	{
		return _defaultMinYValue != null;
	}

	public double getDefaultMinYValue()
	{
		return _defaultMinYValue;
	}
}
