package mil.peldaren.usace.hec.rmi.heclib.dss;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.heclib.util.Heclib;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerVertDatum;
import hec.util.TextUtil;

import java.io.FileNotFoundException;
import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;

public class HecTimeSeriesRemote extends HecDataManagerRemote {

    /**
     * DSSArrayContainer used for getting internal data from the remote
     */
    transient DSSArrayContainer _dssArray = null;
    /**
     * internal handle of an intArrayContainer for time series data and times
     */
    transient intArrayContainer _timeArray = new intArrayContainer();
    /**
     * internal handle of an doubleArrayContainer for time series data and times
     */
    transient doubleArrayContainer _dataArray = new doubleArrayContainer();

    transient TimeSeriesContainer _timeSeriesContainer = new TimeSeriesContainer();

    /**
     * Store plan 0 and in flag 1 are sent on every write until the setters change them.
     */
    transient int _regularStorePlan = 0;

    transient int _irregularInFlag = 1;

    /**
     * Constructor
     *
     * @param dssmanager
     *            to get remote DSS data from.
     */
    public HecTimeSeriesRemote(DSSManager dssmanager) {
        super(dssmanager);
    }

    /**
     * Save data to disk; not supported remotely, always returns -1.
     */
    public int saveDataToDisk() {
        int status = -1;
        return status;
    }

    /**
     * read this time series into times and values
     *
     * @param times
     *            to fill with read time series times; resized to the number read.
     * @param values
     *            to fill with read time series data; resized to the number read.
     * @return number of data read or -1 on error
     */
    public int read(HecTimeArray times, HecDoubleArray values) {
        if (_dssmanager == null) {
            return -1;
        }

        try {
            DSSIdentifier dssId = new DSSIdentifier(_dssFileName, _pathname.getPathname());
            // The time window set on this object limits which part of the record the server
            // returns.
            dssId.setStartTime(_startTime);
            dssId.setEndTime(_endTime);
            _dssArray = _dssmanager.read(dssId);
        } catch (RemoteException re) {
            System.out.println("Error in hec.heclib.dss.HecTimeSeriesRemote with DSSManager  " + re);
            return -1;
        } catch (FileNotFoundException e) {
            System.out.println("Error in hec.heclib.dss.HecTimeSeriesRemote with DSSManager  " + e);
            return -1;
        }
        if (_dssArray == null) {
            System.out.println("Error in TSRecord. Empty record.");
            return -1;
        }
        if (_dssArray.dataArray == null) {
            System.out.println("Empty record.");
            return -1;
        }
        // Held by reference so that Xarray and numberArray reflect the last read; reset only drops
        // _dssArray.
        _dataArray.array = _dssArray.dataArray;
        _timeArray.array = _dssArray.timeArray;
        values.setSize(_dataArray.array.length);
        times.setSize(_timeArray.array.length);

        HecTime [] ta = times.timeArray();

        // The loop runs over the data length, so the server's time array must hold at least as
        // many entries as the data array.
        for (int j = 0; j < _dataArray.array.length; j++) {
            values.set(j, _dataArray.array[j]);
            HecTime t = new HecTime();
            t.set(_timeArray.array[j]);
            ta[j] = t;
        }

        return _dataArray.array.length;
    }

    /**
     * Read a collection of time series records from DSS
     *
     * @param timeSeriesCollectionContainer
     * collection of TimeSeriesContainer
     * @param removeMissing
     * should the missing data be removed from the data.
     * @return 0 indicates success.
     */
    public int read(TimeSeriesCollectionContainer timeSeriesCollectionContainer, boolean removeMissing) {
        return read(timeSeriesCollectionContainer, removeMissing, true);
    }

