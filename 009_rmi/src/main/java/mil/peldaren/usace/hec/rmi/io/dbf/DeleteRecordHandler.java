package mil.peldaren.usace.hec.rmi.io.dbf;

import codebase.Data4jni;
import codebase.Error4locked;
import codebase.Error4message;
import codebase.Error4unexpected;
import codebase.Error4unique;
import codebase.Error4usage;
import codebase.Field4deleteFlag;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import mil.peldaren.usace.hec.dbf.DbfRecordIndexSet;
import mil.peldaren.usace.hec.dbf.DbfResultSet;

/**
 * Marks records deleted instead of reading or writing field values, so getRow, processRow,
 * handleResults and handleException do nothing.
 */
public class DeleteRecordHandler extends RecordHandler
{
  Field4deleteFlag _deleteFlag;

  /**
   * constructor
   * @param data4Jni Data4jni
   * @param recordNumberSet DbfRecordIndexSet
   * @param resultSet DbfResultSet
   * @param fieldObjects Vector
   */
  public DeleteRecordHandler(Data4jni data4Jni, DbfRecordIndexSet recordNumberSet,
    DbfResultSet resultSet, Vector fieldObjects)
  {
    super(data4Jni, recordNumberSet, resultSet, fieldObjects);
    // The first field object must be the delete flag; any other type there throws
    // ClassCastException here.
    _deleteFlag = (Field4deleteFlag) fieldObjects.get(0);
  }

  /**
   * process
   * @param setRecordIndex int
   * @param dbfRecordNumber int
   * @param indexTagKey Serializable
   */
  public void process(int setRecordIndex, int dbfRecordNumber, Serializable indexTagKey)
    throws IOException, Error4message, Error4unexpected, Error4usage, Error4locked,
      Error4unique
  {
    // Replaces the base loop: the flag is set on the current record and flushed, and any failure
    // is added to the result set instead of being thrown.
    try {
      // Mark deleted
      _deleteFlag.set(true);
      // Flush
      _data4Jni.update();
    }
    catch (Exception e) {
      DbfRecordDeleteException dde = new DbfRecordDeleteException(indexTagKey, e);
      _resultSet.add(dde);
    }
  }

  protected void processRow(int columnIndex, Vector row, Object o)
    throws IOException, Error4message, Error4unexpected
  {
    // Doesn't need do anything here
  }

  protected Vector getRow(int setRecordIndex)
  {
    // No row information
    return null;
  }

  protected void handleResults(int setRecordIndex, int dbfRecordNumber,
    Serializable indexTagKey, Vector row)
    throws IOException, Error4message, Error4unexpected, Error4usage, Error4locked,
      Error4unique
  {
    // No results to process
  }

  protected void handleException(int dbfRecordNumber, Serializable indexTagKey,
    Exception e)
  {
    // Already handled
  }
}
