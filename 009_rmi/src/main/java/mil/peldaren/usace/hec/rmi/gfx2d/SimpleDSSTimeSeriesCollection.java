/*
 * Loads a DSS time-series collection record, keeps only the member series whose sequence labels
 * appear in a caller-supplied list, and exposes the result as plottable curves on a shared time
 * axis. The constructor calls load, which reads the record and filters it. It then builds
 * per-member TimeSeriesMath wrappers on first use and appends max, min, median, 25th and 75th
 * percentile series computed across the retained members. After that, load copies values into
 * tdata and ydata, may prepend a point for non-instantaneous data, finds the valid index range of
 * the first curve, and sets units, GMT offset, parameter and unit system. getBounds,
 * getNearestDataPt and the curve accessors read those arrays, so they depend on a completed load.
 */
package mil.peldaren.usace.hec.rmi.gfx2d;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.WorldPt;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.dss.G2dDssTimeSeriesCollection;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.intArrayContainer;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;
import hec.util.Unit;

import java.util.List;

import mil.peldaren.usace.hec.rmi.csinterface.BaseDSSManager;

import rma.util.RMAConst;

/** Representation of a DSS time series collection that can draw itself and its bounding box.
 *@see SimpleDSSTimeSeriesCollectionGlyph
 */
public class SimpleDSSTimeSeriesCollection extends SimpleDSSData implements G2dDssTimeSeriesCollection
{
	//this transient object does not get serialized
 	protected transient TimeSeriesCollectionContainer _dssCollectionArray = null;
 	/**
 	 * Holds the first member's times as read, before any prepended point; load rebuilds tdata from
 	 * it for every curve, so it must stay unshifted.
 	 */
 	protected transient intArrayContainer _timeArray = new intArrayContainer();
 	/**
 	 * Cached statistic series; each is filled once by its getter, and load appends the non-null
 	 * max, min, median and percentile series to the container, but never _mean.
 	 */
 	protected TimeSeriesContainer _mean;
 	protected TimeSeriesContainer _median;
 	protected TimeSeriesContainer _p25;
 	protected TimeSeriesContainer _p75;
 	protected TimeSeriesContainer _max;
 	protected TimeSeriesContainer _min;
 	public static int MAX = 5;
 	public static int MIN = 4;
 	public static int MEAN = 3;
 	public static int SD1N = 2;
 	public static int SD1P = 1;
 	
	/**
	 * Time axis shared by every curve, in minutes; it is one longer than the stored times when
	 * load prepends a point.
	 */
	public int[] tdata;
	/**
	 * One row per container series, in container order after the statistics are appended; once
	 * load finishes the shift step, every row has tdata's length.
	 */
	public double[][] ydata;
	/**
	 * First and last indexes at which the first curve holds a value other than the missing markers
	 * tested in load; with no such value they stay 0 and tdata.length - 1.
	 */
	public int startIdx, endIdx;
	
	public String xtype;
	public String ytype;
	public int numberValues;

	
	/**
	 * When first built during load, this holds one wrapper per retained member only, because the
	 * statistics are requested before they are appended to the container.
	 */
	private TimeSeriesMath[] _hecMathArray;
	private TimeSeriesMath _tsMathGuy;
	private TimeSeriesContainer _outputDc;
	private HecMath _outputMath;
	
	private List<String> _collections; 
	
	//static to register the class in static block
	static {
		// Pairs this class with SimpleDSSTimeSeriesCollectionGlyph in G2dGlyphFactory when the
		// class is first initialized.
		G2dGlyphFactory.addMapping( 
			SimpleDSSTimeSeriesCollection.class, SimpleDSSTimeSeriesCollectionGlyph.class);
		
	}
	/**
	 * Set only at the very end of a load that found data; every early return leaves it false, so
	 * load and getTimeSeriesContainer try the read again.
	 */
	boolean _loaded = false;
	