    /**
     * Read a collection of time series records from DSS
     *
     * @param timeSeriesCollectionContainer
     * collection of TimeSeriesContainers
     * @param removeMissing
     * should the missing data be removed from the data.
     * @param readTimes
     * whether to build the collection's combined times
     * from the collection of time series.
     * @return 0 indicates success.
     */
    public int read(TimeSeriesCollectionContainer timeSeriesCollectionContainer, boolean removeMissing,
            boolean readTimes) {
        // A name of 7 characters or fewer is ignored, and the current pathname is used instead. An
        // empty seven-part pathname "///////" is exactly 7 characters long.
        if (timeSeriesCollectionContainer.fullName != null && timeSeriesCollectionContainer.fullName.length() > 7) {
            setPathname(timeSeriesCollectionContainer.fullName);
            // The file name is switched only when a usable full name was also supplied.
            if (timeSeriesCollectionContainer.fileName != null && timeSeriesCollectionContainer.fileName.length() > 0) {
                setDSSFileName(timeSeriesCollectionContainer.fileName, true);
            }
        }
        String pathname = pathname();
        // -4 means the pathname is not a collection path; -3 means it names no members.
        if (!DSSPathname.isaCollectionPath(pathname)) {
            return -4;
        }
        String[] pathnameList = getCollectionList(pathname);
        if (pathnameList == null || pathnameList.length == 0) {
            return -3;
        }
        TimeSeriesContainer[] tscs = new TimeSeriesContainer[pathnameList.length];
        // Splitting "/A/B/C/D/E/F/" on "/" gives an empty first element, so index 3 is the C part.
        // For example, a C part of "Elev-Stage" makes every member a vertical datum container.
        boolean isElev = TextUtil.split(pathname, "/")[3].toUpperCase().startsWith("ELEV");
        for (int i = 0; i < pathnameList.length; i++) {
            // Each member is read by temporarily making its pathname current. A severe error
            // returns -10 and leaves that member's pathname set, skipping the reset and the
            // restore below.
            setPathname(pathnameList[i]);
            TimeSeriesContainer tsc = null;
            if (isElev) {
                tsc = new TimeSeriesContainerVertDatum();
            } else {
                tsc = new TimeSeriesContainer();
            }
            // The per-member status is not checked here; only checkForSevereError aborts the loop.
            read(tsc, removeMissing);
            if (checkForSevereError()) {
                return -10;
            }
            tscs[i] = tsc;
        }
        // The seed pathname is restored only after all members have been read.
        reset();
        setPathname(pathname);
        timeSeriesCollectionContainer.set(tscs);
        if (readTimes) {
            timeSeriesCollectionContainer.getTimes();
        }
        return 0;
    }

    /**
     * read this time series into a TimeSeriesContainer
     *
     * @param timeSeriesContainer
     * to read into
     * @param removeMissing
     * Should missing values be removed.
     * @return 0 if successful, -1 on error
     */
    public int read(TimeSeriesContainer timeSeriesContainer, boolean removeMissing) {
        if (_dssmanager == null) {
            return -1;
        }

        try {
            DSSIdentifier dssId = new DSSIdentifier(_dssFileName, _pathname.getPathname());
            dssId.setStartTime(_startTime);
            dssId.setEndTime(_endTime);
            boolean getRecordInfo = false;
            // Record info is requested only when the caller's otherInfo already holds a
            // HecDSSRecordInfo.
            if (timeSeriesContainer.otherInfo != null && timeSeriesContainer.otherInfo instanceof HecDSSRecordInfo) {
                getRecordInfo = true;
            }
            _timeSeriesContainer = _dssmanager.readTS(dssId, getRecordInfo, removeMissing);
        } catch (RemoteException re) {
            System.out.println("Error in hec.heclib.dss.HecTimeSeriesRemote with DSSManager  " + re);
            return -1;
        } catch (FileNotFoundException e) {
            System.out.println("Error in hec.heclib.dss.HecTimeSeriesRemote with DSSManager  " + e);
            return -1;
        }
        // By this point the internal container has already been replaced, even when this read
        // fails.
        if (_timeSeriesContainer.values == null) {
            System.out.println("Error in TSRecord. Empty record.");
            return -1;
        }
        _timeSeriesContainer.clone(timeSeriesContainer);
        return 0;
    }

