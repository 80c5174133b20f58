/*
 * Abstract base for the simple DSS data sets: it holds the DSS manager and identifier that
 * subclasses read through, plus stored axis types and an optional model variable. Subclasses must
 * supply size and getBounds and override load, because load and unload do nothing here.
 */
package mil.peldaren.usace.hec.rmi.gfx2d;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.dss.G2dDssObject;
import hec.io.DSSIdentifier;
import hec.model.ModelVariable;

import mil.peldaren.usace.hec.rmi.csinterface.BaseDSSManager;

// Base class for simple dss access

public abstract class SimpleDSSData extends G2dData implements G2dDssObject {

	BaseDSSManager _dssManager = null;
	DSSIdentifier _dssId = null;

	/**
	 * Both default to 0 and are only stored here; SimpleDSSPairedData overrides the getters to
	 * return 0 whatever was set.
	 */
	int _xAxisType = 0;
	int _yAxisType = 0;

	ModelVariable _modelVariable;

	public SimpleDSSData(BaseDSSManager dssman, DSSIdentifier dssId){
		_dssManager = dssman;
		_dssId = dssId;
	}

	public abstract int size();

	public String getXAxisName(){
		return "X Axis";
	}

	public String getYAxisName(){
		return "Y Axis";
	}

	public void setXAxisType(int xAxis){
		_xAxisType = xAxis;
	}

	public int getXAxisType(){
		return _xAxisType;
	}

	public void setYAxisType(int yAxis){
		_yAxisType = yAxis;
	}

	public int getYAxisType(){
		return _yAxisType;
	}


	/**
	 * Empty default, so calling load on a subclass that does not override it reads nothing.
	 */
	public void load(){
	}

	public void unload(){
	}

	// Get the bounds for this simple data set.
	public abstract WorldRect getBounds();

	/** return the dss identifer that this object is related to */
	public DSSIdentifier getDSSIdentifer() {
		return _dssId;
	}

	public ModelVariable getModelVariable() {
		return _modelVariable;
	}

	public void setModelVariable(ModelVariable mv) {
		_modelVariable = mv;
	}

}
