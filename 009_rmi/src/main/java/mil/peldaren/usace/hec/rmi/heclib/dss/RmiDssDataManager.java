package mil.peldaren.usace.hec.rmi.heclib.dss;

import hec.data.Units;
import hec.heclib.dss.AbstractDssDataManager;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;
import hec.heclib.dss.DssDataManager;
import hec.heclib.dss.HecDSSFileData;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecDssFileStore;
import hec.heclib.dss.HecDssImage;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.GriddedData;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.ArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.DssFileContainer;
import hec.io.GridContainer;
import hec.io.PairedDataContainer;
import hec.io.PhotoViewerInfo;
import hec.io.TextContainer;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;
import hec.io.TinContainer;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;

/**
 * Data manager whose reads, writes, copies and deletes go to a remote DSS file through
 * HecDSSUtilitiesRemote and the remote DSSManager. It remembers the pathnames of the most recent
 * delete so undoLastDelete can restore them.
 */
public class RmiDssDataManager extends AbstractDssDataManager {
    private Vector<String> _lastRemoteDeletedList = null;

    public RmiDssDataManager() {
        // The remote utilities instance becomes the base class's data manager, which is what lets
        // dataManager() cast it back.
        super(HecDSSUtilitiesRemote.createHecDSSUtilitiesRemote());
        _lastRemoteDeletedList = new Vector<String>();
    }


    public void setMessageLevel(int level) {
        HecDSSUtilitiesRemote.setMessageLevel(level);
    }

    public int getMessageLevel() {
        return HecDataManager.getMessageLevel();
    }

    public void setUnit(int unit) {
        HecDSSUtilitiesRemote.setUnit(unit);
    }

    public boolean isCwmsDb() {
        return false;
    }

    public int fileAccessInfo(int[] accessMode, int[] numberAccesses,
                              int[] numberWrites, int[] pidsArray, int[] modesArray, int[] numberPids) {
        return -3; // not supported
    }

    public List<String> getLastDeletePathnames() {
        return _lastRemoteDeletedList;
    }


    @Override
    public HecDSSUtilitiesRemote dataManager() {
        // The cast holds because the constructor always supplies a HecDSSUtilitiesRemote.
        return (HecDSSUtilitiesRemote) super.dataManager();
    }

    public List<HecDSSFileData> DssFileManagerStatus() {
        return HecDSSUtilitiesRemote.DssFileManagerStatus();
    }

    public String DSSFileName(int unit) {
        return null;
    }


    public int checkForError() {
        // A severe error takes precedence and yields 3. Only version 7 files are asked for an
        // ordinary error; any other version reports 0.
        if (dataManager().checkForSevereDssError()) {
            return 3;
        }

        if (getDssFileVersion() == 7) {
            return dataManager().checkForError();
        }

        return 0;
    }


    public int recordsUpdated(long startTime, List<String> pathnames, List<Long> updateTimes,
                              List<Integer> recordTypes) {
        // A null result returns -1 before the output lists are cleared, so they keep their earlier
        // contents. On success the three lists are filled in step, with one entry per record at
        // the same index.
        List<DSSIdentifier> dssIdentifierList = dataManager().recordsUpdated(startTime);

        if (dssIdentifierList == null) {
            return -1;
        }

        pathnames.clear();
        updateTimes.clear();
        recordTypes.clear();

        for (DSSIdentifier dssIdentifier : dssIdentifierList) {
            String dssPath = dssIdentifier.getDSSPath();
            pathnames.add(dssPath);

            long updateTime = dssIdentifier.getUpdateTime();
            updateTimes.add(Long.valueOf(updateTime));

            dssIdentifier.getType();
            // Remote record types are not mapped; a null entry is added for each record
            Integer recordType = null;
            recordTypes.add(recordType);
        }

        return 0;
    }


    public void clearSevereError() {
        dataManager().clearSevereError();
    }

    public DSSErrorMessage lastErrorMessage() {
        return dataManager().lastSevereErrorMessage();
    }

    public void getProcessStatus(int[] numberRecs, int[] currentRec) {
        dataManager().getProcessStatus(numberRecs, currentRec);
    }

