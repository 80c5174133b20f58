/*
 * A template for acting on one dBase record at a time over a fixed list of field objects. process
 * gets a row for the set index and passes each field object with its position to processRow. It
 * then calls handleResults with the finished row. Any exception thrown along the way goes to
 * handleException instead of the caller. Subclasses share the Data4jni handle, the record set and
 * the result set that are stored here.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import codebase.Data4jni;
import codebase.Error4locked;
import codebase.Error4message;
import codebase.Error4unexpected;
import codebase.Error4unique;
import codebase.Error4usage;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import mil.peldaren.usace.hec.dbf.DbfRecordIndexSet;
import mil.peldaren.usace.hec.dbf.DbfResultSet;

public abstract class RecordHandler
{
  /**
   * The open table handle that subclasses use to update or append the current record.
   */
  Data4jni _data4Jni;
  DbfRecordIndexSet _recordIndexSet;
  /**
   * Collects the per-record results or exceptions that subclasses produce; getResultSet hands it
   * back to callers.
   */
  DbfResultSet _resultSet;
  /**
   * Field objects in column order; the position of each one is the columnIndex that processRow
   * receives.
   */
  Vector _fieldObjects;

  protected abstract void processRow(int columnIndex, Vector row, Object o) throws
    IOException, Error4message, Error4unexpected;
  protected abstract Vector getRow(int setRecordIndex);
  protected abstract void handleResults(int setRecordIndex, int dbfRecordNumber,
    Serializable indexTagKey, Vector row)
    throws IOException, Error4message, Error4unexpected, Error4usage, Error4locked,
      Error4unique;
  protected abstract void handleException(int dbfRecordNumber,
    Serializable indexTagKey, Exception e);

  /**
   * constructor
   * @param data4Jni Data4jni
   * @param recordIndexSet DbfRecordIndexSet
   * @param resultSet DbfResultSet
   * @param fieldObjects Vector
   */
  public RecordHandler(Data4jni data4Jni, DbfRecordIndexSet recordIndexSet,
    DbfResultSet resultSet, Vector fieldObjects)
  {
    _data4Jni = data4Jni;
    _recordIndexSet = recordIndexSet;
    _resultSet = resultSet;
    _fieldObjects = fieldObjects;
  }

  /**
   * process
   * @param setRecordIndex int
   * @param dbfRecordNumber int
   * @param indexTagKey Serializable
   */
  public void process(int setRecordIndex, int dbfRecordNumber,
    Serializable indexTagKey) throws IOException, Error4message, Error4unexpected,
      Error4usage, Error4locked, Error4unique
  {
    // A single try covers every step. If one field fails, the remaining fields and handleResults
    // are skipped for that record only.
    try {
      Vector row = getRow(setRecordIndex);

      // Process through row of data
      for (int ii=0; ii < _fieldObjects.size(); ii++) {
        Object o = _fieldObjects.get(ii);

        processRow(ii, row, o);
      }

      // Handle results
      handleResults(setRecordIndex, dbfRecordNumber, indexTagKey, row);
    }
    catch (Exception e) {
      // The exception is not rethrown, so the caller keeps looping over records and learns of
      // failures only through what handleException records.
      handleException(dbfRecordNumber, indexTagKey, e);
    }
  }

  /**
   * getter for resultSet
   * @return DbfResultSet
   */
  public DbfResultSet getResultSet()
  {
    return _resultSet;
  }

}
