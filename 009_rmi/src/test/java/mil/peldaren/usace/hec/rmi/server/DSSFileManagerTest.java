/*
 * Tests the shared DSS manager in two ways. The first test has writeDataSet store a regular hourly
 * series at a pathname built from its identifier, count the written and missing values, and then
 * merge a second series under the replace-missing-only rule. The second test uses a relative file
 * name to write and read a time series and paired data, read the condensed catalog and copy
 * records into a second file. It cleans up in the working directory because relative names resolve
 * there.
 */
package mil.peldaren.usace.hec.rmi.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;
import mil.peldaren.usace.hec.rmi.SharedServer;
import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;
import mil.peldaren.usace.hec.rmi.extractpost.Extract;
import mil.peldaren.usace.hec.rmi.extractpost.ExtractStatistic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DSSFileManagerTest
{
	@Test
	void writeDataSetStoresTheSeriesAtItsDefaultPathnameAndCountsWrittenAndMissingValues(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("extract.dss").toString();
		DSSManager dss = SharedServer.dssManager();
		long t0 = 1704070800000L; // 2024-01-01T01:00Z
		// The identifier's location, parameter, interval and version become the B, C, E and F
		// parts of the stored pathname, as the catalog check below shows.
		TimeSeries series = TimeSeriesBuilder.createBuilder(
				TimeSeriesIdentifierFactory.from(null, "Dam.Flow.Inst.1Hour.0.raw", java.time.ZoneOffset.UTC), new Units("cfs"))
			.withTimes(new long[] {t0, t0 + 3600000, t0 + 7200000})
			.withValues(new double[] {100, Double.NaN, 120}).build();

		// The ExtractStatistic passed last collects the counts checked below; the second call
		// passes null instead.
		ExtractStatistic es = dss.writeDataSet(file, series, null, null, null, TimeZone.getTimeZone("UTC"),
			TimeSeriesStoreRule.REPLACE_ALL, false, new ExtractStatistic(new Extract("Dam.Flow.Inst.1Hour.0.raw")));

		// All three values count as written, the NaN included, and the NaN is also counted as
		// missing.
		assertEquals(3, es.getNumberWrittenValues());
		assertEquals(1, es.getNumberMissingValues());
		// The catalog lists the record with its date part filled in, while the reads below leave D
		// empty and still find the data.
		assertArrayEquals(new String[] {"//Dam/Flow/01Jan2024/1HOUR/raw/"}, dss.getPathnameList(new DSSIdentifier(file), false));
		TimeSeriesContainer read = dss.readTS(new DSSIdentifier(file, "//Dam/Flow//1HOUR/raw/"), true);
		// a regular series keeps the time of its missing value (removeMissing drops those of irregular ones only)
		assertArrayEquals(new double[] {100, hec.heclib.dss.HecTimeSeries.UNDEFINED_DOUBLE, 120}, read.values);
		// Inst in the identifier is stored as the INST-VAL data type.
		assertEquals("INST-VAL", read.type);

		// The fill covers the first two hours: 999 falls on a stored value and 110 on the missing
		// one.
		TimeSeries fill = TimeSeriesBuilder.createBuilder(series.getTimeSeriesIdentifier(), new Units("cfs"))
			.withTimes(new long[] {t0, t0 + 3600000}).withValues(new double[] {999, 110}).build();
		dss.writeDataSet(file, fill, null, null, null, TimeZone.getTimeZone("UTC"),
			TimeSeriesStoreRule.REPLACE_MISSING_VALUES_ONLY, false, null);
		// With REPLACE_MISSING_VALUES_ONLY, 100 stays instead of 999 and the gap takes 110, giving
		// 100, 110, 120.
		assertArrayEquals(new double[] {100, 110, 120}, dss.readTS(new DSSIdentifier(file, "//Dam/Flow//1HOUR/raw/"), true).values,
			"only the missing value is replaced");
	}

	@Test
	void relativeFileNamesLieUnderTheWorkspaceForPairedDataTheCondensedCatalogAndCopiedRecords() throws Exception
	{
		// a relative name lies under workspace/ of the server's working directory (the test's, 009_rmi)
		String file = "vdssrel-" + ProcessHandle.current().pid() + ".dss";
		String copy = "copy-" + file;
		DSSManager dss = SharedServer.dssManager();
		try
		{
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.fileName = file;
			tsc.fullName = "/BASIN/GAGE/FLOW/15JAN2024/1HOUR/OBS/";
			tsc.times = new int[] {new HecTime("15Jan2024 0100").value()};
			tsc.values = new double[] {10};
			tsc.numberValues = 1;
			tsc.interval = 60;
			// The test takes a return of 0 as a successful write, here and for the paired data.
			assertEquals(0, dss.write(tsc));
			assertArrayEquals(new double[] {10}, dss.read(new DSSIdentifier(file, tsc.fullName)).dataArray);
			PairedDataContainer pdc = new PairedDataContainer();
			pdc.fileName = file;
			pdc.fullName = "/BASIN/GAGE/STAGE-FLOW///USGS/";
			pdc.xOrdinates = new double[] {1, 2};
			// yOrdinates holds one curve, so the read below compares row 0.
			pdc.yOrdinates = new double[][] {{10, 40}};
			assertEquals(0, dss.write(pdc));

			assertArrayEquals(new double[] {10, 40}, dss.readPairedDataContainer(new DSSIdentifier(file, pdc.fullName)).yOrdinates[0]);
			assertEquals(2, dss.getCondensedCatalog(file).size(), "the series and the paired data");
			// The expected 2 matches the two pathnames passed, one record each.
			assertEquals(2, dss.copyRecordsInto(copy, file, List.of(tsc.fullName, pdc.fullName)));
		}
		finally
		{
			// Deletes both workspace files and any same-named file in the working directory
			// itself, whichever were made.
			for (String name : List.of("workspace/" + file, "workspace/" + copy, file))
			{
				Files.deleteIfExists(Path.of(name));
			}
			new File("workspace").delete(); // when empty
		}
	}
}