    /**
     * Write to RemoteServer dss file.
     *
     * @param timeSeriesContainer
     * has all of the necessary information in it.
     * @return RemoteServer return value.
     */
    public int write(TimeSeriesContainer timeSeriesContainer) {
        if (_dssmanager == null) {
            return -1;
        }

        int status = 0;
        // The caller's data is copied into the internal container, and that is sent with the
        // current store plan and in flag.
        timeSeriesContainer.clone(_timeSeriesContainer);
        try {
            status = _dssmanager.writeTS(_timeSeriesContainer, _regularStorePlan, _irregularInFlag);
            return status;
        } catch (RemoteException re) {
            System.out.println("Error in hec.heclib.dss.HecTimeSeriesRemote with DSSManager  " + re);
            return -1;
        }
    }

    /**
     * Set a store rule for regular interval data
     *
     * @param regularStorePlan
     * to use.
     */
    public void setRegularIntervalStorePlan(int regularStorePlan) {
        _regularStorePlan = regularStorePlan;
    }

    /**
     * Set an inflag
     *
     * @param inFlag
     * for dealing with regular and irregular interval data
     */
    public void setIrregularIntervalInFlag(int inFlag) {
        _irregularInFlag = inFlag;
    }

    /**
     * get units of DSSArrayContainer
     *
     * @return units
     */
    public String units() {
        if (_dssArray != null) {
            return _dssArray.getUnits();
        } else {
            return "";
        }
    }

    /**
     * get type of DSSArrayContainer
     *
     * @return type
     */
    public String type() {
        if (_dssArray != null) {
            return _dssArray.getType();
        } else {
            return "";
        }
    }

    /**
     * return whether the time window is set
     */
    public boolean isTimeWindowSet() {
        // A window counts as set only when both ends exist and are defined.
        if (_startTime == null) {
            return false;
        }
        if (_endTime == null) {
            return false;
        }
        if (_startTime.isDefined() == false) {
            return false;
        }
        if (_endTime.isDefined() == false) {
            return false;
        }
        return true;
    }

    /**
     * Drop the last read DSSArrayContainer.
     */
    public void resetArrayTime() {
        _dssArray = null;
    }

    /**
     * Fill user doubleArrayContainer with the last read data values.
     */
    public int Xarray(doubleArrayContainer xArrayContainer) {
        if (_dssArray == null) {
            return -1;
        }
        xArrayContainer.array = _dataArray.array;
        return _dataArray.array.length;
    }

    /**
     * Number of data in array
     */
    public int numberArray() {
        if (_dssArray != null) {
            return _dataArray.array.length;
        } else {
            return 0;
        }
    }

    /**
     * set units; ignored
     */
    public void setUnits(String units) {
    }

    /**
     * reset remote handle attributes.
     */
    public void reset() {
        resetArrayTime();
    }


    /**
     * Return a list of time series pathnames constructed from the seedPathname.
     * If the D part is not a single date and the start time has a date, the D part
     * is replaced by the start date of the block containing the start time.
     *
     * @param seedPathname
     * seed pathname to construct from
     * @return String array of pathnames
     */
    @Override
    public synchronized String[] getCollectionList(String seedPathname) {

        DSSPathname path = new DSSPathname(seedPathname);
        // A single date D part has 9 characters, for example "01JAN2000"; such seeds are passed on
        // unchanged.
        if (path.dPart().length() != 9) {
            // Without a start date the block D part is kept as it is.
            if (_startTime.isDateDefined()) {
                int [] iblock = new int[1];
                int [] iyr = new int[1];
                int [] imon = new int[1];
                int [] iday = new int[1];
                int ver = 7500;

                int jul = _startTime.julian();
                int interval = HecTimeSeriesBase.getIntervalFromEPart(path.ePart());

                // Fills the year, month and day of the start of the block that contains the start
                // time, for this interval.
                Heclib.zbegdt(jul, interval, iyr, imon, iday,iblock,ver);
                HecTime hecTime = new HecTime();
                hecTime.setYearMonthDay(iyr[0], imon[0], iday[0], 1);
                // The D part becomes the block start date, so the list is built from the first
                // block of the time window.
                path.setDPart(hecTime.date(104));
            }
            return super.getCollectionList(path.pathname());
        }
        return super.getCollectionList(seedPathname);
    }

}
