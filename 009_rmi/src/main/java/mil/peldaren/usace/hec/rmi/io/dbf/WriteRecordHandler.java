/*
 * Writes one record set entry per call by copying each value of the row into its matching field
 * object, then updating or appending the record. The base class calls getRow, then processRow for
 * each column, then handleResults. Any failure, including one from update or append, is stored as
 * a DbfWriteException keyed by the index tag key instead of being thrown.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import codebase.Data4jni;
import codebase.Error4locked;
import codebase.Error4message;
import codebase.Error4unexpected;
import codebase.Error4unique;
import codebase.Error4usage;
import codebase.Field4boolean;
import codebase.Field4byteArray;
import codebase.Field4date;
import codebase.Field4double;
import codebase.Field4stringBuffer;
import codebase.Field4stringBufferUnicode;

import hec.lang.Const;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import mil.peldaren.usace.hec.dbf.DbfRecord;
import mil.peldaren.usace.hec.dbf.DbfRecordSet;

public class WriteRecordHandler extends RecordHandler {
  /**
   * constructor
   * @param data4Jni Data4jni
   * @param recordSet DbfRecordSet
   * @param resultSet DbfWriteResultSet
   * @param fieldObjects Vector
   */
  public WriteRecordHandler(Data4jni data4Jni, DbfRecordSet recordSet,
    DbfWriteResultSet resultSet, Vector fieldObjects) {
    // The DbfRecordSet is stored as the base class's index set, and getRow casts it back to reach
    // each record.
    super(data4Jni, recordSet, resultSet, fieldObjects);
  }


  /**
   * A missing record returns null. With one or more field objects, processRow then throws on
   * row.get, and process records that as a DbfWriteException.
   */
  protected Vector getRow(int setRecordIndex) {
    //setRecordIndex is the row of indexSet (of that batch) , not
    //row number of record

    //get the row of data
    DbfRecord record = ( (DbfRecordSet) _recordIndexSet).get(setRecordIndex);
    if (record == null) {
      return null;
    }
    return record.getData();
  }

  protected void handleException(int dbfRecordNumber, Serializable indexTagKey,
    Exception e) {
    DbfWriteException dwe = new DbfWriteException(indexTagKey, e);
    _resultSet.add(dwe);
  }

  /**
   * A record number accepted by Const.isValid updates the current record, and any other value
   * appends a new one. Both run only after every column has been copied into the field objects.
   */
  protected void handleResults(int setRecordIndex, int dbfRecordNumber,
    Serializable indexTagKey, Vector row) throws IOException, Error4message,
      Error4unexpected, Error4usage, Error4locked, Error4unique {
    //if a record is being updated, dbfRecordNumber will be a valid number
    //otherwise, need to do an append.
    if (Const.isValid(dbfRecordNumber)) {
      _data4Jni.update();
    } else {
      _data4Jni.append();
    }
  }

  /**
   * Sets a field only when both the field class and the value's class match a branch. An unmatched
   * pair, such as a Date for a double field, is skipped without error. The row must hold at least
   * as many entries as there are field objects, or Vector.get throws and the record fails.
   */
  protected void processRow(int columnIndex, Vector row, Object o)
    throws IOException, Error4message, Error4unexpected {
    // An element that is not Serializable makes this cast throw ClassCastException, and that
    // failure is recorded for the whole record.
    Serializable value = (Serializable) row.get(columnIndex);
    if (o instanceof Field4boolean && value instanceof Boolean) {
      Field4boolean booleanField = (Field4boolean) o;
      booleanField.set( ( (Boolean) value).booleanValue());
    } else if (o instanceof Field4byteArray && value instanceof byte[]) {
      Field4byteArray byteArrayField = (Field4byteArray) o;
      byteArrayField.set( (byte[]) value);
    } else if (o instanceof Field4date && value instanceof Date) {
      Field4date dateField = (Field4date) o;
      dateField.set( (Date) value);
    } else if (o instanceof Field4double && value instanceof Float) {
      //cast to double before setting value
      Field4double doubleField = (Field4double) o;
      // Float is widened to double, so 0.1f is stored as 0.10000000149011612 and not as 0.1.
      doubleField.set(new Double( ((Float) value).doubleValue()));
    } else if (o instanceof Field4double && value instanceof Double) {
      Field4double doubleField = (Field4double) o;
      doubleField.set( (Double) value);
    } else if (o instanceof Field4double && value instanceof Integer) {
      //cast to double before setting value
      Field4double doubleField = (Field4double) o;
      // Integers convert exactly to double; for example, 42 becomes 42.0.
      doubleField.set(new Double( ((Integer) value).doubleValue()));
    } else if (o instanceof Field4double && value instanceof Long) {
      //cast to double before setting value
      Field4double doubleField = (Field4double) o;
      // A long above 2^53 can lose precision: 9007199254740993L becomes 9007199254740992.0.
      doubleField.set(new Double( ((Long) value).doubleValue()));
    } else if (o instanceof Field4stringBuffer && value instanceof StringBuffer) {
      Field4stringBuffer stringBufferField = (Field4stringBuffer) o;
      stringBufferField.set( (StringBuffer) value);
    } else if (o instanceof Field4stringBuffer && value instanceof String) {
      Field4stringBuffer stringBufferField = (Field4stringBuffer) o;
      // A String value is wrapped in a new StringBuffer, because the field setter takes a
      // StringBuffer.
      stringBufferField.set(new StringBuffer(value.toString()));
    } else if (o instanceof Field4stringBufferUnicode &&
               value instanceof StringBuffer) {
      Field4stringBufferUnicode stringBufferUnicodeField = (
        Field4stringBufferUnicode) o;
      stringBufferUnicodeField.set( (StringBuffer) value);
    } else if (o instanceof Field4stringBufferUnicode && value instanceof String) {
      Field4stringBufferUnicode stringBufferUnicodeField = (
        Field4stringBufferUnicode) o;
      stringBufferUnicodeField.set(new StringBuffer(value.toString()));
    }
  }
}
