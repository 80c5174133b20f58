/*
 * Holds a DSS paired-data record: one shared x array, a Vector of y curves, labels, and x and y
 * units and types. load reads the record once through the manager and fills these fields.
 * getPairedDataContainer loads on demand and copies the state into a new PairedDataContainer,
 * adding pathname parts. The constructor itself calls getPairedDataContainer, so building an
 * object triggers the read and uses its result to set parameter ids and a unit system. getBounds
 * caches its result, and the static block maps the class to SimpleDSSPairedDataGlyph.
 */
package mil.peldaren.usace.hec.rmi.gfx2d;

import hec.data.DataSetException;
import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.dss.G2dDssPairedData;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.PairedDataContainer;
import hec.lang.DSSPathString;
import hec.util.Unit;

import java.rmi.RemoteException;
import java.util.Vector;

import mil.peldaren.usace.hec.rmi.csinterface.BaseDSSManager;

import rma.util.RMAConst;

public class SimpleDSSPairedData extends SimpleDSSData implements G2dDssPairedData {

	static{
        G2dGlyphFactory.addMapping(SimpleDSSPairedData.class, SimpleDSSPairedDataGlyph.class);
    }
	/**
	 * Placeholder units; getXAxisName and getYAxisName treat these, or an empty string, as meaning
	 * no units were read.
	 */
	static final String DEFAULT_YUNITS = "yunits";
	static final String DEFAULT_XUNITS = "xunits";

	public doubleArrayContainer xdata = null;
	public Vector ydata = null;
	public Vector labels;

	public String xtype;
	public String ytype;

	boolean _loaded = false;


