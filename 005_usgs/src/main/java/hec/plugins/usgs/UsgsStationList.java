/*
 * Holds an ordered collection of UsgsStation objects together with a retrieval mode code, and
 * saves or loads them as a text file. saveFile writes a header line naming the mode, then each
 * station's own text. readFile reverses this: it sets the mode from the header and builds stations
 * from type=value lines. getSelectedStationList returns only the stations whose retrieve flag is
 * set.
 */
package hec.plugins.usgs;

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
	/**
	 * Mode code: 1 Daily, 2 Recent, 4 Peak, 6 Instantaneous. saveFile writes any other value, such
	 * as 3, as Real-Time, which readFile reads back as 3.
	 */
	protected int _retrievalMode = 1;

	public void setRetrievalMode(int retrievalMode) {
		_retrievalMode = retrievalMode;
	}

	public int getRetrievalMode() {
		return _retrievalMode;
	}

	public List<UsgsStation> getSelectedStationList() {
		List<UsgsStation> selectedList = new ArrayList<UsgsStation>(this.size());
		for (int i = 0; i < this.size(); i++) {
			UsgsStation station = (UsgsStation) get(i);
			// _doRetrieveData is not set here; UsgsTableModel.getStationList copies each row's
			// check box state into it.
			if (station._doRetrieveData) {
				selectedList.add(station);
			}
		}
		return selectedList;
	}

	public boolean addStation(UsgsStation station) {
		this.add(station);
		return true;
	}

	public void clearDataRetrieved() {
		UsgsStation station;
		int nsize = size();
		for (int i = 0; i < nsize; i++) {
			station = (UsgsStation) get(i);
			station.setRetrieved(false);
		}
	}

	public boolean saveFile(File file, int mode) {
		_retrievalMode = mode;
		String smode;

		try {
			File newFile;

			// keep the previous file as a .bak copy
			if (file.exists()) {
				String bakFilePath = file.getAbsolutePath() + ".bak";
				File bakFile = new File(bakFilePath);
				// An existing backup is deleted first, so only one earlier generation is kept; the
				// new contents then go to a fresh File at the original path.
				if (bakFile.exists()) {
					bakFile.delete();
				}
				newFile = new File(file.getAbsolutePath());
				file.renameTo(bakFile);
			} else {
				newFile = file;
			}

			BufferedWriter out = new BufferedWriter(new FileWriter(newFile));
			if (_retrievalMode == 1) {
				smode = "Daily";
			}
			else if (_retrievalMode == 2) {
				smode = "Recent";
			}
			else if (_retrievalMode == 4) {
				smode = "Peak";
			}
			else if (_retrievalMode == 6) {
				smode = "Instantaneous";
			}
			else {
				smode = "Real-Time";
			}

			out.write("USGS Data Retrieval: " + smode);
			out.newLine();
			UsgsStation station;
			int nsize = size();
			for (int i = 0; i < nsize; i++) {
				// A blank line precedes every station, including the first, so the header is
				// followed by one empty line.
				out.newLine();
				station = (UsgsStation) get(i);
				station.writeStation(out);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			System.out.println("saveFile:Error saving file " + file.getPath() + " Error:" + e);
			return false;
		}
		return true;
	}

	public boolean readFile(File file) {
		String line;
		String type;
		String param;
		UsgsStation station = null;

		try {
			BufferedReader in = new BufferedReader(new FileReader(file));

			line = in.readLine();
			if (line != null) {
				// indexOf > 0 requires the keyword to appear after the start of the line, as it
				// does in the saved header; a header matching none of these leaves the mode
				// unchanged.
				if (line.indexOf("Real-Time") > 0) {
					_retrievalMode = 3;
				}
				else if (line.indexOf("Recent") > 0) {
					_retrievalMode = 2;
				}
				else if (line.indexOf("Daily") > 0) {
					_retrievalMode = 1;
				}
				else if (line.indexOf("Peak") > 0) {
					_retrievalMode = 4;
				}
				else if (line.indexOf("IDA") > 0) {
					_retrievalMode = 6;
				}
				else if (line.indexOf("Instantaneous") > 0) {
					_retrievalMode = 6;
				}
			}

			// The header line is parsed too, but no station exists yet, so it is ignored. Each
			// later line applies to the most recent Station Name station, starting with that
			// Station Name line itself.
			while (line != null) {
				type = RMAIO.getType(line, "=");
				param = RMAIO.getParam(line, "=");

				if (type.equals("Station Name")) {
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
			System.out.println("Exception:  Error Reading file " + e.toString());
			e.printStackTrace(System.out);
			return false;
		}
	}

}
