/*
 * Backs a Swing table of USGS stations, where each row is a UsgsStation and the column constants
 * map cells to station fields through getValueAt and setValueAt. The row list is built blank by
 * setNumRows, replaced by setUsgsStations, or filled by addUsgsStations. addUsgsStations also
 * locks the station ID column until clearList restores the initial blank rows. The retrieve mode
 * picks which pair of date fields columns 5 and 6 show and edit. Checkbox state drives row
 * deletion, copying IDs into locations and the filtered list built by getStationList.
 */
package hec.plugins.usgs;

import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import rma.swing.table.RmaTableModelInterface;

public class UsgsTableModel extends AbstractTableModel implements RmaTableModelInterface {
	public static final int CHECK_BOX_COL = 0;
	public static final int STATION_ID_COL = 1;
	public static final int A_PART_COL = 2;
	public static final int B_PART_COL = 3;
	public static final int F_PART_COL = 4;
	public static final int AVAILABLE_START_DATE = 5;
	public static final int AVAILABLE_END_DATE = 6;
	public static final int LATITUDE_COL = 7;
	public static final int LONGITUDE_COL = 8;
	public static final int ELEVATION_COL = 9;
	public static final int COORD_DATUM_COL = 10;
	public static final int AGENCY_COL = 11;
	public static final int ELEVATION_DATUM_COL = 12;
	public static final int COUNTY_COL = 13;
	public static final int HUC_COL = 14;
	public static final int DRAINAGE_AREA_COL = 15;
	public static final int STATE_CODE_COL = 16;

	protected int _retrieveMode = 0;
	protected List<UsgsStation> _stationList = null;
	/**
	 * Row count remembered by setNumRows so clearList can rebuild the same number of blank rows.
	 */
	protected int _initialNumberRows = 0;
	String[] colNames = new String[0];
	boolean[] editable = new boolean[0];
	/**
	 * True once stations have been loaded through addUsgsStations; while set, isCellEditable
	 * refuses edits in the station ID column.
	 */
	private boolean _stationListSet;

	public UsgsTableModel(String[] colNames, boolean[] editable) {
		super();
		this.colNames = colNames;
		this.editable = editable;
	}

	public void setMode(int retrieveMode) {
		_retrieveMode = retrieveMode;
	}

	public int getMode() {
		return _retrieveMode;
	}

	/**
	 * Requires a non-null list, so setNumRows or setUsgsStations must run first. Blank-ID rows are
	 * removed, scanning backwards so each removal does not shift rows not yet checked. If nothing
	 * remains, the caller's list object itself becomes the table's list, so later edits change
	 * that list. Otherwise the new stations are appended after the surviving rows.
	 */
	public boolean addUsgsStations(List<UsgsStation> list) {
		int i;
		UsgsStation s;

		for (i = _stationList.size() - 1; i >= 0; i--) {
			s = (UsgsStation) _stationList.get(i);
			if (s._stationId.trim().length() == 0) {
				_stationList.remove(i);
			}
		}
		if (_stationList.size() == 0) {
			_stationList = list;
			_stationListSet = true; // disable cells in stationID column
		} else {
			_stationList.addAll(list);
			_stationListSet = true; // disable cells in stationID column
		}
		this.fireTableDataChanged();
		return true;
	}

	public boolean setUsgsStations(List<UsgsStation> list) {
		_stationList = list;
		this.fireTableDataChanged();
		return true;
	}

	public String getColumnName(int col) {
		if (colNames == null) return "";
		if (col < colNames.length) {
			return colNames[col];
		} else {
			return "";
		}
	}

	 public String[] getColumnNames() {
	 	return colNames;
	 }

	 public void setColumnName(String name, int col) {
		if (colNames == null) return;
		if (col < colNames.length) {
			colNames[col] = name;
		}

	}

	public int getColumnCount() {
		return colNames.length;
	}

	public int getRowCount() {
		if (_stationList == null) return 0;
		return _stationList.size();
	}

	/**
	 * Fires no table event on its own; clearList fires one after calling this.
	 */
	public void setNumRows(int number) {
		_initialNumberRows = number;
		_stationList = new UsgsStationList();
		for (int i = 0; i < number; i++) {
			_stationList.add(new UsgsStation());
		}
	}