	public SimpleDSSPairedData(BaseDSSManager dssman, DSSIdentifier dssId){
		super(dssman, dssId);
		name = "Simple Data";
		xunits = DEFAULT_XUNITS;
		yunits = DEFAULT_YUNITS;
		xtype  = "x";
		ytype  = "y";

		// Construction reads the record here through load; if that fails, the container is null
		// and the object keeps the defaults above.
		PairedDataContainer pdc = getPairedDataContainer();
		if(pdc == null) return;
		try{
			// Both ids come from the x and y parameters that getPairedDataContainer takes from the
			// pathname; if the y lookup throws, the x id may already be set.
			setXParameterId(new Parameter(pdc.xparameter).getParameterId());
			setYParameterId(new Parameter(pdc.yparameter).getParameterId());
		}catch(DataSetException e){
			System.out.println("ERROR <SimpleDSSPairedData.init()> : Error Finding paramaeter");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		// Only the x units decide the unit system: 1 if found in the English list, otherwise 2 if
		// found in SI, otherwise unchanged.
		String unitx = Units.getUnitsForAlias(pdc.xunits);
		if(unitx != null){
			String[] unitsList = Unit.getUnitsForSystem("English");
			boolean foundInEnglish = false;
			for(int i=0; (unitsList != null) && (i<unitsList.length); i++) {
				if(unitsList[i].equalsIgnoreCase(unitx)){
					this.setUnitSystem(1);
					foundInEnglish = true;
					break;
				}
			}
			if(!foundInEnglish){
				unitsList = Unit.getUnitsForSystem("SI");
				for(int i=0; (unitsList != null) && (i<unitsList.length); i++) {
					if(unitsList[i].equalsIgnoreCase(unitx)){
						this.setUnitSystem(2);
						break;
					}
				}
			}
		}
	}


	public void unload(){
	}

	public WorldRect getBounds(){
		// Computed only once and then cached; it needs loaded data with at least one curve,
		// because it starts from the first x value and the first value of curve 0. Example: x {1,
		// 3, 2} gives w 1 and e 3. Values rejected by RMAConst.isValidValue are skipped.
		if(bounds == null){
			doubleArrayContainer y = (doubleArrayContainer)ydata.elementAt(0);
			bounds = new WorldRect(xdata.array[0], y.array[0], xdata.array[0], y.array[0]);
			int i, j, k;
			for(i=1; i<xdata.array.length; i++){
				if(RMAConst.isValidValue(xdata.array[i])){
					if(bounds.w > xdata.array[i])
						bounds.w = xdata.array[i];
					else if(bounds.e < xdata.array[i])
						bounds.e = xdata.array[i];
				}
			}
			// Every curve widens s and n; Vector elements that are not doubleArrayContainer are
			// skipped.
			for(k=0; k<ydata.size(); k++){
				if(ydata.elementAt(k) instanceof doubleArrayContainer ){
					doubleArrayContainer yd = (doubleArrayContainer)ydata.elementAt(k);
					for(j=0; j<yd.array.length; j++){
						if(RMAConst.isValidValue(yd.array[j])){
							if(bounds.s > yd.array[j])
								bounds.s = yd.array[j];
							else if(bounds.n < yd.array[j])
								bounds.n = yd.array[j];
						}
					}
				}
			}
		}
		return bounds;
	}

	public int size(){
		if(xdata == null) return 0;
		return xdata.array.length;
	}

	public int numYCoord(){
		if(ydata == null) return 0;
		return ydata.size();
	}

	public String getXAxisName(){
		// Returns the literal "%S" once real x units are known; otherwise it returns the empty
		// string or the placeholder itself.
		if(!xunits.equals("") && !xunits.equals(DEFAULT_XUNITS)){
			return "%S";
		}
		return xunits;
	}

	public String getYAxisName(){
		if(!yunits.equals("") && !yunits.equals(DEFAULT_YUNITS)){
			return "%S";
		}
		return yunits;
	}

	/**
	 * Always 0, whatever setXAxisType stored.
	 */
	public int getXAxisType(){
		return 0;
	}


	public int getYAxisType(){
		return 0;
	}

	public void load(){
		if(_loaded) return;
		if(_dssManager == null || _dssId == null) return;
		String fullPathname = _dssId.getFileName()+"::"+_dssId.getDSSPath();
		DSSPairedDataContainer dssPDC = null;
		try{
			// A RemoteException is logged and leaves _loaded false, so a later call tries again.
			dssPDC = _dssManager.readPDContainer(_dssId);
		}catch(RemoteException re){
			System.out.println("Error in SimpleDSSPairedData with DSSManager  "+re);
			return;
		}
		if(dssPDC == null){
			System.out.println("Error in Paired Data Record. Empty record.");
			return;
		}
		// Assigned before the emptiness check, so a failed load can still leave xdata and ydata
		// set.
		xdata = dssPDC.xdata;
		ydata = dssPDC.ydata;
		if(ydata == null || ydata.size() == 0){
			System.out.println("Error in Y-Data from Paired Data Read. Empty.");
			return;
		}
		// Each unit and type is replaced only when the record gives a non-empty value; otherwise
		// the constructor default stays.
		if(dssPDC.yunits != null && !dssPDC.yunits.equals("")){
			yunits = dssPDC.yunits;
		}
		if(dssPDC.ytype != null && !dssPDC.ytype.equals("")){
			ytype = dssPDC.ytype;
		}
		if(dssPDC.xunits != null && !dssPDC.xunits.equals("")){
			xunits = dssPDC.xunits;
		}
		if(dssPDC.xtype != null && !dssPDC.xtype.equals("")){
			xtype = dssPDC.xtype;
		}
		labels = dssPDC.labels;
		// The display name joins parsed pathname elements 1, 5, 2 and 4 with dots.
		String[] sa = DSSPathString.parsePathname(_dssId.getDSSPath());
		if(sa != null){
		    name = sa[1]+"."+sa[5]+"."+sa[2]+"."+sa[4];
		}
		
		// A read count of zero leaves the object unloaded, even though its fields were filled
		// above.
		if(dssPDC.numberRead <= 0){
			System.out.println("Data Set "+fullPathname+" is empty?");
			return;
		}
		_loaded = true;
	}

	public PairedDataContainer getPairedDataContainer(){
		// Loads lazily; if the data still is not loaded, it logs and returns null, which
		// RmiDssTokenReplacer treats as no value.
		if(!_loaded) load();
		if(!_loaded){
			System.out.println("Unable to retrieve data set: "+_dssId.getFileName()+
					   "::"+_dssId.getDSSPath());
			return null;
		}
		// A new container is built on each call, but the x array and each curve's array are shared
		// by reference, so changing them changes this object's data.
		PairedDataContainer pairedDataContainer = new PairedDataContainer();

		pairedDataContainer.fileName = _dssId.getFileName();
		pairedDataContainer.fullName = _dssId.getDSSPath();
		pairedDataContainer.numberOrdinates = xdata.array.length;
		pairedDataContainer.numberCurves = ydata.size();
		pairedDataContainer.xOrdinates = xdata.array;
		// Rows start as zero-length arrays and are each replaced by a curve's array; every Vector
		// element is cast to doubleArrayContainer here.
		pairedDataContainer.yOrdinates = new double[pairedDataContainer.numberCurves][0];

		for(int i=0; i<pairedDataContainer.numberCurves; i++){
			doubleArrayContainer yd = (doubleArrayContainer)ydata.elementAt(i);
			pairedDataContainer.yOrdinates[i] = yd.array;
		}
		// labels must be non-null here; it is set from the read container in load.
		if(labels.size() > 0){
			pairedDataContainer.labels = new String[labels.size()];
			for (int i = 0; i < labels.size(); i++) {
				pairedDataContainer.labels[i] = (String) labels.elementAt(i);
			}
			pairedDataContainer.labelsUsed = true;
		}else{
			pairedDataContainer.labelsUsed = false;
		}
		pairedDataContainer.xunits = xunits;
		pairedDataContainer.yunits = yunits;
		pairedDataContainer.xtype = xtype;
		pairedDataContainer.ytype = ytype;
		pairedDataContainer.xprecision = -1;
		pairedDataContainer.yprecision = -1;

		// Metadata comes from the stored pathname's parts, and the x and y parameters come from
		// its paired-data x and y parts.
		DSSPathname dssPathname = new DSSPathname(pairedDataContainer.fullName);
		pairedDataContainer.watershed = dssPathname.aPart();
		pairedDataContainer.location = dssPathname.bPart();
		pairedDataContainer.other = dssPathname.dPart();
		pairedDataContainer.date = dssPathname.ePart();
		pairedDataContainer.version = dssPathname.fPart();
		pairedDataContainer.subVersion = "";
		pairedDataContainer.xparameter = dssPathname.getPairedDataX();
		pairedDataContainer.yparameter = dssPathname.getPairedDataY();

		return pairedDataContainer;
	}

}