	/** Holds onto a pointer to the dss manager */
	private BaseDSSManager _manager;
	public SimpleDSSTimeSeriesCollection(BaseDSSManager dssman, DSSIdentifier dssId, List<String> collections)
	{
		super (dssman, dssId);
		
		// The display name joins the parsed parts at indexes 1, 5, 2 and 4 with dots; a null parse
		// falls back to a fixed name.
		String[] sa = DSSPathString.parsePathname( dssId.getDSSPath() );
		if( sa != null )
		{
			name = sa[1] + "." + sa[5] + "." + sa[2] + "." + sa[4];
		}
		else
		{
			name = "Time-Series";
		}
		
		xunits = "min";
		xtype="time";
		yunits = "yunits";
		ytype = "ytype";
		
		_collections = collections;
		
		// yunits starts as the pathname C part and is replaced in load by the units stored with
		// the first series.
		DSSPathString pathstr = new DSSPathString( dssId.getDSSPath());
		yunits= pathstr.getCPart();
		
		_manager = dssman;
		// Loads at construction; a read with no data leaves _loaded false, so a later
		// getTimeSeriesContainer call retries.
		load();
	}
	
	public int size()
	{
		// Counts every series in the container, including the statistic series appended by load.
		if( _dssCollectionArray == null ) return 0;
		
		return _dssCollectionArray.size();
	}
	
	public String getXAxisName()
	{
		return "Minutes";
	}
	
	public String getYAxisName()
	{
		// Falls back to the raw units when load set no unit system or no parameter; otherwise it
		// returns the parameter name followed by the literal " (%S)" token.
		if( getUnitSystem() == 0 || getYParameterId() == -1)
			return yunits;
		else
			return Parameter.getParamString( getYParameterId() ) + " (%S)";
	}
	
	public int getXAxisType()
	{
		return 1;
	}
	public int getYAxisType()
	{
		return 0;
	}
	
