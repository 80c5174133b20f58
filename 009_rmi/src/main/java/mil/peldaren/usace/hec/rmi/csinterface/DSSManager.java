package mil.peldaren.usace.hec.rmi.csinterface;

import hec.data.tx.DSSTimeSeriesReadException;
import hec.data.tx.DSSTimeSeriesWriteException;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxEmptyException;
import hec.data.tx.DataSetTxTemplate;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.HecDSSFileData;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DssFileContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.ExportException;

import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.rmi.extractpost.ExtractStatistic;

/**
 * One remote object combining DSS file access with server control.
 * ClientServerUtil.getDssManager(url) checks a bound object against this type.
 */
public interface DSSManager extends BaseDSSManager, ControllableServer {

	/**
	 * returns url used to access the server.
	 * @return String containing full URL used to access the server.
	 * @throws RemoteException
	 */
	public abstract String getServerUrl() throws RemoteException;

	/**
	 * method used to obtain the current status of the dssFileManager
	 * @return list containing current status of dssFileManager files
	 */
	public List<HecDSSFileData> DssFileManagerStatus() throws RemoteException;

	/**
	 * Downloads a dataSet from the dss server
	 *
	 * @param dssFileName DSS file name
	 * @param pathName DSS pathname
	 * @param timeZone time zone specification
	 * @param theDataSetTxTemplate
	 * @return
	 * @throws FileNotFoundException
	 * @throws DSSTimeSeriesReadException
	 * @throws RemoteException
	 */
	@Deprecated
	public abstract DataSetTx readDataSet(String dssFileName, String pathName,
			TimeZone timeZone, DataSetTxTemplate theDataSetTxTemplate,
			DataSetTxTemplate theNewDataSetTxTemplate)
		throws FileNotFoundException, DSSTimeSeriesReadException,
			RemoteException;

	/**
	 * Downloads a dataSet from the dss server
	 *
	 * @param dssFileName DSS file name
	 * @param pathName DSS pathname
	 * @param timeZone time zone specification
	 * @param theDataSetTxTemplate
	 * @return
	 * @throws FileNotFoundException
	 * @throws DSSTimeSeriesReadException
	 * @throws RemoteException
	 */
	public abstract TimeSeries readDataSet(String dssFileName, String pathName,
			TimeZone timeZone, TimeSeriesTemplate theDataSetTxTemplate,
			TimeSeriesTemplate theNewDataSetTxTemplate)
		throws FileNotFoundException, DSSTimeSeriesReadException,
			RemoteException;

	/**
	 * Deprecated DataSetTx form. readTimeSeries below takes identical arguments, and it needs a
	 * different name because Java cannot overload on return type alone.
	 */
	@Deprecated
	public abstract DataSetTx readDataSet(String dssFileName, long startTimeSec,
			long endTimeSec, String pathName, TimeZone timeZone)
			throws FileNotFoundException, DSSTimeSeriesReadException,
			RemoteException;

	/**
	 * Replacement for the deprecated readDataSet above, returning a TimeSeries.
	 */
	public abstract TimeSeries readTimeSeries(String dssFileName, long startTimeSec,
			long endTimeSec, String pathName, TimeZone timeZone)
			throws FileNotFoundException, DSSTimeSeriesReadException,
			RemoteException;

	/**
	 * Like the overload above, with a second, requested time zone.
	 */
	@Deprecated
	public abstract DataSetTx readDataSet(String dssFileName, long startTimeSec,
			long endTimeSec, String pathName, TimeZone timeZone,
			TimeZone requestedTimeZone) throws FileNotFoundException,
			DSSTimeSeriesReadException, RemoteException;

	/**
	 * Replacement for the deprecated readDataSet above, returning a TimeSeries.
	 */
	public abstract TimeSeries readTimeSeries(String dssFileName, long startTimeSec,
			long endTimeSec, String pathName, TimeZone timeZone,
			TimeZone requestedTimeZone) throws FileNotFoundException,
			DSSTimeSeriesReadException, RemoteException;

	/**
	 * Deprecated form that takes the store rule as a plain int. The replacement below takes a
	 * TimeSeriesStoreRule.
	 */
	@Deprecated
	public abstract ExtractStatistic writeDataSet(String dssFileName,
			DataSetTx dstx, DataSetTxTemplate dss_template_in,
			String dss_pathname_in, String user_units, TimeZone timeZone,
			int storeRule, boolean createFile, ExtractStatistic stats)
		throws FileNotFoundException, DataSetTxEmptyException,
			DSSTimeSeriesWriteException, RemoteException;

