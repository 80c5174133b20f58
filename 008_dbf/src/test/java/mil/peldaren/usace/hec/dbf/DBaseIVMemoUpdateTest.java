/*
 * Checks what DBFDataStorage does when an existing table is opened with a row class whose columns
 * differ from the file's. Each test writes rows with the older class and closes the storage, then
 * opens the same path with the newer class and checks the rewritten header, that old rows load
 * with their ids and values, and that they can still be stored.
 */
package mil.peldaren.usace.hec.dbf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBaseIVMemoUpdateTest
{
	@Test
	void anAddedColumnRewritesTheTableAndKeepsItsRows(@TempDir Path dir)
	{
		String path = dir.resolve("reaches.dbf").toString();
		DBFDataStorage before = new DBFDataStorage(path, Reach.class.getName(), null);
		assertTrue(before.init());
		before.addNewObject(new Reach("Upper Creek", 12.5, true));
		before.addNewObject(new Reach("Lower Creek", 30, false));
		before.workspaceClosing();

		DBFDataStorage after = new DBFDataStorage(path, SlopedReach.class.getName(), null);
		assertTrue(after.init());
		// The table is rewritten in place and the old file kept beside it with a 1 appended to its
		// name.
		assertTrue(dir.resolve("reaches1.dbf").toFile().exists(), "the old table is kept");
		// F_ID comes first from MappedRow, then Reach's columns, and the new F_SLOPE is appended
		// at the end.
		assertArrayEquals(new String[] {"F_ID", "F_NAME", "F_LENGTH", "F_GAUGED", "F_SLOPE"},
			DBaseIVMemoHeader.readHeader(dir.resolve("reaches.dbf").toFile()).getFieldNames());
		SlopedReach lower = (SlopedReach)after.loadObject("lower creek", SlopedReach.class.getName());
		assertEquals(2, lower.getId());
		assertEquals(30, lower._length);
		// Existing rows have no stored slope, so it reads as undefined rather than zero.
		assertTrue(DbfConst.isUndefined(lower._slope), "the new column reads undefined");

		lower._slope = 0.0015;
		assertTrue(after.storeObject(lower));
		assertEquals(0.0015, ((SlopedReach)after.loadObject(2, SlopedReach.class.getName()))._slope);
		// Storing row 2 leaves row 1 untouched.
		assertEquals("Upper Creek", ((SlopedReach)after.loadObject(1, SlopedReach.class.getName())).getName());
		after.workspaceClosing();
	}

	@Test
	void aWidenedColumnAfterAnAddedOneKeepsItsValues(@TempDir Path dir)
	{
		String path = dir.resolve("stations.dbf").toString();
		DBFDataStorage before = new DBFDataStorage(path, Station.class.getName(), null);
		assertTrue(before.init());
		for (String name : new String[] {"Weir", "Bridge"})
		{
			Station station = new Station();
			station._name = name;
			before.addNewObject(station);
		}
		before.workspaceClosing();

		DBFDataStorage after = new DBFDataStorage(path, CodedStation.class.getName(), null);
		assertTrue(after.init());
		// F_NAME grows from 8 to 24 characters even though F_CODE is inserted before it.
		assertEquals(24, DBaseIVMemoHeader.readHeader(new File(path)).getFieldDescriptor("F_NAME").getFieldSize());
		CodedStation bridge = (CodedStation)after.loadObject(2, CodedStation.class.getName());
		assertEquals("Bridge", bridge.getName());
		bridge._name = "Bridge below the old mill";
		assertTrue(after.storeObject(bridge));
		// The stored name is cut to the 24-character column: Bridge below the old mill has 25
		// characters, so the last l is lost.
		assertEquals("Bridge below the old mil", ((CodedStation)after.loadObject("BRIDGE", CodedStation.class.getName())).getName());
		after.workspaceClosing();
	}
}
