/*
 * Adapts one DSS time-series record, read through a BaseDSSManager, into a plottable x/y data set
 * whose x values are times in minutes. The constructor names the set from the pathname and then
 * calls load. load fills the container fields, builds the tdata/ydata arrays (padding
 * non-instantaneous series with a leading point), trims startIdx/endIdx to the non-missing span,
 * and derives units, GMT offset, parameter id and unit system. size, getBounds and
 * getNearestDataPt read the arrays load leaves behind. A ReloadCookie in the lookup re-reads the
 * record by clearing the loaded flag before calling load.
 */
package mil.peldaren.usace.hec.rmi.gfx2d;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.WorldPt;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.autoload.RefreshCookie;
import hec.gfx2d.dss.G2dDssTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;
import hec.util.Unit;

import java.io.FileNotFoundException;
import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.BaseDSSManager;

import org.openide.util.lookup.Lookups;

import rma.util.RMAConst;

public class SimpleDSSTimeSeries extends SimpleDSSData implements G2dDssTimeSeries
{

    /**
     * Runs once when the class is initialised, so the glyph factory maps this class to
     * SimpleDSSTimeSeriesGlyph before any instance is drawn.
     */
    static
    {
        G2dGlyphFactory.addMapping(SimpleDSSTimeSeries.class, SimpleDSSTimeSeriesGlyph.class);
    }
    //  data array
    protected transient TimeSeriesContainer _dssArray = null;
    /**
     * These wrap the container's original arrays; the copying branch of load reads from them, so
     * the container's own values stay unchanged.
     */
    protected transient intArrayContainer _timeArray = new intArrayContainer();
    protected transient doubleArrayContainer _dataArray = new doubleArrayContainer();

    /**
     * These are the times in minutes and the values actually plotted. They alias the container
     * arrays for instantaneous series; otherwise they are separate arrays, possibly one element
     * longer.
     */
    public int[] tdata;
    public double[] ydata;
    /**
     * Inclusive index range from the first to the last value that matches none of the
     * missing-value constants tested in load.
     */
    public int startIdx, endIdx;
    public String xtype, ytype;
    /**
     * Count reported by the container, plus one when load prepends a point; size() returns it.
     */
    public int numberValues;

    public SimpleDSSTimeSeries(BaseDSSManager dssman, DSSIdentifier dssId)
    {
        super(dssman, dssId);


        //  build name
        String[] pathParts = DSSPathString.parsePathname(dssId.getDSSPath());
        // When the pathname parses, the name joins parts 1, 5, 2 and 4 with dots; otherwise a
        // fixed label is used.
        if (pathParts != null)
        {
            name = pathParts[1] + "." + pathParts[5] + "." + pathParts[2] + "." + pathParts[4];
        } else
        {
            name = "Time-Series";
        }

        xunits = "min";
        xtype = "time";
        yunits = "yunits";
        ytype = "ytype";

        DSSPathString pathstr = new DSSPathString(dssId.getDSSPath());
        // The C part serves as provisional units. A successful load replaces it with the record's
        // stored units, while a failed load leaves it in place.
        yunits = pathstr.getCPart();

        // The lookup exposes the refresh hook that forces a re-read of this record.
        _lookup = Lookups.fixed(new Object[]{new ReloadCookie()});

        load();

    } // end constructor

    /**
     * Gets the number of x, y pairs.
     *
     */
    @Override
    public int size()
    {
        // A failed read leaves _dssArray null, so size stays zero and getNearestDataPt treats the
        // set as empty.
        if (_dssArray == null)
        {
            return 0;
        }
        return numberValues;
    }

    public String getXAxisName()
    {
        return "Minutes";

    }

    public String getYAxisName()
    {
        // A parameter label is used only when a unit system has been set and load found a
        // parameter id; it carries a literal " (%S)" suffix.
        if (getUnitSystem() != 0 && getYParameterId() != -1)
        {
            return hec.data.Parameter.getParamString(getYParameterId()) + " (%S)";
        }
        return yunits;

    }

    /**
     * Gets the type of the x axis
     *
     */
    public int getXAxisType()
    {
        return 1;
    }

    /**
     * Gets the type of the y axis
     *
     */
    public int getYAxisType()
    {
        return 0;
    }