	/**
	 * Replacement for the deprecated writeDataSet above, using TimeSeries and TimeSeriesStoreRule.
	 */
	public abstract ExtractStatistic writeDataSet(String dssFileName,
			TimeSeries theTimeSeries,
			TimeSeriesTemplate theDSSTemplate, String pathName,
			String theUnits, TimeZone theTimeZone, TimeSeriesStoreRule theStoreRule,
			boolean theCreateNew, ExtractStatistic theExportStats )
				throws FileNotFoundException, DataSetTxEmptyException,
					DSSTimeSeriesWriteException, RemoteException;

	/**
	 * These readDataSet overloads share a name and differ only in template types. A call with
	 * untyped null templates will not compile, because it is ambiguous between DataSetTxTemplate
	 * and TimeSeriesTemplate.
	 */
	@Deprecated
	public abstract DataSetTx readDataSet(String dssFileName, String pathName,
			TimeZone timeZone, TimeZone requestedTimeZone,
			DataSetTxTemplate theDataSetTxTemplate,
			DataSetTxTemplate theNewDataSetTxTemplate)
		throws FileNotFoundException, DSSTimeSeriesReadException,
			RemoteException;

	/**
	 * Replacement for the deprecated overload above, selected by passing TimeSeriesTemplate
	 * arguments.
	 */
	public abstract TimeSeries readDataSet(String dssFileName, String pathName,
			TimeZone timeZone, TimeZone requestedTimeZone,
			TimeSeriesTemplate theDataSetTxTemplate,
			TimeSeriesTemplate theNewDataSetTxTemplate)
		throws FileNotFoundException, DSSTimeSeriesReadException,
			RemoteException;

	/**
	 * Deprecated; takes an int store rule and two time zones.
	 */
	@Deprecated
	public abstract ExtractStatistic writeDataSet(String dssFileName,
			DataSetTx dstx, DataSetTxTemplate dss_template_in,
			String dss_pathname_in, String user_units, TimeZone extractTimeZone,
			TimeZone queryTimeZone, int storeRule, boolean createNew,
			ExtractStatistic extractStats)
		throws FileNotFoundException, DataSetTxEmptyException,
			DSSTimeSeriesWriteException, RemoteException;

	/**
	 * Replacement for the deprecated overload above, with a TimeSeriesStoreRule in place of the
	 * int.
	 */
	public abstract ExtractStatistic writeDataSet(String fileName,
			TimeSeries theTimeSeries,
			TimeSeriesTemplate theDSSTemplate, String pathName,
			String theUnits, TimeZone theTimeZone, TimeZone theRequestedTimeZone,
			TimeSeriesStoreRule theStoreRule, boolean theCreateNew,
			ExtractStatistic theExportStats )
				throws FileNotFoundException, DataSetTxEmptyException,
					DSSTimeSeriesWriteException, RemoteException;

	/**
	 * Downloads one or more records from the dss server
	 *
	 * @param id	DSS identifier
	 * @return retrieved records
	 * @throws RemoteException
	 * @throws FileNotFoundException
	 */
	public abstract DSSArrayContainer read(DSSIdentifier id)
		throws RemoteException, FileNotFoundException;

	/**
	 * Downloads a text record from the dss server
	 * @param id DSS identifier
	 * @return retrieved records
	 * @throws RemoteException
	 */
	public abstract TextContainer readTextData(DSSIdentifier id)
		throws RemoteException;


	/**
	 * Overload of BaseDSSManager.writeTextData that takes a TextContainer instead of a String.
	 */
	public abstract int writeTextData( DSSIdentifier id, TextContainer container)
		throws RemoteException;

	/**
	 * read the contents of a binary file into a FileContainer as a byte array
	 * @param fileId DSS file identifier
	 * @return retrieved data in a FileContainer
	 * @throws RemoteException
	 */
	public abstract DssFileContainer readFileData(DSSIdentifier fileId)
		throws RemoteException;

	/**
	 * Write counterpart of readFileData. The container carries its own target identifier, so no
	 * DSSIdentifier is passed.
	 */
	public abstract int writeFileData( DssFileContainer container)
		throws RemoteException;

