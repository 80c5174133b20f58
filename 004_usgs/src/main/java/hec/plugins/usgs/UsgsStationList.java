/*
 * Holds a list of USGS stations along with a retrieval mode, and saves and loads that list as a
 * text file. saveFile renames any existing file to a ".bak" path, then writes a mode header line
 * and each station's own block. readFile maps the header back to a mode code and builds stations
 * from "type=param" lines. Each "Station Name" line starts a new station, which receives the
 * parameters on the lines that follow it.
 */
package hec.plugins.usgs;

import com.google.common.flogger.FluentLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

public class UsgsStationList extends Vector {

  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
  // 1 = daily, 4 = peak, 6 = instantaneous, anything else = real-time
  protected int _retrievalMode = 1;

  public void setRetrievalMode(int retrievalMode) {
    _retrievalMode = retrievalMode;
  }

  public int getRetrievalMode() {
    return _retrievalMode;
  }

  /**
   * Filters on each station's _doRetrieveData field and keeps the list order.
   */
  public List<UsgsStation> getSelectedStationList() {
    List<UsgsStation> selectedList = new ArrayList<UsgsStation>(size());
    for (int i = 0; i < size(); i++) {
      UsgsStation station = (UsgsStation) get(i);
      if (station._doRetrieveData) {
        selectedList.add(station);
      }
    }
    return selectedList;
  }

  public boolean addStation(UsgsStation station) {
    add(station);
    return true;
  }

  @Deprecated
  public void clearDataRetrieved() {
  }

  public boolean saveFile(File file, int mode) {
    // The mode argument replaces the stored mode before the header is chosen, so it stays in
    // effect after saving.
    _retrievalMode = mode;
    try {
      File newFile;
      if (file.exists()) {
        String bakFilePath = file.getAbsolutePath() + ".bak";
        File bakFile = new File(bakFilePath);
        if (bakFile.exists()) {
          bakFile.delete();
        }
        // newFile keeps the original path, so once the old file is renamed away the new content is
        // written where it was.
        newFile = new File(file.getAbsolutePath());
        file.renameTo(bakFile);
      } else {
        newFile = file;
      }
      BufferedWriter out = new BufferedWriter(new FileWriter(newFile));
      String smode;
      if (_retrievalMode == 1) {
        smode = "Daily";
      } else if (_retrievalMode == 4) {
        smode = "Peak";
      } else if (_retrievalMode == 6) {
        smode = "Instantaneous";
      } else {
        smode = "Real-Time";
      }
      out.write("USGS Data Retrieval: " + smode);
      out.newLine();
      UsgsStation station;
      int nsize = size();
      for (int i = 0; i < nsize; i++) {
        // Writes a blank line before each station block.
        out.newLine();
        station = (UsgsStation) get(i);
        station.writeStation(out);
      }

      out.flush();
      out.close();
    } catch (Exception e) {
      LOGGER.atSevere().withCause(e).log("Error saving file %s", file.getPath());
      return false;
    }
    return true;
  }

  public boolean readFile(File file) {
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      UsgsStation station = null;
      String line = in.readLine();
      if (line == null) {
        // empty file: nothing to read
      } else if (line.indexOf("Daily") > 0) {
        _retrievalMode = 1;
      } else if (line.indexOf("Peak") > 0) {
        _retrievalMode = 4;
      } else if (line.indexOf("Instantaneous") > 0) {
        _retrievalMode = 6;
      } else if (line.indexOf("Real-Time") > 0) {
        _retrievalMode = 3;
      }

      String type, param;
      // The header line also goes through this loop. Lines before the first "Station Name" are
      // skipped because station is still null.
      while (line != null) {
        type = RMAIO.getType(line, "=");
        param = RMAIO.getParam(line, "=");
        if (type.equals("Station Name")) {
          // The "Station Name" line itself is also passed to setParameter on the new station.
          station = new UsgsStation(param);
          addStation(station);
        }
        if (station != null) {
          station.setParameter(type, param);
        }
        line = in.readLine();
      }
      in.close();
      return true;
    } catch (IOException e) {
      LOGGER.atSevere().withCause(e).log("Error reading file");
      return false;
    }
  }
}
