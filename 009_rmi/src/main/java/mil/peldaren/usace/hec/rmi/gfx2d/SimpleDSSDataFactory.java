/*
 * Builds and loads the matching SimpleDSSData for a file, pathname and time window by asking the
 * DSS manager for the record's type. Time series become SimpleDSSTimeSeries, or
 * SimpleDSSTimeSeriesCollection when the path is a collection path and more than one collection
 * name is given. Paired data become SimpleDSSPairedData. Any other type, a null type or a missing
 * manager yields null.
 */
package mil.peldaren.usace.hec.rmi.gfx2d;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;

import java.rmi.RemoteException;
import java.util.List;

import mil.peldaren.usace.hec.rmi.csinterface.BaseDSSManager;

public class SimpleDSSDataFactory {
	BaseDSSManager _dssManager = null;

	public SimpleDSSDataFactory(BaseDSSManager dssman){
		_dssManager = dssman;
	}

	public SimpleDSSData newSimpleDSSData(String filename, String path, String timewin,
					      List<String> collections){
		if(_dssManager == null) return null;
		SimpleDSSData data = null;
		DSSIdentifier id = new DSSIdentifier();
		id.setFileName(filename);
		id.setDSSPath(path);
		id.setTimeWindow(timewin);
		try{
			// If the type lookup throws RemoteException, the catch logs it and null is returned.
			String typstr = _dssManager.getPathType(id);
			if(typstr == null) return null;
			if(typstr.equals("TimeSeries")){
				// A null list or a single collection name falls back to a plain time series.
				if(DSSPathname.isaCollectionPath(path) && collections != null && 
				   collections.size() > 1){
					data = new SimpleDSSTimeSeriesCollection(_dssManager, id, collections);
					// Loaded before return; if the load fails, the object is still returned,
					// unloaded.
					data.load();
				}else{
					data = new SimpleDSSTimeSeries(_dssManager, id);
					data.load();
				}
			}else if(typstr.equals("PairedData")){
				data = new SimpleDSSPairedData(_dssManager, id);
				data.load();
			}
		}catch(RemoteException e){
			System.out.println("SimpleDSSDataFactory failed to create data");
		}
		return data;
	}

	public SimpleDSSData newSimpleDSSData(String filename, String path, String timewin){

		// Passing null collections means this overload never builds a collection object.
		return newSimpleDSSData(filename, path, timewin, null);
	}
}