	/**
	 * return the default DSS file assumed.
	 * @return DSS file name as a string
	 * @throws RemoteException
	 */
	public abstract String defaultDSSFileName() throws RemoteException;

	/**
	 * sets the default DSS file name to use for internal pathname records.
	 * @param dssFileName
	 * @throws RemoteException
	 */
	public abstract void setDefaultDSSFileName(final String dssFileName) throws RemoteException;

	/**
	 * check that DSS file exists
	 * @param dssFileName
	 * @return true if file exists
	 * @throws RemoteException
	 */
	public abstract boolean doesDSSFileExist(final String dssFileName)
		throws RemoteException;

	/**
	 * returns true if record exists within DSS file.
	 * @param fileName name of file
	 * @param pathName record to check the existence of
	 * @return true if existing, false if doesnt exist
	 * @throws RemoteException
	 */
	public abstract boolean recordExists( final String fileName, final String pathName)
		throws RemoteException;

	/**
	 * strip the "root" file name, from possibly absolute file path.
	 * @param fileName
	 * @return String containing clean file name
	 * @throws RemoteException
	 */
	public abstract String cleanDSSFileName(final String fileName)
		throws RemoteException;

	/**
	 * checks for exsistence of pathname record in dss file
	 *
	 * @param fileName
	 *            name of DSS file.
	 * @param pathName
	 *            pathname to check for record existence
	 * @return status code
	 * @throws RemoteException
	 */
	public abstract int zinqir( final String fileName, final String pathName)
		throws RemoteException;
	
	/**
	 * Identifier-based form of the existence check. recordExists takes file name and pathname
	 * separately.
	 */
	public abstract boolean exists(DSSIdentifier id) throws RemoteException;

	/**
	 * turns on file's forceNewCatalog flag to force new catalog to be written.
	 *
	 * @param fileName name of file to manipulate
	 * @param forceNewCatalog true to force new catalog, false removes flag.
	 * @throws RemoteException
	 */
	public abstract void setForceNewCatalog(final String fileName,
		final boolean forceNewCatalog) throws RemoteException;

	/**
	 * <p>	get the number of records within a DSS file.</p>
	 *
	 * @param dssFileName name of file to open
	 * @return number of records
	 * @throws RemoteException
	 */
	public abstract int numberRecords(String dssFileName)
		throws RemoteException;

	/**
	 * find internal type of given pathname given.
	 *
	 * @param fileName
	 * @param pathName
	 * @return record type or status code
	 */
	@Override
	public int recordType(final String fileName, final String pathName)
		throws RemoteException;

	/**
	 * find internal type of given pathname given.
	 *	@param theDSSId
	 * @return record type or status code
	 */
	public abstract int recordType(DSSIdentifier theDSSId)
			throws RemoteException;

	/**
	 * return a map of pathNames and their record types.
	 *
	 * @param dssFileName more than one pathname to check should be within the
	 *            same file.
	 * @param pathnameArray array of pathnames contained within the same strFileName.
	 * @return map of pathName/RecordType pairs.
	 * @throws RemoteException
	 */
	public abstract Map<String, Integer> recordTypes(
			final String dssFileName, final String pathnameArray[])
		throws RemoteException;

	/** returns list of updated records since input time.
	 *
	 * @param dssFileName name of dss file details are needed for
	 * @param fromTime
	 * 	time used to get records updated since.
	 * @return records updated since input time.
	 * @throws RemoteException
	 */
	public abstract List<DSSIdentifier> recordsUpdated(final String dssFileName, final long fromTime)
		throws RemoteException;

	/**
	 * Returns list of updated records since input time for each dss file
	 * @param timeMap map of dss filenames and times.
	 * 	The times are used to get records updated since.
	 * @return Collection of DssIdentifiers which have been updated.
	 * @throws RemoteException
	 */
	public abstract List<DSSIdentifier> recordsUpdated(Map<String, Long> timeMap)
		throws RemoteException ;

	/**
	 * check if filename is opened or can be opened in read/write mode.
	 *
	 * @param fileName
	 *            DSS filename
	 * @return <code>true</code> if DSS file has read/write access.
	 * @throws RemoteException
	 */
	public abstract boolean writeAccess(final String fileName)
		throws RemoteException;

	/**
	 * returns a searched set of filtered pathnames
	 * 
	 * @param id
	 * @param filter
	 * @return
	 * @throws RemoteException
	 */
	public abstract Vector searchDSSPaths(DSSIdentifier id, String filter)
			throws RemoteException;

