/*
 * Serves HEC-DSS file operations to remote clients: it reads and writes time series, paired data,
 * text, stored files and gridded records, searches catalogs, and passes file maintenance such as
 * copy, delete, rename and squeeze through to heclib. Most methods first resolve the caller's file
 * name with processPath against the workspace path. They then build a fresh HecDataManager,
 * HecDSSUtilities, HecDssCatalog or record object for that one call, and return heclib's status
 * code or filled container. The only instance state is the workspace path; message level, default
 * file name and similar settings go through static heclib calls, so they affect every caller at
 * once. The readDataSet and writeDataSet overloads funnel into one private reader and one writer,
 * which read existing data, check units, derive, merge by store rule and write back. Grid helpers
 * turn grid info records into min, max, mean and missing-flag series, and main binds the server
 * under an RMI URL.
 */
package mil.peldaren.usace.hec.rmi.server;

import com.google.common.flogger.LazyArgs;

import hec.data.DataSetIllegalArgumentException;
import hec.data.UnitsConversionException;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DSSTimeSeriesNoDataFoundException;
import hec.data.tx.DSSTimeSeriesReadException;
import hec.data.tx.DSSTimeSeriesTranslator;
import hec.data.tx.DSSTimeSeriesUtil;
import hec.data.tx.DSSTimeSeriesWriteException;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxEmptyException;
import hec.data.tx.DataSetTxException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.UtcIntervalOffsetMismatchException;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.dss.HecDSSFileData;
import hec.heclib.dss.HecDSSFileDataManager;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecDssCatalog;
import hec.heclib.dss.HecDssFileStore;
import hec.heclib.dss.HecDssText;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.grid.Dss2AscGrid;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.GriddedData;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.heclib.util.stringContainer;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.DataContainer;
import hec.io.DssFileContainer;
import hec.io.PairedDataContainer;
import hec.io.SupplementalProperties;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerVertDatum;
import hec.lang.ExportException;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.math.TimeComparisonMethod;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesCombine;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesDerive;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.VerticalDatumException;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.ResultZinqir;
import mil.peldaren.usace.hec.rmi.csinterface.ResultZquery;
import mil.peldaren.usace.hec.rmi.csinterface.RmiLoginListener;
import mil.peldaren.usace.hec.rmi.extractpost.ExtractStatistic;
import mil.peldaren.usace.hec.rmi.proxy.NotifyUserProxy;
import mil.peldaren.usace.hec.rmi.proxy.ReconnectProxy;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.DSSFileManagerLoggingMarker;
import rma.util.logging.marking.GridUtilLoggingMarker;

/**
 * Remote clients are handed this server wrapped in two dynamic proxies built in
 * getClientSideProxies, so every DSSManager call they make passes through those handlers first.
 */
public class DSSFileManager extends ControllableServerImpl implements DSSManager {
  /**
   * Logger for general file-manager messages; the fine level traces text writes and the data-set
   * read and write paths.
   */
  private static final MarkingClassLogger LOGGER = MarkingClassLogger.forMarkingClass(DSSFileManagerLoggingMarker.class);
  /**
   * Separate grid logger: when its fine level is enabled, getGridTSInfo asks getGriddedData to
   * print diagnostics for grid records it fails to read.
   */
  private static final MarkingClassLogger GRID_UTIL_LOGGER =
      MarkingClassLogger.forMarkingClass(GridUtilLoggingMarker.class);
  /**
   * Base directory that processPath puts in front of relative file names; an empty string turns
   * that prefixing off, and the constructors default it to the relative directory "workspace".
   */
  protected String _workspacePath;
  /**
   * Used by processPath both as the joiner between the workspace and a relative name and as the
   * leading character that marks a Unix-style absolute path.
   */
  protected static String sep = "/";
  /**
   * When this appears as the second character of a parsed path (for example "C:/data/a.dss"),
   * processPath treats the path as absolute and leaves it unchanged.
   */
  protected static String abs = ":";
  /**
   * Returned by getPathType for record type codes from 100 through 199.
   */
  public static final String TIME_SERIES = "TimeSeries";
  /**
   * Returned by getPathType for record type codes from 200 through 299.
   */
  public static final String PAIRED_DATA = "PairedData";

  /**
   * Passes the port to the superclass and keeps the default workspace; when the hecdss.set system
   * property is present, its value goes to HecDSSFileAccess.setDss before any file is opened
   * through this server.
   */
  public DSSFileManager(int port) throws RemoteException {
    super(port);
    setName("DssFileManager");
    _workspacePath = "workspace";

    String temp = System.getProperty("hecdss.set");
    if (temp != null) {
      HecDSSFileAccess.setDss(temp);
    }
  }

  /**
   * Sets the inherited port field to 8089 directly rather than passing it to the superclass; it
   * otherwise matches the port constructor, including the hecdss.set handling.
   */
  public DSSFileManager() throws RemoteException {
    port = 8089;
    setName("DssFileManager");
    _workspacePath = "workspace";

    String temp = System.getProperty("hecdss.set");
    if (temp != null) {
      HecDSSFileAccess.setDss(temp);
    }
  }

  /**
   * Runs the default setup first and then replaces the workspace, so relative file names resolve
   * under workspacePath; pass an empty string to use names exactly as given.
   */
  public DSSFileManager(String workspacePath) throws RemoteException {
    this();

    _workspacePath = workspacePath;
  }

  @Override
  public List<HecDSSFileData> DssFileManagerStatus() throws RemoteException {
    List<HecDSSFileData> output = new ArrayList<>();
    HecDSSFileDataManager.DssFileManagerStatus(output);
    return output;
  }

  @Override
  public void closeAndClearFinal() throws RemoteException {
    HecDataManager.closeAllFiles();
  }

  @Override
  public void closeAndClear() throws RemoteException {
    HecDataManager.closeAllFiles();
  }

  public void closeAll() throws RemoteException {
    HecDataManager.closeAllFiles();
  }

  @Override
  public boolean doesDSSFileExist(String DSSFileName) {
    String path = processPath(DSSFileName);
    return HecDataManager.doesDSSFileExist(path);
  }

  @Override
  public String cleanDSSFileName(String inName) {
    stringContainer sc = new stringContainer();
    boolean b = HecDataManager.cleanDSSFileName(inName, sc);
    if (b) {
      return sc.string;
    } else {
      return null;
    }
  }

  @Override
  public String defaultDSSFileName() {
    return HecDataManager.defaultDSSFileName();
  }

  @Override
  public void setDefaultDSSFileName(String name) {
    HecDataManager.setDefaultDSSFileName(name);
  }

  @Override
  public void setForceNewCatalog(String DSSFileName, boolean b) {
    if (DSSFileName != null) {
      HecDataManager dataManager = getDataManager(DSSFileName);
      dataManager.setForceNewCatalog(b);
    }
  }

  @Override
  public List<DSSIdentifier> recordsUpdated(Map<String, Long> fileTimeMap) throws RemoteException {
    List<DSSIdentifier> dssIdentifierList = new ArrayList<>();
    for (String filename : fileTimeMap.keySet()) {
      Long startTime = fileTimeMap.get(filename);
      if (startTime != null) {
        List<DSSIdentifier> fileList = recordsUpdated(filename, startTime);
        dssIdentifierList.addAll(fileList);
      }
    }
    return dssIdentifierList;
  }

  @Override
  public List<DSSIdentifier> recordsUpdated(String name, long startingUpdateTime)
      throws RemoteException {
    if (name == null) {
      return Collections.emptyList();
    }
    // heclib fills these three vectors in parallel, so index ii in each refers to the same updated
    // record.
    Vector<String> pathnames = new Vector<>();
    Vector<Long> updateTimes = new Vector<>();
    Vector<Integer> recordTypes = new Vector<>();
    HecDataManager dataManager = getDataManager(name);
    int status = dataManager.recordsUpdated(
        startingUpdateTime,
        pathnames,
        updateTimes,
        recordTypes
    );
    Map<String, List<DSSIdentifier>> dssPathMap = new HashMap<>();
    List<DSSIdentifier> identifierList = new ArrayList<>(pathnames.size());
    if (status > -1) {
      // Group the updated records by pathname with a blank D-Part
      for (int ii = 0; ii < pathnames.size(); ii++) {
        String dssPathWithDPart = pathnames.get(ii);
        if (dssPathWithDPart != null) {
          // Blanking the D part gives every block of one series the same key: two blocks of
          // /A/B/FLOW/<block1>/1HOUR/F/ and /A/B/FLOW/<block2>/1HOUR/F/ both map to
          // /A/B/FLOW//1HOUR/F/.
          DSSPathname dssPathname = new DSSPathname(dssPathWithDPart);
          dssPathname.setDPart("");
          String dssPath = dssPathname.pathname();
          List<DSSIdentifier> dssIdentifierList = dssPathMap.get(dssPath);
          if (dssIdentifierList == null) {
            dssIdentifierList = new ArrayList<>();
            dssPathMap.put(dssPath, dssIdentifierList);
          }
          Long longTime = updateTimes.get(ii);
          // The per-record identifier keeps the full pathname with its D part, which the group
          // loop later hands to the CondensedReference.
          DSSIdentifier dssIdentifier = new DSSIdentifier(name);
          dssIdentifier.setDSSPath(dssPathWithDPart);
          // A null update time leaves the identifier's own default in place, and the group loop
          // below ignores any time equal to Long.MIN_VALUE.
          if (longTime != null) {
            long time = longTime;
            dssIdentifier.setUpdateTime(time);
          }
          dssIdentifierList.add(dssIdentifier);
        }
      }
      // Now process each group of pathnames
      for (String dssPath : dssPathMap.keySet()) {
        List<DSSIdentifier> dssIdentifierList = dssPathMap.get(dssPath);
        CondensedReference condensedReference = new CondensedReference();
        int number = dssIdentifierList.size();
        String[] paths = new String[number];
        // Starting at Long.MIN_VALUE means a group whose records carry no usable update time
        // reports Long.MIN_VALUE as its latest update.
        long latestUpdateTime = Long.MIN_VALUE;
        for (int ii = 0; ii < number; ii++) {
          DSSIdentifier dssIdentifier = dssIdentifierList.get(ii);
          paths[ii] = dssIdentifier.getDSSPath();
          long updateTime = dssIdentifier.getUpdateTime();
          if (updateTime != Long.MIN_VALUE) {
            if (latestUpdateTime < updateTime) {
              latestUpdateTime = updateTime;
            }
          }
        }
        // The full pathnames of the group are given to the CondensedReference so that
        // getPathnameTimes can compute one start and end time across all of the group's blocks.
        condensedReference.setPathnameArray(paths, number);
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        if (number > 0) {
          // The log text is built only when finest logging is on, so large update lists cost
          // nothing at normal log levels.
          if (LOGGER.atFinest().isEnabled()) {
            final StringBuilder sb = new StringBuilder();
            sb.append("Building pathname time window for records updated since: "
                + new Date(startingUpdateTime) + "\n");
            for (String path : paths) {
              sb.append(path + "\n");
            }
            LOGGER.atFinest().log(sb.toString());
          }
        }
        // Determine the time window covered by the updated records
        condensedReference.getPathnameTimes(
            dataManager, startTime, endTime
        );
        // The group identifier carries the blank-D pathname, so the caller sees one entry per
        // series rather than one per block.
        DSSIdentifier dssIdentifier = new DSSIdentifier(name);
        dssIdentifier.setDSSPath(dssPath);
        dssIdentifier.setUpdateTime(latestUpdateTime);
        dssIdentifier.setStartTime(startTime);
        dssIdentifier.setEndTime(endTime);
        identifierList.add(dssIdentifier);
      }
    }
    return identifierList;
  }

  @Override
  public String getPathType(DSSIdentifier dssId) throws RemoteException {
    HecDataManager dataManager = getDataManager(dssId.getFileName());

    if (dataManager == null) {
      return null;
    }

    int type = dataManager.recordType(dssId.getDSSPath());

    if (type >= 100 && type < 200) {
      return TIME_SERIES;
    } else if (type >= 200 && type < 300) {
      return PAIRED_DATA;
    }

    return null;
  }