	public void clearList() {
		setNumRows(_initialNumberRows);
		_stationListSet = false; // enable cells in stationID column
		fireTableDataChanged();
	}

	public void addRow() {
		int row = getRowCount();
		insertRow(row);
	}

	/**
	 * The event marks the single inserted row for all columns (-1 is TableModelEvent.ALL_COLUMNS
	 * and 1 is TableModelEvent.INSERT), so a JTable can add just that row.
	 */
	public void insertRow(int row) {
		_stationList.add(row, new UsgsStation());
		fireTableChanged(new TableModelEvent(this, row, row, -1, 1));
	}

	public void setValueAt(Object val, int row, int col) {
		if (_stationList == null) return; // table is empty
		if (row >= _stationList.size()) return; // beyond # of rows

		String str;
		// Rows at or past the list size were rejected above, so this get is in range for any
		// non-negative row.
		UsgsStation station = (UsgsStation) _stationList.get(row);

		if (col == CHECK_BOX_COL) { // Checkbox in first column
			// Only a value whose text is exactly "true" selects the row: Boolean.TRUE selects, but
			// the string "TRUE" clears the selection.
			if (val.toString().equals("true")) {
				station._selected = true;
			} else {
				station._selected = false;
			}
		} else if (col == STATION_ID_COL) { // usgs id column

			String oldId = station._stationId;
			station._stationId = val.toString();
			station.setRetrieved(false);

			// Reads back through getValueAt, so a blank location column takes the new ID. The
			// recursive call trims it and clears the retrieved flag again.
			str = getValueAt(row, B_PART_COL).toString().trim();
			if (str.length() == 0) {
				setValueAt(val, row, B_PART_COL);
			}
			str = getValueAt(row, F_PART_COL).toString().trim();
			// The default version name is filled in only when the version is blank and the trimmed
			// ID is longer than one character, so a single typed character does not set it.
			if ((str.length() == 0) && (val.toString().trim().length() > 1)) {
				setValueAt(UsgsStation.defaultVersionName, row, F_PART_COL);
			}
			// a changed id invalidates the stored coordinates
			if (oldId == null || !oldId.trim().equals(val.toString().trim())) {
				station._latitude = "";
				station._longitude = "";
			}
			// Editing the ID in the last row appends a blank row, which keeps one empty row at the
			// end. With 3 rows, setting the ID in row 2 makes row 3 the new blank row.
			if (row == _stationList.size() - 1) {
				addRow();
			}
		} else if (col == A_PART_COL) { // pathname column
			station._streamName = val.toString().trim();
			station.setRetrieved(false);
		} else if (col == B_PART_COL) { // location column
			station._stationName = val.toString().trim();
			station.setRetrieved(false);
		} else if (col == F_PART_COL) { // version column
			station._versionName = val.toString().trim();
			station.setRetrieved(false);
		} else if ((col == 5) || (col == 6)) {
			// Mode 4 routes columns 5 and 6 to the peak dates, mode 6 to the instant dates, and
			// any other mode to the daily dates. getValueAt uses the same mapping, so a cell reads
			// back what was written in the same mode.
			if (_retrieveMode == 4) {
				if (col == 5) {
					station._availablePeakStartDate = val.toString().trim();
				}
				else {
					station._availablePeakEndDate = val.toString().trim();
				}
			}
			else if (_retrieveMode == 6) {
				if (col == 5) {
					station._availableInstantStartDate = val.toString().trim();
				}
				else {
					station._availableInstantEndDate = val.toString().trim();
				}
			}
			else if (col == 5) {
				station._availableDailyStartDate = val.toString().trim();
			}
			else {
				station._availableDailyEndDate = val.toString().trim();
			}
		}
	}