	/**
	 * returns a searched set of filtered pathnames
	 * @param id
	 * @param filter
	 * @return
	 * @throws RemoteException
	 */
	public abstract Vector searchDSSCatalog(DSSIdentifier id, String filter)
			throws RemoteException;

	/**
	 * The resort flag is forwarded with the request.
	 */
	public abstract String[] getPathnameList(DSSIdentifier id, boolean resort)
			throws RemoteException;

	/**
	 * Returns the condensed catalog of a DSS file
	 */
	public abstract Vector<CondensedReference> getCondensedCatalog(String fullFileName)
			throws RemoteException;

	/**
	 * returns a searched set of filtered pathnames
	 * @param id
	 * @return
	 * @throws RemoteException
	 */
	public abstract Vector searchDSSPaths(DSSIdentifier id)
			throws RemoteException;

	/**
	 * Takes one filter per pathname part, A through F.
	 */
	public abstract Vector searchDSSPaths(DSSIdentifier id, String filterA,
			String filterB, String filterC, String filterD, String filterE,
			String filterF) throws RemoteException;

	public abstract void closeAndClearFinal() throws RemoteException;
	public abstract void closeAndClear() throws RemoteException;

	/**
	 * close DSS file.
	 *
	 * @param fileName file to close
	 * @throws RemoteException
	 */
	public abstract void close(final String fileName) throws RemoteException;

	/**
	 * returns status of opening of DSS file.
	 *
	 * @return dss file handled is accessible (open or being opened)
	 */
	public abstract boolean fileOpened(final String dssFileName)
		throws RemoteException;

	/**
	 * <p>	returns status of opening of DSS file.</p>
	 *
	 * @return dss file handled is opened and error free
	 */
	public abstract boolean fileAccessible(final String dssFileName)
		throws RemoteException;

	/**
	 * @param pathName
	 * @param createNew
	 * @return
	 * @throws RemoteException
	 */
	public abstract int setDSSFileName(final String pathName,
			final boolean createNew) throws RemoteException;

	/**
	 * @param pathName
	 * @param createNew
	 * @param deleteFlag
	 * @return
	 * @throws RemoteException
	 */
	public abstract int setDSSFileName(final String pathName,
		final boolean createNew, final int deleteFlag)
			throws RemoteException;

	/**
	 * @param level the level to set
	 */
	public abstract void setMessageLevel(final int level) throws RemoteException;

	public abstract void setUnit(final int unit) throws RemoteException;

	/**
	 * Checks the given DSS file for errors
	 *
	 * @return true if a severe error occurred in the dss file,
	 * 			else false.
	 */
	public abstract boolean checkForSevereError(final String dssFileName)
		throws RemoteException;

	/**
	 * Checks the current DSS file for errors
	 *
	 * @return true if a severe error occurred in the current dss file,
	 *          else false.
	 */
	public abstract boolean checkForSevereError()
		throws RemoteException;

	/**
	 * Clears the severe error state of the given DSS file
	 */
	public abstract void clearSevereError(String fileName)
		throws RemoteException;

	/**
	 * Clears the severe error state of the current DSS file
	 */
	public abstract void clearSevereError()
		throws RemoteException;

	/**
	 * Returns the last severe error.
	 * @return the dss error message for the last severe error.
	 */
	public abstract DSSErrorMessage lastSevereErrorMessage(String fileName)
			throws RemoteException;
	/**
	 * No-argument form acts on the current DSS file, like checkForSevereError() and
	 * clearSevereError().
	 */
	public abstract DSSErrorMessage lastSevereErrorMessage() throws RemoteException;

	/**
	 * get all severe error messages.
	 * @return list of severe error messages
	 * @throws RemoteException
	 */
	public abstract List<DSSErrorMessage> allSevereErrorMessages()
			throws RemoteException;

	/**
	 * In the writePD overloads the store-rule argument is a boolean, unlike writeTS, which takes
	 * an int storeRule.
	 */
	public abstract int writePD(DSSIdentifier id, double[] xArray, double[][] yArray,
			int labelCount, int markCount, boolean storeRule)
			throws RemoteException;

	public abstract int writePD(DSSIdentifier id, HecDoubleArray xArray, HecDoubleArray yArray,
			boolean storeRule) throws RemoteException;

