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

public abstract class RecordHandler {

	Data4jni _data4Jni;

	DbfRecordIndexSet _recordIndexSet;

	DbfResultSet _resultSet;

	Vector _fieldObjects;

	public RecordHandler(Data4jni data4Jni, DbfRecordIndexSet recordIndexSet,
			DbfResultSet resultSet, Vector fieldObjects) {
		_data4Jni = data4Jni;
		_recordIndexSet = recordIndexSet;
		_resultSet = resultSet;
		_fieldObjects = fieldObjects;
	}

	public void process(int setRecordIndex, int dbfRecordNumber,
			Serializable indexTagKey) throws IOException, Error4message,
			Error4unexpected, Error4usage, Error4locked, Error4unique {
		try {
			Vector row = getRow(setRecordIndex);

			for (int ii = 0; ii < _fieldObjects.size(); ii++) {
				Object o = _fieldObjects.get(ii);
				processRow(ii, row, o);
			}

			// ...and handle the results appropriately for a read or write.
			handleResults(setRecordIndex, dbfRecordNumber, indexTagKey, row);
		}

		// Otherwise, handle the exception.
		catch (Exception e) {
			handleException(dbfRecordNumber, indexTagKey, e);
		}
	}

	// Given the record index set index of the current record ...
	protected abstract Vector getRow(int setRecordIndex);

	// Handle appropriately an exception thrown while processing a record ...
	protected abstract void handleException(int dbfRecordNumber,
			Serializable indexTagKey, Exception e);

	// Handle appropriately the results of a row's processing ..
	protected abstract void handleResults(int setRecordIndex,
			int dbfRecordNumber, Serializable indexTagKey, Vector row)
			throws IOException, Error4message, Error4unexpected, Error4usage,
			Error4locked, Error4unique;

	// Given the data object representation of a table field and the
	// corresponding row data value of the field's data, process the data
	// according to its representation as a data object.
	protected abstract void processRow(int columnIndex, Vector row, Object o)
			throws IOException, Error4message, Error4unexpected;

	public DbfResultSet getResultSet() {
		return _resultSet;
	}
}