    public void load()
    {
        // The flag makes repeated calls return at once; refresh clears it first so a reload
        // actually re-reads.
        if (_loaded)
        {
            return;
        }

        if (_dssManager == null || _dssId == null)
        {
            return;
        }

        String fullPathname = _dssId.getFileName() + "::" + _dssId.getDSSPath();

        // Clearing first means a failed read reports size() zero rather than the previous record's
        // count.
        _dssArray = null;
        try
        {
            // Read errors are printed and swallowed. _loaded stays false, so
            // getTimeSeriesContainer retries and then returns null.
            _dssArray = _dssManager.readTS(_dssId, false, false);
        }
        catch (RemoteException re)
        {
            System.out.println("Error in SimpleDSSTimeSeries with DSSManager  " + re);
            return;
        }
        catch (FileNotFoundException e)
        {
            System.out.println("SimpleDSSTimeSeries.load: DSS File not found " + e);
            return;
        }

        if (_dssArray == null || _dssArray.times == null
                || _dssArray.values == null)
        {
            System.out.println("\nSimpleDSSTimeSeries; No data for record " + fullPathname + "\n");
            return;
        }

        //  get the x and y data
        _dataArray.array = _dssArray.values;
        // At this point tdata and ydata share arrays with the container; only the branches below
        // replace them with copies.
        ydata = _dssArray.values;

        _timeArray.array = _dssArray.times;
        tdata = _dssArray.times;

        ytype = _dssArray.type;

        this.numberValues = _dssArray.numberValues;

        // for non-instantaneous data, supply a value one step before the first valid point
        if (ytype != null && ytype.length() > 0)
        {
            // An empty or null type, or one starting with INST in any case, keeps the arrays as
            // read.
            if (!ytype.toUpperCase().startsWith("INST"))
            {
                if (_dssArray.times.length > 0)
                {
                    // find the first valid point; if it is the first point
                    // (or none is valid) an additional point is added in front
                    int istart = 0;
                    for (int i = 0; i < ydata.length; i++)
                    {
                        if (RMAConst.isValidValue(ydata[i]))
                        {
                            istart = i;
                            break;
                        }
                    }
                    if (istart == 0)
                    {
                        // we need to add the point to the array

                        // increase the size of the arrays
                        int[] tempTime = tdata;
                        double[] tempYData = ydata;

                        // Example: times 1440, 1500, 1560 with the first value valid give istart
                        // 0, so both arrays grow to four elements with the old data shifted right
                        // by one.
                        tdata = new int[tdata.length + 1];
                        ydata = new double[ydata.length + 1];

                        // make a copy of the old values
                        System.arraycopy(tempTime, 0, tdata, 1, tempTime.length);
                        System.arraycopy(tempYData, 0, ydata, 1, tempYData.length);

                        // the new first point repeats the second value, one interval earlier
                        ydata[0] = ydata[1];
                        int interval = 0;
                        // The test runs on the enlarged array, so an interval is measured only
                        // when the record had at least three times. With fewer, interval stays 0
                        // and the subtraction yields the old first time.
                        if (tdata.length > 3)
                        {
                            // In the example, interval is 1500 - 1440 = 60 minutes.
                            interval = tdata[2] - tdata[1]; // get baseline interval
                        }
                        tdata[0] = tdata[1] - interval; // increment back by baseline interval                            
                        // The HecTime step back by one interval from the second time overwrites
                        // the plain subtraction made just above.
                        HecTime time0 = new HecTime(1);
                        time0.setMinutes(tdata[1]);  // initialize hec time to second value
                        time0.increment(-1, interval);
                        tdata[0] = time0.value();

                        // numberValues now counts the prepended point.
                        numberValues++;
                    } else
                    {
                        // copy values
                        tdata = new int[tdata.length];
                        ydata = new double[ydata.length];

                        System.arraycopy(_timeArray.array, 0, tdata, 0, _timeArray.array.length);
                        System.arraycopy(_dataArray.array, 0, ydata, 0, _dataArray.array.length);


                        // istart is at least 1 here, so the index is in range; with the first
                        // valid value at index 2, index 1 takes that value.
                        ydata[istart - 1] = ydata[istart];

                    }
                }
            }
        }

        // set the start and end index of the array
        // set it to the first valid number in the array
        startIdx = 0;
        // If no value passes the tests below, the span stays at the full range 0 to length - 1.
        endIdx = tdata.length - 1;

        for (int i = 0; i < tdata.length; i++)
        {
            double dy = ydata[i];
            // A value equal to any of these three constants counts as missing; the first value
            // that matches none of them sets startIdx.
            if (dy != -3.4028234663852886E38 && dy != -5e-324
                    && dy != Double.NEGATIVE_INFINITY)
            {
                startIdx = i;
                break;
            }
        }

        // Scanning backwards gives the last non-missing index for endIdx.
        for (int i = tdata.length - 1; i >= 0; i--)
        {
            double dy = ydata[i];
            if (dy != -3.4028234663852886E38 && dy != -5e-324
                    && dy != Double.NEGATIVE_INFINITY)
            {
                endIdx = i;
                break;
            }
        }

        //  get units and type
        yunits = _dssArray.units;
        ytype = _dssArray.type;
        System.out.println("Read " + _dssArray.numberValues + " values for " + fullPathname);
        // A record with no values stops here with _loaded still false, although tdata, ydata and
        // the indices have already been set.
        if (_dssArray.numberValues <= 0)
        {
            System.out.println("No data found for " + fullPathname);
            return;
        }

        // FEET is shortened first so the alias lookup below sees ft.
        if (yunits.equalsIgnoreCase("FEET"))
        {
            yunits = "ft";
        }

        //  get the common units
        if (Units.getUnitsForAlias(yunits) != null)
        {
            yunits = Units.getUnitsForAlias(yunits);
        }

        //  get the gmt offset in whole hours
        if (_dssArray.timeZoneID == null || _dssArray.timeZoneID.equals(""))
        {
            // leave gmt offset at current default
        } else
        {
            // The raw offset is in milliseconds, and integer division keeps whole hours. For
            // example, -18000000 gives -5, and 19800000 truncates to 5.
            super.setGmtOffset(_dssArray.timeZoneRawOffset / 3600000);
        }


        //  set the y parameter id
        try
        {
            // An unknown parameter name throws and is logged. Neither that case nor an id of -1
            // changes the current parameter id.
            Parameter param = new Parameter(_dssArray.parameter);
            int paramId = param.getParameterId();
            if (paramId != -1)
            {
                setYParameterId(paramId);
            }
        }
        catch (DataSetIllegalArgumentException e)
        {
            System.out.println("--------------------------------------------------------------------------");
            System.out.println("Invalid Parameter in SimpleDSSTimeSeries.load() " + e.getMessage());
            System.out.println("Will continue using UNDEFINED parameter");
            System.out.println("--------------------------------------------------------------------------");
        }

        // The unit system is chosen by membership. English is checked first and gives 1; units
        // found only in the SI list give 2; units in neither list, or with no alias, leave it
        // unchanged.
        String units = Units.getUnitsForAlias(_dssArray.units);
        if (units != null)
        {
            String[] unitsList = Unit.getUnitsForSystem("English");
            boolean foundInEnglish = false;
            for (int i = 0; unitsList != null && i < unitsList.length; i++)
            {
                if (unitsList[i].equalsIgnoreCase(units))
                {
                    setUnitSystem(1);
                    foundInEnglish = true;
                    break;
                }
            }
            if (!foundInEnglish)
            {
                unitsList = Unit.getUnitsForSystem("SI");
                for (int i = 0; unitsList != null && i < unitsList.length; i++)
                {
                    if (unitsList[i].equalsIgnoreCase(units))
                    {
                        setUnitSystem(2);
                        break;
                    }
                }
            }
        }


        //  update all labels
        _loaded = true;
        // Observers get "reset data" only after a complete load, once _loaded is true.
        setChanged();
        notifyObservers("reset data");

    }

