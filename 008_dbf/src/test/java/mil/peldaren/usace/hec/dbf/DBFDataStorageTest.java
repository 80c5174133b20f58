/*
 * Exercises DBFDataStorage, which keeps annotated objects as dBase rows. It covers ids assigned on
 * add, loading by id and by name, and updating rows. It also covers an append refused for a
 * duplicate id, listing rows, and a dBase-style query iterator. Removal is followed by
 * workspaceClosing, which packs deleted rows out of the file, and the file is then reopened. A
 * second test checks that a double[][] field is round-tripped whole through a memo column.
 */
package mil.peldaren.usace.hec.dbf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mil.peldaren.usace.hec.dbf.annotations.Column;
import mil.peldaren.usace.hec.dbf.annotations.Parameter;
import mil.peldaren.usace.hec.dbf.annotations.Type;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBFDataStorageTest
{
	private static final String NOTED = NotedReach.class.getName();

	@Test
	void storesLoadsListsQueriesRemovesAndPacks(@TempDir Path dir)
	{
		String path = dir.resolve("reaches.dbf").toString();
		DBFDataStorage storage = new DBFDataStorage(path, NOTED, null);
		assertTrue(storage.init());
		// Ids start at 1 and rise by one for each added object.
		assertEquals(1, storage.addNewObject(new NotedReach("Upper Creek", 12.5, true, "gauged at the bridge", new double[] {1.5, 2.25})));
		assertEquals(2, storage.addNewObject(new NotedReach("Lower Creek", 30, false, "braided", new double[] {0.75})));
		assertEquals(3, storage.addNewObject(new NotedReach("Mill Race", 4.25, true, "", new double[0])));

		NotedReach lower = (NotedReach)storage.loadObject(2, NOTED);
		assertEquals("Lower Creek", lower.getName());
		assertEquals(30, lower._length);
		assertFalse(lower._gauged);
		assertEquals("braided", lower._notes);
		assertArrayEquals(new double[] {0.75}, lower._depths);
		// Lookup by name ignores case: upper creek finds the row stored as Upper Creek.
		assertEquals(1, ((NotedReach)storage.loadObject("upper creek", NOTED)).getId());

		lower._notes = "braided below the weir";
		assertTrue(storage.storeObject(lower));
		NotedReach copy = new NotedReach("Copy", 1, true, "", new double[0]);
		copy.setId(1);
		// A row whose id 1 is already taken is refused, so the row count stays at 3.
		assertFalse(storage.appendData(copy), "a second row with id 1 breaks the unique id tag");

		IdReadable[] all = storage.getObjectList(NOTED);
		assertEquals(3, all.length);
		assertEquals("Upper Creek", ((NotedReach)all[0]).getName());
		assertEquals("braided below the weir", ((NotedReach)all[1])._notes);
		assertArrayEquals(new double[] {1.5, 2.25}, ((NotedReach)all[0])._depths);

		List<String> longOnes = new ArrayList<>();
		// The filter uses dBase expression syntax on column names: only Upper Creek is longer than
		// 10 and gauged.
		DBFDataStorage.DBFIterator<NotedReach> query = storage.loadObjects("F_LENGTH > 10 .AND. F_GAUGED = .T.", NotedReach.class);
		while (query.hasNext())
			longOnes.add(((NotedReach)query.next()).getName());
		// The iterator holds the table open until close is called.
		query.close();
		assertEquals(List.of("Upper Creek"), longOnes);

		assertTrue(storage.removeObject(new long[] {1}, NOTED));
		assertNull(storage.loadObject(1, NOTED));
		assertEquals(2, storage.getObjectCount());
		storage.workspaceClosing();
		// After the pack the header counts 2 rows, so the removed row is gone from the file
		// itself.
		assertEquals(2, DBaseIVMemoHeader.readHeader(new File(path)).getNumRecords(), "pack dropped the deleted row");

		DBFDataStorage reopened = new DBFDataStorage(path, NOTED, null);
		assertTrue(reopened.init());
		NotedReach mill = (NotedReach)reopened.loadObject("MILL", NOTED);
		assertEquals(3, mill.getId());
		assertEquals("braided below the weir", ((NotedReach)reopened.loadObject(2, NOTED))._notes);
		// After reopening, the next id is 4, one past the highest remaining id, rather than the
		// freed id 1.
		assertEquals(4, reopened.addNewObject(new NotedReach("New Cut", 2, false, "", new double[0])));
		reopened.workspaceClosing();
	}

	/** A reach with its cross sections, a row of depths each, kept as binary. */
	public static class SurveyedReach extends Reach
	{
		/**
		 * The memo field 'M' holds the array as binary. [[D is the JVM type descriptor for
		 * double[][], telling the converter which array type to rebuild.
		 */
		@Column(name = "F_SECTIONS", fieldType = 'M')
		@Type(type = "mil.peldaren.usace.hec.dbf.types.PrimitiveArrayToBinary",
				parameters = @Parameter(name = "PrimitiveType", value = "[[D"))
		double[][] _sections;
	}

	@Test
	void aTwoDimensionalArrayOfThreeRowsIsReadBackAsStored(@TempDir Path dir)
	{
		DBFDataStorage storage = new DBFDataStorage(dir.resolve("surveyed.dbf").toString(), SurveyedReach.class.getName(), null);
		assertTrue(storage.init());
		SurveyedReach reach = new SurveyedReach();
		reach._name = "Upper Creek";
		reach._sections = new double[][] {{1.5, 2.25}, {3, 4}, {5.5, 6}};
		long id = storage.addNewObject(reach);
		SurveyedReach read = (SurveyedReach)storage.loadObject(id, SurveyedReach.class.getName());
		storage.workspaceClosing();
		assertArrayEquals(reach._sections, read._sections);
	}
}