    public boolean cleanDSSFileName(String inName, stringContainer outName) {
        return HecDSSUtilitiesRemote.cleanDSSFileName(inName, outName);
    }

    /**
     * Copies this remote DSS file to a destination DSS file named by the given filename.
     *
     * @param secondDSSFilename file name of the destination dss file
     * @return the status returned by the remote copy
     */
    public int copyFile(DssDataManager dataManager, String secondDSSFilename) {
        return dataManager().copyFile(secondDSSFilename);
    }

    /**
     * Copies the listed records from this remote DSS file to the DSS file toDSSFilename.
     *
     * @param toDSSFilename The file name of the destination DSS file
     * @param pathnameList  The pathnames of the records to copy
     * @return the status returned by the remote copy
     */
    public int copyRecordsFrom(DssDataManager toDataManager, String toDSSFilename,
                               List<String> pathnameList) {
        return dataManager().copyRecordsFrom(toDSSFilename, pathnameList);
    }

    /**
     * Copies the listed records from the DSS file fromDSSFilename into this remote DSS file.
     *
     * @param fromDSSFilename The file name of the source DSS file
     * @param pathnameList    The pathnames of the records to copy
     * @return the status returned by the remote copy
     */
    public int copyRecordsInto(DssDataManager fromDataManager, String fromDSSFilename,
                               List<String> pathnameList) {
        return dataManager().copyRecordsInto(fromDSSFilename, pathnameList);
    }


    /**
     * Deletes the records with pathnameList from DSS file.
     * The pathnames are remembered so the delete can be undone.
     *
     * @param pathnameList  Paths of data set to delete
     * @return the status returned by the remote delete
     */
    public int delete(List<String> pathnameList) {
        // The list is replaced before the remote delete runs, so it holds these pathnames even if
        // the delete fails. Only the latest delete can be undone.
        _lastRemoteDeletedList.removeAllElements();
        // The names are copied into this manager's own vector, so later changes to the caller's
        // list do not change what gets undone.
        _lastRemoteDeletedList.addAll(pathnameList);
        return dataManager().delete(pathnameList);
    }


    public boolean doesDSSFileExist(String dssFileName) {
        return HecDSSUtilitiesRemote.doesDSSFileExist(dssFileName);
    }

    /**
     * Reads the time series container data set from data indicated by identifier
     *
     * @param dataReference     Defines pathname, versions and time window
     * @param timeSeriesContainer Contains the time series data
     * @param trimMissing       May trim the missing data at the beginning and end of the data
     * @return 0 if successful, -1 if no values were read, -2 if the record is not a time series,
     * otherwise the status of the read
     */
    public int readData(DataReference dataReference,
                        TimeSeriesContainer timeSeriesContainer, boolean trimMissing) {

        HecTime start = new HecTime();
        HecTime end = new HecTime();

        // The zone fields are set only when this manager has a time zone; otherwise the container
        // keeps whatever it already held.
        TimeZone timeZone = getTimeZone();
        if (timeZone != null) {
            timeSeriesContainer.timeZoneID = timeZone.getID();
            timeSeriesContainer.timeZoneRawOffset = timeZone.getRawOffset();
        }

        int status = 0;
        HecDataManagerRemote object
                = dataManager().createObject(dataReference.getPath());
        if (object instanceof HecTimeSeriesRemote) {
            // getTimeWindow fills start and end from the reference, and setTimeWindow limits the
            // remote read to that window.
            dataReference.getTimeWindow(object, start, end);
            object.setTimeWindow(start, end);
            status = ((HecTimeSeriesRemote) object).read(timeSeriesContainer, trimMissing);
            // The container records the requested window, not the span of the values that were
            // read.
            timeSeriesContainer.startHecTime = start;
            timeSeriesContainer.endHecTime = end;
        } else {
            status = -2;
        }

        if (status == 0) {
            // A successful read with no values is reported as -1, but the unit conversion below
            // still runs.
            if (timeSeriesContainer.numberValues <= 0) {
                status = -1;
            }
            // Conversion is skipped only when the display unit system is 3.
            if (getDisplayUnitSystem() != 3) {
                Units.convertUnits(timeSeriesContainer, getDisplayUnitSystem());
            }
        }
        return status;
    }

