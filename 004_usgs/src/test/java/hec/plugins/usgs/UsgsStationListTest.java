/*
 * Saves a station list from one panel and reads it into a second panel, checking that the file's
 * first line records the retrieval mode. It also checks that the station's fields and available
 * peak dates come back unchanged. A second test writes a file by hand with the Real-Time header.
 * It checks that reading that header selects instantaneous mode, so files with that older mode
 * name still open.
 */
package hec.plugins.usgs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The station-list file the plug-in's host saves and opens. */
class UsgsStationListTest
{
	@TempDir
	Path _dir;

	@Test
	void savedStationListReadsBackWithItsModeAndDates() throws Exception
	{
		UsgsStation station = new UsgsStation("POINT OF ROCKS, MD");
		station.setStreamName("POTOMAC RIVER");
		station.setStationId("01638500");
		station.setVersionName("USGS");
		station.setLatitude("39.2737");
		station.setLongitude("-77.5431");
		station.setAvailablePeakStartDate("2013-10-01");
		station.setAvailablePeakEndDate("2023-09-30");
		UsgsControlPanel saving = new UsgsControlPanel(false, null);
		// Peak mode is set together with the state name Maryland; the writer turns the mode into
		// the header line checked below.
		saving.setStations(new java.util.ArrayList<>(List.of(station)), UsgsControlPanel.PEAK, "Maryland");
		File file = _dir.resolve("stations.txt").toFile();

		assertTrue(saving.writeFile(file, false));
		assertEquals("USGS Data Retrieval: Peak", Files.readAllLines(file.toPath()).get(0));

		UsgsControlPanel reading = new UsgsControlPanel(false, null);
		// The reading panel starts with a plain constructor; readFile alone sets both its mode and
		// its table rows.
		assertTrue(reading.readFile(file));
		assertEquals(UsgsControlPanel.PEAK, reading.getRetrievalMode());
		UsgsStation read = (UsgsStation) reading._stationTableModel.getStationList(false, false).get(0);
		assertEquals(Arrays.asList("POINT OF ROCKS, MD", "POTOMAC RIVER", "01638500", "USGS", "39.2737", "-77.5431",
				"2013-10-01", "2023-09-30"),
				Arrays.asList(read.getStationName(), read.getStreamName(), read.getStationId(), read.getVersionName(),
						read.getLatitude(), read.getLongitude(), read.getAvailablePeakStartDate(), read.getAvailablePeakEndDate()));
	}

	@Test
	void realTimeStationListOpensInInstantaneousMode() throws Exception
	{
		File file = _dir.resolve("realtime.txt").toFile();
		// A minimal file: the header, a blank line, then one Key=Value line per station field.
		Files.write(file.toPath(), List.of("USGS Data Retrieval: Real-Time", "", "Station Name=POINT OF ROCKS, MD",
				"Station ID=01638500"));

		UsgsControlPanel reading = new UsgsControlPanel(false, null);
		assertTrue(reading.readFile(file));
		assertEquals(UsgsControlPanel.INSTANTANEOUS, reading.getRetrievalMode());
	}
}
