/*
 * Reads the current field values of each visited record into a row and files the row under its
 * index tag key in a DbfQueryResultSet. The base class drives the steps: an empty row comes from
 * getRow, processRow appends one value per field object, and handleResults stores the row. A
 * failure on a record becomes a DbfRecordQueryException in the same result set, so the remaining
 * records are still queried.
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

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import mil.peldaren.usace.hec.dbf.DbfQueryResultSet;
import mil.peldaren.usace.hec.dbf.DbfRecordQuery;

public class QueryRecordHandler extends RecordHandler {
  /**
   * constructor
   * @param data4Jni Data4jni
   * @param query DbfRecordQuery
   * @param resultSet DbfQueryResultSet
   * @param fieldObjects Vector
   */
  public QueryRecordHandler(Data4jni data4Jni, DbfRecordQuery query,
    DbfQueryResultSet resultSet, Vector fieldObjects) {
    super(data4Jni, query, resultSet, fieldObjects);
  }

  /**
   * A fresh, empty Vector for each record, so processRow can append values in field-object order
   * and no values leak from one record to the next.
   */
  protected Vector getRow(int setRecordIndex) {
    return new Vector();
  }

  /**
   * Adds exactly one value per field object, null when no type matches. Row position i therefore
   * always lines up with field object i.
   */
  protected void processRow(int columnIndex, Vector row, Object o)
    throws IOException, Error4message, Error4unexpected {
    Serializable value = null;
    if (o instanceof Field4boolean) {
      Field4boolean booleanField = (Field4boolean) o;
      value = booleanField.get();
    } else if (o instanceof Field4byteArray) {
      Field4byteArray byteArrayField = (Field4byteArray) o;
      value = byteArrayField.get();
    } else if (o instanceof Field4date) {
      Field4date dateField = (Field4date) o;
      value = dateField.get();
    } else if (o instanceof Field4double) {
      Field4double doubleField = (Field4double) o;
      value = doubleField.get();
    } else if (o instanceof Field4stringBuffer) {
      Field4stringBuffer stringBufferField = (Field4stringBuffer) o;
      // StringBuffer contents are copied into a String, so the stored value is Serializable and
      // does not share the field's buffer.
      value = stringBufferField.get().toString();
    } else if (o instanceof Field4stringBufferUnicode) {
      Field4stringBufferUnicode stringBufferUnicodeField = (Field4stringBufferUnicode) o;
      value = stringBufferUnicodeField.get().toString();
    }
    row.add(value);
  }

  /**
   * The cast holds because the constructor only accepts a DbfQueryResultSet.
   */
  protected void handleResults(int setRecordIndex, int dbfRecordNumber,
    Serializable indexTagKey, Vector row)
    throws IOException, Error4message, Error4unexpected, Error4usage, Error4locked,
    Error4unique {
    ( (DbfQueryResultSet) _resultSet).add(indexTagKey, row);
  }

  /**
   * Wraps the failure together with its key and stores it next to the successful rows instead of
   * throwing, so process moves on to the next record.
   */
  protected void handleException(int dbfRecordNumber, Serializable indexTagKey,
    Exception e) {
    DbfRecordQueryException dqe = new DbfRecordQueryException(indexTagKey, e);
    _resultSet.add(dqe);
  }
}
