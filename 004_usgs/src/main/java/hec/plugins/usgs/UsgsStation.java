/*
 * Holds one USGS station's descriptive fields as strings and moves them to and from a line-based
 * key=value text form and DSS pathnames. writeStation emits the keys that setParameter reads back,
 * so UsgsStationList.readFile rebuilds a station saved by saveFile by calling the name constructor
 * and then setParameter once per line. getDssPathname assembles a pathname from stream, station
 * name, parameter, interval and version, and caches the result and its parts in fields that the
 * deprecated no-argument getter returns. Stations print and sort by station id.
 */
package hec.plugins.usgs;

import com.google.common.flogger.FluentLogger;

import hec.heclib.dss.DSSPathname;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Implements the raw Comparable, so compareTo receives a plain Object and must cast it itself.
 */
public class UsgsStation implements Comparable {

  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
  public static String defaultVersionName = "USGS";
  public String _stateCode = "";
  public String _stateAbbrev = "";
  public String _streamName = "";
  public String _stationName = "";
  public String _versionName = "";
  public String _stationId = "";
  public String _latitude = "";
  public String _longitude = "";
  public String _elevation = "";
  public String _coordDatum = "";
  public String _agency = "";
  public String _elevationDatum = "";
  public String _county = "";
  public String _huc = "";
  public String _drainageArea = "";
  public String _drainageUnits = "";
  /**
   * Unlike the other fields this one starts null, so getGageDatum returns null until a value is
   * set; writeStation does not write it.
   */
  public String _gageDatum;
  public String _availableIdaStartDate = "";
  public String _availableIdaEndDate = "";
  public String _availablePeakStartDate = "";
  public String _availablePeakEndDate = "";
  public String _availableDailyStartDate = "";
  public String _availableDailyEndDate = "";
  public String _availableInstantStartDate = "";
  public String _availableInstantEndDate = "";
  /**
   * Read and written under the "Time Interval" key, and left out of the output when empty.
   */
  public String _timeIntervalSaveAs = "";
  /**
   * These cache fields are filled only by the three-argument getDssPathname and stay null until it
   * first runs; each later call overwrites them.
   */
  String _dssPathname;
  String _partA;
  String _partB;
  String _partC;
  String _partD;
  String _partE;
  String _partF;
  /**
   * Holds one entry per "Duplicate F" line in the order the lines were read, keeping repeats;
   * writeStation writes each entry back as its own line.
   */
  protected Vector<String> _duplicatFpartList = new Vector<>();
  public boolean _selected = false;
  /**
   * This is the flag that UsgsStationList.getSelectedStationList filters on; _selected is not
   * consulted there.
   */
  public boolean _doRetrieveData = false;
  public boolean _dataRetrieved = false;
  public ArrayList _inputLines = new ArrayList();
  /**
   * In the code here this list is only cleared and copied, and the copy drops null entries.
   */
  private List<TimeSeriesContainer> _tsContainers = new ArrayList<TimeSeriesContainer>();
  protected List<String> _pathnameList = new ArrayList<String>();

  // ===== Constructor and initialization
  public UsgsStation() {
    _inputLines.clear();
  }

  /**
   * UsgsStationList.readFile calls this constructor on each "Station Name" line; every other field
   * comes from later setParameter calls.
   */
  public UsgsStation(String name) {
    _stationName = name;
    _inputLines.clear();
  }

  protected boolean init() {
    _inputLines.clear();
    return true;
  }

  @Deprecated
  public void setRetrieved(boolean dataRetrieved) {
  }

  @Deprecated
  public boolean getRetrieved() {
    return false;
  }

  public void clearTimeSeriesContainers() {
    _tsContainers.clear();
  }

  public List<String> getPathnameList() {
    return _pathnameList;
  }