    /**
     * Refresh hook placed in the lookup. Clearing the flag is required because load returns at
     * once while _loaded is true.
     */
    private class ReloadCookie implements RefreshCookie
    {

        public void refresh(String msg)
        {
            setLoaded(false);
            load();
        }
    }

    /**
     * Gets the bounding box of the valid data.
     * @return The bounding box.
     */
    public WorldRect getBounds()
    {

        // The box is computed only while bounds is null; otherwise the cached box is returned as
        // is.
        if (bounds == null)
        {
            int s;
            // The seed point is the first index in startIdx..endIdx with a valid time and either a
            // default limit or a valid value. If none qualifies, s ends at endIdx + 1, the
            // expansion loop is skipped and null is returned.
            for (s = startIdx; s <= endIdx; s++)
            {
                double d1 = tdata[s];
                if (RMAConst.isValidValue(d1))
                {
                    // A default maximum or minimum only seeds the box; the loop below still widens
                    // it with real values, so a default top of 10 grows to 12 if a later value is
                    // 12.
                    double max = 0;
                    if (hasDefaultMaxYValue())
                    {
                        max = getDefaultMaxYValue();
                    } else if (RMAConst.isValidValue(ydata[s]))
                    {
                        max = ydata[s];
                    } else
                    {
                        continue;
                    }

                    double min = 0;
                    if (hasDefaultMinYValue())
                    {
                        min = getDefaultMinYValue();
                    } else if (RMAConst.isValidValue(ydata[s]))
                    {
                        min = ydata[s];
                    } else
                    {
                        continue;
                    }
                    bounds = new WorldRect(d1, max, d1, min);
                    break;
                }
            }

            // expand the bounding box
            for (int i = s + 1; i <= endIdx; i++)
            {
                double dx = tdata[i];
                double dy = ydata[i];
                if (RMAConst.isValidValue(dx) && RMAConst.isValidValue(dy))
                {
                    // The else-if widens only one side per axis per point, which suffices since
                    // one x or y cannot lie both below the minimum and above the maximum.
                    if (bounds.w > dx)
                    {
                        bounds.w = dx;
                    } else if (bounds.e < dx)
                    {
                        bounds.e = dx;
                    }
                    if (bounds.s > dy)
                    {
                        bounds.s = dy;
                    } else if (bounds.n < dy)
                    {
                        bounds.n = dy;
                    }
                }
            }
        }
        return bounds;
    }