    /**
     * Overloaded: Reads the time series data sets from data indicated by identifier list
     *
     * @param dataReference        Defines pathname, versions and time window
     * @param timeSeriesCollectionContainer Contains a list of time series data
     * @param trimMissing          May trim the missing data at the beginning and end of the data
     * @return 0 if successful, -2 if the record is not a time series, otherwise the status of the read
     */
    public int readData(DataReference dataReference,
                        TimeSeriesCollectionContainer timeSeriesCollectionContainer, boolean trimMissing) {
        HecTime start = new HecTime();
        HecTime end = new HecTime();

        int status = 0;
        HecDataManagerRemote object
                = dataManager().createObject(dataReference.getPath());
        if (object instanceof HecTimeSeriesRemote) {
            dataReference.getTimeWindow(object, start, end);
            object.setTimeWindow(start, end);
            status = ((HecTimeSeriesRemote) object).read(timeSeriesCollectionContainer, trimMissing);
        } else {
            status = -2;
        }

        // Unlike the single series read, an empty collection is not turned into -1.
        if (status == 0) {
            if (getDisplayUnitSystem() != 3) {
                for (TimeSeriesContainer tsCont : timeSeriesCollectionContainer.get()) {
                    Units.convertUnits(tsCont, getDisplayUnitSystem());
                }
            }
        }
        return status;
    }

    /**
     * Reads the paired data container data set from data indicated by dataReference
     *
     * @param dataReference        Defines the pathname of the record
     * @param pairedDataContainer Contains the paired data
     * @return -2 if the record is not paired data, otherwise the status of the read
     */
    public int readData(DataReference dataReference, PairedDataContainer pairedDataContainer) {
        int status;
        HecDataManagerRemote object
                = dataManager().createPairedDataObject(dataReference.getPath());
        if (object instanceof HecPairedDataRemote) {
            status = ((HecPairedDataRemote) object).read(pairedDataContainer);
        } else {
            status = -2;
        }

        return status;
    }

    /**
     * Reads the text container data from the record indicated by dataReference
     *
     * @param dataReference Path of text container
     * @param textContainer On a successful call this parameter contains the data.
     * @return -1 if the record is not a text record, otherwise the status of the read
     */
    public int readData(DataReference dataReference, TextContainer textContainer) {
        int status;
        HecDataManagerRemote object
                = dataManager().createTextObject(dataReference.getPath());
        if (object instanceof HecDssTextRemote) {
            status = ((HecDssTextRemote) object).read(textContainer);
        } else {
            // A record that is not text gives -1 here, where the time series and paired data reads
            // give -2.
            return -1;
        }
        return status;
    }

    public int readData(DataReference dataReference, ArrayContainer arrayContainer) {
        return -1;
    }


    public int readData(DataReference dataReference, DssFileContainer fileContainer) {
        DSSIdentifier dssId = new DSSIdentifier(dataReference.getFilename(),
                dataReference.getPathname());
        DSSManager dssManager = dataManager().getRemoteDSSManager();
        try {
            DssFileContainer newFileContainer = dssManager.readFileData(dssId);

            if (newFileContainer == null) {
                return -1;
            }
            // The result is copied into the caller's container, since the caller's reference
            // cannot be replaced.
            fileContainer.clone(newFileContainer);
            return 0;

        } catch (Exception e) {
            // Any exception from the remote read is printed and reported as -1.
            System.out.println(e);
        }
        return -1;
    }


    /**
     * Record information is not available remotely; always returns false.
     */
    public boolean getRecordInfo(DataReference dataReference, HecDSSRecordInfo recordInfo) {
        return false;
    }


    public int writeData(TextContainer textContainer) {
        int status;
        HecDataManagerRemote object
                = dataManager().createTextObject(textContainer.fullName);
        if (object instanceof HecDssTextRemote) {
            status = ((HecDssTextRemote) object).write(textContainer);
        } else {
            status = -1;
        }
        if (status >= 0) {
            textContainer.modified = false;
        }
        return status;
    }