  /**
   * Compares type exactly and case-sensitively against the keys writeStation emits. An unmatched
   * type, "Station Name" included, is ignored, which is why the name must come from the
   * constructor. Every branch overwrites its field except "Duplicate F", which appends.
   */
  public void setParameter(String type, String param) {
    if (type.equals("Stream Name")) {
      setStreamName(param);
    } else if (type.equals("Station ID")) {
      setStationId(param);
    } else if (type.equals("Version Name")) {
      setVersionName(param);
    } else if (type.equals("Latitude")) {
      setLatitude(param);
    } else if (type.equals("Longitude")) {
      setLongitude(param);
    } else if (type.equals("Elevation")) {
      setElevation(param);
    } else if (type.equals("Coord Datum")) {
      setCoordDatum(param);
    } else if (type.equals("Available IDA Start")) {
      setAvailableIdaStartDate(param);
    } else if (type.equals("Available IDA End")) {
      setAvailableIdaEndDate(param);
    } else if (type.equals("Available Peak Start")) {
      setAvailablePeakStartDate(param);
    } else if (type.equals("Available Peak End")) {
      setAvailablePeakEndDate(param);
    } else if (type.equals("Available Daily Start")) {
      setAvailableDailyStartDate(param);
    } else if (type.equals("Available Daily End")) {
      setAvailableDailyEndDate(param);
    } else if (type.equals("Available Instantaneous Start")) {
      setAvailableInstStartDate(param);
    } else if (type.equals("Available Instantaneous End")) {
      setAvailableInstEndDate(param);
    } else if (type.equals("Time Interval")) {
      _timeIntervalSaveAs = param;
    } else if (type.equals("Duplicate F")) {
      // This appends instead of replacing, so two "Duplicate F" lines yield two entries, even if
      // their values are the same.
      _duplicatFpartList.add(param);
    }
  }

  /**
   * The first eight keys are written even when their values are empty; the rest are written only
   * when non-empty. The caller owns out and must flush and close it, and any write error
   * propagates.
   */
  public void writeStation(BufferedWriter out) throws Exception {
    out.write("Station Name=" + getStationName());
    out.newLine();
    out.write("Stream Name=" + getStreamName());
    out.newLine();
    out.write("Station ID=" + getStationId());
    out.newLine();
    out.write("Version Name=" + getVersionName());
    out.newLine();
    out.write("Latitude=" + getLatitude());
    out.newLine();
    out.write("Longitude=" + getLongitude());
    out.newLine();
    out.write("Elevation=" + getElevation());
    out.newLine();
    out.write("Coord Datum=" + getCoordDatum());
    out.newLine();
    // The date fields and _timeIntervalSaveAs must be non-null here, because length() is called on
    // them. The "" defaults satisfy this unless a setter is passed null.
    if (getAvailableIdaStartDate().length() > 0) {
      out.write("Available IDA Start=" + getAvailableIdaStartDate());
      out.newLine();
    }
    if (getAvailableIdaEndDate().length() > 0) {
      out.write("Available IDA End=" + getAvailableIdaEndDate());
      out.newLine();
    }
    if (getAvailablePeakStartDate().length() > 0) {
      out.write("Available Peak Start=" + getAvailablePeakStartDate());
      out.newLine();
    }
    if (getAvailablePeakEndDate().length() > 0) {
      out.write("Available Peak End=" + getAvailablePeakEndDate());
      out.newLine();
    }
    if (getAvailableDailyStartDate().length() > 0) {
      out.write("Available Daily Start=" + getAvailableDailyStartDate());
      out.newLine();
    }
    if (getAvailableDailyEndDate().length() > 0) {
      out.write("Available Daily End=" + getAvailableDailyEndDate());
      out.newLine();
    }
    if (getAvailableInstStartDate().length() > 0) {
      out.write("Available Instantaneous Start=" + getAvailableInstStartDate());
      out.newLine();
    }
    if (getAvailableInstEndDate().length() > 0) {
      out.write("Available Instantaneous End=" + getAvailableInstEndDate());
      out.newLine();
    }

    if (_timeIntervalSaveAs.length() > 0) {
      out.write("Time Interval=" + _timeIntervalSaveAs);
      out.newLine();
    }
    if (_duplicatFpartList.size() > 0) {
      // For the list ["A","B"], this writes "Duplicate F=A" and then "Duplicate F=B".
      for (int i = 0; i < _duplicatFpartList.size(); i++) {
        out.write("Duplicate F=" + _duplicatFpartList.get(i));
        out.newLine();
      }
    }
  }

