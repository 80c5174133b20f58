/*
 * Tests that AsciiDBFDataStorage writes DataObject subclasses to a .dbf file named after the
 * class, and that a new storage on the same directory reads them back. The first test round-trips
 * a name, a multi-line description, a number, a HecTime, a list and an array, and looks objects up
 * by name, by id and as a full list. The second checks that ids stay distinct after a reopening.
 * Each storage is closed with workspaceClosing before another storage opens the same directory.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;
import hec.model.DataObject;
import hec.model.DataStruct;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AsciiDBFDataStorageTest
{
	/** a DataObject with fields of its own: a number, a time, a list and an array */
	public static class Reach extends DataObject
	{
		private static final long serialVersionUID = 1L;
		private double _length;
		private HecTime _surveyed;
		private List<String> _gages = new ArrayList<>();
		private int[] _stations;
	}

	@Test
	void objectsAreStoredAsTextRowsAndReadBackAfterReopening(@TempDir Path dir) throws Exception
	{
		String cls = Reach.class.getName();
		AsciiDBFDataStorage storage = new AsciiDBFDataStorage(dir.toString(), cls);
		assertTrue(storage.init());
		Reach upper = new Reach();
		upper.setName("Upper Creek");
		// The description holds a line break, so the round trip shows that the text rows keep an
		// embedded newline.
		upper.setDescription("above the dam\nto the gage");
		upper._length = 12.5;
		upper._surveyed = new HecTime(64000000);
		upper._gages.add("UC01");
		upper._gages.add("UC02");
		upper._stations = new int[] {100, 250};
		Reach lower = new Reach();
		lower.setName("Lower Creek");
		long upperId = storage.addNewObject(upper);
		long lowerId = storage.addNewObject(lower);
		assertTrue(storage.save());
		storage.workspaceClosing();
		// The file name is the binary class name after the package, so the nested class's '$'
		// appears in it.
		assertTrue(Files.exists(dir.resolve("AsciiDBFDataStorageTest$Reach.dbf")));

		AsciiDBFDataStorage reopened = new AsciiDBFDataStorage(dir.toString(), cls);
		// The key is lower case yet finds "Upper Creek", so lookup by name here ignores case.
		Reach read = (Reach) reopened.loadObject("upper creek", cls);
		assertEquals(upperId, read.getId());
		assertEquals("above the dam\nto the gage", read.getDescription());
		assertEquals(12.5, read._length);
		assertEquals(64000000, read._surveyed.value());
		assertEquals(List.of("UC01", "UC02"), read._gages);
		assertEquals(250, read._stations[1]);
		assertEquals("Lower Creek", ((Reach) reopened.loadObject(lowerId, cls)).getName());
		DataStruct[] all = reopened.getObjectList(cls);
		assertEquals(2, all.length);
		// A name with no stored object gives null rather than an exception.
		assertNull(reopened.loadObject("Middle Creek", cls));
		reopened.workspaceClosing();
	}

	@Test
	void anObjectAddedAfterReopeningGetsANewIdAndKeepsTheStoredOne(@TempDir Path dir)
	{
		String cls = Reach.class.getName();
		AsciiDBFDataStorage storage = new AsciiDBFDataStorage(dir.toString(), cls);
		Reach upper = new Reach();
		upper.setName("Upper Creek");
		long upperId = storage.addNewObject(upper);
		assertTrue(storage.save());
		storage.workspaceClosing();

		AsciiDBFDataStorage reopened = new AsciiDBFDataStorage(dir.toString(), cls);
		Reach lower = new Reach();
		lower.setName("Lower Creek");
		// The new id must differ from the stored one, so a reopened storage takes the ids in the
		// file into account before it hands out new ones.
		assertNotEquals(upperId, reopened.addNewObject(lower));
		assertTrue(reopened.save());
		assertEquals("Upper Creek", ((Reach) reopened.loadObject(upperId, cls)).getName());
		assertEquals(2, reopened.getObjectList(cls).length);
		reopened.workspaceClosing();
	}
}