	public void load()
	{
		if( _loaded ) return;
		if (_dssManager == null || _dssId == null) return;
		String fullPathname = _dssId.getFileName()  + "::" + _dssId.getDSSPath();
		
		HecTimeSeries timeSeries = new HecTimeSeries();
 	
		timeSeries.setDSSFileName( _dssId.getFileName() );
		// The pathname is upper-cased before the read, so the lookup does not depend on the case
		// held in _dssId.
		timeSeries.setPathname( _dssId.getDSSPath().toUpperCase() );
		timeSeries.setStartTime( _dssId.getStartTime() );
		timeSeries.setEndTime( _dssId.getEndTime() );
		
		TimeSeriesCollectionContainer rEc = new TimeSeriesCollectionContainer();
		_dssCollectionArray = new TimeSeriesCollectionContainer();
		// Reads every member within the identifier's time window into a fresh container; the null
		// checks below are what detect a read with no data.
		int istat = timeSeries.read( _dssCollectionArray, true);
		
		if ( _dssCollectionArray == null || _dssCollectionArray.getTimes() == null ||_dssCollectionArray.get() == null)
		{
			System.out.println("\nSimpleDSSTimeSeriesCollection; No data for record "+fullPathname+"\n");
			return;
		}
		String[] sequences = _dssCollectionArray.getSequences();
		// Drops each member whose sequence label is absent from the caller's list; this must come
		// before the statistics so they cover only the retained members.
		for (int i=0;i<sequences.length;i++){
			if(_collections.contains( sequences[i]) == false){
				TimeSeriesContainer tsc = _dssCollectionArray.get(sequences[i]);
				_dssCollectionArray.remove(tsc);
			}
		}

		
		
		// Each getter builds _hecMathArray on first use and returns null when fewer than two
		// members remain, in which case nothing is appended.
		this._max = getMax();
		this._min = getMin();
		this._median = getMedian();
		this._p25 = getP25();
		this._p75 = getP75();
		
		if(_max != null) _dssCollectionArray.add(_max);
		if(_min != null) _dssCollectionArray.add(_min);
		if(_median != null) _dssCollectionArray.add(_median);
		if(_p25 != null) _dssCollectionArray.add(_p25);
		if(_p75 != null) _dssCollectionArray.add(_p75);
		
		// At this point each ydata row is the series' own values array, not a copy, and every
		// curve is drawn against the first series' times.
		TimeSeriesContainer[] tsContainers = _dssCollectionArray.get();
		ydata = new double[tsContainers.length][tsContainers[0].values.length];
		for(int i = 0; i < tsContainers.length; i++){
			TimeSeriesContainer tsc = tsContainers[i];
			if(i == 0){
				_timeArray.array = tsc.times;
				tdata = tsc.times;
			}
			ydata[i] = tsc.values;
		}
		ytype = _dssCollectionArray.get()[0].type;
		numberValues = _dssCollectionArray.get()[0].numberValues;
		
		// Only types not starting with INST go through the shift step; instantaneous data keeps
		// the arrays as read.
		if(ytype != null && ytype.length() > 0 && !ytype.toUpperCase().startsWith("INST")){
			
			if(tdata.length > 0){
				
				// shiftAll becomes true if any curve's first value is valid or none of its values
				// is. Then every curve is shifted; otherwise every curve has its first valid value
				// above index 0 and takes the copy branch. Either way all rows end with tdata's
				// length.
				boolean shiftAll = false;
				for(int j = 0; j < ydata.length; j++){
					int k = 0;
					while(k < ydata[j].length && !RMAConst.isValidValue(ydata[j][k])) k++;
					if(k == 0 || k == ydata[j].length) shiftAll = true;
				}
				for(int j = 0; j < ydata.length; j++){
					// istart is this curve's first valid index, or 0 when it has none.
					int istart = 0;
					for(int i = 0; i < ydata[j].length; i++){
						
						
						if(RMAConst.isValidValue(ydata[j][i])){
							istart = i;
							break;
						}
					}
						if(istart == 0 || shiftAll){
							// Prepends one slot: times and values move right by one and the new
							// first value repeats the old first value, giving that value a start
							// time one interval earlier.
							int[] tempTime = _timeArray.array;
							double[] tempYData = ydata[j];
							
							tdata = new int[tempTime.length + 1];
							ydata[j] = new double[ydata[j].length + 1];
							
							System.arraycopy(tempTime, 0, tdata, 1, tempTime.length);
							System.arraycopy(tempYData, 0, ydata[j], 1, tempYData.length);
							ydata[j][0] = ydata[j][1];
							// The interval is the gap between the first two original times, taken
							// only with at least three original times; otherwise it stays 0 and
							// the new time equals the old first time.
							int interval = 0;
							if(tdata.length > 3){
								interval = tdata[2] - tdata[1];
							}
							tdata[0] = tdata[1] - interval;
							// minute granularity
							HecTime time0 = new HecTime(1);
							// Steps back one interval from the first original time; e.g. times
							// 1440, 1500, 1560 give an interval of 60 and a tdata of 1380, 1440,
							// 1500, 1560. This replaces the plain subtraction above.
							time0.setMinutes(tdata[1]);
							time0.increment(-1, interval);
							tdata[0] = time0.value();
						}else{
							// Copy branch: tdata and the row become fresh copies of the original
							// times and values, so ydata no longer shares arrays with the
							// container.
							tdata = new int[_timeArray.array.length];
							ydata[j] = new double[_dssCollectionArray.get(j).values.length];
							
							System.arraycopy(_timeArray.array, 0, tdata, 0, _timeArray.array.length);
							System.arraycopy(_dssCollectionArray.get(j).values, 0, ydata[j], 0, _dssCollectionArray.get(j).values.length);
						}
				}

			}
		}
		
		
		// Both indexes come from the first curve only, using the three markers below as missing
		// values.
		this.startIdx = 0;
		
		this.endIdx = tdata.length-1;
		for( int ii=0; ii<tdata.length; ++ii )
		{
			double dy = ydata[0][ii];
			if(dy == -Float.MAX_VALUE ||
				dy == -Double.MIN_VALUE ||
				dy == Double.NEGATIVE_INFINITY)
			{
				continue;
			}
			else
			{
				startIdx = ii;
				break;
			}
		}
		for( int r=tdata.length-1; r>=0; --r )
		{
			double dy = ydata[0][r];
			if(dy == -Float.MAX_VALUE ||
				dy == -Double.MIN_VALUE ||
				dy == Double.NEGATIVE_INFINITY)
			{
				continue;
			}
			else
			{
				endIdx = r;
				break;
			}
		}
	
		
	
		// Units and type are taken from the first series, overriding the pathname C part set in
		// the constructor.
		yunits= _dssCollectionArray.get(0).units;
		ytype = _dssCollectionArray.get(0).type;
		
		System.out.println("Read "+_dssCollectionArray.get(0).numberValues +" values for "+fullPathname);
		
		// A first series with no values ends the load here, before units, offset and parameter are
		// set, and leaves _loaded false.
		if( _dssCollectionArray.get(0).numberValues <= 0) 
		{
			System.out.println("No data found for "+fullPathname);
			return;
		}
	
		// FEET is mapped to ft first; any alias that Units recognizes is then replaced by the name
		// Units returns for it.
		if (yunits.equalsIgnoreCase("FEET")) {
			yunits = "ft";
		}
		if (Units.getUnitsForAlias(yunits) != null) {
			yunits = Units.getUnitsForAlias(yunits);
		}
		
		//set the time zone ID
		if (_dssCollectionArray.get(0).timeZoneID != null && _dssCollectionArray.get(0).timeZoneID.equals("") == false)
			//convert the raw offset (milliseconds) to hours
			super.setGmtOffset(_dssCollectionArray.get(0).timeZoneRawOffset / 3600000);
			
		// Above, the offset is integer division of milliseconds by 3,600,000, so 19,800,000 gives
		// 5 hours. Here a parameter that Parameter rejects is only logged, and an id of -1 is not
		// stored.
		try{
			
			Parameter param = new Parameter(_dssCollectionArray.get(0).parameter);
			int paramId = param.getParameterId();
			if (paramId != -1)
				setYParameterId(paramId);
		}
		catch (DataSetIllegalArgumentException ex)
		{
			//quietly log this but continue execution
			System.out.println("--------------------------------------------------------------------------");
			System.out.println("Invalid Parameter in SimpleDSSTimeSeries.load() " + ex.getMessage());
			System.out.println("Will continue using UNDEFINED parameter");
			System.out.println("--------------------------------------------------------------------------");
		}
		
		// The unit system is 1 if the first series' units are in the English list, else 2 if they
		// are in the SI list. English is checked first, so units listed in both get 1, and units
		// in neither leave the system unchanged.
		String units = Units.getUnitsForAlias(_dssCollectionArray.get(0).units);
		if (units != null)
		{
			//see if we can find in the English unit list
			String[] unitsList = Unit.getUnitsForSystem("English");
			boolean foundInEnglish = false;
			for (int i = 0; unitsList != null && i < unitsList.length; i++)
			{
				if (unitsList[i].equalsIgnoreCase(units))
				{
					// English
					setUnitSystem(1);
					foundInEnglish = true;
					break;
				}
			}
			//if not found in English, look in the SI list
			if (foundInEnglish == false)
			{
				unitsList = Unit.getUnitsForSystem("SI");
				for (int i = 0; unitsList != null && i < unitsList.length; i++ )
				{
					if (unitsList[i].equalsIgnoreCase(units))
					{
						// SI
						setUnitSystem(2);
						break;
					}
				}
			}
		}
		_loaded = true;
	}

