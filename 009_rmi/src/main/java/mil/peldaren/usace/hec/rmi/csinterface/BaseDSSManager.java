/*
 * Declares the remote operations a DSS server offers over RMI: reading paired data as raw vectors,
 * labels or containers, reading time series, probing file existence and record types, looking up
 * path and unit strings, and writing data, time series and text. Every method throws
 * RemoteException because callers reach it through an RMI stub.
 */
package mil.peldaren.usace.hec.rmi.csinterface;

import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.FileNotFoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface BaseDSSManager extends Remote {

	public abstract Vector readPD(DSSIdentifier id) throws RemoteException;

	public abstract Vector readPDLabels(DSSIdentifier id)
			throws RemoteException;

	public abstract DSSPairedDataContainer readPDContainer(DSSIdentifier id)
			throws RemoteException;

	/**
	 * Looks a record up by file name and pathname instead of a DSSIdentifier; the int returned is
	 * a record type code.
	 */
	public abstract int recordType(final String dssFileName, final String pathName)
		throws RemoteException;

	public abstract boolean doesDSSFileExist(final String dssFileName)
		throws RemoteException;

	public abstract TimeSeriesContainer readTS(DSSIdentifier id,
			boolean retrieveTimesAlso) throws RemoteException,
		FileNotFoundException;

	/**
	 * Same read as above, but the caller can also ask for quality values alongside the values and
	 * optional times.
	 */
	public abstract TimeSeriesContainer readTS(DSSIdentifier id,
			boolean retrieveTimesAlso, boolean retrieveQualityAlso)
				throws RemoteException, FileNotFoundException;

	PairedDataContainer readPairedDataContainer( DSSIdentifier id ) throws RemoteException;
	
	/**
	 * writes a DataContainer to dss
	 * @param tsc
	 * @return integer containing result
	 * @throws RemoteException
	 */
	int write( DataContainer tsc ) throws RemoteException;

	/**
	 * writes a TimeSeriesContainer to dss
	 * @param timeSeries
	 * @return integer containing result
	 * @throws RemoteException
	 */
	int writeTS( TimeSeriesContainer timeSeries, 
				int storeRule, 
				int endOfPeriod) throws RemoteException;
	/**
	 * These three return descriptive strings for the record that the DSSIdentifier names.
	 */
	String getPathType(final DSSIdentifier pathId) throws RemoteException;
	String getUnitsType(final DSSIdentifier pathId) throws RemoteException;
	String getUnits(final DSSIdentifier pathId) throws RemoteException;

	int writeTextData( DSSIdentifier id, String textData) throws RemoteException;
}
