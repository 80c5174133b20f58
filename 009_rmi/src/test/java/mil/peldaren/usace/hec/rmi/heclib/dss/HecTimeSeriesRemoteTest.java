/*
 * Writes and reads DSS records through the remote heclib classes backed by the shared server. The
 * first test reaches the server through a static URL set on HecDataManagerRemote and writes five
 * hourly flows. A second object on the same pathname then reads back only the values inside a time
 * window, both into a container and into time and value arrays. The second test round-trips a
 * paired-data rating and a text note through HecPairedDataRemote and HecDssTextRemote. Each of
 * these has its file name and pathname set before writing.
 */
package mil.peldaren.usace.hec.rmi.heclib.dss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;

import java.nio.file.Path;

import mil.peldaren.usace.hec.rmi.SharedServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HecTimeSeriesRemoteTest
{
	private static final String FLOW = "/BASIN/GAGE/FLOW//1HOUR/OBS/";

	@Test
	void regularSeriesWrittenThroughTheServerIsReadBackByTimeWindow(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("flows.dss").toString();
		// The factory call below takes no URL, so the static URL must be set before it.
		HecDataManagerRemote.setDSSManagerUrl(SharedServer.dssManagerUrl());
		HecDataManagerRemote manager = HecDataManagerRemote.createHecDataManagerRemote();
		manager.setDSSFileName(file);
		HecTimeSeriesRemote series = (HecTimeSeriesRemote) manager.createTimeSeriesObject(FLOW);
		int start = new HecTime("15Jan2024 0100").value();
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = FLOW;
		tsc.fileName = file;
		tsc.times = new int[] {start, start + 60, start + 120, start + 180, start + 240};
		tsc.values = new double[] {10, 20, 30, 40, 50};
		tsc.numberValues = 5;
		tsc.interval = 60;
		tsc.units = "cfs";
		tsc.type = "INST-VAL";
		assertEquals(0, series.write(tsc));

		HecTimeSeriesRemote reader = (HecTimeSeriesRemote) manager.createObject(FLOW);
		// The window is inclusive at both ends, so START+60 to START+180 gives three values: 20,
		// 30 and 40.
		reader.setTimeWindow(new HecTime(start + 60), new HecTime(start + 180));
		TimeSeriesContainer read = new TimeSeriesContainer();
		assertEquals(0, reader.read(read, false));
		assertArrayEquals(new int[] {start + 60, start + 120, start + 180}, read.times);
		assertArrayEquals(new double[] {20, 30, 40}, read.values);
		assertEquals("cfs", read.units);

		HecTimeArray times = new HecTimeArray();
		HecDoubleArray values = new HecDoubleArray();
		// Reading into arrays returns the count of values in the window, which numberArray also
		// reports.
		assertEquals(3, reader.read(times, values));
		assertEquals(3, reader.numberArray());
		// The third time is START+180, three hours after 01:00.
		assertEquals("15Jan2024, 04:00", times.timeArray()[2].dateAndTime());
	}

	@Test
	void pairedDataAndTextAreWrittenAndReadBack(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("rating.dss").toString();
		HecPairedDataRemote rating = new HecPairedDataRemote(SharedServer.dssManager());
		rating.setDSSFileName(file);
		rating.setPathname("/BASIN/GAGE/STAGE-FLOW///USGS/");
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = "/BASIN/GAGE/STAGE-FLOW///USGS/";
		pdc.fileName = file;
		pdc.xOrdinates = new double[] {1, 2, 3};
		pdc.yOrdinates = new double[][] {{10, 40, 90}};
		pdc.xunits = "ft";
		pdc.yunits = "cfs";
		pdc.labels = new String[] {"2024"};
		assertEquals(0, rating.write(pdc));
		PairedDataContainer read = new PairedDataContainer();
		assertEquals(0, rating.read(read));
		assertArrayEquals(new double[] {1, 2, 3}, read.xOrdinates);
		assertArrayEquals(new double[] {10, 40, 90}, read.yOrdinates[0]);
		assertEquals("cfs", read.yunits);
		assertEquals(java.util.List.of("2024"), rating.labels());

		HecDssTextRemote note = new HecDssTextRemote(SharedServer.dssManager());
		note.setDSSFileName(file);
		note.setPathname("/BASIN/GAGE/NOTE///REMARKS/");
		assertEquals(0, note.write("Gage moved 50 ft upstream"));
		TextContainer text = new TextContainer();
		// The read returns 25, the character count of "Gage moved 50 ft upstream".
		assertEquals(25, note.read(text));
		assertEquals("Gage moved 50 ft upstream", text.text);
	}
}