  @Override
  public String getUnitsType(DSSIdentifier dssId) throws RemoteException {
    HecDataManager dataManager = getDataManager(dssId.getFileName());

    if (dataManager == null) {
      return null;
    }

    HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());

    if (dssDataSet == null) {
      return null;
    }
    // Check if TimeSeries
    if (dssDataSet instanceof HecTimeSeries) {
      return ((HecTimeSeries) dssDataSet).type();
    } else if (dssDataSet instanceof HecPairedData) {
      return "";
    } else {
      return null;
    }
  }

  @Override
  public String getUnits(DSSIdentifier dssId) throws RemoteException {
    HecDataManager dataManager = getDataManager(dssId.getFileName());

    if (dataManager == null) {
      return null;
    }

    HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());

    if (dssDataSet == null) {
      return null;
    }
    // Check if TimeSeries
    if (dssDataSet instanceof HecTimeSeries) {
      return ((HecTimeSeries) dssDataSet).units();
    } else if (dssDataSet instanceof HecPairedData) {
      return "";
    } else {
      return null;
    }
  }

  @Override
  public Vector readPD(DSSIdentifier dssId) {
    doubleArrayContainer xArray = new doubleArrayContainer();
    Vector vector = new Vector();
    Vector data = new Vector();
    // Create a new paired data object
    HecPairedData dssPD = new HecPairedData();
    // First, connect to the file by setting the pathname and
    // filename.
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());
    // Check if the record exists first.
    if (!dssPD.checkRead()) {
      return null;
    }
    // Now read the data.
    dssPD.read(xArray, vector);
    data.addElement(xArray);
    data.addElement(vector);
    // Release the paired data object
    dssPD.done();
    return data;
  }

  @Override
  public DSSPairedDataContainer readPDContainer(DSSIdentifier dssId) {
    if (dssId == null) {
      return null;
    }

    DSSPairedDataContainer dsspdContainer = new DSSPairedDataContainer(dssId);
    doubleArrayContainer xArray = new doubleArrayContainer();
    Vector vector = new Vector();
    Vector data = new Vector();
    // Create a new paired data object
    HecPairedData dssPD = new HecPairedData();
    // First, connect to the file by setting the pathname and
    // filename.
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());
    // Check if the record exists first.
    if (!dssPD.checkRead()) {
      return null;
    }
    // Now read the data.
    int numberRead = dssPD.read(xArray, vector);

    // When heclib reports zero ordinates read, the length of the x array is used as the count, so
    // an x array of 12 values yields numberRead 12.
    if (numberRead == 0) {
      numberRead = xArray.length;
    }

    data.addElement(xArray);
    data.addElement(vector);
    dsspdContainer.xdata = xArray;
    dsspdContainer.ydata = vector;
    dsspdContainer.numberRead = numberRead;
    dsspdContainer.xtype = dssPD.typeX();
    dsspdContainer.ytype = dssPD.typeY();
    dsspdContainer.xunits = dssPD.unitsX();
    dsspdContainer.yunits = dssPD.unitsY();
    dsspdContainer.labels = dssPD.labels();
    return dsspdContainer;
  }

  @Override
  public PairedDataContainer readPairedDataContainer(DSSIdentifier dssId) {
    if (dssId == null) {
      return null;
    }

    HecPairedData dssPD = new HecPairedData();
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());
    PairedDataContainer pdc = new PairedDataContainer();
    dssPD.read(pdc);
    dssPD.close();
    return pdc;
  }

  @Override
  public Vector readPDLabels(DSSIdentifier dssId) {
    doubleArrayContainer xArray = new doubleArrayContainer();
    Vector vector = new Vector();
    // Create a new paired data object
    HecPairedData dssPD = new HecPairedData();
    // First, connect to the file by setting the pathname and
    // filename.
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());
    // Check if the record exists first.
    if (!dssPD.checkRead()) {
      return null;
    }
    // Now read the data.
    dssPD.read(xArray, vector);
    return dssPD.labels();
  }

  @Override
  public int write(DataContainer dataContainer) {
    int status = 0;
    if (dataContainer instanceof PairedDataContainer) {
      HecPairedData dssPD = new HecPairedData();
      dssPD.setStoreDoubles(true);
      // The container's own fileName field is overwritten with the resolved path, so the caller's
      // object reflects the path actually written.
      dataContainer.fileName = processPath(dataContainer.fileName);
      dssPD.setDSSFileName(dataContainer.fileName);
      status = dssPD.write((PairedDataContainer) dataContainer);
      dssPD.done();
    } else if (dataContainer instanceof TimeSeriesContainer) {
      status = writeTS(
          (TimeSeriesContainer) dataContainer,
          3,
          1
      );
    } else {
      status = -4;
    }

    return status;
  }

  @Override
  public int writeTS(TimeSeriesContainer timeSeriesContainer, int regularStoreMethod,
      int irregularStoreMethod) {
    int status = 0;
    HecTimeSeries dssTS = new HecTimeSeries();

    String path = processPath(timeSeriesContainer.fileName);
    dssTS.setDSSFileName(path);
    dssTS.setPathname(timeSeriesContainer.fullName);
    dssTS.setRegularIntervalStorePlan(regularStoreMethod);
    dssTS.setIrregularIntervalInFlag(irregularStoreMethod);
    status = dssTS.write(timeSeriesContainer);
    dssTS.done();
    return status;
  }

  @Override
  public int writePD(
      DSSIdentifier dssId, double[] xBuffer, Vector yBuffer, int numberOrdinates,
      boolean writeToDisk
  ) {

    // Create a new paired data object
    HecPairedData dssPD = new HecPairedData();

    // First, connect to the file by setting the pathname and
    // filename.
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());

    dssPD.setStoreDoubles(true);

    // Now write the data.
    int numberRead = dssPD.write(xBuffer, yBuffer, numberOrdinates, writeToDisk);

    dssPD.done();

    return numberRead;
  }

  @Override
  public int writePD(
      DSSIdentifier dssId, HecDoubleArray xBuffer, Vector yBuffer, boolean writeToDisk
  ) {

    // Create a new paired data object
    HecPairedData dssPD = new HecPairedData();

    // First, connect to the file by setting the pathname and
    // filename.
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());

    dssPD.setStoreDoubles(true);

    int numberRead = dssPD.write(xBuffer, yBuffer, writeToDisk);

    dssPD.done();

    return numberRead;
  }

  @Override
  public int writePD(
      DSSIdentifier dssId, double[] xBuffer, double[] yBuffer, int numberOrdinates, boolean tf
  ) {

    // Create a new paired data object
    HecPairedData dssPD = new HecPairedData();

    // First, connect to the file by setting the pathname and
    // filename.
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());

    dssPD.setStoreDoubles(true);

    // Now write the data.
    int numberRead = dssPD.write(xBuffer, yBuffer, numberOrdinates, tf);

    dssPD.done();

    return numberRead;
  }

  @Override
  public int writePD(
      DSSIdentifier dssId, HecDoubleArray xBuffer, HecDoubleArray yBuffer, boolean writeToDisk
  ) {

    // Create a new paired data object
    HecPairedData dssPD = new HecPairedData();

    // First, connect to the file by setting the pathname and
    // filename.
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());

    dssPD.setStoreDoubles(true);

    int numberRead = dssPD.write(xBuffer, yBuffer, writeToDisk);

    dssPD.done();

    return numberRead;
  }

  @Override
  public int writePD(
      DSSIdentifier dssId, double[] xBuffer, double[][] yBuffer, int numberOrdinates,
      int numberCurves, boolean writeToDisk
  ) {

    // Create a new paired data object
    HecPairedData dssPD = new HecPairedData();

    // First, connect to the file by setting the pathname and
    // filename.
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());

    dssPD.setStoreDoubles(true);

    // Now write the data.
    int numberRead = dssPD.write(xBuffer, yBuffer, numberOrdinates, numberCurves, writeToDisk);

    dssPD.done();

    return numberRead;
  }

  @Override
  public int writePD(
      DSSIdentifier dssId, double[] xBuffer, double[] yBuffer, int numberOrdinates,
      String[] sarray, boolean writeToDisk
  ) {

    // Create a new paired data object
    HecPairedData dssPD = new HecPairedData();

    // First, connect to the file by setting the pathname and
    // filename.
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());

    dssPD.setXType(sarray[0]);
    dssPD.setYType(sarray[1]);
    dssPD.setXUnits(sarray[2]);
    dssPD.setYUnits(sarray[3]);
    dssPD.setLabel(sarray[4]);

    dssPD.setStoreDoubles(true);

    // Now write the data.
    int numberRead = dssPD.write(xBuffer, yBuffer, numberOrdinates, writeToDisk);

    dssPD.done();

    return numberRead;

  }

  @Override
  public int writePD(
      DSSIdentifier dssId, double[] xBuffer, double[][] yBuffer, int numberOrdinates,
      int numberCurves, String xType, String yType, String xUnits, String yUnits, Vector labels,
      boolean writeToDisk
  ) {

    // Create a new paired data object
    HecPairedData dssPD = new HecPairedData();

    // First, connect to the file by setting the pathname and
    // filename.
    String path = processPath(dssId.getFileName());
    dssPD.setDSSFileName(path);
    dssPD.setPathname(dssId.getDSSPath());

    dssPD.setXType(xType);
    dssPD.setYType(yType);
    dssPD.setXUnits(xUnits);
    dssPD.setYUnits(yUnits);
    dssPD.setLabels(labels);

    dssPD.setStoreDoubles(true);

    // Now write the data.
    int numberRead = dssPD.write(xBuffer, yBuffer, numberOrdinates, numberCurves, writeToDisk);

    dssPD.done();

    return numberRead;
  }

  /**
   * Writes using the file and pathname the container already carries; unlike write(DataContainer),
   * the name is not passed through processPath, so it must be usable as given.
   */
  public int writePD(PairedDataContainer pairedDataContainer) {

    HecPairedData dssPD = new HecPairedData();

    int status = dssPD.write(pairedDataContainer);

    return status;
  }

  /**
   * copyGriddedRecord. Copy a gridded record also including it's gridinfo portion .getGriddedData
   * is used to retrieve the data and .storeGriddedData is used to store the data
   */
  @Override
  public boolean copyGriddedRecord(DSSIdentifier dssTo, DSSIdentifier dssFrom) {
    if (dssTo == null || dssFrom == null) {
      return false;
    }
    Vector results = null;
    try {
      results = getGriddedData(dssFrom);
    } catch (Exception e) {
      System.out.println(
          "copyGriddedRecord:Exception " + e + " in reading gridded record from " + dssTo
              .getFileName());
      return false;
    } catch (Error ee) {
      System.out.println(
          "copyGriddedRecord:Error " + ee + " in reading gridded record from " + dssTo
              .getFileName());
      return false;
    }
    if (results == null || results.isEmpty()) {
      return false;
    }
    // getGriddedData returns the grid info at index 0 and the grid at index 1; the copy takes the
    // GridData and uses the grid info stored inside that grid.
    GridData grid = (GridData) results.elementAt(1);
    GridInfo albers = grid.getGridInfo();
    int status = -1;
    try {
      status = storeGriddedData(dssTo, albers, grid);
    } catch (Exception e) {
      System.out.println(
          "copyGriddedRecord:Exception " + e + " in write gridded record to " + dssFrom
              .getFileName());
      return false;
    } catch (Error ee) {
      System.out.println(
          "copyGriddedRecord:Error " + ee + " in write gridded record to " + dssFrom.getFileName());
      return false;
    }
    // A negative store status from storeGriddedData is reported as a failed copy.
    if (status < 0) {
      return false;
    }
    return true;
  }

  /**
   * getGriddedData. Retrieve the gridded record including its data portion.
   */
  @Override
  public Vector getGriddedData(DSSIdentifier dssId) {
    // Reads both the grid info and the grid values, without debug printing.
    return getGriddedData(dssId, true);
  }

  @Override
  public Vector getGriddedData(DSSIdentifier dssId, boolean retrieveData) {
    // Passes showDebug as false, so failed reads return null silently.
    return getGriddedData(dssId, retrieveData, false);
  }

  /**
   * Builds a GriddedData reader for one record and returns a vector of [GridInfo, GridData], or
   * null when the identifier is null, the file does not exist, or the read status is negative;
   * with retrieveData false only the info part is filled.
   */
  public Vector getGriddedData(DSSIdentifier dssId, boolean retrieveData, boolean showDebug) {
    if (dssId == null) {
      return null;
    }
    // The file name is used as given here, without processPath, so the existence check and the
    // read see exactly the caller's string.
    String gridFile = dssId.getFileName();

    if (!HecDSSFileAccess.doesDSSFileExist(gridFile)) {
      return null;
    }

    GriddedData gd = new GriddedData();
    // Set the file name
    gd.setDSSFileName(gridFile, true);
    // Get the pathname
    String pathName = dssId.getDSSPath();
    // A value containing "/" is taken as a full pathname; anything else is handed to
    // setPathnameParts as a parts specification.
    if (pathName.indexOf("/") > -1) {
      gd.setPathname(pathName);
    } else {
      gd.setPathnameParts(pathName);
    }
    // Set the time in the HecGriddedData object
    if (dssId.getEndTime() != null && dssId.getEndTime().isDefined()) {
      gd.setGriddedTimeWindow(dssId.getStartTime(), dssId.getEndTime());
    } else {
      gd.setGridTime(dssId.getStartTime());
    }
    // Container for the retrieved grid
    GridData grid = new GridData();
    // Status flag
    int[] stat = new int[1];
    // Retrieve the object
    GridInfo info = gd.retrieveGriddedData(retrieveData, grid, stat);
    // Close the HecGriddedData object
    gd.done();
    // Report the problem if requested
    if (stat[0] < 0 || info == null) {
      if (showDebug) {
        System.out.println("Error in DSSFileManager.getGriddedData stat=" + stat[0]);
        System.out.println("Error in Retrieving Gridded Data. GridInfo=" + info);
        System.out.println("Trying to read Pathname: " + dssId.getDSSPath());
        System.out.println("Trying to read file: " + dssId.getFileName());
      }
      return null;
    }
    // Callers index into this vector by position, so the order of info first and grid second must
    // stay fixed.
    Vector results = new Vector(2);
    results.addElement(info);
    results.addElement(grid);
    return results;
  }

  @Override
  public int storeGriddedData(DSSIdentifier dssId, GridInfo albers, GridData grid) {
    if ((dssId == null) || (albers == null) || (grid == null)) {
      System.out.println("storeGriddedData: null arguments recieved");
      return -1;
    }
    String gridFile = dssId.getFileName();
    GriddedData gd = new GriddedData();
    // Set the file name
    gd.setDSSFileName(gridFile);
    // Get the pathname
    String pathName = dssId.getDSSPath();
    if (pathName.indexOf("/") > -1) {
      gd.setPathname(pathName);
    } else {
      gd.setPathnameParts(pathName);
    }
    // Set the time in the HecGriddedData object
    if (dssId.getEndTime() != null && dssId.getEndTime().isDefined()) {
      gd.setGriddedTimeWindow(dssId.getStartTime(), dssId.getEndTime());
    } else {
      gd.setGridTime(dssId.getStartTime());
    }
    // Status flag
    int stat = gd.storeGriddedData(albers, grid);
    // Close the HecGriddedData object
    gd.done();
    // Report the problem
    if (stat < 0) {
      System.out.println("Error in DSSFileManager.getGriddedData");
      System.out.println("Error in Storing Gridded Data");
      System.out.println("Trying to read Pathname: " + dssId.getDSSPath());
      System.out.println("Trying to read file: " + dssId.getFileName());
      return stat;
    }
    return stat;
  }

  @Override
  public int write(DSSIdentifier dssId, double[] array, int numSteps, boolean tf)
      throws RemoteException {
    return write(dssId, array, numSteps, tf, false, true);
  }

  @Override
  public int write(
      DSSIdentifier dssId, double[] array, int numSteps, boolean tf, boolean compress
  )
      throws RemoteException {
    return write(dssId, array, numSteps, tf, compress, true);
  }

  @Override
  public int write(
      DSSIdentifier dssId, double[] array, int numSteps, boolean tf,
      boolean compress, boolean storeAsDoubles
  )
      throws RemoteException {
    // Check for valid DSS Object
    if (dssId == null || dssId.getFileName() == null || dssId.getDSSPath() == null) {
      throw new RemoteException("Invalid DSS Identifier;  DSSFileManagerWrite");
    }
    // Make sure pathname is for a time series
    DSSPathname path = new DSSPathname(dssId.getDSSPath());
    if (!path.isTimeSeries()) {
      throw new RemoteException(
          "Invalid Time Series Identifier;  Pathname = " + dssId.getDSSPath()
              + "\nDSSFileManagerWrite");
    }
    // Check for valid interval
    int intl = HecTimeSeries.getIntervalFromEPart(path.ePart());

    if (intl < 0) {
      throw new RemoteException(
          "Invalid Time Series Interval;  Pathname = " + dssId.getDSSPath()
              + "\nDSSFileManagerWrite");
    }
    // Check for valid start time
    HecTime start = dssId.getStartTime();
    if (!start.isDateDefined()) {
      throw new RemoteException("Invalid Start Time;  Pathname = " + dssId.getDSSPath()
          + "\nDSSFileManagerWrite");
    }
    // Working on a copy keeps the calendar stepping below from moving the start time held in the
    // caller's identifier.
    start = new HecTime(start);
    // Create a time series container
    TimeSeriesContainer tsc = null;
    String verticalDatumInfo = dssId.getVerticalDatumInfo();
    String currentVerticalDatum = dssId.getCurrentVerticalDatum();

    String parameter = path.getCPart();
    // A vertical-datum container is used only when datum info is supplied and the C part is a
    // parameter that TimeSeriesContainerVertDatum accepts; if applying the datum info fails, the
    // trace is printed and that container is still used.
    if ((verticalDatumInfo != null) && TimeSeriesContainerVertDatum
        .isCorrectParameter(parameter)) {
      TimeSeriesContainerVertDatum container = new TimeSeriesContainerVertDatum();
      container.parameter = parameter;
      try {
        container.setVerticalDatumInfo(verticalDatumInfo);
        if (currentVerticalDatum != null) {
          container.forceVerticalDatum(currentVerticalDatum);
        }
      } catch (VerticalDatumException e) {
        e.printStackTrace();
      }
      tsc = container;
    } else {
      tsc = new TimeSeriesContainer();
    }
    // Set the time series container variables
    tsc.fullName = path.getPathname();
    tsc.fileName = dssId.getFileName();
    tsc.values = array;
    tsc.numberValues = numSteps;
    tsc.interval = intl;
    tsc.startTime = start.value();
    // One time per value: numSteps entries starting at the start time.
    tsc.times = new int[numSteps];
    tsc.times[0] = tsc.startTime;

    if (intl <= 1440) { // Fixed minute increment for intervals up to one day
      // Each time is the previous one plus the interval: with intl 60 and start s, the times are
      // s, s+60, s+120 and so on.
      for (int i = 1; i < numSteps; i++) {
        tsc.times[i] = tsc.times[i - 1] + intl;
      }
    } else { // Longer intervals are incremented through HecTime
      // Each step moves the copied start time forward one interval through HecTime and records its
      // value, so longer intervals follow the calendar rather than a fixed count.
      for (int i = 1; i < numSteps; i++) {
        start.increment(1, intl);
        tsc.times[i] = start.value();
      }
    }

    if (dssId.getUnits() != null) {
      tsc.units = dssId.getUnits();
    }

    if (dssId.getType() != null) {
      tsc.type = dssId.getType();
    }

    // Units, type, compression, double storage and time zone are copied from the identifier only
    // where given, so the container defaults remain otherwise.
    tsc.setCompressData(compress);
    tsc.storedAsdoubles = storeAsDoubles;

    if (dssId.getTimeZoneID() != null) {
      tsc.timeZoneID = dssId.getTimeZoneID();
    }
    // Write the data
    int status = writeTS(
        tsc, 0, 0
    );

    return status;
  }

  @Override
  public DSSArrayContainer read(DSSIdentifier dssId)
      throws RemoteException, FileNotFoundException {
    String path = processPath(dssId.getFileName());

    if (path != null) {
      path = path.trim();
    }

    if (path == null || path.isEmpty()) {
      throw new RemoteException("read: Error no file specified. DssPath=" + dssId.getDSSPath());
    }

    File f = new File(path);

    if (!f.exists()) {
      throw new FileNotFoundException("File " + path + " doesn't exist");
    }

    HecDataManager dataManager = getDataManager(dssId.getFileName());

    // check the pathname for validity
    HecTimeSeries timeSeries;
    try {
      timeSeries = getTimeSeries(dataManager, dssId.getDSSPath());
    } catch (IllegalArgumentException e) {
      System.out.println("read:error reading " + path + ":" + dssId.getDSSPath());
      throw new RemoteException("read: Error.", e);
    }

    if (timeSeries == null) {
      return null;
    }

    // The read-previous and read-subsequent flags are copied from the identifier before any time
    // settings.
    timeSeries.setReadPreviousSubsquent(dssId.getReadPrevious(), dssId.getReadSubsequent());

    // An explicit start and end take precedence; the identifier's time window is used only when
    // one of them is missing.
    if (dssId.getStartTime() != null && dssId.getEndTime() != null) {
      timeSeries.setStartTime(dssId.getStartTime());
      timeSeries.setEndTime(dssId.getEndTime());
    } else if (dssId.getTimeWindow() != null) {
      timeSeries.setTimeWindow(dssId.getTimeWindow());
    }

    DSSArrayContainer dssArray = new DSSArrayContainer(dssId);
    intArrayContainer timeArray = new intArrayContainer();
    doubleArrayContainer dataArray = new doubleArrayContainer();

    TimeSeriesContainer tsc = new TimeSeriesContainer();
    // The false argument keeps missing values in the result, and any nonzero status from this read
    // is turned into a RemoteException below.
    int status = timeSeries.read(tsc, false);

    if (status != 0) {
      throw new RemoteException("DSS read status = " + status);
    }

    dssArray.numberRead = tsc.getNumberValues();
    dssArray.timeArray = tsc.getMinutes();
    dssArray.dataArray = tsc.getValues();
    dssArray.setUnits(tsc.getUnits());
    dssArray.setType(tsc.getType());

    // Vertical datum details travel in the container's supplemental info: the datum info is
    // extracted as compressed XML and the current datum as plain text, and each is copied only
    // when present.
    SupplementalProperties sp = new SupplementalProperties(tsc.supplementalInfo);

    sp.tryExtractCompressed("verticalDatumInfo").ifPresent(xml -> dssArray.setVerticalDatumInfo(xml));

    sp.tryExtract("verticalDatum").ifPresent(cvd -> dssArray.setCurrentVerticalDatum(cvd));

    return dssArray;
  }

  @Override
  public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean removeMissing)
      throws RemoteException, FileNotFoundException {
    return readTS(dssId, false, removeMissing);
  }

  @Override
  public TimeSeriesContainer readTS(
      DSSIdentifier dssId, boolean getRecordInfo, boolean removeMissing
  )
      throws RemoteException, FileNotFoundException {
    if (dssId == null || dssId.getFileName() == null || dssId.getDSSPath() == null) {
      System.out.println("readTS: null DSSIdentifier or missing DSSIdentifier info " + dssId);
      return null;
    }

    String path = processPath(dssId.getFileName());

    File f = new File(path);
    if (!f.exists()) {
      System.out.println("File " + path + " doesn't exist");
    }

    HecDataManager dataManager = getDataManager(dssId.getFileName());
    // check the pathname for validity
    HecTimeSeries timeSeries;
    try {
      timeSeries = getTimeSeries(dataManager, dssId.getDSSPath());
    } catch (IllegalArgumentException e) {
      throw new RemoteException("read: Error.", e);
    }

    timeSeries.setReadPreviousSubsquent(dssId.getReadPrevious(), dssId.getReadSubsequent());

    if (timeSeries == null) {
      return null;
    }

    if (dssId.getStartTime() != null && dssId.getEndTime() != null) {
      timeSeries.setStartTime(dssId.getStartTime());
      timeSeries.setEndTime(dssId.getEndTime());
    } else if (dssId.getTimeWindow() != null) {
      timeSeries.setTimeWindow(dssId.getTimeWindow());
    }

    TimeSeriesContainer tsc = new TimeSeriesContainer();

    // Creating the record-info object before the read lets heclib fill it alongside the values.
    if (getRecordInfo) {
      tsc.otherInfo = new HecDSSRecordInfo();
    }

    if (dssId.getTimeZoneID() != null) {
      tsc.timeZoneID = dssId.getTimeZoneID();
    }

    // The read's status is not checked, so the container is returned as heclib left it.
    timeSeries.read(tsc, removeMissing);

    return tsc;
  }

  @Override
  public boolean getTimeSeriesExtents(DSSIdentifier dssId, HecTime startTime, HecTime endTime)
      throws RemoteException {
    HecDataManager dataManager = getDataManager(dssId.getFileName());
    return dataManager.getTimeSeriesExtents(dssId.getDSSPath(), startTime, endTime);
  }

  @Override
  public int getTSRecordInfo(DSSIdentifier dssId, HecTime startTime, HecTime endTime,
      stringContainer units, stringContainer type) throws RemoteException {
    HecDataManager dataManager = getDataManager(dssId.getFileName());
    // set the pathname
    if (dssId.getDSSPath() != null) {
      dataManager.setPathname(dssId.getDSSPath());
    }
    return dataManager.getTSRecordInfo(startTime, endTime, units, type);
  }

  @Override
  public TextContainer readTextData(DSSIdentifier dssId) throws RemoteException {
    HecDataManager dataManager = getDataManager(dssId.getFileName());
    HecDssText dssDataSet = dataManager.createTextObject(dssId.getDSSPath());
    if (!(dssDataSet instanceof HecDssText)) {
      throw new RemoteException("readTextData: Error",
          new IllegalArgumentException(
              dssId.getDSSPath() + " Data Set is not a HecDssText. Its "
                  + (dssDataSet != null ? dssDataSet.getClass().getName() : "null")
          )
      );
    }

    if (dssDataSet == null) {
      return null;
    }

    HecDssText dssText = (HecDssText) dssDataSet;
    TextContainer tc = new TextContainer();
    // The text record is read into a new container, which is returned as filled.
    dssText.read(tc);
    return tc;
  }

  @Override
  public int writeTextData(DSSIdentifier dssId, TextContainer textContainer)
      throws RemoteException {

    HecDataManager dataManager = getDataManager(dssId.getFileName());

    HecDssText dssDataSet = dataManager.createTextObject(dssId.getDSSPath());
    if (!(dssDataSet instanceof HecDssText)) {
      throw new RemoteException("writeTextData: Error",
          new IllegalArgumentException(
              dssId.getDSSPath() + " Data Set is not a HecDssText. Its "
                  + (dssDataSet != null ? dssDataSet.getClass().getName() : "null")
          )
      );
    }

    if (dssDataSet == null) {
      return -2;
    }

    HecDssText dssText = (HecDssText) dssDataSet;
    int status = dssText.write(textContainer);
    return status;
  }

  @Override
  public int writeTextData(DSSIdentifier dssId, String text) throws RemoteException {
    LOGGER.atFine().log("Write text data: %s path: %s text: %s", LazyArgs.lazy(() -> dssId.getFileName()),
        LazyArgs.lazy(() -> dssId.getDSSPath()), text);

    HecDataManager dataManager = getDataManager(dssId.getFileName());
    LOGGER.atFine().log("dataManager: %s", dataManager);

    HecDssText dssDataSet = dataManager.createTextObject(dssId.getDSSPath());
    LOGGER.atFine().log("dssDataSet: %s", dssDataSet);

    if (!(dssDataSet instanceof HecDssText)) {
      throw new RemoteException("writeTextData: Error",
          new IllegalArgumentException(
              dssId.getDSSPath() + " Data Set is not a HecDssText. Its "
                  + (dssDataSet != null ? dssDataSet.getClass().getName() : "null")
          )
      );
    }

    if (dssDataSet == null) {
      return -2;
    }

    LOGGER.atFine().log("Attempting write.");

    HecDssText dssText = (HecDssText) dssDataSet;
    int status = dssText.write(text);

    LOGGER.atFine().log("Status of write: %s", status);

    return status;
  }

  @Override
  public DssFileContainer readFileData(DSSIdentifier dssId) throws RemoteException {

    HecDssFileStore dataManager = new HecDssFileStore();
    dataManager.setDSSFileName(dssId.getFileName());
    dataManager.setPathname(dssId.getDSSPath());
    DssFileContainer fileContainer = new DssFileContainer();
    dataManager.read(fileContainer);
    return fileContainer;
  }

  @Override
  public int writeFileData(DssFileContainer dssFileContainer) throws RemoteException {

    HecDssFileStore dataManager = new HecDssFileStore();
    int status = dataManager.write(dssFileContainer);
    return status;
  }

  @Override
  public boolean exists(DSSIdentifier dssId) {
    HecDataManager dataManager = getDataManager(dssId.getFileName());

    try {
      // Check whether the record itself exists before reading any data
      boolean doesExist = dataManager.recordExists(dssId.getDSSPath());

      if (doesExist) {
        return true;
      }

      HecTimeSeries timeSeries = null;

      try {
        timeSeries = getTimeSeries(dataManager, dssId.getDSSPath());

        if (timeSeries == null) {
          return doesExist;
        }
      } catch (Exception ex) {
        return false;
      }

      // The same previous, subsequent and window settings as read() are applied, so existence is
      // judged over the same span a read would cover.
      timeSeries.setReadPreviousSubsquent(dssId.getReadPrevious(), dssId.getReadSubsequent());

      if (dssId.getStartTime() != null && dssId.getEndTime() != null) {
        timeSeries.setStartTime(dssId.getStartTime());
        timeSeries.setEndTime(dssId.getEndTime());
      } else if (dssId.getTimeWindow() != null) {
        timeSeries.setTimeWindow(dssId.getTimeWindow());
      }

      doubleArrayContainer dataArray = new doubleArrayContainer();
      int numread = timeSeries.read(dataArray);

      if (numread > 0) {
        return true;
      }

      return false;
    } finally {
      dataManager.done();
    }
  }

  @Override
  public Vector searchDSSPaths(DSSIdentifier dssId, String scanstring) throws RemoteException {
    Vector pathnameList = new Vector();
    if (dssId == null || scanstring == null) {
      return pathnameList;
    }

    String filePath = processPath(dssId.getFileName());
    HecDssCatalog dssCatalog = new HecDssCatalog();
    int openStatus = dssCatalog.setDSSFileName(filePath, true);
    if (openStatus < 0) {
      return pathnameList;
    }
    dssCatalog.searchDSSPaths(scanstring, pathnameList);
    dssCatalog.done();
    dssCatalog = null;
    return pathnameList;
  }

  @Override
  public Vector searchDSSCatalog(DSSIdentifier dssId, String scanstring) throws RemoteException {
    Vector pathnameList = new Vector();
    if (dssId == null || scanstring == null) {
      return pathnameList;
    }

    String filePath = processPath(dssId.getFileName());
    HecDssCatalog dssCatalog = new HecDssCatalog();
    int openStatus = dssCatalog.setDSSFileName(filePath, true);
    if (openStatus < 0) {
      return pathnameList;
    }
    dssCatalog.searchDSSCatalog(scanstring, pathnameList);
    dssCatalog.done();
    dssCatalog = null;
    return pathnameList;
  }

  @Override
  public String[] getPathnameList(DSSIdentifier dssId, boolean forceUpdate) throws RemoteException {
    if (dssId == null) {
      return null;
    }

    String filePath = processPath(dssId.getFileName());

    HecDssCatalog dssCatalog = new HecDssCatalog();
    int openStatus = dssCatalog.setDSSFileName(filePath, true);
    if (openStatus < 0) {
      return null;
    }
    String[] paths = dssCatalog.getPathnameList(forceUpdate);
    dssCatalog.done();
    dssCatalog = null;
    return paths;
  }

  @Override
  public Vector searchDSSPaths(
      DSSIdentifier dssId, String partA, String partB, String partC,
      String partD, String partE, String partF
  ) {
    Vector pathnameList = new Vector();
    if (dssId == null) {
      return pathnameList;
    }

    String filePath = processPath(dssId.getFileName());
    HecDssCatalog dssCatalog = new HecDssCatalog();
    int openStatus = dssCatalog.setDSSFileName(filePath, true);
    if (openStatus < 0) {
      return pathnameList;
    }
    dssCatalog.searchDSSPaths(partA, partB, partC, partD, partE, partF, pathnameList);
    dssCatalog.done();
    dssCatalog = null;
    return pathnameList;
  }

  @Override
  public Vector searchDSSPaths(DSSIdentifier dssId) {
    if (dssId == null) {
      return null;
    }

    Vector pathNames = DSSPathname.parseDssPath(dssId.getDSSPath());

    if (pathNames == null) {
      return null;
    }

    pathNames.trimToSize();

    String[] parts = new String[6];

    pathNames.copyInto(parts);

    return searchDSSPaths(dssId, parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
  }

  // Get the condensed catalog from the passed in DSS file name
  @Override
  public Vector<CondensedReference> getCondensedCatalog(String fileName) throws RemoteException {
    HecDSSUtilities utilities = new HecDSSUtilities();
    utilities.setDSSFileName(processPath(fileName));
    return utilities.getCondensedCatalog();
  }

  @Override
  public int numberRecords(String DSSFileName) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDataManager dataManager = getDataManager(DSSFileName);
    return dataManager.numberRecords();
  }

  @Override
  public int recordType(String DSSFileName, String pathname) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDataManager dataManager = getDataManager(DSSFileName);
    return dataManager.recordType(pathname);
  }

  @Override
  public int recordType(DSSIdentifier dssId) {
    HecDataManager dataManager = getDataManager(dssId.getFileName());
    return dataManager.recordType(dssId.getDSSPath());
  }

  @Override
  public Map<String, Integer> recordTypes(String DSSFileName, String[] pathnames) {
    HecDataManager dataManager = getDataManager(DSSFileName);
    return dataManager.recordTypes(pathnames);
  }

  @Override
  public void setMessageLevel(int level) {
    HecDataManager.setMessageLevel(level);
  }

  @Override
  public void setUnit(int unit) {
    HecDataManager.setUnit(unit);
  }

  @Override
  public void close(String dssFileName) {
    HecDataManager dataManager = getDataManager(dssFileName);
    dataManager.close();
  }

  @Override
  public boolean fileOpened(String DSSFileName) {
    if (DSSFileName == null) {
      return false;
    }

    HecDataManager dataManager = getDataManager(DSSFileName);

    boolean opened = dataManager.fileOpened();
    return opened;
  }

  @Override
  public boolean recordExists(String DSSFileName, String pathname) {
    if (DSSFileName == null) {
      return false;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.recordExists(pathname);
  }

  @Override
  public boolean fileAccessible(String DSSFileName) {
    if (DSSFileName == null) {
      return false;
    }

    HecDataManager dataManager = getDataManager(DSSFileName);

    boolean opened = dataManager.fileAccessible();
    return opened;
  }

  // Only creates a data manager for the file and always returns 0.
  @Override
  public int setDSSFileName(String dssFileName, boolean fileMustExist) {
    HecDataManager dataManager = getDataManager(dssFileName);
    return 0;
  }

  @Override
  public int setDSSFileName(String dssFileName, boolean fileMustExist, int version) {
    HecDataManager dataManager = getDataManager(dssFileName, version);
    return 0;
  }

  @Override
  public boolean writeAccess(String DSSFileName) {
    if (DSSFileName == null) {
      return false;
    }

    HecDataManager dataManager = getDataManager(DSSFileName);
    return dataManager.writeAccess();
  }

  @Override
  public boolean checkForSevereError(String DSSFileName) throws RemoteException {
    if (DSSFileName == null) {
      return false;
    }

    HecDataManager dataManager = getDataManager(DSSFileName);
    if (dataManager == null) {
      return false;
    }
    return dataManager.checkForSevereFileError();
  }

  // Checks for any type of Severe errors if file name is not known!!
  @Override
  public boolean checkForSevereError() throws RemoteException {
    return HecDataManager.checkForSevereError();
  }

  @Override
  public void clearSevereError() throws RemoteException {
    String dssFileName = HecDataManager.defaultDSSFileName();
    if (dssFileName == null) {
      return;
    }
    HecDataManager dataManager = getDataManager(dssFileName);
    dataManager.clearSevereError(true);
  }

  @Override
  public void clearSevereError(String DSSFileName) throws RemoteException {
    if (DSSFileName == null) {
      return;
    }
    HecDataManager dataManager = getDataManager(DSSFileName);
    dataManager.clearSevereError(true);
  }


  // File Specific
  @Override
  public DSSErrorMessage lastSevereErrorMessage(String DSSFileName) throws RemoteException {
    if (DSSFileName == null) {
      return null;
    }
    HecDataManager dataManager = getDataManager(DSSFileName);
    return dataManager.lastSevereErrorMessage();
  }

  // For default file...
  @Override
  public DSSErrorMessage lastSevereErrorMessage() throws RemoteException {
    // Looks up the default file name first and returns null when none is set.
    String dssFileName = HecDataManager.defaultDSSFileName();
    if (dssFileName == null) {
      return null;
    }
    HecDataManager dataManager = getDataManager(dssFileName);
    return dataManager.lastSevereErrorMessage();
  }

  @Override
  public List<DSSErrorMessage> allSevereErrorMessages() throws RemoteException {
    // Returns all severe error messages for the default file, or null when no default file is set.
    String dssFileName = HecDataManager.defaultDSSFileName();
    if (dssFileName == null) {
      return null;
    }
    HecDataManager dataManager = getDataManager(dssFileName);
    return dataManager.allSevereErrorMessages();
  }
  // End of Severe errors

  @Override
  public void cancelProcess(String DSSFileName) {
    if (DSSFileName == null) {
      return;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
    dataManager.cancelProcess();
  }

  /**
   * A null name is ignored; otherwise a squeeze in progress on that file is cancelled.
   */
  public void cancelSqueeze(String DSSFileName) {
    if (DSSFileName == null) {
      return;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
    dataManager.cancelSqueeze();
  }

  @Override
  public int copyFile(String DSSFileName, String secondDSSFilename) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.copyFile(secondDSSFilename);
  }

  @Override
  public int copyRecordsFrom(
      String fromDSSFilename, String toDSSFilename,
      List<String> pathnameList
  ) {
    if (fromDSSFilename == null || toDSSFilename == null || pathnameList == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(fromDSSFilename);

    return dataManager.copyRecordsFrom(toDSSFilename, pathnameList);
  }

  @Override
  public int copyRecordsInto(
      String DSSFileName, String fromDSSFilename,
      List<String> pathnameList
  ) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.copyRecordsInto(processPath(fromDSSFilename), pathnameList);
  }

  @Override
  public int delete(String DSSFileName, List<String> pathnameList) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.delete(pathnameList);
  }

  @Override
  public int duplicateRecords(
      String DSSFileName, List<String> pathnameList,
      List<String> newPathnameList
  ) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.duplicateRecords(pathnameList, newPathnameList);
  }

  @Override
  public int renameRecords(
      String DSSFileName, List<String> pathnameList,
      List<String> newPathnameList
  ) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.renameRecords(pathnameList, newPathnameList);
  }

  @Override
  public int squeeze(String DSSFileName) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.squeeze();
  }

  @Override
  public int undoLastDelete(String DSSFileName) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.undoLastDelete();
  }

  @Override
  public int undelete(String DSSFileName, List<String> pathnames) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.undelete(pathnames);
  }

  @Override
  public Vector getLastDeletePathnames(String DSSFileName) {
    if (DSSFileName == null) {
      return new Vector<>();
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.getLastDeletePathnames();
  }

  @Override
  public int checkAllPathnames(String DSSFileName) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.checkAllPathnames();
  }

  @Override
  public int checkLinks(String DSSFileName) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.checkLinks();
  }

  @Override
  public int checkPathnameBins(String DSSFileName) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.checkPathnameBins();
  }

  @Override
  public int fileStats(String DSSFileName) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.fileStats();
  }

  @Override
  public String getCatalogName(String DSSFileName, int catalogType) {
    if (DSSFileName == null) {
      return "";
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.getCatalogName(catalogType);
  }

  @Override
  public boolean isCatalogValid(String DSSFileName) {
    if (DSSFileName == null) {
      return false;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.isCatalogValid();
  }

  @Override
  public void done(String DSSFileName) {
    if (DSSFileName == null) {
      return;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    dataManager.done();
  }

  @Override
  public void getProcessStatus(String DSSFileName, int[] numberRecs, int[] currentRec) {
    if (DSSFileName == null) {
      return;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    dataManager.getProcessStatus(numberRecs, currentRec);
  }

  @Override
  public void setInterrupt(String DSSFileName, boolean interrupt) {
    if (DSSFileName == null) {
      return;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    dataManager.setInterrupt(interrupt);
  }

  @Override
  public void clearStatus(String DSSFileName) {
    if (DSSFileName == null) {
      return;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    dataManager.clearStatus();
  }

  @Override
  public int forceMultiUserAccess(String DSSFileName) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);

    return dataManager.forceMultiUserAccess();
  }

  @Override
  public int zinqir(String DSSFileName, String parameter) {
    if (DSSFileName == null) {
      return -1;
    }

    HecDataManager dataManager = getDataManager(DSSFileName);

    return dataManager.zinqir(parameter);
  }

  @Override
  public ResultZinqir zinqir(String DSSFileName, String parameter, stringContainer alpha,
      int[] number) {
    if (DSSFileName == null) {
      return null;
    }

    HecDataManager dataManager = getDataManager(DSSFileName);
    if (dataManager == null) {
      return null;
    }

    dataManager.zinqir(parameter, alpha, number);
    return new ResultZinqir(alpha.toString(), number[0]);
  }

  @Override
  public ResultZquery zquery(String parameter, stringContainer alpha, int[] number) {
    Heclib.zquery(parameter, alpha, number);
    return new ResultZquery(alpha.toString(), number[0]);
  }

  @Override
  public void zset(String parameter, String alpha, int number) {
    HecDataManager.zset(parameter, alpha, number);
  }

  @Override
  @Deprecated
  public DataSetTx readDataSet(
      String dssfile, String dsspath, TimeZone tz,
      DataSetTxTemplate datatemplate, DataSetTxTemplate derivetemplate
  )
      throws FileNotFoundException, DSSTimeSeriesReadException {
    return readDataSet(dssfile, dsspath, tz, null, datatemplate, derivetemplate);
  }

  @Override
  public TimeSeries readDataSet(
      String dssfile, String dsspath, TimeZone tz,
      TimeSeriesTemplate datatemplate, TimeSeriesTemplate derivetemplate
  )
      throws FileNotFoundException, DSSTimeSeriesReadException {
    return readDataSet(dssfile, dsspath, tz, null, datatemplate, derivetemplate);
  }

  @Override
  @Deprecated
  public DataSetTx readDataSet(
      String dssfile, String dsspath, TimeZone dssTimeZone, TimeZone tzOverride,
      DataSetTxTemplate datatemplate, DataSetTxTemplate derivetemplate
  )
      throws FileNotFoundException, DSSTimeSeriesReadException {

    if (datatemplate == null) {
      throw new DSSTimeSeriesReadException("Time series derive template is undefined.");
    }

    long startTime = datatemplate.getStartTime();
    long endTime = datatemplate.getEndTime();

    return readDataSet(
        dssfile, startTime, endTime, dsspath, dssTimeZone, tzOverride, datatemplate, derivetemplate
    );
  }

  @Override
  public TimeSeries readDataSet(
      String dssfile, String dsspath, TimeZone dssTimeZone, TimeZone tzOverride,
      TimeSeriesTemplate datatemplate, TimeSeriesTemplate derivetemplate
  )
      throws FileNotFoundException, DSSTimeSeriesReadException {

    if (datatemplate == null) {
      throw new DSSTimeSeriesReadException("Time series derive template is undefined.");
    }

    long startTime = datatemplate.getStartTime();
    long endTime = datatemplate.getEndTime();

    return readDataSet(
        dssfile, startTime, endTime, dsspath, dssTimeZone, tzOverride, datatemplate, derivetemplate
    );
  }

  @Override
  @Deprecated
  public DataSetTx readDataSet(
      String dssfile, long startTime, long endTime, String dsspath,
      TimeZone dssTimeZone
  )
      throws FileNotFoundException, DSSTimeSeriesReadException {
    return readDataSet(dssfile, startTime, endTime, dsspath, dssTimeZone, null, (DataSetTxTemplate) null, null);
  }

  @Override
  public TimeSeries readTimeSeries(
      String dssfile, long startTime, long endTime, String dsspath,
      TimeZone dssTimeZone
  )
      throws FileNotFoundException, DSSTimeSeriesReadException {
    return readDataSet(dssfile, startTime, endTime, dsspath, dssTimeZone, null, (TimeSeriesTemplate) null, null);
  }

  @Override
  @Deprecated
  public DataSetTx readDataSet(
      String dssfile, long startTime, long endTime, String dsspath,
      TimeZone dssTimeZone, TimeZone tzOverride
  )
      throws FileNotFoundException, DSSTimeSeriesReadException {
    return readDataSet(
        dssfile, startTime, endTime, dsspath, dssTimeZone, tzOverride, (DataSetTxTemplate) null,
        (DataSetTxTemplate) null
    );
  }

  @Override
  public TimeSeries readTimeSeries(
      String dssfile, long startTime, long endTime, String dsspath,
      TimeZone dssTimeZone, TimeZone tzOverride
  )
      throws FileNotFoundException, DSSTimeSeriesReadException {
    return readDataSet(
        dssfile, startTime, endTime, dsspath, dssTimeZone, tzOverride, (TimeSeriesTemplate) null,
        null
    );
  }

  private DataSetTx readDataSet(
      String dssfile, long startTime, long endTime, String dsspath,
      TimeZone dssTimeZone, TimeZone tzOverride,
      DataSetTxTemplate datatemplate, DataSetTxTemplate derivetemplate
  ) throws FileNotFoundException, DSSTimeSeriesReadException {
    TimeSeriesTemplate dataTimeSeriesTemplate = null;
    TimeSeriesTemplate deriveTimeSeriesTemplate = null;
    if (datatemplate != null) {
      dataTimeSeriesTemplate = datatemplate.getTimeSeriesTemplate();
    }

    if (derivetemplate != null) {
      deriveTimeSeriesTemplate = derivetemplate.getTimeSeriesTemplate();
    }

    TimeSeries timeSeries = readDataSet(
        dssfile, startTime, endTime, dsspath, dssTimeZone, tzOverride, dataTimeSeriesTemplate,
        deriveTimeSeriesTemplate
    );

    if (timeSeries != null) {
      return new DataSetTx(timeSeries);
    }

    return null;
  }

  private TimeSeries readDataSet(
      String dssfile, long startTime, long endTime, String dsspath,
      TimeZone dssTimeZone, TimeZone tzOverride,
      TimeSeriesTemplate datatemplate, TimeSeriesTemplate derivetemplate
  ) throws FileNotFoundException, DSSTimeSeriesReadException {

    if (dssfile == null) {
      throw new FileNotFoundException("DSS filepath is undefined.");
    }

    if (dsspath == null) {
      throw new DSSTimeSeriesReadException("DSS path is undefined.");
    }

    DSSTimeSeries dssts = new DSSTimeSeries();

    try {
      dssfile = processPath(dssfile);
      dssts.setDSSFileName(dssfile);

      TimeSeries dsstx = null;

      // With no data template the plain window read is used; with a template, readAndChangeUnits
      // converts the read values to the template's units.
      try {
        if (dsspath == null) {
          dsstx = dssts.readAndChangeUnits(datatemplate, dssTimeZone, tzOverride);
        } else if (datatemplate == null) {
          dsstx = dssts.readTimeSeries(dsspath, startTime, endTime, dssTimeZone, tzOverride);
        } else {
          dsstx = dssts.readAndChangeUnits(datatemplate, dssTimeZone, tzOverride, dsspath);
        }
      } catch (DSSTimeSeriesNoDataFoundException | DataSetTxEmptyException e) {
        LOGGER.atFine().withCause(e).log();
      } catch (DataSetTxException | UtcIntervalOffsetMismatchException | DataSetIllegalArgumentException | DataSetException e) {
        throw new DSSTimeSeriesReadException(e);
      } catch (DSSTimeSeriesReadException e) {
        throw e;
      }

      // Derivation runs only when data was found and a derive template was given.
      if (dsstx != null && derivetemplate != null) {
        try {
          dsstx = new TimeSeriesDerive().derive(dsstx, derivetemplate);
        } catch (DataSetException e) {
          throw new DSSTimeSeriesReadException(e);
        }
      }

      LOGGER.atFine().log("Returning %s", dsstx);

      return dsstx;
    } finally {
      dssts.done();
    }
  }

  // maintained for compatibility
  @Override
  public ExtractStatistic writeDataSet(
      String dssfile, DataSetTx dataset,
      DataSetTxTemplate derive, String dsspath, String dssType, TimeZone timeZone,
      int rule, boolean ignorecase, ExtractStatistic es
  ) throws FileNotFoundException, DataSetTxEmptyException, DSSTimeSeriesWriteException {
    TimeSeries timeSeries = dataset == null ? null : dataset.getTimeSeries();
    TimeSeriesTemplate timeSeriesTemplate = derive == null ? null : derive.getTimeSeriesTemplate();
    TimeSeriesStoreRule timeSeriesStoreRule = Arrays.stream(TimeSeriesStoreRule.values())
        .filter(t -> rule == t.getRuleConstant()).findFirst().orElse(TimeSeriesStoreRule.REPLACE_ALL);
    return writeDataSet(dssfile, timeSeries, timeSeriesTemplate, dsspath, dssType, timeZone,
        timeSeriesStoreRule, ignorecase, es);
  }

  @Override
  public ExtractStatistic writeDataSet(
      String dssfile, TimeSeries dataset,
      TimeSeriesTemplate derive, String dsspath, String dssType, TimeZone timeZone,
      TimeSeriesStoreRule rule, boolean ignoreProtection, ExtractStatistic es
  ) throws FileNotFoundException, DataSetTxEmptyException, DSSTimeSeriesWriteException {
    return writeDataSet(dssfile, dataset, derive, dsspath, dssType, timeZone, null, rule, ignoreProtection, es);
  }

  @Override
  public ExtractStatistic writeDataSet(
      String dssfile, DataSetTx dataset, DataSetTxTemplate derive, String dsspath, String dssType,
      TimeZone timeZone, TimeZone timeZoneOverride, int rule, boolean ignorecase, ExtractStatistic es
  ) throws FileNotFoundException, DataSetTxEmptyException, DSSTimeSeriesWriteException {
    TimeSeriesTemplate timeSeriesTemplate = derive == null ? null : derive.getTimeSeriesTemplate();
    TimeSeries timeSeries = dataset == null ? null : dataset.getTimeSeries();
    TimeSeriesStoreRule timeSeriesStoreRule = Arrays.stream(TimeSeriesStoreRule.values())
        .filter(t -> rule == t.getRuleConstant()).findFirst().orElse(TimeSeriesStoreRule.REPLACE_ALL);
    return writeDataSet(dssfile, timeSeries, timeSeriesTemplate, dsspath, dssType, timeZone,
        timeZoneOverride, timeSeriesStoreRule, ignorecase, es);
  }

  @Override
  public ExtractStatistic writeDataSet(
      String dssfile, TimeSeries dataset,
      TimeSeriesTemplate derive, String dsspath, String dssType, TimeZone timeZone,
      TimeZone timeZoneOverride, TimeSeriesStoreRule rule, boolean ignoreProtection,
      ExtractStatistic es
  ) throws FileNotFoundException, DataSetTxEmptyException, DSSTimeSeriesWriteException {

    if (dssfile == null) {
      throw new FileNotFoundException("DSS File cannot be null.");
    }

    if (dataset == null) {
      throw new DataSetTxEmptyException("Cannot store a null data set.");
    }

    dssfile = processPath(dssfile);
    DSSTimeSeriesTranslator dssRead = new DSSTimeSeriesTranslator();
    dssRead.setDSSFileName(dssfile);
    TimeSeries dsstx = null;

    if (rule != TimeSeriesStoreRule.REPLACE_ALL) {
      try {
        // The read window and default pathname come from the derive template when there is one,
        // otherwise from the dataset's identifier and its start and end instants converted to
        // epoch milliseconds.
        if (derive != null) {
          if (dsspath == null) {
            dsspath = DSSTimeSeriesUtil.getDefaultPathname(derive);
          }
          // The translator's message level is lowered to 1 for the read and then set back to the
          // saved value.
          int mlvl = DSSTimeSeriesTranslator.getMessageLevel();
          DSSTimeSeriesTranslator.setMessageLevel(1);
          dsstx = dssRead.readTimeSeries(
              dsspath, derive.getTimeSeriesIdentifier(), derive.getStartTime(),
              derive.getEndTime(), timeZone, timeZoneOverride
          );
          DSSTimeSeriesTranslator.setMessageLevel(mlvl);
        } else {
          if (dsspath == null) {
            dsspath = DSSTimeSeriesUtil.getDefaultPathname(dataset.getTimeSeriesIdentifier());
          }
          int mlvl = DSSTimeSeriesTranslator.getMessageLevel();
          DSSTimeSeriesTranslator.setMessageLevel(1);
          dsstx = dssRead.readTimeSeries(
              dsspath, dataset.getTimeSeriesIdentifier(), dataset.getStartTime().toInstant().toEpochMilli(),
              dataset.getEndTime().toInstant().toEpochMilli(), timeZone, timeZoneOverride);
          DSSTimeSeriesTranslator.setMessageLevel(mlvl);
        }
      } catch (DSSTimeSeriesNoDataFoundException | DataSetTxEmptyException e) {
        LOGGER.atFine().withCause(e);
      } catch (DataSetTxException | UtcIntervalOffsetMismatchException | DataSetIllegalArgumentException | DSSTimeSeriesReadException e) {
        LOGGER.atFine().withCause(e).log("writeDataSet: Exception: ");
        throw new DSSTimeSeriesWriteException(e);
      } catch (DataSetException | hec.data.DataSetException e) {
        LOGGER.atFine().withCause(e).log("writeDataSet: Exception: ");
        throw new DSSTimeSeriesWriteException(e);
      } finally {
        // The reader is released whether the read succeeded, found nothing or failed.
        dssRead.done();
      }
    }

    try {
      // The units being written are the derive template's when deriving, otherwise the dataset's;
      // if they differ from the units on disk, the write stops with an exception before anything
      // is stored.
      if (dsstx != null) { // If old data, check old units vs write units)
        Units writeUnits;
        if (derive != null) {
          writeUnits = derive.getUnits();
        } else {
          writeUnits = dataset.getUnits();
        }
        Units dssUnits = dsstx.getUnits();
        if (!writeUnits.equals(dssUnits)) { // If units don't match, bail
          String sb = "Error while attempting to write out to a DSS file: "
              + dssfile
              + "\n  Data type of record being written does not match data type of record stored in file.\n  DSS Pathname of record being written: "
              + dsspath
              + "\n  Record type being written: "
              + writeUnits
              + "\n  Record type on disk: "
              + dssUnits;
          throw new UnitsConversionException(sb);
        }
      }
      // Derivation happens after the unit check, so the check compares the template's target units
      // with the stored record.
      if (derive != null) { // If data to write requires derivation, do it
        dataset = new TimeSeriesDerive().derive(dataset, derive);
      }
    } catch (DataSetException e) {
      LOGGER.atFine().withCause(e);
      throw new DSSTimeSeriesWriteException(e);
    }

    try { //note that dsstx is the data being substituted into and dataset is the data being substituted
      if (dsstx != null) {
        // The tolerance of 60 * 1000 is one minute in milliseconds, used with truncated-time
        // comparison when matching the new values to the existing times under the store rule.
        dsstx = TimeSeriesCombine.combine(
            dsstx, dataset, rule, ignoreProtection, 60 * 1000,
            TimeComparisonMethod.COMPARE_TRUNCATED_TIMES
        );
      } else {
        dsstx = dataset;
      }
    } catch (DataSetException e) {
      throw new DSSTimeSeriesWriteException(e);
    }

    // The override zone wins over the given zone, and the JVM default is used when neither is set.
    TimeZone tz = timeZoneOverride != null ? timeZoneOverride : timeZone;
    if (tz == null) {
      tz = TimeZone.getDefault();
    }
    DSSTimeSeriesTranslator dssWrite = new DSSTimeSeriesTranslator();
    dssWrite.setDSSFileName(dssfile);
    int status = 0;
    try {
      // With neither path nor type the translator takes both from the series; a path alone or a
      // path with a type selects the matching write form.
      if (dsspath == null && dssType == null) {
        status = dssWrite.write(dsstx, tz);
      } else if (dssType == null) {
        status = dssWrite.write(dsstx, tz, dsspath);
      } else {
        status = dssWrite.write(dsstx, tz, dsspath, dssType);
      }
    } catch (
        DataSetIllegalArgumentException
        | DataSetTxException
        | DataSetTimeSeriesException
        | mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException e) {
      LOGGER.atFine().withCause(e).log("");
      throw new DSSTimeSeriesWriteException(e);
    } finally {
      dssWrite.done();
    }

    // Statistics are filled only when the caller passed an object, and the same object, or null,
    // is returned.
    if (es != null) {
      es.setNumberWrittenValues(dsstx.getNumberValues());
      es.setNumberMissingValues(dsstx.getTimeSeriesStatistics().getNumberValuesMissing());
    }
    return es;
  }

  /**
   * A new HecDataManager is built for each call from the resolved path; nothing is cached between
   * calls.
   */
  protected HecDataManager getDataManager(String fileName) {
    String filePath = processPath(fileName);
    HecDataManager dataManager = new HecDataManager(filePath);
    return dataManager;
  }

  /**
   * Same as getDataManager, with the version passed to the HecDataManager constructor.
   */
  protected HecDataManager getDataManager(String fileName, int version) {
    String filePath = processPath(fileName);
    HecDataManager dataManager = new HecDataManager(filePath, version);
    return dataManager;
  }

  /**
   * Returns a HecDssCatalog for the resolved path; the collection methods use it through the
   * HecDSSFileAccess type.
   */
  protected HecDssCatalog getDSSFileAccess(String fileName) {
    String filePath = processPath(fileName);
    HecDssCatalog dssFileAccess = new HecDssCatalog(filePath);

    return dssFileAccess;
  }

  /**
   * Builds a HecDSSUtilities object and points it at the resolved path.
   */
  protected HecDSSUtilities getHecDSSUtilities(String fileName) {
    HecDSSUtilities dataManager = new HecDSSUtilities();
    String filePath = processPath(fileName);
    dataManager.setDSSFileName(filePath);
    return dataManager;
  }

  /**
   * Turns a caller's file name into the path used for heclib calls: null or empty gives null, and
   * after RMAIO.parsePathName a drive-letter or leading-slash path is kept as is, as is any path
   * when the workspace is empty; with workspace "workspace", "runs/a.dss" becomes
   * "workspace/runs/a.dss".
   */
  protected synchronized String processPath(String relativePath) {
    if (relativePath == null || relativePath.length() < 1) {
      return null;
    }

    String truePath = null;
    relativePath = RMAIO.parsePathName(relativePath);

    // The second character being abs marks a drive-letter path such as "C:/a.dss".
    if (relativePath.substring(1, 2).equals(abs)) { //Absolute path, unshift
      truePath = relativePath;
    } else if (relativePath.substring(0, 1).equals(sep)) { //Unix type path, leave as is
      truePath = relativePath;
    } else if (_workspacePath != null && _workspacePath.equals("")) {
      truePath = relativePath;
    } else { //Add to the path to get an absolute path
      truePath = _workspacePath + sep + relativePath;
    }

    return truePath;
  }

  /**
   * Builds the record object for the path and insists it is a HecTimeSeries; a null or other kind
   * raises IllegalArgumentException naming the file, the path and the class found.
   */
  protected HecTimeSeries getTimeSeries(HecDataManager dataManager, String dssPath)
      throws IllegalArgumentException {
    String fileName = dataManager.DSSFileName();
    HecDataManager dssDataSet = dataManager.createObject(dssPath);
    if (!(dssDataSet instanceof HecTimeSeries)) {
      throw new IllegalArgumentException(fileName + ":" + dssPath + " Data Set is not a HecTimeSeries. Its "
          + (dssDataSet != null ? dssDataSet.getClass().getName() : "null")
      );
    }

    HecTimeSeries timeSeries = (HecTimeSeries) dssDataSet;
    return timeSeries;
  }

  /**
   * Starts the server on the bind port read from the arguments, then rebinds it under
   * "//host:port/", where host is the java.rmi.server.hostname property or the local address and
   * port is the RMI port set from the arguments.
   */
  public static void main(String[] args) {

    try {
      DSSFileManager fm = new DSSFileManager(RMIServer.getBindPort(args));
      String stringUrl = null;
      RMIServer.setRmiPort(args);
      int port = RMIServer.port;
      try {
        stringUrl = "//";
        stringUrl += System.getProperty("java.rmi.server.hostname", InetAddress.getLocalHost().getHostAddress());
        stringUrl += ":" + port + "/";
      } catch (Exception e) {
        System.out.println("Exception trying to get LocalHost");
        System.out.println(e.getMessage() + "...." + e.toString());
        e.printStackTrace();
      }
      fm.rebindServer(stringUrl);
    } catch (Exception e) {
      System.out.println("Exception starting DSSFileManager " + e);
      e.printStackTrace();
    }
  }

  @Override
  public double[] getGriddedDataMinMax(Vector dssIds) throws RemoteException {
    double[] minMaxValues = new double[2];
    minMaxValues[0] = Double.NEGATIVE_INFINITY;
    minMaxValues[1] = Double.NEGATIVE_INFINITY;
    if (dssIds == null || dssIds.size() < 1) {
      return minMaxValues;
    }
    double minValue = Double.MAX_VALUE;
    double maxValue = -Double.MAX_VALUE;
    for (int i = 0; i < dssIds.size(); i++) {
      Object obj = dssIds.elementAt(i);
      if (obj != null) {
        if (!(obj instanceof DSSIdentifier)) {
          System.out.println("getGriddedDataMinMax: invalid object in list " + obj.getClass());
        } else {
          DSSIdentifier dssId = (DSSIdentifier) obj;
          // Entries that are not DSSIdentifier are skipped with a message; each grid is read with
          // its values, but only the info's min and max are used.
          Vector results = getGriddedData(dssId);
          if (results != null && results.size() >= 2) {
            GridInfo gridInfo = (GridInfo) results.elementAt(0);
            double val = gridInfo.getMinDataValue();
            if (val < minValue) {
              minValue = val;
            }
            val = gridInfo.getMaxDataValue();
            if (val > maxValue) {
              maxValue = val;
            }
          } else {
            System.out.println("getGriddedDataMinMax: no results for " + dssId.toString());
          }
        }
      }
    }
    minMaxValues[0] = minValue;
    minMaxValues[1] = maxValue;
    return minMaxValues;
  }


  /**
   * exportFromDSS.
   * Generate a gridded data export from the given DSS file and pathname using the given export template.
   * The output file name is passed in as is the type of export to be done.
   * Will throw an exception if the arguments are invalid.
   *
   * @return true if the export succeeded
   */
  @Override
  public boolean exportFromDSS(
      String outputFile, int exportFileType, DSSIdentifier inID, HecTime start, HecTime end,
      String gridTypeName
  ) throws ExportException {
    int rv = -1;
    if (outputFile == null || outputFile.length() < 0) {
      System.out.println("exportFromDSS: empty output file name");
      throw new ExportException("Output File Name is null or empty");
    }
    if (inID == null) {
      System.out.println("exportFromDSS: null input DSSIdentifier");
      throw new ExportException("Input DSSIdentifier is null");
    }
    // The input pathname must split into at least six parts, or an ExportException is thrown.
    Vector pathNames = DSSPathname.parseDssPath(inID.getDSSPath());
    if (pathNames == null || pathNames.size() < 6) {
      System.out.println("exportFromDSS: invalid path name '" + inID.getDSSPath() + "'");
      throw new ExportException("Invalid output DSS path '" + inID.getDSSPath() + "'");
    }
    String site = (String) pathNames.elementAt(1);

    try {
      // Only export type 3 is handled; any other type leaves rv at -1, so the method returns
      // false.
      switch (exportFileType) {
        case 3: // ASCII grid export
          Dss2AscGrid exporter =
              new Dss2AscGrid(outputFile, inID, start, end, gridTypeName);
          exporter.dump();
          rv = exporter.getStatus();
          break;
        default:
          break;
      }
    } catch (Exception e) {
      System.out
          .println("exportFromDSS: Exception during export " + e);
      e.printStackTrace();
      return false;
    }
    // Success means the exporter reported status 0; an exception during export returns false after
    // printing its trace.
    return (rv == 0);
  }

  @Override
  protected Remote getClientSideProxies(Remote remote) {
    try {
      Remote server = super.getClientSideProxies(remote);
      LOGGER.atFine().log("getClientSideProxies: %s", getUrl());

      Class<?>[] interfaces = {DSSManager.class, RmiLoginListener.class};
      ClassLoader classLoader = server.getClass().getClassLoader();
      server = (DSSManager) Proxy.newProxyInstance(classLoader, interfaces, new ReconnectProxy(server, getUrl()));
      server = (DSSManager) Proxy.newProxyInstance(classLoader, interfaces, new NotifyUserProxy(server, _ipUrl));

      return server;
    } catch (IllegalArgumentException | RemoteException e) {
      throw new IllegalStateException("getClientSideProxies: failed to create proxy", e);
    }
  }

  /**
   * getGridTimeRange. Get the start and end dates on a grid record. NOTE: This assumes that the gridded
   * record starts all of the same times for each gridinfo record. IF the times vary for each, then
   * this will fail.
   *
   * @param dssId a DSSIdentifier with the name and pathname
   * @return a HecTime array of two for start and end or null if no records found on said dssId
   */
  @Override
  public HecTime[] getGridTimeRange(DSSIdentifier dssId) {
    if (dssId == null) {
      return null;
    }
    HecTime start = new HecTime();
    HecTime end = new HecTime();
    // Get all dssIds with the given pathname
    Vector dssPaths = searchDSSPaths(dssId);
    HecTime tmp = new HecTime();
    DSSPathname pathname = new DSSPathname();
    if (dssPaths == null) {
      return null;
    }
    int size = dssPaths.size();

    // Each pathname's D part is parsed as a time, and the earliest and latest are kept; the first
    // parsed time sets both, because start and end begin undefined.
    for (int i = 0; i < size; i++) {
      pathname.setPathname((String) dssPaths.get(i));
      tmp.set(pathname.dPart());
      if (!start.isDefined() || tmp.lessThan(start)) {
        start.set(tmp);
      }
      if (!end.isDefined() || tmp.greaterThan(end)) {
        end.set(tmp);
      }
    }
    // With no matching records, null is returned instead of a pair of undefined times.
    if (size > 0) {
      HecTime[] times = {start, end};
      return times;
    } else {
      System.out.println("getGridTimeRange:got no records back for on " + dssId);
      return null;
    }
  }

  @Override
  public boolean shutdown(int shutDownType, int waitSeconds, String userId) throws RemoteException {
    String host = "unknown";
    try {
      host = getClientHost();
    } catch (Exception e) {
    }
    System.out
        .println(getName() + " told to shutDown in " + waitSeconds + " seconds from host " + host + " user " + userId);
    shutdown(waitSeconds);
    return true;
  }

  /**
   * getGridTSInfo.
   *
   * @param startTime        HecTime of the start time
   * @param endTime          HecTime of the end time
   * @param timeStep         String of the computation interval, must be like "1 Hour", "3 Hours",
   *                         "12 Hours", "1 Day"
   * @param dsspath          the non time-filled pathname (D-part can be anything) for the TS that
   *                         will be created
   * @param filenames        the gridded data dss filenames to search for ie "dss/CNRFC_SAC.dss"
   * @param isCwmsGridset    true if the filenames are the CWMS type in that they should be split up
   *                         over multiple files
   * @param instantaneous    true if the grids are instantaneous, this should generally be true
   * @param baseFilename     if isCwmsGridset is true, use this as the CWMS file base name ie
   *                         "MEXICAN_GRIDS"
   * @return an array of 4 time series: MIN, MAX, MEAN and MISSING values
   */
  @Override
  public TimeSeriesContainer[] getGridTSInfo(
      HecTime startTime, HecTime endTime, String timeStep, String dsspath,
      List<String> filenames, boolean isCwmsGridset, boolean instantaneous,
      boolean refreshInfo, String baseFilename
  ) {
    System.out
        .println(
            "getGridTSInfo:generating TS info for " + dsspath + " start=" + startTime + " end=" + endTime + " timestep="
                + timeStep + " instantaneous=" + instantaneous + " isCwmsNaming=" + isCwmsGridset + " files="
                + filenames
        );
    HecTime diff = null;
    if (filenames == null || filenames.size() == 0) {
      System.out.println("getGridTSInfo:***WARNING no DSS filenames specified");
      return null;
    }
    if (dsspath == null || dsspath.length() == 0) {
      System.out.println("getGridTSInfo:***WARNING no DSS pathname specified");
      return null;
    }
    if (startTime == null || !startTime.isDefined()) {
      System.out.println("getGridTSInfo:***WARNING no start time specified");
      return null;
    }
    if (endTime == null || !endTime.isDefined()) {
      System.out.println("getGridTSInfo:***WARNING no end time specified");
      return null;
    }
    if (timeStep == null || timeStep.length() == 0) {
      System.out.println("getGridTSInfo:***WARNING no timestep specified");
      return null;
    }
    // diff is the time cursor that walks from the start time to the end time, one step per value
    // in the four series.
    diff = new HecTime(startTime);
    String temp = diff.toString();
    long entries = 0;
    int multiplier = 1;
    // Each named step sets how many hours diff advances per step: "3 Hours" gives 3, "1 Day" gives
    // 24 and "1 Week" gives 168.
    if (timeStep.equals("3 Hours")) {
      entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / (3 * 60 * 60 * 1000);
      diff.setTimeIncrement(2 /*IsHour */);
      multiplier = 3;
    } else if (timeStep.equals("6 Hours")) {
      entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / (6 * 60 * 60 * 1000);
      diff.setTimeIncrement(2 /*IsHour */);
      multiplier = 6;
    } else if (timeStep.equals("12 Hours")) {
      entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / (12 * 60 * 60 * 1000);
      diff.setTimeIncrement(2 /*IsHour */);
      multiplier = 12;
    } else if (timeStep.equals("1 Day")) {
      entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / (24 * 60 * 60 * 1000);
      diff.setTimeIncrement(2 /*IsHour */);
      multiplier = 24;
    } else if (timeStep.equals("1 Week")) {
      entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / (168 * 60 * 60 * 1000);
      diff.setTimeIncrement(2 /*IsHour */);
      multiplier = 24 * 7;
    } else if (timeStep.indexOf("Minutes") > 0) {
      String minutes = RMAIO.getType(timeStep, " ");
      multiplier = RMAIO.parseInt(minutes, 1);
      entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / (60 * 1000 * multiplier);
      diff.setTimeIncrement(1 /*IsMin */);
    } else { // default 1 Hour
      entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / (60 * 60 * 1000);
      diff.setTimeIncrement(2 /*IsHour */);
    }
    DSSPathname pathname = new DSSPathname(dsspath);
    String filename = null;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
    TimeZone tz = TimeZone.getDefault();
    // For a CWMS grid set the base file name is built once, and a month suffix is added inside the
    // loop.
    if (isCwmsGridset) {
      filename = getGridBaseFileName(baseFilename);
    }
    if (filenames == null || filenames.size() == 0) {
      System.out.println("getGridTSInfo:empty or null DSS file name");
      return null;
    }
    DSSIdentifier dssId = new DSSIdentifier(filename, dsspath);
    // Build MIN, MAX, MEAN and MISSING series over the time window from the grid info records
    try {
      // All four series share one regular time grid from the start time to the end time at the
      // step, so idx addresses the same time slot in each of them.
      HecMath minMath = HecMath.generateRegularIntervalTimeSeries(startTime.toString(),
          endTime.toString(), timeStep, Double.NEGATIVE_INFINITY);
      HecMath maxMath = HecMath.generateRegularIntervalTimeSeries(startTime.toString(),
          endTime.toString(), timeStep, Double.NEGATIVE_INFINITY);
      HecMath meanMath = HecMath.generateRegularIntervalTimeSeries(startTime.toString(),
          endTime.toString(), timeStep, Double.NEGATIVE_INFINITY);
      HecMath missingMath = HecMath.generateRegularIntervalTimeSeries(startTime.toString(),
          endTime.toString(), timeStep, Double.NEGATIVE_INFINITY);
      DSSPathname tmpPathname = new DSSPathname();
      TimeSeriesContainer minTsc = (TimeSeriesContainer) minMath.getData();
      System.out.println("getGridTSInfo:have " + minTsc.values.length + " steps");
      // Each output pathname starts from the generated series path, takes the B and C parts from
      // the requested path, and gets MIN, MAX, MEAN or MISSING as its E part.
      tmpPathname.setPathname(minTsc.fullName);
      minTsc.version = "MIN";
      tmpPathname.setEPart(minTsc.version);
      tmpPathname.setBPart(pathname.getBPart());
      tmpPathname.setCPart(pathname.getCPart());
      minTsc.fullName = tmpPathname.getPathname();
      minTsc.parameter = pathname.cPart();
      TimeSeriesContainer maxTsc = (TimeSeriesContainer) maxMath.getData();
      maxTsc.version = "MAX";
      tmpPathname.setEPart(maxTsc.version);
      maxTsc.fullName = tmpPathname.getPathname();
      maxTsc.parameter = pathname.cPart();
      TimeSeriesContainer meanTsc = (TimeSeriesContainer) meanMath.getData();
      meanTsc.version = "MEAN";
      tmpPathname.setEPart(meanTsc.version);
      meanTsc.fullName = tmpPathname.getPathname();
      meanTsc.parameter = pathname.cPart();
      TimeSeriesContainer missingTsc = (TimeSeriesContainer) missingMath.getData();
      missingTsc.version = "MISSING";
      missingTsc.parameter = pathname.cPart();
      tmpPathname.setEPart(missingTsc.version);
      missingTsc.fullName = tmpPathname.getPathname();
      Vector data = null;
      int idx = 0;
      boolean _unitsNotSet = true;
      // One pass per time step; idx advances once per pass and indexes the four value arrays.
      while (diff.lessThanEqualTo(endTime)) {
        if (!instantaneous) {
          diff.showTimeAsBeginningOfDay(true);
        }
        // The D part encodes the grid time as the date in format 104, a colon, and the time with
        // its colons removed.
        pathname.setDPart(diff.date(104) + ":" + RMAIO.removeChar(diff.time(), ':'));
        if (isCwmsGridset) {
          // The zone offset at this time is converted from milliseconds to minutes for
          // getJavaDate, so the month chosen for the file name follows local time.
          long millis = diff.getTimeInMillis();
          millis = tz.getOffset(millis);
          int mins = (int) millis / 1000;
          mins /= 60;
          // Monthly CWMS file for this time step
          Date dt = diff.getJavaDate(mins);
          // The CWMS file name is the base name plus the year and month from the yyyy.MM pattern
          // plus ".dss", so each step reads the file for its own month.
          String monthFileName = filename + sdf.format(dt) + ".dss";
          dssId.setFileName(monthFileName);
          System.out.println("getGridTSInfo:checking cwms filename " + monthFileName);
        }
        dssId.setStartTime(new HecTime(diff));
        // Begin-of-day display is turned off before the cursor advances, so the end time and the
        // next D part use normal time display.
        diff.showTimeAsBeginningOfDay(false);
        diff.add(1 * multiplier);
        // For non-instantaneous grids the E part and the end time carry the next step's time, so
        // the read asks for the period ending there.
        if (!instantaneous) {
          pathname.setEPart(diff.date(104) + ":" + RMAIO.removeChar(diff.time(), ':'));
          dssId.setEndTime(new HecTime(diff));
        }
        dssId.setDSSPath(pathname.getPathname());
        // Without CWMS naming the files are tried in list order and the first one that returns
        // grid info wins; with CWMS naming the month file stays the same across the loop.
        for (int i = 0; i < filenames.size(); ++i) {
          if (!isCwmsGridset) {
            filename = filenames.get(i);
            dssId.setFileName(filename);
          }
          if (dsspath != null && dsspath.trim().length() > 0 && filename != null && filename.trim().length() > 0) {
            // Only the grid info is read here; the grid values are not needed for the statistics.
            data = getGriddedData(dssId, false, GRID_UTIL_LOGGER.atFine().isEnabled()); // info only, no grid data
          }
          // Without grid info the slot gets the same sentinel value used for absent entries, and
          // the missing series is flagged with 1.0.
          if (data == null || data.size() <= 0) {
            minTsc.values[idx] = -3.4028234663852886E38;
            maxTsc.values[idx] = -3.4028234663852886E38;
            meanTsc.values[idx] = -3.4028234663852886E38;
            missingTsc.values[idx] = 1.0;
          } else {
            GridInfo info = (GridInfo) data.get(0);
            if (info != null) {
              // Units and type come from the first grid info found and are copied into all four
              // series; data type codes 0 to 4 map to the text shown, and any other code leaves
              // the type empty.
              if (_unitsNotSet) {
                int type = info.getDataType();
                String typeStr = "";
                switch (type) {
                  case 0:
                    typeStr = "PER-AVER";
                    break;
                  case 1:
                    typeStr = "PER-CUM";
                    break;
                  case 2:
                    typeStr = "INST-VAL";
                    break;
                  case 3:
                    typeStr = "INST_CUM";
                    break;
                  case 4:
                    typeStr = "FREQ";
                    break;
                  default:
                    break;
                }
                minTsc.units = info.getDataUnits();
                minTsc.type = typeStr;
                maxTsc.units = info.getDataUnits();
                maxTsc.type = typeStr;
                meanTsc.units = info.getDataUnits();
                meanTsc.type = typeStr;
                missingTsc.units = info.getDataUnits();
                missingTsc.type = typeStr;
                _unitsNotSet = false;
              }
              minTsc.values[idx] = info.getMinDataValue();
              maxTsc.values[idx] = info.getMaxDataValue();
              meanTsc.values[idx] = info.getMeanValue();
              // A slot is flagged missing when the minimum is a missing or undefined value,
              // exceeds the maximum, or equals -1.0e+38.
              if (RMAConst.isMissingValue(info.getMinDataValue()) ||
                  info.getMinDataValue() > info.getMaxDataValue() ||
                  RMAConst.isUndefinedValue(info.getMinDataValue()) ||
                  info.getMinDataValue() == -1.0e+38) {
                missingTsc.values[idx] = 1.0;
              } else {
                missingTsc.values[idx] = -3.4028234663852886E38;
              }
            } else {
              minTsc.values[idx] = -3.4028234663852886E38;
              maxTsc.values[idx] = -3.4028234663852886E38;
              meanTsc.values[idx] = -3.4028234663852886E38;
              missingTsc.values[idx] = 1.0;
            }
            // Stops searching further files once one has supplied an info record for this time
            // step.
            break;
          }
        } // for files
        idx++;
      }
      TimeSeriesContainer[] tscarray = {minTsc, maxTsc, meanTsc, missingTsc};
      System.out.println("getGridTSInfo:done generating TS info for " + dsspath + " returning " + minTsc.numberValues + " values");
      return tscarray;
    } catch (HecMathException e) {
      System.out.println("getGridTSInfo: HecMathException " + e);
      e.printStackTrace();
      System.out.println("getGridTSInfo:error generating TS info for " + dsspath);
      return null;
    }
  }

  /**
   * Builds the CWMS grid base name as CWMS_HOME, then the gridded-data directory, then the prefix
   * and a trailing dot; it falls back to user.dir for the home and to "/dated/db/grid" for the
   * directory, so home "/cwms" and prefix "GRIDS" give "/cwms/dated/db/grid/GRIDS.".
   */
  private String getGridBaseFileName(String fileprefix) {
    String cwmsHome = null;
    try {
      cwmsHome = System.getProperty("CWMS_HOME");
    } catch (Exception e) {
      System.out.println("getGridBaseFileName: Error getting CWMS_HOME " + e);
    }
    if (cwmsHome == null) {
      System.out.println("getFilesFromFileList: WARNING no CWMS_HOME set");
      cwmsHome = System.getProperty("CWMS_HOME");
      if (cwmsHome == null) {
        cwmsHome = System.getProperty("user.dir");
      }
    }
    String dbDir = "/dated/db/grid";
    try {
      dbDir = System.getProperty("griddedDataDirectory");
    } catch (Exception e) {
      System.out.println(getName() + "getGridBaseFileName: Error getting 'griddedDataDirectory' Error:" + e);
    }
    if (dbDir == null) {
      dbDir = "/dated/db/grid";
    }
    // Backslashes become slashes, and a leading and a trailing slash are added when missing, so
    // "db\grid" becomes "/db/grid/".
    dbDir = dbDir.replace('\\', '/');
    if (dbDir.charAt(0) != "/".charAt(0)) {
      dbDir = "/" + dbDir;
    }
    if (dbDir.charAt(dbDir.length() - 1) != "/".charAt(0)) {
      dbDir = dbDir + "/";
    }
    String cwmsDbDir = cwmsHome + dbDir + fileprefix + ".";
    return cwmsDbDir;
  }

  @Override
  public String getStatusString(int statusType) {
    return "OK";
  }

  @Override
  public synchronized void setDssFileSizeHuge(String dssFilename) {
    if (dssFilename == null || dssFilename.length() == 0) {
      return;
    }
    HecDSSFileAccess.zset("SIZE", "SUPER", 0);
    HecDataManager dataManager = getDataManager(dssFilename);
  }

  // Retrieve a list of all collections defined at a pathname (Use D = ALL to retrieve all
  // collections)
  @Override
  public String[] getCollectionList(DSSIdentifier dssId) {
    // An empty array rather than null is returned for a null identifier.
    String[] collectionArray = new String[0];
    if (dssId == null) {
      return collectionArray;
    }

    // Get an instance of HecDSSFileAccess
    HecDSSFileAccess dssFileAccess = getDSSFileAccess(dssId.getFileName());

    // Get the list of collections defined at this pathname
    collectionArray = dssFileAccess.getCollectionList(dssId.getDSSPath());
    // done releases the catalog once the list has been retrieved.
    dssFileAccess.done();

    dssFileAccess = null;
    return collectionArray;
  }

  // Retrieve a list of all collection sequences defined at a pathname (Use D = ALL to retrieve all
  // collections)
  @Override
  public String[] getCollectionSequenceList(DSSIdentifier dssId) {
    // An empty array rather than null is returned for a null identifier, and the catalog is
    // released after the lookup.
    String[] collectionSeqArray = new String[0];
    if (dssId == null) {
      return collectionSeqArray;
    }

    // Get an instance of HecDSSFileAccess
    HecDSSFileAccess dssFileAccess = getDSSFileAccess(dssId.getFileName());

    // Get the list of collection Sequences defined at this pathname
    collectionSeqArray = dssFileAccess.getCollectionSequenceList(dssId.getDSSPath());
    dssFileAccess.done();

    dssFileAccess = null;
    return collectionSeqArray;
  }

  // Retrieve the number of records in a collection
  @Override
  public int getCollectionSize(DSSIdentifier dssId) {
    // A null identifier gives a size of 0; otherwise heclib's count for the pathname is returned
    // after the catalog is released.
    int collectionSize = 0;
    if (dssId == null) {
      return collectionSize;
    }

    // Get an instance of HecDSSFileAccess
    HecDSSFileAccess dssFileAccess = getDSSFileAccess(dssId.getFileName());

    // Get the number of records in the collection
    collectionSize = dssFileAccess.getCollectionSize(dssId.getDSSPath());
    dssFileAccess.done();

    dssFileAccess = null;
    return collectionSize;
  }
}
