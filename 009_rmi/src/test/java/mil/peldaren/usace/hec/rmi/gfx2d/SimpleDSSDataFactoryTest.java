/*
 * Writes time series, paired data and collection records to the shared DSS manager and builds plot
 * data sets from them with SimpleDSSDataFactory or SimpleBarDSSTimeSeries. The tests check the
 * arrays, units, bounds and statistics the data sets hold, along with the tokens
 * RmiDssTokenReplacer resolves from them. Several data sets are then drawn with plot into a
 * BufferedImage. The test maps a world point to pixels through panelScale and uses drawnAcross to
 * check that a blue curve crosses that column. The series helper gives every time series the same
 * START and spacing, so the expected times are offsets from START.
 */
package mil.peldaren.usace.hec.rmi.gfx2d;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.geometry.LocalPt;
import hec.geometry.WorldPt;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dPanel;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import mil.peldaren.usace.hec.rmi.SharedServer;
import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Records stored on the DssFileManager the tests share become plot data sets, drawn by their glyphs. */
class SimpleDSSDataFactoryTest
{
	/**
	 * A HecTime minute value, so intervals are added to it in minutes.
	 */
	private static final int START = new HecTime("15Jan2024 0100").value();

	/**
	 * Spacing is 1440 minutes when the pathname contains 1DAY and 60 otherwise. For example, three
	 * hourly values fall at START, START+60 and START+120.
	 */
	private static TimeSeriesContainer series(String file, String pathname, String type, double... values)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = file;
		tsc.fullName = pathname;
		tsc.interval = pathname.contains("1DAY") ? 1440 : 60;
		tsc.times = new int[values.length];
		for (int i = 0; i < values.length; i++)
		{
			tsc.times[i] = START + i * tsc.interval;
		}
		tsc.values = values;
		tsc.numberValues = values.length;
		tsc.type = type;
		return tsc;
	}

	/** Plots the data set in a panel drawn into an image; @return the glyph the factory made */
	private static G2dGlyph plot(SimpleDSSData data, int unitSystem, BufferedImage image)
	{
		// The panel is sized to the image and laid out before the data is added, so its viewport
		// has a real size when painted. Glyph 0 belongs to the only data set.
		G2dPanel panel = new G2dPanel();
		panel.setSize(image.getWidth(), image.getHeight());
		panel.doLayout();
		panel.buildComponents(List.of(data));
		panel.setDisplayUnitsSystem(unitSystem);
		panel.paint(image.getGraphics());
		return panel.getViewport().getGlyphs().get(0);
	}

	@Test
	void storedSeriesIsPlottedWithItsTimesValuesUnitsAndTitleTokens(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("dam.dss").toString();
		DSSManager manager = SharedServer.dssManager();
		TimeSeriesContainer elev = series(file, "/BASIN/DAM/ELEV//1HOUR/OBS/", "INST-VAL", 100, 110, 105, 120);
		elev.units = "FEET";
		elev.parameter = "Elev";
		// DSSManager.write returns 0 when the record is stored.
		assertEquals(0, manager.write(elev));
		assertEquals(0, manager.write(series(file, "/BASIN/DAM/PRECIP//1HOUR/OBS/", "PER-CUM", 0.5, 0.25, 0)));

		SimpleDSSDataFactory factory = new SimpleDSSDataFactory(manager);
		SimpleDSSTimeSeries ts = assertInstanceOf(SimpleDSSTimeSeries.class,
			factory.newSimpleDSSData(file, "/BASIN/DAM/ELEV//1HOUR/OBS/", "15Jan2024 0100 15Jan2024 0300"));
		assertArrayEquals(new int[] {START, START + 60, START + 120}, ts.tdata);
		assertArrayEquals(new double[] {100, 110, 105}, ts.ydata);
		// The stored units "FEET" come back as "ft", and the test expects unit system 1 for them.
		assertEquals("ft", ts.yunits);
		assertEquals(1, ts.getUnitSystem());
		assertEquals("Elev (%S)", ts.getYAxisName());
		// The upper bound is 110, the largest value inside the window, not the 120 left outside
		// it.
		assertEquals(110, ts.getBounds().n);

		// a period series gets a point one interval before its first, at the first value
		SimpleDSSTimeSeries precip = (SimpleDSSTimeSeries) factory.newSimpleDSSData(file, "/BASIN/DAM/PRECIP//1HOUR/OBS/", null);
		assertArrayEquals(new int[] {START - 60, START, START + 60, START + 120}, precip.tdata);
		assertArrayEquals(new double[] {0.5, 0.5, 0.25, 0}, precip.ydata);

		// drawn; the tooltip at the last point shows its value in SI units
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		// Drawn in unit system 2 (SI), where 105 ft times 0.3048 is 32.004, which the tooltip
		// shows as 32.00.
		G2dGlyph glyph = plot(ts, 2, image);
		LocalPt last = panelScale(glyph).worldToLocal(new WorldPt(START + 120, 105));
		// Five pixels left of the last point lies on the segment from 110 down to 105, so the
		// curve must cross that column.
		assertTrue(drawnAcross(image, last.x - 5));
		assertEquals("<html>DAM.OBS.ELEV.1HOUR<br>[15Jan2024, 03:00, 32.00]</html>", glyph.getToolTipText(
			new MouseEvent(glyph.getViewport(), MouseEvent.MOUSE_MOVED, 0, 0, last.x, last.y, 0, false)));

		RmiDssTokenReplacer tokens = new RmiDssTokenReplacer();
		// BPART and CPART return pathname parts, and ":1" picks the second data set given, here
		// precip. DSSFILENAME gives the file name without ".dss", and DSSFILEDIR gives its folder.
		assertEquals("DAM", tokens.resolveToken("BPART", ts));
		assertEquals("PRECIP", tokens.resolveToken("CPART:1", ts, precip));
		assertEquals("dam", tokens.resolveToken("DSSFILENAME", ts));
		assertEquals(dir.toString(), tokens.resolveToken("DSSFILEDIR", ts));
	}

	/**
	 * The viewport scale converts world coordinates to pixel positions in the panel.
	 */
	private static hec.geometry.Scale panelScale(G2dGlyph glyph)
	{
		return glyph.getViewport().getScale();
	}

	/** @return whether a curve (blue, the default line) crosses the column of the image */
	private static boolean drawnAcross(BufferedImage image, int x)
	{
		// Scans the column from the top and stops at the first pixel that exactly equals
		// Color.blue.
		for (int y = 0; y < image.getHeight(); y++)
		{
			if (image.getRGB(x, y) == java.awt.Color.blue.getRGB())
			{
				return true;
			}
		}
		return false;
	}

	@Test
	void barSeriesKeepsItsTimeZoneOffsetInHoursAndBuildsBarOutlines(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("bars.dss").toString();
		DSSManager manager = SharedServer.dssManager();
		TimeSeriesContainer flow = series(file, "/BASIN/GAGE/FLOW//1HOUR/OBS/", "PER-AVER", 10, 30, 20);
		flow.timeZoneID = "EST";
		// The raw offset is in milliseconds: -5 × 3600000 = -18000000.
		flow.timeZoneRawOffset = -5 * 3600000;
		assertEquals(0, manager.write(flow));

		DSSIdentifier id = new DSSIdentifier(file, "/BASIN/GAGE/FLOW//1HOUR/OBS/");
		SimpleBarDSSTimeSeries bars = new SimpleBarDSSTimeSeries(manager, id);
		assertEquals(3, bars.size());
		// The offset comes back in hours: -18000000 / 3600000 = -5.
		assertEquals(-5, bars.getGmtOffset());
		bars.fixData();
		// fixData expands three values into eight outline points. For example, 10 is held from
		// START to START+60, where the outline rises to 30.
		assertArrayEquals(new double[] {10, 10, 10, 30, 30, 20, 20, 10}, bars.ydata);
		assertArrayEquals(new int[] {START, START, START + 60, START + 60, START + 120, START + 120, START + 120, START + 120},
			bars.tdata);
	}

	@Test
	void pairedDataIsPlottedWithItsCurvesParametersAndLabels(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("rating.dss").toString();
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fileName = file;
		pdc.fullName = "/BASIN/GAGE/STAGE-FLOW///USGS/";
		pdc.xOrdinates = new double[] {1, 2, 3};
		// Two curves share three x ordinates, each with its own label.
		pdc.yOrdinates = new double[][] {{10, 40, 90}, {12, 45, 99}};
		pdc.xunits = "ft";
		pdc.yunits = "cfs";
		pdc.labels = new String[] {"2023", "2024"};
		DSSManager manager = SharedServer.dssManager();
		assertEquals(0, manager.write(pdc));

		SimpleDSSPairedData rating = assertInstanceOf(SimpleDSSPairedData.class,
			new SimpleDSSDataFactory(manager).newSimpleDSSData(file, pdc.fullName, null));
		assertEquals(2, rating.numYCoord());
		assertEquals(1, rating.getYParameterId());
		assertEquals(1, rating.getUnitSystem());
		PairedDataContainer back = rating.getPairedDataContainer();
		assertArrayEquals(new String[] {"2023", "2024"}, back.labels);
		assertArrayEquals(new double[] {12, 45, 99}, back.yOrdinates[1]);
		// The upper bound spans both curves, so it is 99, the largest y.
		assertEquals(99, rating.getBounds().n);
		assertEquals("STAGE-FLOW", new RmiDssTokenReplacer().resolveToken("CPART", rating));

		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		G2dGlyph glyph = plot(rating, 0, image);
		// Drawn in unit system 0. x = 2.5 lies between ordinates 2 and 3, so a curve must cross
		// that column.
		assertTrue(drawnAcross(image, panelScale(glyph).worldToLocal(new WorldPt(2.5, 0)).x));
	}

	@Test
	void collectionIsPlottedWithItsMembersAndTheirStatistics(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("runs.dss").toString();
		DSSManager manager = SharedServer.dssManager();
		// Five runs of three daily values, where -Float.MAX_VALUE marks the missing last value of
		// run 3.
		double[][] runs = {{1, 10, 4}, {2, 20, 8}, {3, 30, -Float.MAX_VALUE}, {4, 40, 12}, {5, 50, 16}};
		for (int i = 0; i < runs.length; i++)
		{
			// The F part "C:00000n|RUN" numbers each member, so this loop writes C:000001 to
			// C:000005.
			assertEquals(0, manager.write(series(file, "/BASIN/GAGE/FLOW//1DAY/C:00000" + (i + 1) + "|RUN/", "PER-AVER",
				runs[i])));
		}

		SimpleDSSTimeSeriesCollection collection = assertInstanceOf(SimpleDSSTimeSeriesCollection.class,
			new SimpleDSSDataFactory(manager).newSimpleDSSData(file, "/BASIN/GAGE/FLOW//1DAY/C:000001|RUN/",
				"15Jan2024 0100 17Jan2024 0100", List.of("C:000001", "C:000002", "C:000003", "C:000004")));
		// Nine curves matches the four listed members plus the five statistics checked below.
		assertEquals(4 + 5, collection.getCurveCount());
		// Statistics use only the four listed members, so the maximum at the first time is 4, not
		// run 5's 5. At the last time the missing value is skipped: 4, 8 and 12 give median 8,
		// 25th percentile 6 and 75th percentile 10.
		assertArrayEquals(new double[] {4, 40, 12}, collection.getMax().values);
		assertArrayEquals(new double[] {1, 10, 4}, collection.getMin().values);
		assertArrayEquals(new double[] {2.5, 25, 8}, collection.getMedian().values);
		assertArrayEquals(new double[] {1.75, 17.5, 6}, collection.getP25().values);
		assertArrayEquals(new double[] {3.25, 32.5, 10}, collection.getP75().values);

		// a period collection gets one point a day before its first, for every curve
		assertArrayEquals(new double[] {START - 1440, START, START + 1440, START + 2880}, collection.getXValues(0));
		// Curve 4 holds the fourth run's 4, 40 and 12, with its first value repeated at the added
		// earlier point.
		assertArrayEquals(new double[] {4, 4, 40, 12}, collection.getYValues(4));

		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		G2dGlyph glyph = plot(collection, 0, image);
		// START+2000 lies between the second and third days, START+1440 and START+2880, where the
		// curves are drawn.
		assertTrue(drawnAcross(image, panelScale(glyph).worldToLocal(new WorldPt(START + 2000, 0)).x));
	}

	@Test
	void collectionMemberStartingWithAMissingValueKeepsItsTimes(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("runs.dss").toString();
		DSSManager manager = SharedServer.dssManager();
		double[][] runs = {{1, 10, 4}, {-Float.MAX_VALUE, 20, 8}};
		for (int i = 0; i < runs.length; i++)
		{
			assertEquals(0, manager.write(series(file, "/BASIN/GAGE/FLOW//1DAY/C:00000" + (i + 1) + "|RUN/", "PER-AVER",
				runs[i])));
		}

		SimpleDSSTimeSeriesCollection collection = (SimpleDSSTimeSeriesCollection) new SimpleDSSDataFactory(manager)
			.newSimpleDSSData(file, "/BASIN/GAGE/FLOW//1DAY/C:000001|RUN/", "15Jan2024 0100 17Jan2024 0100",
				List.of("C:000001", "C:000002"));
		// A member whose first value is missing still gets all four times, with the missing value
		// repeated at the added point.
		assertArrayEquals(new double[] {START - 1440, START, START + 1440, START + 2880}, collection.getXValues(1));
		assertArrayEquals(new double[] {-Float.MAX_VALUE, -Float.MAX_VALUE, 20, 8}, collection.getYValues(1));
	}
}