	/** 
	 * An empty method - for this class, we always keep our data in 
	 * memory.
	 */
	public void unload()
	{
	}
	
	/** Returns the value minimum and maximum values as a WorldRect */
	public WorldRect getBounds()
	{
		
		// Computed once and cached in bounds; nothing in this class clears it, so later calls
		// return the same rectangle.
		if( bounds == null )
		{
			// precondition: tdata is sorted low to high
			int s=startIdx;
			// The first index in startIdx..endIdx with a valid time seeds the rectangle. Its time
			// is both west and east edge, and north and south come from the max and min series'
			// extremes, or from the first curve's value when those series are absent. With no
			// valid time, s ends past endIdx, the second loop is skipped and null is returned.
			for(; s<=endIdx; ++s )
			{
				double d1 = tdata[s];
				if( !RMAConst.isValidValue( d1 ) ) continue;
				double d2 = d1;
				double max,min;
				if(hasDefaultMaxYValue()){
					getDefaultMaxYValue();
				}
				max = getMax() != null ? getMax().maxmimumValue() : ydata[0][s];
				if(hasDefaultMinYValue()){
					getDefaultMinYValue();
				}
				min = getMin() != null ? getMin().minimumValue() : ydata[0][s];
				bounds = new WorldRect( d1, max, d2, min );
				break;
			}
			
			// Widens the rectangle with the remaining points of the first curve only, skipping
			// invalid times or values.
			for( int i=s+1; i<=endIdx; ++i )
			{
				double dx = tdata[i];
				double dy = ydata[0][i];
				
				if( !RMAConst.isValidValue(dx) ||
					!RMAConst.isValidValue(dy) ) 
					continue;
				
				if( bounds.w > dx )
				{ 
					bounds.w = dx;
				}
				else if( bounds.e < dx )
				{ 
					bounds.e = dx;
				}
				
				if( bounds.s > dy )
				{ 
					bounds.s = dy;
				}
				else if ( bounds.n < dy )
				{
					bounds.n = dy;
				}

			}
		}
		
		return bounds;
	}
	