	 public Object getValueAt(int row, int col) {
		if (_stationList == null) return ""; // table is empty
		if (row >= _stationList.size()) return ""; // beyond # of rows

		UsgsStation station = (UsgsStation) _stationList.get(row);
		// The checkbox column is returned as the strings "true" or "false", not a Boolean, which
		// is why the checked-row methods compare text.
		if (col == CHECK_BOX_COL) {
		 	if (station._selected) {
		 		return "true";
		 	}
		 	else {
		 		return "false";
		 	}
		} else if (col == STATION_ID_COL) {
			return station._stationId;
		} else if (col == A_PART_COL) {
			return station._streamName;
		} else if (col == B_PART_COL) {
			return station._stationName;
		} else if (col == F_PART_COL) {
			return station._versionName;
		} else if ((col == 5) || (col == 6)) {
			if (_retrieveMode == 4) {
				if (col == 5) {
					return station._availablePeakStartDate;
				}
				return station._availablePeakEndDate;
			}
			else if (_retrieveMode == 6) {
				if (col == 5) {
					return station._availableInstantStartDate;
				}
				return station._availableInstantEndDate;
			}
			else if (col == 5) {
				return station._availableDailyStartDate;
			}
			return station._availableDailyEndDate;
		} else {
			return "";
		}
	}

		 /**
		  * Assumes the editable array is at least as long as colNames. Indexes outside the column
		  * range report editable.
		  */
		 public boolean isCellEditable(int row, int col) {
		 if (col == STATION_ID_COL) {
			 return !_stationListSet;
		 } else if (col < getColumnCount() && col > -1) {
			 return editable[col];
		 } else {
			 return true;
		 }
	}

	/**
	 * With no list, getRowCount is 0 and the count is 0.
	 */
	public int getCheckedRowCount() {
		int cnt = 0;
		for (int i = 0; i < getRowCount(); ++i) {
			Object obj = getValueAt(i, CHECK_BOX_COL);
			if (obj != null && "true".equalsIgnoreCase(obj.toString())) {
				++cnt;
			}
		}
		return cnt;
	}

	/**
	 * Counts first to size the array exactly, then fills it in a second pass. Both passes must
	 * apply the same "true" test, or the fill could overrun or leave zero slots.
	 */
	public int[] getCheckedRows() {
		int rowCnt = getCheckedRowCount();
		int[] rows = new int[rowCnt];
		int idx = 0;
		for (int i = 0; i < getRowCount(); ++i) {
			Object obj = getValueAt(i, CHECK_BOX_COL);
			if (obj != null && "true".equalsIgnoreCase(obj.toString())) {
				rows[idx++] = i;
			}
		}
		return rows;
	}

	public void setCheckedRow(int row, boolean select) {
		if (select) {
			setValueAt("true", row, CHECK_BOX_COL);
		} else {
			setValueAt("false", row, CHECK_BOX_COL);
		}
	}

	/**
	 * Removes rows from the end backwards so the indexes still to be visited stay valid. With
	 * checks on rows 1 and 3 of 5, row 3 goes first and row 1 stays at index 1.
	 */
	public void deleteCheckedRows() {
		if (_stationList == null) return; // table is empty
		int i;
		int size = _stationList.size() - 1;
		UsgsStation station;
		for (i = size; i >= 0; i--) {
			station = (UsgsStation) _stationList.get(i);
			if (station._selected) {
				_stationList.remove(i);
			}
		}
		this.fireTableDataChanged();
	}

	/**
	 * Copies each checked station's ID into its location name, overwriting any location already
	 * there.
	 */
	public void setLocationToID() {
		if (_stationList == null) return; // table is empty
		int i;
		int size = _stationList.size() - 1;
		UsgsStation station;

		for (i = size; i >= 0; i--) {
			station = (UsgsStation) _stationList.get(i);
			if (station._selected) {
				station._stationName = station._stationId;
			}
		}
		this.fireTableDataChanged();
	}

	/**
	 * Returns null rather than an empty list when the table has no rows. Every non-null station
	 * gets its retrieve flag copied from its checkbox, even when it is then skipped. Stations
	 * lacking an ID or a location name are left out, and onlyNotRetrieved also drops stations
	 * already marked retrieved.
	 */
	UsgsStationList getStationList(boolean onlySelected, boolean onlyNotRetrieved) {
		UsgsStationList stationList = new UsgsStationList();
		if (_stationList == null || _stationList.size() < 1) return null; // table is empty
		UsgsStation station;
		int nrows;

		nrows = _stationList.size();
		for (int i = 0; i < nrows; i++) {
			station = (UsgsStation) _stationList.get(i);
			if (station != null) {
				station._doRetrieveData = station._selected;

				if (onlySelected && !station._doRetrieveData) continue; // only return ones that are selected

				// required fields
				if (station._stationId == null
						|| station._stationId.length() < 1
						|| station._stationName == null
						|| station._stationName.length() < 1) {
							continue; // dont add this one
				}

				if (!onlyNotRetrieved || (!station.getRetrieved())) {
					stationList.addStation(station);
				}
			}
		}
		return stationList;
	 }