	/**
	 * nPts is passed separately from the arrays.
	 */
	public abstract int writePD(DSSIdentifier id, double[] x, double[] y,
			int nPts, boolean storeRule) throws RemoteException;

	public abstract int writePD(DSSIdentifier id,
		HecDoubleArray xArray, Vector yValues, boolean storeRule)
			throws RemoteException;

	/**
	 * Takes the y values as a Vector plus an int separateFiles flag.
	 */
	public abstract int writePD(DSSIdentifier id,
		double[] xValues, Vector yValues, int separateFiles, boolean storeRule)
			throws RemoteException;

	public abstract int writePD(DSSIdentifier id, double[] xArray,
			double[][] yArray, int labelCount, int markCount,
			String xLabel, String yLabel, String xUnit, String yUnit,
			Vector labels, boolean storeRule) throws RemoteException;

	/**
	 * This overload has no store-rule argument. Its last boolean is useLabels, so do not pass a
	 * store rule in that position when switching overloads.
	 */
	public abstract int writePD(DSSIdentifier id, double[] xarray,
			double[] yarray, int labelCount, String[] labels, boolean useLabels)
			throws RemoteException;

	public abstract Vector getGriddedData(DSSIdentifier id)
			throws RemoteException;

	/**
	 * The getData flag is added to the one-argument form.
	 */
	public abstract Vector getGriddedData(DSSIdentifier id, boolean getData)
			throws RemoteException;

	public abstract int storeGriddedData(DSSIdentifier id, GridInfo Info, 
    		GridData data) throws RemoteException;

	/**
	 * copy associated blocks of data from an earlier
	 * 	version of gridded data to a new version of the same gridded
	 * 	data.
	 * @param sourceID		source dss identifier
	 * @param destID		destination dss identifier
	 * @return
	 *					true - successful copy.
	 *					false - unsucessful copy.
	 */
	public abstract boolean copyGriddedRecord(DSSIdentifier sourceID, DSSIdentifier destID)
			throws RemoteException;

	/**
	 * Cancellation is addressed by file name, like the other per-file process calls below.
	 */
	public abstract void cancelProcess(String fileName)
			throws RemoteException;


	/**
	 * Copies an existing file to a new Filename
	 *
	 * @param fromFileName
	 *            The name of the existing dss file
	 * @param toFileName
	 *            The name of the new file
	 * @return Success code
	 */
	public abstract int copyFile(String fromFileName, String toFileName)
			throws RemoteException;

	/**
	 * Copies records in the passed in from path name into this file
	 *
	 * @param fileName
	 *            The name of the file to copy into
	 * @param fromPathName
	 *            File name containing records to bring into dssFile
	 * @param pathNames
	 *            A list of pathnames
	 * @return Success code
	 */
	public abstract int copyRecordsFrom(String fileName, String fromPathName,
			List<String> pathNames) throws RemoteException;

	/**
	 * Copies records in this file to the passed in dssFile
	 *
	 * @param fromFileName
	 *            The name of the file to copy from
	 * @param toFileName
	 *            File name records will get copied into
	 * @param pathNames
	 *            A list of pathnames
	 * @return Success code
	 */
	public abstract int copyRecordsInto(String fromFileName, String toFileName,
			List<String> pathNames) throws RemoteException;

	/**
	 * Deleted pathnames can be restored with undelete or undoLastDelete.
	 */
	public abstract int delete(String fileName, List<String> pathnames)
			throws RemoteException;

	public abstract int duplicateRecords(String fileName,
			List<String> fromPathnames, List<String> toPathName)
			throws RemoteException;

	public abstract int renameRecords(String fileName,
			List<String> fromPathnames, List<String> toPathname)
			throws RemoteException;

	/**
	 * Per the undoLastDelete javadoc, a squeeze counts as a delete. It sets what undoLastDelete
	 * and getLastDeletePathnames act on.
	 */
	public abstract int squeeze(String fileName) throws RemoteException;

	/**
	 * Restores the named records. undoLastDelete instead restores whatever the last delete, rename
	 * or squeeze removed.
	 */
	public abstract int undelete(String fileName, List<String> pathNames)
			throws RemoteException;

	/**
	 * Undeletes any records deleted by the last squeeze, delete, or rename
	 * call.
	 *
	 * @return The number of records that have been undeleted.
	 */
	public abstract int undoLastDelete(String fileName) throws RemoteException;