	public TimeSeriesCollectionContainer getTimeSeriesContainer() {
		
		// Loads on demand and returns null when the load did not complete; otherwise it returns
		// the live container, statistic series included.
		if(!_loaded){
			load();
		}
		
		if(!_loaded){
			System.out.println("Unable to retrieve data set: "+ _dssId.getFileName()+"::" + _dssId.getDSSPath());
			return null;
		}
		return this._dssCollectionArray;
	}
	
	public int getCurveCount() {
		// Includes the appended statistic series, so it matches the number of ydata rows built by
		// load.
		return this._dssCollectionArray.size();
	}
	public double[] getXValues(int curveNum) {
		// All curves share tdata, so curveNum is ignored; the int minutes are widened into a new
		// double array on each call.
		return java.util.Arrays.stream(this.tdata).asDoubleStream().toArray();
	}
	public double[] getYValues(int curveNum) {
		// Returns the stored row itself, so changes made by the caller alter this object's data.
		return this.ydata[curveNum];
	}

	/**
	 * Overriden equals.
	 * @param obj  The object to compare.
	 * @return true if the object is a SimpleDSSTimeSeriesCollection and 
	 * its id matches this object's id.  
	 */
	public boolean equals(Object obj){
		// Equality depends only on _dssId, not on the loaded data or the sequence filter.
		if ( obj instanceof SimpleDSSTimeSeriesCollection){
			return equals((SimpleDSSTimeSeriesCollection)obj);
		}
		return false;
	}
	/**
	 * Can this object be considered equal to the input time 
	 * series collection?  It is if the identifiers match.
	 * @param tsObj  A time series collection to compare
	 * @return true if the input collection has the same id as this
	 * object.
	 */
	public boolean equals(SimpleDSSTimeSeriesCollection tsObj){
		if ( tsObj == null){
			return false;
		}
		return _dssId.equals(tsObj._dssId);
	}
	/**
	 * Returns the data point of the first curve closest to the given point.
	 */
	public WorldPt getNearestDataPt(WorldPt pt) {
		// Scans the first curve only, by Euclidean distance with minutes and y values unscaled. An
		// exact hit returns pt itself, ties keep the earlier point, and an empty tdata yields
		// null.
		if(this.size() == 0)
			return null;
		
		double y2 = -1.0, y1 = -1.0, x1 = -1.0, x2 = -1.0;
		
		double dist = Double.POSITIVE_INFINITY;
		WorldPt closestPt = null;
		
		for(int z = 0; z<tdata.length; z++)
		{
			if(closestPt==null)
			{
				// closestPt is created once from the first point and then moved with init, so a
				// single WorldPt is returned.
				closestPt = new WorldPt(tdata[0], ydata[0][0]);
			}
			
		
			x1 = tdata[z];
			y1 = ydata[0][z];
			
			double dx = pt.e - x1;
			double dy = pt.n - y1;
			if(dx==0.0 && dy==0.0)
				return pt;
			
			double tmp = Math.sqrt(dx*dx+dy*dy);
			
			if(tmp<dist)
			{
				dist = tmp;
				closestPt.init(x1, y1);
			}
		}
				
		return closestPt;
		
	}
	public void setLoaded(boolean b){
		// Clearing the flag lets the next load read the record again; the cached statistic series
		// and _hecMathArray are kept, so the getters return the earlier results.
		this._loaded = b;
	}
	public void createHecMathArray(){
		// Wraps each series now in the container, in order; a series that setData rejects leaves a
		// null slot. Called after load, it would also wrap the appended statistic series.
		_hecMathArray = new TimeSeriesMath[_dssCollectionArray.size()];
		for (int i = 0; i < _hecMathArray.length; i++){
			TimeSeriesMath tsMathGuy = new TimeSeriesMath();
			try {
				tsMathGuy.setData(_dssCollectionArray.get(i));
				_hecMathArray[i] = tsMathGuy;
			} catch (HecMathException e) {
				e.printStackTrace();
			}
		}
	}
	public TimeSeriesContainer getMean(){

		// Pattern shared by the statistic getters: wrappers are built on first use, fewer than two
		// members yield null, and a cached result is returned as it is.
		if (_hecMathArray == null){
			this.createHecMathArray();
		}
		
		if (_hecMathArray.length < 2)
			return null;
		
		_tsMathGuy = new TimeSeriesMath();
		
		if(_mean != null){
			return _mean;
		}
		// The cache field is assigned before the computation, so if it throws, the empty container
		// stays cached and later calls return it instead of null.
		_mean = new TimeSeriesContainer();
	
		try {
			// The first member's data, relabelled with sequence 00MEAN, is the base, and the
			// remaining members are passed as the argument array.
			_tsMathGuy.setData( _hecMathArray[0].getData() );
			DSSPathname pathname = new DSSPathname(_tsMathGuy.getPath());
			pathname.setCollectionSequence("00MEAN");
			_tsMathGuy.setPathname(pathname.getPathname());

			TimeSeriesMath[] tsMathArray = new TimeSeriesMath[_hecMathArray.length-1];	
			System.arraycopy(_hecMathArray, 1, tsMathArray, 0, tsMathArray.length);
			_outputMath = _tsMathGuy.mean(tsMathArray);
			_outputMath.getData(_mean);
			
		} catch (HecMathException e) {
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow( _dssId.getTimeWindow());
		id.setDSSPath(_mean.fullName);
		id.setFileName(_dssId.getFileName());
		
		return this._mean;
	}
	
	public TimeSeriesContainer getMedian(){

		if (_hecMathArray == null){
			this.createHecMathArray();
		}
		
		if (_hecMathArray.length < 2)
			return null;
		
		_tsMathGuy = new TimeSeriesMath();
		
		if(_median != null){
			return _median;
		}
		_median = new TimeSeriesContainer();
	
		try {
			// Same steps as getMean, with the sequence label MEDIAN and med in place of mean.
			_tsMathGuy.setData( _hecMathArray[0].getData() );
			DSSPathname pathname = new DSSPathname(_tsMathGuy.getPath());
			pathname.setCollectionSequence("MEDIAN");
			_tsMathGuy.setPathname(pathname.getPathname());

			TimeSeriesMath[] tsMathArray = new TimeSeriesMath[_hecMathArray.length-1];	
			System.arraycopy(_hecMathArray, 1, tsMathArray, 0, tsMathArray.length);
			_outputMath = _tsMathGuy.med(tsMathArray);
			_outputMath.getData(_median);
			
		} catch (HecMathException e) {
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow( _dssId.getTimeWindow());
		id.setDSSPath(_median.fullName);
		id.setFileName(_dssId.getFileName());
		
		return this._median;
	}
	
	public TimeSeriesContainer getP25(){

		if (_hecMathArray == null){
			this.createHecMathArray();
		}
		
		if (_hecMathArray.length < 2)
			return null;
		
		_tsMathGuy = new TimeSeriesMath();
		
		if(_p25 != null){
			return _p25;
		}
		_p25 = new TimeSeriesContainer();
	
		try {
			// Same steps, with the label 000P25 and p25.
			_tsMathGuy.setData( _hecMathArray[0].getData() );
			DSSPathname pathname = new DSSPathname(_tsMathGuy.getPath());
			pathname.setCollectionSequence("000P25");
			_tsMathGuy.setPathname(pathname.getPathname());

			TimeSeriesMath[] tsMathArray = new TimeSeriesMath[_hecMathArray.length-1];	
			System.arraycopy(_hecMathArray, 1, tsMathArray, 0, tsMathArray.length);
			_outputMath = _tsMathGuy.p25(tsMathArray);
			_outputMath.getData(_p25);
			
		} catch (HecMathException e) {
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow( _dssId.getTimeWindow());
		id.setDSSPath(_p25.fullName);
		id.setFileName(_dssId.getFileName());
		
		return this._p25;
	}
	
	public TimeSeriesContainer getP75(){

		if (_hecMathArray == null){
			this.createHecMathArray();
		}
		
		if (_hecMathArray.length < 2)
			return null;
		
		_tsMathGuy = new TimeSeriesMath();
		
		if(_p75 != null){
			return _p75;
		}
		_p75 = new TimeSeriesContainer();
	
		try {
			// Same steps, with the label 000P75 and p75.
			_tsMathGuy.setData( _hecMathArray[0].getData() );
			DSSPathname pathname = new DSSPathname(_tsMathGuy.getPath());
			pathname.setCollectionSequence("000P75");
			_tsMathGuy.setPathname(pathname.getPathname());
			
			TimeSeriesMath[] tsMathArray = new TimeSeriesMath[_hecMathArray.length-1];	
			System.arraycopy(_hecMathArray, 1, tsMathArray, 0, tsMathArray.length);
			
			_outputMath = _tsMathGuy.p75(tsMathArray);
			_outputMath.getData(_p75);
			
		} catch (HecMathException e) {
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow( _dssId.getTimeWindow());
		id.setDSSPath(_p75.fullName);
		id.setFileName(_dssId.getFileName());
		
		return this._p75;
	}
	
	/**
	 * Returns mean plus and mean minus one standard deviation as a two-element array, the plus
	 * series first; unlike the other statistics, it is recomputed on every call and not cached.
	 */
	public TimeSeriesContainer[] getFirstStandardDeviations(){
		
		if (_hecMathArray == null){
			this.createHecMathArray();
		}
		
		if (_hecMathArray.length < 2)
			return null;
		
		_tsMathGuy = new TimeSeriesMath();
		_outputDc = new TimeSeriesContainer();
		TimeSeriesContainer outputDc1 = new TimeSeriesContainer();
		TimeSeriesContainer outputDc2 = new TimeSeriesContainer();
	
		try {
			// The standard deviation across members, with the first as base and the rest as
			// arguments, lands in _outputDc.
			_tsMathGuy.setData( _hecMathArray[0].getData() );
			DSSPathname pathname = new DSSPathname(_hecMathArray[0].getPath());
			pathname.setCollectionSequence("00SD1P");
			_tsMathGuy.setPathname(pathname.getPathname());
			
			TimeSeriesMath[] tsMathArray = new TimeSeriesMath[_hecMathArray.length-1];	
			System.arraycopy(_hecMathArray, 1, tsMathArray, 0, tsMathArray.length);
			
			_outputMath = _tsMathGuy.standardDeviation(tsMathArray);
			_outputMath.getData(_outputDc);
			
		} catch (HecMathException e) {
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		
		try {
			_tsMathGuy = new TimeSeriesMath();
			
			// Makes sure _mean is computed, then labels mean + SD with sequence 00SD1P.
			if (_mean == null){
				this.getMean();
			}
			_tsMathGuy.setData(_mean);
			
			DSSPathname pathname = new DSSPathname(_tsMathGuy.getPath());
			pathname.setCollectionSequence("00SD1P");
			_tsMathGuy.setPathname(pathname.getPathname());
			_outputMath = _tsMathGuy.add(new TimeSeriesMath(_outputDc));
			_outputMath.getData(outputDc1);
			
		} catch (HecMathException e) {
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow( _dssId.getTimeWindow());
		id.setDSSPath(outputDc1.fullName);
		id.setFileName(_dssId.getFileName());
		
		TimeSeriesContainer[] cont = new TimeSeriesContainer[2];
		cont[0] = outputDc1;
		try {
			_tsMathGuy = new TimeSeriesMath();
			_outputMath = new TimeSeriesMath();
			
			_tsMathGuy.setData(_mean);
			DSSPathname pathname = new DSSPathname(_tsMathGuy.getPath());
			pathname.setCPart(pathname.getCPart());
			// mean - SD gets the 00SD1N label and fills the second slot.
			pathname.setCollectionSequence("00SD1N");
			_tsMathGuy.setPathname(pathname.getPathname());
			_outputMath = _tsMathGuy.subtract(new TimeSeriesMath(_outputDc));
			_outputMath.getData(outputDc2);
			
		} catch (HecMathException e) {
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		
		id = new DSSIdentifier();
		id.setTimeWindow( _dssId.getTimeWindow());
		id.setDSSPath(outputDc2.fullName);
		id.setFileName(_dssId.getFileName());
	
		cont[1] = outputDc2;
		return cont;
		
	}
	
	public TimeSeriesContainer getMax(){
		
		if (_hecMathArray == null){
			this.createHecMathArray();
		}
		
		if (_hecMathArray.length < 2)
			return null;
		
		if(_max != null){
			return this._max;
		}
		_max = new TimeSeriesContainer();
		_tsMathGuy = new TimeSeriesMath();
		
		try {
			// Unlike mean and the percentiles, max is given every wrapper including the first,
			// which also supplies the base series; getMin does the same with the label 000MIN.
			_tsMathGuy.setData(_hecMathArray[0].getData() );
			DSSPathname pathname = new DSSPathname(_tsMathGuy.getPath());
			pathname.setCPart(pathname.getCPart());
			pathname.setCollectionSequence("000MAX");
			_tsMathGuy.setPathname(pathname.getPathname());

			_outputMath = _tsMathGuy.max(_hecMathArray);
			_outputMath.getData(_max);
			
		} catch (HecMathException e) {
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow( _dssId.getTimeWindow());
		id.setDSSPath(_max.fullName);
		id.setFileName(_dssId.getFileName());
		return this._max;
	}
	
	public TimeSeriesContainer getMin(){

		if (_hecMathArray == null){
			this.createHecMathArray();
		}
		
		if (_hecMathArray.length < 2)
			return null;
		
		if(_min != null){
			return this._min;
		}
		_min = new TimeSeriesContainer();
		_tsMathGuy = new TimeSeriesMath();

		try {
			_tsMathGuy.setData(_hecMathArray[0].getData() );
			DSSPathname pathname = new DSSPathname(_tsMathGuy.getPath());
			pathname.setCollectionSequence("000MIN");
			_tsMathGuy.setPathname(pathname.getPathname());
			
			_outputMath = _tsMathGuy.min(_hecMathArray);
			_outputMath.getData(_min);
			
		} catch (HecMathException e) {
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow( _dssId.getTimeWindow());
		id.setDSSPath(_min.fullName);
		id.setFileName(_dssId.getFileName());
		return this._min;
	}
	
	/**
	 * Returns the first series' type after load, or the placeholder set by the constructor before
	 * that.
	 */
	public String getYType()
	{
		return ytype;
	}

}