  /**
   * Returns tsMath unchanged. Because it is protected, a subclass can override it to transform the
   * data.
   */
  protected TimeSeriesMath convertData(TimeSeriesMath tsMath) {
    return tsMath;
  }

  /**
   * Passes an empty suffix, which the three-argument form treats like null, so B stays the bare
   * station name.
   */
  public String getDssPathname(String timeIntervalStr, String parameter) {
    return getDssPathname(timeIntervalStr, parameter, "");
  }

  /**
   * Sets A to the stream name, B to the station name plus an optional suffix, C to parameter, E to
   * timeIntervalStr and F to the version name. It never sets D, and it skips any part whose source
   * is null.
   */
  public String getDssPathname(String timeIntervalStr, String parameter, String locationSuffix) {
    DSSPathname dssPath = new DSSPathname();
    if (getStreamName() != null) {
      dssPath.setAPart(getStreamName());
    }

    String bPart = getStationName();
    if (locationSuffix != null && !locationSuffix.isEmpty()) {
      // For example, station "Foo" with suffix "Up" gives B "Foo Up". A null station name with the
      // same suffix gives just "Up".
      bPart = (bPart != null ? bPart + " " : "") + locationSuffix;
    }
    if (bPart != null) {
      dssPath.setBPart(bPart);
    }

    if (parameter != null) {
      dssPath.setCPart(parameter);
    }
    if (getVersionName() != null) {
      dssPath.setFPart(getVersionName());
    }
    if (timeIntervalStr != null) {
      dssPath.setEPart(timeIntervalStr);
    }

    // Caching here is a side effect of every call, so the no-argument getter reflects whichever
    // interval and parameter were used last.
    _dssPathname = dssPath.toString();
    _partA = dssPath.aPart();
    _partB = dssPath.bPart();
    _partC = dssPath.cPart();
    _partD = dssPath.dPart();
    _partE = dssPath.ePart();
    _partF = dssPath.fPart();

    return dssPath.toString();
  }

  @Deprecated
  public String getDssPathname() {
    return _dssPathname;
  }

  @Deprecated(forRemoval = true)
  public List<TimeSeriesContainer> getTimeSeriesContainers() {
    // Returns a new list holding the non-null containers, so adding to or removing from it leaves
    // _tsContainers unchanged; the containers themselves are shared.
    List<TimeSeriesContainer> tscList = new ArrayList<TimeSeriesContainer>();
    for (int i = 0; i < _tsContainers.size(); i++) {
      TimeSeriesContainer tsc = _tsContainers.get(i);
      if (tsc != null) {
        tscList.add(tsc);
      }
    }
    return tscList;
  }

  @Override
  public String toString() {
    return getStationId();
  }

  @Override
  public int compareTo(Object o) {
    try {
      UsgsStation that = (UsgsStation) o;
      return this.getStationId().compareTo(that.getStationId());

    } catch (Exception e) {
      // A non-UsgsStation argument or a null station id lands here; the error is logged and the
      // pair compares as equal (0).
      LOGGER.atWarning().withCause(e).log("compareTo error");
    }
    return 0;
  }

  public String getStateCode() {
    return _stateCode;
  }

  public void setStateCode(String stateCode) {
    _stateCode = stateCode;
  }

  public String getStateAbbrev() {
    return _stateAbbrev;
  }

  public void setStateAbbrev(String stateAbbrev) {
    _stateAbbrev = stateAbbrev;
  }

  public String getStreamName() {
    return _streamName;
  }

  public void setStreamName(String streamName) {
    _streamName = streamName;
  }

  public String getStationName() {
    return _stationName;
  }

