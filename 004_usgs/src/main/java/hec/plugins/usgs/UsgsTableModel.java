/*
 * Backs a Swing table whose rows are UsgsStation objects held directly in one shared list, so cell
 * edits change those station objects in place. Fixed column constants map columns to station
 * fields, and the retrieve mode picks which pair of date fields the two date columns read and
 * write. Typing a station ID fills in blank name and version cells, clears the old coordinates and
 * appends a fresh blank row at the end. The checkbox column drives the bulk operations that delete
 * rows, copy IDs into names and build a filtered UsgsStationList. Several interface methods only
 * print a message.
 */
package hec.plugins.usgs;

import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import rma.swing.table.RmaTableModelInterface;

public class UsgsTableModel extends AbstractTableModel implements RmaTableModelInterface {

    /**
     * Column indexes used by getValueAt and setValueAt; columns 7 to 16 map to no field here, so
     * they read as "" and writes to them are ignored.
     */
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

    /**
     * Mode 4 selects the peak dates, mode 6 the instant dates, and any other value the daily
     * dates.
     */
    protected int _retrieveMode = 0;
    /**
     * Stays null until setNumRows or setUsgsStations runs; each row is the list element itself.
     */
    protected List<UsgsStation> _stationList = null;
    /**
     * Remembered so that clearList can rebuild the same number of blank rows.
     */
    protected int _initialNumberRows = 0;

    /**
     * The name and editable arrays are parallel and indexed by column; the column count comes from
     * colNames, so isCellEditable needs editable to be at least as long.
     */
    String[] colNames = new String[0];
    boolean[] editable = new boolean[0];


