/*
 * Exercises a DbfFile obtained through the shared RMI file manager. It creates a table with a
 * character field CODE and a numeric field FLOW, indexed by the tag CODE_TAG, and writes three
 * records keyed by code. It then rewrites one key, queries by a list of keys and by the whole tag,
 * deletes one key and packs the file. Finally it checks that asking for the deleted key reports an
 * error instead of a row.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.nio.file.Path;
import java.util.Vector;

import mil.peldaren.usace.hec.dbf.DBFFieldDescriptor;
import mil.peldaren.usace.hec.dbf.DBaseIIIHeader;
import mil.peldaren.usace.hec.dbf.DbfQueryResultSet;
import mil.peldaren.usace.hec.dbf.DbfRecordQuery;
import mil.peldaren.usace.hec.dbf.DefaultDbfRecordIndexSet;
import mil.peldaren.usace.hec.dbf.DefaultDbfRecordSet;
import mil.peldaren.usace.hec.dbf.Tag4infoContainer;
import mil.peldaren.usace.hec.rmi.SharedServer;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbfFileTest
{
	/**
	 * Builds one record's values in header field order: the code string first, then the flow.
	 */
	private static Vector<Object> row(String code, double flow)
	{
		Vector<Object> row = new Vector<>();
		row.add(code);
		row.add(flow);
		return row;
	}

	@Test
	void remoteTableIsCreatedAndItsRecordsWrittenQueriedAndDeletedByKey(@TempDir Path dir) throws Exception
	{
		RmiFileManager fm = SharedServer.fileManager();
		// newFile returns the identifier the server created, and every later call goes through
		// that identifier's DbfFile.
		DbfIdentifier id = (DbfIdentifier) fm.newFile("alice", new DbfIdentifier(dir.resolve("gages.dbf").toString()));
		DbfFile table = id.getDbfFile();

		DBaseIIIHeader header = new DBaseIIIHeader();
		header.insertFieldDescriptor(new DBFFieldDescriptor("CODE", 'C', 8, 0), 0);
		header.insertFieldDescriptor(new DBFFieldDescriptor("FLOW", 'N', 10, 2), 1);
		Tag4infoContainer tags = new Tag4infoContainer();
		// The tag indexes CODE, and its name is what every record set, query and delete below uses
		// to find rows by key.
		tags.add("CODE_TAG", "CODE", null, (byte) 0x14, false);
		assertTrue(table.createDbfFile(header, tags));

		String[] fields = {"CODE", "FLOW"};
		DefaultDbfRecordSet records = new DefaultDbfRecordSet("CODE_TAG", fields);
		records.add("UPPER", row("UPPER", 12.5));
		// LOWER is first written as 30, so the later write of 31 under the same key shows the
		// record is replaced rather than added: the full query still counts 3.
		records.add("LOWER", row("LOWER", 30));
		records.add("MILL", row("MILL", 4.25));
		assertEquals(0, table.writeRecords(records).getErrorCount());
		DefaultDbfRecordSet update = new DefaultDbfRecordSet("CODE_TAG", fields);
		update.add("LOWER", row("LOWER", 31));
		assertEquals(0, table.writeRecords(update).getErrorCount());

		DbfQueryResultSet found = table.queryRecords(
				new DbfRecordQuery("CODE_TAG", new Serializable[] {"LOWER", "MILL"}, new String[] {"FLOW"}));
		assertEquals(0, found.getErrorCount());
		assertEquals(2, found.size());
		assertEquals(31.0, ((Number) found.get(0).getData().get(0)).doubleValue());
		assertEquals(4.25, ((Number) found.get(1).getData().get(0)).doubleValue());
		// A query without keys returns every record of the tag.
		assertEquals(3, table.queryRecords(new DbfRecordQuery("CODE_TAG", fields)).size());

		assertEquals(0, table.deleteRecords(new DefaultDbfRecordIndexSet("CODE_TAG", new Serializable[] {"UPPER"})).getErrorCount());
		assertTrue(table.pack());
		DbfQueryResultSet left = table.queryRecords(new DbfRecordQuery("CODE_TAG", fields));
		assertEquals(2, left.size());
		// The trim allows for a character value padded to the field's width of 8.
		assertEquals("LOWER", left.get(0).getData().get(0).toString().trim());
		assertEquals("MILL", left.get(1).getData().get(0).toString().trim());
		DbfQueryResultSet gone = table.queryRecords(
				new DbfRecordQuery("CODE_TAG", new Serializable[] {"UPPER"}, fields));
		assertEquals(0, gone.size());
		// A missing key yields no row, only an IndexTagKeyNotFoundException as error 0.
		assertInstanceOf(IndexTagKeyNotFoundException.class, gone.getError(0));
	}
}
