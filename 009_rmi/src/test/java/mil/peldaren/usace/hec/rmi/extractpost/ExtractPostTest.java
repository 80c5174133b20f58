/*
 * Tests the extract and post side: MessageFileImporter turns a request message into a DssAction,
 * and ExtractModel and PostModel load list files through the shared FileManager. Times are parsed
 * in US Central time, so a day window runs from local midnight for 86400000 ms. Each model keeps a
 * null entry for a line it rejects and records a matching statistic, which the tests check by
 * index. One test saves a loaded extract list and reloads it from a fresh model to check that a
 * setting survives.
 */
package mil.peldaren.usace.hec.rmi.extractpost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;

import mil.peldaren.usace.hec.rmi.SharedServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.util.RMAIO;

class ExtractPostTest
{
	/**
	 * January in this zone is CST, six hours behind UTC, which gives the 0600 times expected
	 * below.
	 */
	private static final TimeZone CENTRAL = TimeZone.getTimeZone("America/Chicago");

	@Test
	void requestMessageBecomesADssActionAndIsWrittenBack() throws Exception
	{
		String request = "RequestType=DoFunction;StartTime=01Jan2024 0000;EndTime=02Jan2024 0000;TZ=America/Chicago;"
				+ "DestinationDss=//127.0.0.1:8089/data/keystone.dss;ListFile=//127.0.0.1:8089/data/extract.rma;"
				+ "Function=ExtractToDss;ReplaceRule=REPLACE ALL;";
		MessageFileImporter importer = new MessageFileImporter();
		// The first line is a header. The second is the full request, and the third is a request
		// with only two fields.
		assertTrue(importer.parseMsg(new BufferedReader(new StringReader(
				"CWMS-Vue;tuplehost;tuplespace\n" + request + "\nRequestType=DoFunction;Function=Nothing\n"))));

		List<DssAction> actions = importer.getDssActionList();
		assertEquals(1, actions.size(), "the request with too few fields is dropped");
		DssAction action = actions.get(0);
		assertTrue(action.isExtract());
		assertEquals(1000, action.getTransactionType());
		// Midnight on 01Jan2024 in Chicago is 0600 UTC, so the expected value is parsed from
		// "01Jan2024 0600" without a zone.
		assertEquals(RMAIO.parseDate("01Jan2024 0600"), action.getStartTime(), "local midnight in UTC");
		assertEquals(RMAIO.parseDate("02Jan2024 0600"), action.getEndTime());
		// The test expects rule code 101 for "REPLACE ALL".
		assertEquals(101, action.getRule());
		assertEquals("//127.0.0.1:8089/FileManager", action.getFileServerUrl());
		assertEquals("data/extract.rma", action.getListFilePath());
		// The expected text starts with "DBDSS;" and the header's first field twice, followed by
		// the request line exactly as given.
		assertEquals("DBDSS;CWMS-Vue;CWMS-Vue\n" + request + "\n", action.toString());
	}

	@Test
	void extractListFileIsReadThroughTheFileManager(@TempDir Path dir) throws Exception
	{
		Path list = dir.resolve("extract.rma");
		// The list holds a comment line, a UnitSystem setting, a dotted series id, and a line
		// starting with a DSS pathname, which extract treats as an error.
		Files.writeString(list, "# extract list\nUnitSystem=English\nKeystone.Elev.Inst.1Hour.0.Ccp-Rev\n"
				+ "/A/Keystone/Elev//1Hour/Ccp-Rev/\n");
		long start = RMAIO.parseDate("01Jan2024 0000", CENTRAL);
		ExtractModel model = new ExtractModel(SharedServer.fileManager(), list.toString(), start, start + 86400000L, CENTRAL);

		assertTrue(model.loadFromFile());
		assertEquals(2, model.size());
		// "Keystone.Elev.Inst.1Hour.0.Ccp-Rev" becomes the pathname with empty A and D parts and B
		// Keystone, C Elev, E 1HOUR (upper-cased) and F Ccp-Rev.
		assertEquals("//Keystone/Elev//1HOUR/Ccp-Rev/", model.get(0).getDssPath());
		assertEquals("English", model.get(0).getUnitSystem());
		// The rejected line still takes a slot, so size is 2 and the entries line up with the
		// statistics by index.
		assertNull(model.get(1), "the line starting with a DSS pathname is an error");
		ListStatisticsModel statistics = model.getStatistics();
		assertInstanceOf(ExtractStatistic.class, statistics.get(0));
		assertInstanceOf(SyntaxError.class, statistics.get(1));
		// Nothing is stored for the series, so 0 of 2 are extracted. The window prints as CST
		// local times, and "occured" is spelt as the header prints it.
		assertEquals("\n\nExtract Time-Series Data\nExtract Time Window: 01Jan2024 0000 CST  02Jan2024 0000 CST\n"
				+ " 0 time series out of 2 were extracted.\n 1 syntax errors occured.\n\n", statistics.getHeaderString());
	}

	@Test
	void interpolationMinutesSurviveSavingTheListFile(@TempDir Path dir) throws Exception
	{
		Path list = dir.resolve("extract.rma");
		Files.writeString(list, "MaximumTimeInMinutesOverWhichToInterpolate=90\nKeystone.Elev.Inst.1Hour.0.Ccp-Rev\n");
		long start = RMAIO.parseDate("01Jan2024 0000", CENTRAL);
		ExtractModel model = new ExtractModel(SharedServer.fileManager(), list.toString(), start, start + 86400000L, CENTRAL);
		assertTrue(model.loadFromFile());
		// saveToFile rewrites the list in place, and a new model reloads it. The failure message
		// below shows the saved text.
		assertTrue(model.saveToFile());

		ExtractModel saved = new ExtractModel(SharedServer.fileManager(), list.toString(), start, start + 86400000L, CENTRAL);
		assertTrue(saved.loadFromFile());
		// The 90-minute limit survives, while the interval-count limit stays 0.
		assertEquals(90, saved.get(0).getMaxTimeInMinutesOverWhichToInterpolate(), Files.readString(list));
		assertEquals(0, saved.get(0).getMaxIntervalsOverWhichToInterpolate());
	}

	@Test
	void postListFileIsReadThroughTheFileManager(@TempDir Path dir) throws Exception
	{
		Path list = dir.resolve("post.rma");
		// A "pathname=id" line maps a DSS record to a series, while a pathname alone is rejected.
		Files.writeString(list, "/A/Keystone/Elev//1HOUR/Ccp-Rev/=Keystone.Elev.Inst.1Hour.0.Ccp-Rev\n"
				+ "/A/Keystone/Elev//1HOUR/Ccp-Rev/\n");
		long start = RMAIO.parseDate("01Jan2024 0000", CENTRAL);
		PostModel model = new PostModel(SharedServer.fileManager(), list.toString(), start, start + 86400000L, CENTRAL);

		assertTrue(model.loadFromFile());
		assertEquals(2, model.size());
		assertEquals("Keystone.Elev.Inst.1Hour.0.Ccp-Rev", model.get(0).getConstructTemplate().getDescriptionTx().toString());
		assertNull(model.get(1), "a DSS pathname alone is an error");
		ListStatisticsModel statistics = model.getStatistics();
		// The first line is valid, but no data is stored at its pathname, so its statistic reports
		// that.
		assertEquals("/A/Keystone/Elev//1HOUR/Ccp-Rev/:No Data Found for DSS Path.", statistics.get(0).toString());
		assertInstanceOf(SyntaxError.class, statistics.get(1));
	}
}