    /**
     * Overloaded: Reads the gridded data set from data indicated by identifier
     *
     * @param dssId identifier of the grid record
     * @return the remote grid data with the pathname appended, or null if nothing was read
     */
    public List readGriddedData(DSSIdentifier dssId) {
        if (dssId == null) {
            return null;
        }

        DSSPathname pathName = new DSSPathname(dssId.getDSSPath());
        // The D part becomes the start time and the E part the end time. This changes the caller's
        // dssId.
        HecTime time = new HecTime(pathName.dPart());
        dssId.setStartTime(time);
        time = new HecTime(pathName.ePart());
        dssId.setEndTime(time);

        List gridVector = null;
        gridVector = dataManager().getGriddedDataRemote(dssId);

        if (gridVector == null) {
            return null;
        }

        // The pathname is appended as the last element, so the list mixes grid data with one
        // DSSPathname at the end.
        gridVector.add(pathName);

        return gridVector;
    }

    /**
     * Overloaded: Reads the TIN data set from data indicated by dssId
     */
    protected List readTinData(DSSIdentifier dssId,
                                               TinContainer tinContainer) {
        if (dssId == null) {
            return null;
        }

        DSSPathname pathName = new DSSPathname(dssId.getDSSPath());

        Vector tinVector = null;
        if (tinVector == null) {
            return null;
        }

        tinVector.addElement(pathName);

        return tinVector;
    }


    public String[] getCatalog(boolean sorted, String pathWithWildChars) {
        return dataManager().getPathnameList(false);
    }


    public CondensedReference[] getCondensedCatalog(String pathWithWildChars) {
        // An empty array is returned when the remote catalog is null. A zero-length seed array
        // makes toArray allocate one of the catalog's size.
        CondensedReference[] condRef = new CondensedReference[0];
        List<CondensedReference> catalog = dataManager().getCondensedCatalog();
        if (catalog != null) {
            condRef = catalog.toArray(condRef);
        }

        return condRef;
    }

    public int undelete(List<String> pathnames) {
        int stat = dataManager().undelete(pathnames);
        // Restored names leave the pending undo list even when stat reports a failure.
        _lastRemoteDeletedList.removeAll(pathnames);
        return stat;
    }

    public int undoLastDelete() {
        // The list is cleared whatever the status, so a second call undeletes an empty list.
        int stat = dataManager().undelete(_lastRemoteDeletedList);
        _lastRemoteDeletedList.removeAllElements();
        return stat;
    }

    /**
     * Overloaded: Write the pairedData to the remote HEC-DSS file based on the
     * pairedData.fullName reference.
     *
     * @param pairedDataContainer The data to write to the DSS record
     */
    public int writeData(PairedDataContainer pairedDataContainer) {
        HecDataManagerRemote object
                = dataManager().createPairedDataObject(pairedDataContainer.fullName);
        // fullName must name paired data, because this cast is not checked and any other object
        // type throws ClassCastException.
        int status = ((HecPairedDataRemote) object).write(pairedDataContainer);
        // The modified flag is cleared only when the write returns a non-negative status.
        if (status >= 0) {
            pairedDataContainer.modified = false;
        }
        return status;
    }

    /**
     * Stores the grid in the remote DSS file under gridContainer.fullName,
     * using the grid's start and end times.
     *
     * @param gridContainer the gridContainer object containing the data.
     * @return the status of the remote store, or -1 if the remote call failed
     */
    public int writeData(GridContainer gridContainer) {
        int status = -1;

        GridData gridData = gridContainer.getGridData();

        GridInfo gridInfo = gridData.getGridInfo();

        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        // The times are copied into new HecTime objects that the identifier carries as the grid's
        // time span.
        startTime.set(gridInfo.getStartTime());
        endTime.set(gridInfo.getEndTime());

        new GriddedData();

        DSSIdentifier dssId = new DSSIdentifier(dataManager().DSSFileName(), gridContainer.fullName);
        dssId.setStartTime(startTime);
        dssId.setEndTime(endTime);
        try {
            status = dataManager().getRemoteDSSManager().storeGriddedData(dssId,
                    gridContainer.getGridInfo(), gridContainer.getGridData());
        } catch (RemoteException e) {
            return status;
        }
        return status;
    }