    public TimeSeriesContainer getTimeSeriesContainer()
    {
        // A failed or empty read leaves _loaded false, so the second test returns null. On success
        // the container is returned with its arrays as read, without any point load prepended to
        // tdata and ydata.
        if (!_loaded)
        {
            load();
        }
        if (!_loaded)
        {
            System.out.println("Unable to retrieve data set: " + _dssId.getFileName() + "::" + _dssId.getDSSPath());
            return null;
        }
        return _dssArray;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof SimpleDSSTimeSeries)
        {
            // Delegates to the typed overload so both paths compare the same way.
            return this.equals((SimpleDSSTimeSeries) obj);
        } else
        {
            return false;
        }
    }

    public boolean equals(SimpleDSSTimeSeries tsObj)
    {
        if (tsObj == null)
        {
            return false;
        }
        // Equal DSS identifiers suffice unless this object has a model variable. In that case the
        // other object's model variable must also match.
        boolean dssIdEqual = _dssId.equals(tsObj._dssId);
        if (dssIdEqual && _modelVariable != null)
        {
            boolean mvEqual = _modelVariable.equals(tsObj._modelVariable);
            return mvEqual;
        } else
        {
            return dssIdEqual;
        }
    }

    public WorldPt getNearestDataPt(WorldPt pt)
    {
        if (size() == 0)
        {
            return null;
        }

        double x1 = -1, x2 = -1, y1 = -1, y2 = -1;
        double dist = Double.POSITIVE_INFINITY;
        WorldPt closestPt = null;

        // Scans the first size() points with plain Euclidean distance in data units, so minutes
        // and y values weigh equally. closestPt is created once and then re-initialised in place.
        for (int z = 0; z < size(); z++)
        {
            if (closestPt == null)
            {
                closestPt = new WorldPt(tdata[0], ydata[0]);
            }
            x1 = tdata[z];
            y1 = ydata[z];

            double dx = (pt.e) - x1;
            double dy = (pt.n) - y1;
            // An exact hit returns the query point object itself, not a new point.
            if (dx == 0. && dy == 0.)
            {
                return pt;
            }
            double tmp = Math.sqrt(dx * dx + dy * dy);
            if (tmp < dist)
            {
                dist = tmp;
                closestPt.init(x1, y1);
            }
        }
        return closestPt;
    }

    public void setLoaded(boolean b)
    {
        // Only sets the flag; call load afterwards to re-read, as ReloadCookie does.
        _loaded = b;
    }

    public String getYType()
    {
        return ytype;
    }
    /**
     * Set true only at the end of a load that found values; while true, load does nothing.
     */
    boolean _loaded = false;
} // end class