	/**
	 * Acts on every row that has both an ID and a location, checked or not. Note that
	 * getStationList also copies each checkbox into that station's retrieve flag.
	 */
	public void clearDataRetrieved() {
		UsgsStationList stationList = getStationList(false, false);
		if (stationList == null || stationList.size() < 1) return; // table is empty
		stationList.clearDataRetrieved();

	}

	/**
	 * Giving the ID column the UsgsStation class lets a JTable choose the renderer and editor
	 * registered for that class. Other columns get AbstractTableModel's default of Object.
	 */
	public Class<?> getColumnClass(int col) {
		if (col == STATION_ID_COL) {
			return UsgsStation.class;
		} else {
			return super.getColumnClass(col);
		}
	}

	// ----- implement RmaTableModelInterface - stubs ------
	public void addColumn(String colName) {
		System.out.println("UsgsTableModel.addColumn TODO implement me");
	}

	public void addColumn(String columnName, Vector columnData) {
		System.out.println("UsgsTableModel.addColumn TODO implement me");
	}

	public void addRow(Vector newRow) {
		// the row data is ignored; a blank station row is added
		addRow();
	}

	public void clearAll() {
		System.out.println("UsgsTableModel.clearAll TODO implement me");
	}

	public void deleteRow(int index) {
		System.out.println("UsgsTableModel.deleteRow TODO implement me");
	}

	public int getColumnParameter(int col) {
		System.out.println("UsgsTableModel.getColumnParameter TODO implement me");
		return 0;
	}

	public Vector getDataVector() {
		System.out.println("UsgsTableModel.getDataVector TODO implement me");
		return null;
	}

	public int getGmtOffset() {
		System.out.println("UsgsTableModel.getGmtOffset TODO implement me");
		return 0;
	}

	/**
	 * Returns a one-element Vector holding the station object itself, not its cell values.
	 */
	public Vector getRow(int rowNum) {
		Vector v = new Vector(1);
		v.add(_stationList.get(rowNum));
		return v;
	}

	public int getUnitSystem() {
		System.out.println("UsgsTableModel.getUnitSystem TODO implement me");
		return 0;
	}

	/**
	 * The row data is not read; this inserts one blank station at the clamped index.
	 */
	public void insertRow(int row, Vector rowData) {
		insertRows(row, 1, null);
	}

	/**
	 * An out-of-range index is clamped, so a negative row inserts at the top and one past the end
	 * appends. No table event is fired here.
	 */
	public void insertRows(int row, int cnt, Vector rowData) {
		if (cnt < 1) return;
		if (row < 0) row = 0;
		if (row > getRowCount()) row = getRowCount();
		for (int i = 0; i < cnt; ++i) {
			_stationList.add(row, new UsgsStation());
		}
	}

	public void resetRowEnabled() {
		System.out.println("UsgsTableModel.resetRowEnabled TODO implement me");
	}

	public void setColEnabled(boolean enabled, int col) {
		System.out.println("UsgsTableModel.setColEnabled TODO implement me");
	}

	 public void setColumnClass(int col, Class cls) {
		System.out.println("UsgsTableModel.setColumnClass TODO implement me");
	}

	public void setColumnNames(String[] colNames) {
		System.out.println("UsgsTableModel.setColumnNames TODO implement me");
	}

	public void setColumnNames(Vector colNamesVector) {
		System.out.println("UsgsTableModel.setColumnNames TODO implement me");
	}

	public void setColumnParameters(int[] params) {
		System.out.println("UsgsTableModel.setColumnParameters TODO implement me");
	}

	public void setDisplayUnitsSystem(int unitSystem) {
		System.out.println("UsgsTableModel.setDisplayUnitsSystem TODO implement me");
	}

	public void setRowEnabled(boolean enabled, int row) {
		System.out.println("UsgsTableModel.setRowEnabled TODO implement me");
	}
}
