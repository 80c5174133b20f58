/*
 * Writes small tables through DBFDataStorage and reads their headers back with the dBASE III and
 * dBASE IV memo header classes, checking record counts, field names, sizes and types, and that
 * each class's main prints DONE. writeTable closes the storage before returning so the header is
 * on disk, and printed captures System.out around one main call.
 */
package mil.peldaren.usace.hec.dbf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbfHeaderTest
{
	private static File writeTable(Path dir, String name, Reach... rows)
	{
		File file = dir.resolve(name).toFile();
		// The first row's class chooses the mapping, so rows must not be empty and should share
		// one class.
		DBFDataStorage storage = new DBFDataStorage(file.getPath(), rows[0].getClass().getName(), null);
		assertTrue(storage.init());
		for (Reach row : rows)
			storage.addNewObject(row);
		storage.workspaceClosing();
		return file;
	}

	private static String printed(Consumer<String[]> main, File file)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try
		{
			main.accept(new String[] {file.getPath()});
		}
		finally
		{
			// Restored in finally, so a throwing main does not leave later output captured.
			System.setOut(out);
		}
		return printed.toString().trim();
	}

	@Test
	void headersOfWrittenTablesAreReadAndPrinted(@TempDir Path dir) throws Exception
	{
		File plain = writeTable(dir, "plain.dbf", new Reach("Upper Creek", 12.5, true), new Reach("Lower Creek", 30, false));
		// The plain table and the memo table below start with different first bytes, and each is
		// read with its own header class.
		assertEquals(0x03, Files.readAllBytes(plain.toPath())[0]);
		DBFHeader header = DBaseIIIHeader.readHeader(plain);
		assertEquals(2, header.getNumRecords());
		assertArrayEquals(new String[] {"F_ID", "F_NAME", "F_LENGTH", "F_GAUGED"}, header.getFieldNames());
		// Record size 42: one byte for the deletion flag, then F_ID 10, F_NAME 20, F_LENGTH 10 and
		// the logical F_GAUGED 1.
		assertEquals(1 + 10 + 20 + 10 + 1, header.getRecordSize());
		DBFFieldDescriptor length = header.getFieldDescriptor("F_LENGTH");
		assertEquals('N', length.getFieldType());
		assertEquals(2, length.getNumDecimal());
		assertEquals("DONE", printed(DBaseIIIHeader::main, plain));

		File noted = writeTable(dir, "noted.dbf", new NotedReach("Mill Race", 4.25, true, "culverted", new double[] {0.5}));
		assertEquals((byte)0x8B, Files.readAllBytes(noted.toPath())[0]);
		header = DBaseIVMemoHeader.readHeader(noted);
		assertEquals(1, header.getNumRecords());
		// Header size 225: a 32-byte file header, one 32-byte descriptor for each of six fields,
		// and one terminator byte.
		assertEquals(32 + 6 * 32 + 1, header.getHeaderSize());
		assertEquals('M', header.getFieldDescriptor("F_NOTES").getFieldType());
		// A memo column takes 10 bytes in the row, whatever the array it holds.
		assertEquals(10, header.getFieldDescriptor("F_DEPTHS").getFieldSize());
		assertEquals("DONE", printed(DBaseIVMemoHeader::main, noted));
	}
}