	/**
	 * pathnames from last delete, rename, or squeeze opereration
	 */
	public abstract List<String> getLastDeletePathnames(String fileName)
			throws RemoteException;

	public abstract double[] getGriddedDataMinMax(Vector data)
			throws RemoteException;

	/**
	 *  translate DSS record to export format.
	 *
	 * @param fileName full path to dss file
	 * @param destType export destination type
	 * @param dssId to export
	 * @param theOutputFile full file path to write to
	 * @param startTime export starting time
	 * @param endTime export ending time
	 * @return true, if export successful
	 */
	public abstract boolean exportFromDSS(
			final String fileName,
    		final int destType,
    		final DSSIdentifier dssId,
    		final HecTime startTime,
    		final HecTime endTime,
			final String theOutputFile
    		) throws RemoteException, ExportException;

	/* Utilities */

	public abstract int checkAllPathnames(String fileName)
			throws RemoteException;

	public abstract int checkLinks(String fileName) throws RemoteException;

	public abstract int checkPathnameBins(String fileName)
			throws RemoteException;

	public abstract int fileStats(String fileName) throws RemoteException;

	public abstract String getCatalogName(String fileName, int catalog)
			throws RemoteException;

	public abstract boolean isCatalogValid(String fileName)
			throws RemoteException;

	/**
	 * done, getProcessStatus, setInterrupt and clearStatus all act on the process tied to the
	 * given file name.
	 */
	public abstract void done(String fileName) throws RemoteException;

	public abstract void getProcessStatus(String fileName, int[] percentage,
			int[] status) throws RemoteException;

	public abstract void setInterrupt(String fileName, boolean interrupt)
			throws RemoteException;

	public abstract void clearStatus(String fileName)
			throws RemoteException;

	/**
	 * Read the outcome from the returned ResultZinqir. RMI copies header and infoNumbers to the
	 * server, so changes made there never reach the caller's objects.
	 */
	public abstract ResultZinqir zinqir(String fileName, String pathName,
			stringContainer header, int[] infoNumbers) throws RemoteException;

	/**
	 * Read the outcome from the returned ResultZquery, for the same by-value reason as zinqir.
	 */
	public abstract ResultZquery zquery(String fileName,
			stringContainer string, int[] ints) throws RemoteException;

	public abstract void zset(String section, String parameter, int value)
			throws RemoteException;

	/**
	 * open a dss file in multi-user access mode.
	 * @param fileName filename
	 * @return success code.
	 * @throws RemoteException
	 */
	public abstract int forceMultiUserAccess( final String fileName )
		throws RemoteException;

	boolean getTimeSeriesExtents(DSSIdentifier theDSSId, HecTime theStartTime,
			HecTime theEndTime) throws RemoteException;

	public abstract int getTSRecordInfo(DSSIdentifier id, HecTime startTime,
			HecTime endTime, stringContainer timeWindow, stringContainer watershed) throws RemoteException;

	HecTime[] getGridTimeRange(DSSIdentifier theDSSId) throws RemoteException;

	/**
	 * Several adjacent booleans. Keep the order getMapDataAsDoubles, doReturnFlags, getTimes when
	 * calling.
	 */
	TimeSeriesContainer[] getGridTSInfo(
			HecTime theStartHecTime,
			HecTime theCurrentHecTime,
			String theFileName,
			String thePathName,
			List<String> theParameterList,
			boolean getMapDataAsDoubles,
			boolean doReturnFlags,
			boolean getTimes,
			String theTimeWindow ) throws RemoteException;

	void setDssFileSizeHuge(String theFileName) throws RemoteException;

	String[] getCollectionList( DSSIdentifier id) throws RemoteException;

	String[] getCollectionSequenceList( DSSIdentifier id) throws RemoteException;

	int getCollectionSize( DSSIdentifier id) throws RemoteException;

	/**
	 * Base form of the array write overloads. Each overload below appends one more boolean,
	 * compress and then storeAsDoubles.
	 */
	public int write(DSSIdentifier dssId, double[] array, int numSteps, boolean tf) throws RemoteException;

	public int write(DSSIdentifier dssId, double[] array, int numSteps, boolean tf, boolean compress)
		throws RemoteException;

	public int write(DSSIdentifier dssId, double[] array, int numSteps, boolean tf, boolean compress,
		boolean storeAsDoubles) throws RemoteException;
}