  public void setStationName(String stationName) {
    _stationName = stationName;
  }

  public String getVersionName() {
    return _versionName;
  }

  public void setVersionName(String versionName) {
    _versionName = versionName;
  }

  public String getStationId() {
    return _stationId;
  }

  /**
   * toString and compareTo both depend on the id, so changing it while the station sits in a
   * sorted collection leaves that collection out of order.
   */
  public void setStationId(String stationId) {
    _stationId = stationId;
  }

  public String getLatitude() {
    return _latitude;
  }

  public void setLatitude(String latitude) {
    _latitude = latitude;
  }

  public String getLongitude() {
    return _longitude;
  }

  public void setLongitude(String longitude) {
    _longitude = longitude;
  }

  public String getElevation() {
    return _elevation;
  }

  public void setElevation(String elevation) {
    _elevation = elevation;
  }

  public String getCoordDatum() {
    return _coordDatum;
  }

  public void setCoordDatum(String coordDatum) {
    _coordDatum = coordDatum;
  }

  public String getAgency() {
    return _agency;
  }

  public void setAgency(String agency) {
    _agency = agency;
  }

  public String getElevationDatum() {
    return _elevationDatum;
  }

  public void setElevationDatum(String elevationDatum) {
    _elevationDatum = elevationDatum;
  }

  public String getCounty() {
    return _county;
  }

  public void setCounty(String county) {
    _county = county;
  }

  public String getHuc() {
    return _huc;
  }

  public void setHuc(String huc) {
    _huc = huc;
  }

  public String getDrainageArea() {
    return _drainageArea;
  }

  public void setDrainageArea(String drainageArea) {
    _drainageArea = drainageArea;
  }

  public String getDrainageUnits() {
    return _drainageUnits;
  }

  public void setDrainageUnits(String drainageUnits) {
    _drainageUnits = drainageUnits;
  }

  public String getGageDatum() {
    return _gageDatum;
  }

  public void setGageDatum(String gageDatum) {
    _gageDatum = gageDatum;
  }

  public String getAvailableIdaStartDate() {
    return _availableIdaStartDate;
  }

  public void setAvailableIdaStartDate(String availableIdaStartDate) {
    _availableIdaStartDate = availableIdaStartDate;
  }

  public String getAvailableIdaEndDate() {
    return _availableIdaEndDate;
  }

  public void setAvailableIdaEndDate(String availableIdaEndDate) {
    _availableIdaEndDate = availableIdaEndDate;
  }

  public String getAvailablePeakStartDate() {
    return _availablePeakStartDate;
  }

  public void setAvailablePeakStartDate(String availablePeakStartDate) {
    _availablePeakStartDate = availablePeakStartDate;
  }

  public String getAvailablePeakEndDate() {
    return _availablePeakEndDate;
  }

  public void setAvailablePeakEndDate(String availablePeakEndDate) {
    _availablePeakEndDate = availablePeakEndDate;
  }

  public String getAvailableDailyStartDate() {
    return _availableDailyStartDate;
  }

  public void setAvailableDailyStartDate(String availableDailyStartDate) {
    _availableDailyStartDate = availableDailyStartDate;
  }

  public String getAvailableDailyEndDate() {
    return _availableDailyEndDate;
  }

  public void setAvailableDailyEndDate(String availableDailyEndDate) {
    _availableDailyEndDate = availableDailyEndDate;
  }

  /**
   * The "Inst" accessors are backed by the _availableInstant* fields, which are read and written
   * under the "Available Instantaneous" keys.
   */
  public String getAvailableInstEndDate() {
    return _availableInstantEndDate;
  }

  public void setAvailableInstEndDate(String availableInstantEndDate) {
    _availableInstantEndDate = availableInstantEndDate;
  }

  public String getAvailableInstStartDate() {
    return _availableInstantStartDate;
  }

  public void setAvailableInstStartDate(String availableInstantStartDate) {
    _availableInstantStartDate = availableInstantStartDate;
  }

}
