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

	public WriteRecordHandler(Data4jni data4Jni, DbfRecordSet recordSet,
			DbfWriteResultSet resultSet, Vector fieldObjects) {
		super(data4Jni, recordSet, resultSet, fieldObjects);
	}

	// Given the record index set index of the current record ...
	protected Vector getRow(int setRecordIndex) {
		DbfRecord record = (DbfRecord) ((DbfRecordSet) _recordIndexSet)
				.get(setRecordIndex);

		if (record == null)
			return null;

		return record.getData();
	}

	// Handle appropriately an exception thrown while processing a record ...
	protected void handleException(int dbfRecordNumber,
			Serializable indexTagKey, Exception e) {
		DbfWriteException dwe = new DbfWriteException(indexTagKey, e);

		_resultSet.add(dwe);
	}

	// Handle appropriately the results of a row's processing ..
	protected void handleResults(int setRecordIndex, int dbfRecordNumber,
			Serializable indexTagKey, Vector row) throws IOException,
			Error4message, Error4unexpected, Error4usage, Error4locked,
			Error4unique {
		// Check using the record number whether we require
		// an <a>update</a> or <a>append</a>.
		if (Const.isValid(dbfRecordNumber))
			_data4Jni.update();
		else
			_data4Jni.append();
	}

	// Given the data object representation of a table field and the
	// corresponding row data value of the field's data, process the data
	// according to its representation as a data object.
	protected void processRow(int columnIndex, Vector row, Object o)
			throws IOException, Error4message, Error4unexpected {
		Serializable value = (Serializable) row.get(columnIndex);

		if (o instanceof Field4boolean && value instanceof Boolean) {
			Field4boolean field4 = (Field4boolean) o;
			field4.set((Boolean) value);
		}

		else if (o instanceof Field4byteArray && value instanceof byte[]) {
			Field4byteArray field4 = (Field4byteArray) o;
			field4.set((byte[]) value);
		}

		else if (o instanceof Field4date && value instanceof Date) {
			Field4date field4 = (Field4date) o;
			field4.set((Date) value);
		}

		else if (o instanceof Field4double && value instanceof Float) {
			Field4double field4 = (Field4double) o;
			field4.set(new Double(((Float) value).doubleValue()));
		}

		else if (o instanceof Field4double && value instanceof Double) {
			Field4double field4 = (Field4double) o;
			field4.set((Double) value);
		}

		else if (o instanceof Field4double && value instanceof Integer) {
			Field4double field4 = (Field4double) o;
			field4.set(new Double(((Integer) value).doubleValue()));
		}

		else if (o instanceof Field4double && value instanceof Long) {
			Field4double field4 = (Field4double) o;
			field4.set(new Double(((Long) value).doubleValue()));
		}

		else if (o instanceof Field4stringBuffer && value instanceof StringBuffer) {
			Field4stringBuffer field4 = (Field4stringBuffer) o;
			field4.set((StringBuffer) value);
		}
		
		else if (o instanceof Field4stringBuffer && value instanceof String) {
			Field4stringBuffer field4 = (Field4stringBuffer) o;
			field4.set(new StringBuffer(value.toString()));
		}
		
		else if (o instanceof Field4stringBufferUnicode && value instanceof StringBuffer) {
			Field4stringBufferUnicode field4 = (Field4stringBufferUnicode) o;
			field4.set((StringBuffer) value);
		}
		
		else if (o instanceof Field4stringBufferUnicode && value instanceof String) {
			Field4stringBufferUnicode field4 = (Field4stringBufferUnicode) o;
			field4.set(new StringBuffer(value.toString()));
		}
	}
}