    /**
     * Not supported remotely; always returns -1.
     */
    public int writeLocation(DataContainer dataContainer) {
        return -1;
    }

    /**
     * Write the time series to the remote HEC-DSS file based on the fullName reference.
     *
     * @param regularStoreMethod   store plan for regular interval data
     * @param irregularStoreMethod flag for storing irregular interval data
     * @return -1 if the record is not a time series, otherwise the status of the write
     */
    public int writeData(TimeSeriesContainer timeSeriesContainer, int regularStoreMethod,
                         int irregularStoreMethod) {

        HecDataManagerRemote dataManager = dataManager().createObject(timeSeriesContainer.fullName);
        // The container is given the remote file name before the type check, so this happens even
        // when the write then returns -1.
        timeSeriesContainer.fileName = dataManager().DSSFileName();
        int status;
        if (dataManager instanceof HecTimeSeriesRemote) {
            HecTimeSeriesRemote timeSeries = (HecTimeSeriesRemote) dataManager;
            // The store plan and the irregular flag have to be set on the series before write,
            // which reads them.
            timeSeries.setRegularIntervalStorePlan(regularStoreMethod);
            timeSeries.setIrregularIntervalInFlag(irregularStoreMethod);
            status = timeSeries.write(timeSeriesContainer);
        } else {
            status = -1;
        }

        if (status >= 0) {
            timeSeriesContainer.modified = false;
        }
        return status;
    }

    /**
     * Write the file to the remote HEC-DSS file under the given pathname.
     *
     * @return 0 if the file was written, -10 if the file had no content.
     */
    public int writeFile(File file, DSSPathname pathname, boolean imageFile) throws Exception {
        HecDssFileStore store;
        if (imageFile) {
            store = new HecDssImage();
        } else {
            store = new HecDssFileStore();
        }

        DSSManager dssManager = dataManager().getRemoteDSSManager();
        DssFileContainer container = store.getFileContainer(file);

        // A file with null or empty content gives -10 and nothing is sent to the remote side.
        if ((container.fileArray != null) && (container.fileArray.length > 0)) {
            container.fullName = pathname.pathname();
            // The container is addressed to this manager's DSS file, not to the local file's name.
            container.fileName = getDSSFileName();
            dssManager.writeFileData(container);
            return 0;
        }
        return -10;
    }

    /**
     * Exports the file to a file.
     * Copies the file to the standard file system as given by the parameters.
     */
    public int exportFile(String pathname, File file, String directory) throws Exception {
        DSSManager dssManager = dataManager().getRemoteDSSManager();
        DSSIdentifier dssId = new DSSIdentifier(getDSSFileName(), pathname);
        DssFileContainer container = dssManager.readFileData(dssId);

        // A missing record or empty content gives -10 and no file is written.
        if ((container != null) && (container.fileArray != null) && (container.fileArray.length > 0)) {
            new HecDssFileStore();
            HecDssFileStore.export(container, file, directory);
            return 0;
        }
        return -10;
    }

    public int readImage(DataReference dataSet, PhotoViewerInfo info) throws Exception {
        DSSManager dssManager = dataManager().getRemoteDSSManager();
        DSSIdentifier dssId = new DSSIdentifier(getDSSFileName(), dataSet.getPathname());
        DssFileContainer container = dssManager.readFileData(dssId);

        // The image is loaded into info only when the remote record has content; otherwise -10 is
        // returned.
        if ((container != null) && (container.fileArray != null) && (container.fileArray.length > 0)) {
            HecDssImage image = new HecDssImage();
            image.loadImage(info, container);
            return 0;
        }
        return -10;
    }


    /**
     * Not supported remotely; always returns -10.
     */
    public int readLocation(DataContainer dataContainer) throws Exception {

        return -10;
    }

}