    /**
     * Both arrays are stored by reference, so setColumnName writes into the caller's array.
     */
    public UsgsTableModel(String[] colNames, boolean[] editable) {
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
   * Adds the list of station in the addStationList parameter to the stations already in the
   * model.  Any row without a station ID is removed first; if no stations remain, the
   * given list replaces the model's list.
   * @param addStationList station list to set into the model
   * @return true if successful
   */


  public boolean addUsgsStations(List<UsgsStation> addStationList)
  {

    //remove any un-initialized row.
    for(int i=this._stationList.size()-1;i>=0;i--)
    {
      UsgsStation s = this._stationList.get(i);
      // A row whose ID is blank after trimming counts as an unfilled placeholder, such as the
      // trailing blank row that setValueAt appends.
      if( s._stationId.trim().length()==0 )
        this._stationList.remove(i);
    }
    // When nothing remains, the caller's list object itself becomes the model list, so later edits
    // and inserts go into it; otherwise the stations are appended. Either way, setting the flag
    // locks the ID column in isCellEditable.
    if( this._stationList.size()==0)
    {
      this._stationList = addStationList;
      this._stationListSet = true;
    }
    else
    {
      this._stationList.addAll(addStationList);
      this._stationListSet = true;
    }
    fireTableDataChanged();


    return true;
  }


    /**
     * Replaces the list as given, without removing blank rows and without changing the ID-column
     * lock.
     */
    public boolean setUsgsStations(List<UsgsStation> stationList) {
        _stationList = stationList;
        fireTableDataChanged();
        return true;
    }

    /**
     * Returns "" when there are no names or when col is at or past the end of the array.
     */
    public String getColumnName(int col) {
        if (colNames == null) {
            return "";
        }
        if (col < colNames.length) {
            return colNames[col];
        }
        return "";
    }

    public String[] getColumnNames() {
      return colNames;
    }

    public void setColumnName(String name, int col) {
        if (colNames == null) {
            return;
        }
        if (col < colNames.length) {
            colNames[col] = name;
        }
    }

    public int getColumnCount() {
        return colNames.length;
    }


    /**
     * A null list reads as an empty table.
     */
    public int getRowCount() {
        if (_stationList == null) {
            return 0;
        }
        return _stationList.size();
    }


    /**
     * Sets the number of initial rows, replacing the station list with that many blank stations.
     * @param numRows number of blank rows
     */


    public void setNumRows(int numRows) {
        // Builds a brand new list of blank stations but fires no table event, so callers other
        // than clearList must notify the table themselves.
        this._initialNumberRows = numRows;
        _stationList = new UsgsStationList();
        for( int i=0; i < numRows; i++)
        {
          UsgsStation blankStation = new UsgsStation();
          _stationList.add(blankStation);
        }
    }


    /**
     * Sets the station list to the number of rows set when setNumRows was called.
     * Call data changed.
     */

    public void clearList() {

        this.setNumRows(_initialNumberRows);

        // Clearing the flag makes the ID column editable again.
        this._stationListSet = false;

        fireTableDataChanged();
    }


    /**
     * Adds a blank row with a new station to the end of the list.
     */

    public void addRow() {
      // Inserting at index equal to the row count appends, and insertRow fires an INSERT event for
      // just that row.
      int row = getRowCount();
      insertRow(row);
    }

    /**
     * Inserts a new blank UsgsStation at the given table row
     * @param row
     */
    public void insertRow(int row) {
       this._stationList.add(row, new UsgsStation() );
      fireTableChanged(new TableModelEvent(this, row, row,
                                                TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT));
    }


    public void setValueAt(Object val, int row, int col) {


        // Writes to a missing list or to a row past the end are silently dropped.
        if (_stationList == null) {
            return;
        }
        if (row >= _stationList.size()) {
            return;
        }



        String str;
        UsgsStation station = _stationList.get(row);;
        if( col == CHECK_BOX_COL)
        {
          // Compares by string, so Boolean.TRUE and "true" both select the row, while anything
          // else, including "TRUE", clears it.
          if( val.toString().equals("true"))
            station._selected = true;
          else
            station._selected = false;
        }
        else if( col == STATION_ID_COL)
        {
          // The old trimmed ID is captured before it is overwritten, so the code can tell a real
          // change from a re-entry.
          String oldId = station._stationId == null ? "" : station._stationId.trim();
          station._stationId = val.toString();
          // An empty name cell defaults to the ID through a recursive setValueAt, which stores the
          // trimmed text.
          str = this.getValueAt(row,B_PART_COL).toString().trim();
          if( str.length()==0)
            setValueAt(val,row,B_PART_COL);
          str = this.getValueAt(row,F_PART_COL).toString().trim();
          // The default version is filled in only when the trimmed ID has at least two characters:
          // "7" leaves it blank, while "ab" fills it.
          if( str.length()==0 && val.toString().trim().length()>1)
            setValueAt(UsgsStation.defaultVersionName,row,F_PART_COL);
          // A different ID clears the coordinates, which belonged to the previous station;
          // retyping the same ID with extra spaces keeps them.
          if( !oldId.equals(val.toString().trim()))
          {
            station._latitude = "";
            station._longitude = "";
          }
          // Editing the ID in the last row appends a blank row, so there is always an empty row
          // for the next entry.
          if (row == _stationList.size()-1)
            addRow();
        }
        else if( col == A_PART_COL)
        {
          station._streamName = val.toString().trim();
        }
        else if( col == B_PART_COL)
        {
          station._stationName = val.toString().trim();
        }
        else if( col == F_PART_COL)
        {
          station._versionName = val.toString().trim();
        }
      else if( col == AVAILABLE_START_DATE ||  col == AVAILABLE_END_DATE)
      {
            // With mode 4, a start-date edit goes to _availablePeakStartDate; with mode 6 it goes
            // to the instant field; with mode 0 it goes to the daily field.
            if (this._retrieveMode == 4) {
          if( col == AVAILABLE_START_DATE)
            station._availablePeakStartDate = val.toString().trim();
          else
            station._availablePeakEndDate = val.toString().trim();
        }
        else if (this._retrieveMode == 6) {
          if( col == AVAILABLE_START_DATE)
            station._availableInstantStartDate = val.toString().trim();
          else
            station._availableInstantEndDate = val.toString().trim();
        }
        else if( col == AVAILABLE_START_DATE)
          station._availableDailyStartDate = val.toString().trim();
        else
          station._availableDailyEndDate =val.toString().trim();
      }
    }

    public Object getValueAt(int row, int col) {

      // A missing list, a row past the end or an unmapped column all read as "", and the checkbox
      // reads as the string "true" or "false".
      if (_stationList == null) {
            return "";
        }
        if (row >= _stationList.size()) {
            return "";
        }
        UsgsStation station = _stationList.get(row);
        if (col == CHECK_BOX_COL) {
            if( station._selected)
              return "true";
            return "false";
        }
        else if (col == STATION_ID_COL) {
            return station._stationId;
        } else if (col == A_PART_COL) {
            return station._streamName;
        } else if (col == B_PART_COL) {
            return station._stationName;
        } else if (col == F_PART_COL) {
            return station._versionName;
        }
        else if( col == AVAILABLE_START_DATE ||  col == AVAILABLE_END_DATE)
        {
          if (this._retrieveMode == 4) {
            if( col == AVAILABLE_START_DATE)
              return station._availablePeakStartDate;
            return station._availablePeakEndDate;
          }
          else if (this._retrieveMode == 6) {
            if( col == AVAILABLE_START_DATE)
              return station._availableInstantStartDate;
            return station._availableInstantEndDate;
          }
          else if( col == AVAILABLE_START_DATE)
            return station._availableDailyStartDate;
          return station._availableDailyEndDate;
        }
        return "";
    }

    public boolean isCellEditable(int row, int col) {

      // The ID column stays editable only until addUsgsStations has loaded stations; other columns
      // follow the editable array, and columns outside its range report editable.
      if( col == STATION_ID_COL)
        return !this._stationListSet;
        else if (col < getColumnCount() && col > -1) {
            return editable[col];
        }
        return true;
    }

    /**
     * Counts the rows whose checkbox value reads "true", ignoring case.
     */
    public int getCheckedRowCount() {

        int cnt = 0;
        for (int i = 0; i < getRowCount(); i++) {
            Object obj = getValueAt(i, CHECK_BOX_COL);
            if (obj != null) {
                if ("true".equalsIgnoreCase(obj.toString())) {
                    cnt++;
                }
            }
        }
        return cnt;
    }

    public int[] getCheckedRows() {
        // Two passes: the count sizes the array, then the matching indexes fill it in ascending
        // order, so checked rows 1 and 3 give [1, 3].
        int rowCnt = getCheckedRowCount();
        int rows[] = new int[rowCnt];
        int idx = 0;
        for (int i = 0; i < getRowCount(); i++) {
            Object obj = getValueAt(i, CHECK_BOX_COL);
            if (obj != null) {
                if ("true".equalsIgnoreCase(obj.toString())) {
                    rows[idx++] = i;
                }
            }
        }
        return rows;
    }

    /**
     * Goes through setValueAt, so a row past the end is ignored.
     */
    public void setCheckedRow(int row, boolean newCheck) {
        if (newCheck) {
            setValueAt("true", row, CHECK_BOX_COL);
        } else {
            setValueAt("false", row, CHECK_BOX_COL);
        }
    }

    public void deleteCheckedRows() {
        if (_stationList==null) {
            return;
        }
        // Walks backward so each removal does not shift the indexes still to be visited.
        int size = _stationList.size()-1;
        for( int i=size; i>=0; i--)
        {
          UsgsStation station = _stationList.get(i);
          if( station._selected)
            _stationList.remove(i);
        }

        fireTableDataChanged();
    }

    /**
     * Copies the station ID characters into the location field
     */
 
    public void setLocationToID() {
      if (_stationList==null) {
            return;
        }
        int size = _stationList.size()-1;
        for( int i=size; i>=0; i--)
        {
          UsgsStation station = _stationList.get(i);
          // The ID is copied untrimmed into the B-part name.
          if( station._selected)
            station._stationName = station._stationId;
        }

        fireTableDataChanged();
    }


    /**
     * Copies _selected into _doRetrieveData on every non-null station, including ones that are
     * left out. A station is added only if it passes the checked filter and both its ID and name
     * are non-empty; their length is measured untrimmed, so an all-space value counts.
     */
    UsgsStationList getStationList(boolean checked, boolean getBlankValues)
    {
      UsgsStationList stationList = new UsgsStationList();


      // Returns null rather than an empty list when there are no rows.
      if( this._stationList==null || this._stationList.size()<1)
        return null;

      int nrows = this._stationList.size();
      for( int i=0; i<nrows; i++)
      {
          UsgsStation st = this._stationList.get(i);


          if( st != null)
          {
            st._doRetrieveData = st._selected;

            if( !checked || st._doRetrieveData)
            {
              if( st._stationId != null && st._stationId.length()>=1 && st._stationName != null && st._stationName.length() >=1)
                stationList.addStation(st);
            }
          }

      }

      return stationList;
    }


    @Deprecated
    public void clearDataRetrieved() {

    }


     /**
      * Declaring UsgsStation for the ID column lets the JTable choose the renderer and editor
      * registered for that type; other columns fall back to the superclass default.
      */
     public Class<?> getColumnClass(int column) {

      if( column == STATION_ID_COL)
        return UsgsStation.class;
      return super.getColumnClass(column);
    }
    /**
     * Set to true by addUsgsStations, set back to false by clearList, and false by default.
     */
    private boolean _stationListSet;

    @Override
    public void addColumn(String columnName) {
     System.out.println("UsgsTableModel.addColumn TODO implement me");

    }

    @Override
    public void addColumn(String columnName, Vector newData) {
     System.out.println("UsgsTableModel.addColumn TODO implement me");
    }

    @Override
    public void addRow(Vector newRow) {
        addRow();
    }

    @Override
    public void clearAll() {
         System.out.println("UsgsTableModel.clearAll TODO implement me");
    }

    @Override
    public void deleteRow(int row) {
     System.out.println("UsgsTableModel.deleteRow TODO implement me");
    }

    @Override
    public int getColumnParameter(int col) {
     System.out.println("UsgsTableModel.getColumnParameter TODO implement me");
    return 0;
    }

    @Override
    public Vector getDataVector() {
     System.out.println("UsgsTableModel.getDataVector TODO implement me");
    return null;
    }

    @Override
    public int getGmtOffset() {
     System.out.println("UsgsTableModel.getGmtOffset TODO implement me");
    return 0;
    }

    @Override
    public Vector getRow(int rowNum) {
          // Wraps the row's station in a one-element Vector; an index outside the list fails in
          // List.get.
          Vector v = new Vector(1);
          v.add(this._stationList.get(rowNum));
          return v;
   }

    @Override
    public int getUnitSystem() {
     System.out.println("UsgsTableModel.getUnitSystem TODO implement me");
    return 0;
    }

    @Override
    public void insertRow(int row, Vector rowData) {
            // Ignores the row data and inserts one blank station.
            this.insertRows(row,1,null);
    }

    @Override
    public void insertRows(int row, int cnt, Vector rowData) {
    // Clamps row into the range 0 to the row count, so -3 becomes 0 and 10 on a four-row table
    // becomes 4. Unlike insertRow(int), it fires no table event.
    if( cnt<1)
      return;
    if( row<0)
      row = 0;
    if( row > this.getRowCount())
      row = this.getRowCount();

    for(int i=0; i<cnt; i++)
    {
      this._stationList.add(row,new UsgsStation());
    }
    }

    @Override
    public void resetRowEnabled() {
     System.out.println("UsgsTableModel.resetRowEnabled TODO implement me");
    }

    @Override
    public void setColEnabled(boolean enabled, int column) {
         System.out.println("UsgsTableModel.setColEnabled TODO implement me");
    }

    @Override
    public void setColumnClass(int column, Class type) {
     System.out.println("UsgsTableModel.setColumnClass TODO implement me");
    }

    @Override
    public void setColumnNames(String[] columnNames) {
     System.out.println("UsgsTableModel.setColumnNames TODO implement me");
    }

    @Override
    public void setColumnNames(Vector columnNames) {
     System.out.println("UsgsTableModel.setColumnNames TODO implement me");
    }

    @Override
    public void setColumnParameters(int[] pcodes) {
   System.out.println("UsgsTableModel.setColumnParameters TODO implement me");
    }

    @Override
    public void setDisplayUnitsSystem(int system) {
     System.out.println("UsgsTableModel.setDisplayUnitsSystem TODO implement me");
    }

    @Override
    public void setRowEnabled(boolean enabled, int rowNum) {
        System.out.println("UsgsTableModel.setRowEnabled TODO implement me");
   }
}
