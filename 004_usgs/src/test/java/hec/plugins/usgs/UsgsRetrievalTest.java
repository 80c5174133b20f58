/*
 * Runs the USGS plug-in's retrieval paths against a local WaterDataServer. The paths are the Get
 * Data and available-dates buttons, scripted retrieveData calls, the stations-by-state dialog and
 * the API-key prompt. They also include the converter's pathname, unit and name rules. A
 * class-wide server is started once, and the API's base URL system property points at it. Tests
 * that redirect that property restore it in a finally block. Message boxes and dialogs are found
 * by polling Window.getWindows() from the test thread. They are then filled, clicked or disposed
 * on the event thread.
 */
package hec.plugins.usgs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.dssgui.plugins.common.ProgressDialog;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssRecordFile;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opendcs.usgs.waterdata.DailyValue;
import org.opendcs.usgs.waterdata.TimeSeries;
import org.opendcs.usgs.waterdata.TimeSeriesMetadata;
import org.opendcs.usgs.waterdata.UsgsWaterDataApi;

import stubs.usgs.WaterDataServer;

/** The retrieval jobs of the USGS plug-in, run against the local stand-in of the USGS service. */
class UsgsRetrievalTest
{
	/**
	 * Started once for the whole class; its collections URL is the value every test must leave in
	 * the base-URL property when it finishes.
	 */
	private static WaterDataServer _server;
	/** displayable, never shown: keeps the AWT event thread from shutting down (and restarting) between tests */
	private static JFrame _keepAwtAlive;

	/**
	 * JUnit gives each test its own temporary directory, so each test writes into a fresh DSS file
	 * and no records carry over.
	 */
	@TempDir
	Path _dir;
	private String _dssFile;

	@BeforeAll
	static void startService() throws Exception
	{
		// Port 0 lets the operating system choose a free port; getCollectionsUrl() then reports
		// the URL built on it.
		_server = WaterDataServer.start(0, null);
		System.setProperty(UsgsWaterDataApi.BASE_URL_PROPERTY, _server.getCollectionsUrl());
		// The frame is created and packed on the event thread; packing makes it displayable
		// without showing it.
		SwingUtilities.invokeAndWait(() ->
		{
			_keepAwtAlive = new JFrame();
			_keepAwtAlive.pack();
		});
	}

	@AfterAll
	static void stopService() throws Exception
	{
		// Stops the server first, then disposes the keep-alive frame so the event thread may end
		// once the class is done.
		_server.stop();
		SwingUtilities.invokeAndWait(_keepAwtAlive::dispose);
	}

	/**
	 * Clears both the saved key preference and the key held by the API before each test. The
	 * forbidden-answer test saves a key, and without this reset that key would follow into later
	 * tests.
	 */
	@BeforeEach
	void noApiKey() throws Exception
	{
		_dssFile = _dir.resolve("usgs.dss").toString();
		Preferences.userNodeForPackage(USGSAPIKeyDialog.class).remove("apiKey");
		UsgsWaterDataApi.setApiKey(null);
	}

	@AfterEach
	void closeWindowsLeftOpen() throws Exception
	{
		// Disposes any window still showing, such as a message box left by a failed assertion, so
		// the next test's await does not find it. The keep-alive frame is never shown, so this
		// loop leaves it alone.
		SwingUtilities.invokeAndWait(() ->
		{
			for (Window w : Window.getWindows())
			{
				if (w.isShowing())
				{
					w.dispose();
				}
			}
		});
	}

	@Test
	void importButtonRetrievesDailyValuesIntoTheDssFile() throws Exception
	{
		// The Get Data click runs inside invokeAndWait; closeMessage then waits for the summary
		// box from the test thread.
		UsgsControlPanel panel = panel(false, UsgsControlPanel.DAILY);
		SwingUtilities.invokeAndWait(() ->
		{
			panel.setStartTime("10Jan2024");
			panel.setEndTime("20Jan2024");
			panel._getDataButton.doClick();
		});
		assertEquals("2 out of 2 stations retrieved.", closeMessage());

		// Station 01638500 yields two daily series (flow and a stage series), while 01646500
		// yields one, giving three pathnames for two stations.
		assertEquals(Set.of("/POTOMAC RIVER/LITTLE FALLS/FLOW//1Day/USGS/",
				"/POTOMAC RIVER/POINT OF ROCKS, MD/FLOW//1Day/USGS/",
				"/POTOMAC RIVER/POINT OF ROCKS, MD/STAGE - 0800//1Day/USGS/"), Set.copyOf(panel.getRetrievedDssPathnames()));
		TimeSeriesContainer flow = read("/POTOMAC RIVER/LITTLE FALLS/FLOW//1Day/USGS/");
		// 10Jan2024 to 20Jan2024 inclusive is 11 daily values, so indexes 0 to 10.
		assertEquals(11, flow.numberValues);
		assertEquals(minutes(LocalDate.of(2024, 1, 10)), flow.times[0]);
		assertEquals(14930, flow.values[0]);
		assertEquals(8930, flow.values[10]);
		assertEquals("cfs", flow.units);
		assertEquals("PER-AVER", flow.type);
		assertEquals(4.0, read("/POTOMAC RIVER/POINT OF ROCKS, MD/STAGE - 0800//1Day/USGS/").values[0]);
	}

	@Test
	void scriptedInstantaneousRetrievalNamesEachSensor() throws Exception
	{
		// Scripted mode is driven by calling retrieveData directly on the test thread, with no
		// button click or event thread involved.
		UsgsControlPanel panel = panel(true, UsgsControlPanel.INSTANTANEOUS, "01638500");
		panel.setStartTimeInstantaneous("15Jan2024");
		panel.setEndTimeInstantaneous("15Jan2024");

		// The station reports parameter 00065 from two sensors, and each sensor's name is appended
		// to the B part, so one call writes two records.
		assertTrue(panel.retrieveData(new String[] {"00065"}));

		assertEquals(Arrays.asList("/POTOMAC RIVER/POINT OF ROCKS, MD Left bank sensor/STAGE - Instantaneous//~15Minute/USGS/",
				"/POTOMAC RIVER/POINT OF ROCKS, MD Right bank sensor/STAGE - Instantaneous//~15Minute/USGS/"),
				panel.getRetrievedDssPathnames());
		TimeSeriesContainer left = read((String) panel.getRetrievedDssPathnames().get(0));
		// One day at 15-minute spacing gives 24 × 4 = 96 values, the first at midnight of
		// 15Jan2024.
		assertEquals(96, left.numberValues);
		assertEquals(minutes(LocalDate.of(2024, 1, 15)), left.times[0]);
		assertEquals(15, left.times[1] - left.times[0]);
		assertEquals(2.88, left.values[0]);
		assertEquals("UTC", left.timeZoneID);
		assertEquals("INST-VAL", left.type);
	}

	@Test
	void scriptedPeakRetrievalWritesOneSeriesPerParameter() throws Exception
	{
		// Peak mode needs no dates; the two calls check that a repeated retrieval still lists each
		// pathname once.
		UsgsControlPanel panel = panel(true, UsgsControlPanel.PEAK, "01646500");

		assertTrue(panel.retrieveData(null));
		assertTrue(panel.retrieveData(null)); // the second names only what it wrote itself

		assertEquals(Arrays.asList("/POTOMAC RIVER/LITTLE FALLS/FLOW-ANNUAL PEAK//IR-CENTURY/USGS/",
				"/POTOMAC RIVER/LITTLE FALLS/STAGE-ANNUAL PEAK//IR-CENTURY/USGS/"), panel.getRetrievedDssPathnames());
		TimeSeriesContainer peaks = read("/POTOMAC RIVER/LITTLE FALLS/FLOW-ANNUAL PEAK//IR-CENTURY/USGS/");
		assertEquals(10, peaks.numberValues);
		assertEquals(minutes(LocalDate.of(2014, 5, 7)), peaks.times[0]);
		assertEquals(204730, peaks.values[0]);
		// Peaks keep their time of day: the second peak falls 150 minutes after midnight, at 02:30
		// on 18Jan2015.
		assertEquals(minutes(LocalDate.of(2015, 1, 18)) + 150, peaks.times[1]);
	}

	@Test
	void progressEndsWhenTheServiceCannotBeReached() throws Exception
	{
		// Binding a ServerSocket to port 0 yields a free port; closing it at once leaves nothing
		// listening there, so connections to it are refused.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		System.setProperty(UsgsWaterDataApi.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/collections/");
		try
		{
			UsgsControlPanel panel = panel(false, UsgsControlPanel.DAILY);
			// invokeLater lets the test thread go on to find and close the error box without
			// waiting for the click to return.
			SwingUtilities.invokeLater(() -> panel._getDataButton.doClick());
			assertTrue(closeMessage().startsWith("Unexpected error"));
			// After the error box closes, the Progress dialog must also go away within 20 seconds,
			// checked every 50 ms.
			long end = System.currentTimeMillis() + 20_000;
			while (Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ProgressDialog && w.isShowing()))
			{
				assertTrue(System.currentTimeMillis() < end, "the Progress dialog stays open");
				Thread.sleep(50);
			}
		}
		finally
		{
			System.setProperty(UsgsWaterDataApi.BASE_URL_PROPERTY, _server.getCollectionsUrl());
		}
	}

	@Test
	void stationIdTypedIntoTheTableIsKept() throws Exception
	{
		// A bare panel built without the panel helper; row 0 of its table is edited through the
		// cell editor, as a user would type.
		UsgsControlPanel panel = new UsgsControlPanel(false, null);
		JTable table = (JTable) panel._stationTable;
		SwingUtilities.invokeAndWait(() ->
		{
			table.editCellAt(0, UsgsTableModel.STATION_ID_COL);
			((JTextField) table.getEditorComponent()).setText("01646500");
			// stopCellEditing commits the editor's text to the model; the assertion then reads the
			// model, not the editor.
			table.getCellEditor().stopCellEditing();
		});
		assertEquals("01646500", panel._stationTableModel.getValueAt(0, UsgsTableModel.STATION_ID_COL));
	}

	@Test
	void availableDatesButtonFillsTheTableAndCountsEachStationOnce() throws Exception
	{
		UsgsControlPanel panel = panel(false, UsgsControlPanel.DAILY, "01646500", "01581960");
		// Two stations are asked for their available dates; the message must count each station
		// once.
		SwingUtilities.invokeLater(() -> panel._availableDatesButton.doClick());

		assertEquals("Dates for 2 out of 2 stations retrieved.", closeMessage());
		UsgsStation potomac = (UsgsStation) panel.getStationList().get(0);
		assertEquals("2024-01-01", potomac.getAvailableDailyStartDate());
		assertEquals("2024-01-16", potomac.getAvailableInstEndDate());
		assertEquals("2013-10-01", potomac.getAvailablePeakStartDate());
		// Row 1 is the second station; its table shows the same end date the station object holds.
		assertEquals("2024-01-31", panel._stationTableModel.getValueAt(1, UsgsTableModel.AVAILABLE_END_DATE));
	}

	@Test
	void stationsByStateFillTheTableWithSplitNames() throws Exception
	{
		UsgsControlPanel panel = new UsgsControlPanel(false, null);
		// The dialog is given the two-letter code MD and a UsgsStation constructor reference to
		// build each row's station.
		SwingUtilities.invokeAndWait(() -> new LocationsByStateDialog((Dialog) null, panel,
				UsgsControlPanel.DAILY_DATA_TYPE, "MD", false, UsgsStation::new));

		assertEquals("3 Gage locations retrieved.", closeMessage());
		List<UsgsStation> stations = new ArrayList<>(panel._stationTableModel.getStationList(false, false));
		assertEquals(Arrays.asList("01646500", "01638500", "01594440"),
				stations.stream().map(UsgsStation::getStationId).collect(Collectors.toList()));
		// Station names from the state listing are split into stream and location, as in row 1,
		// where the B and A parts come apart.
		assertEquals("POTOMAC RIVER", stations.get(1).getStreamName());
		assertEquals("POINT OF ROCKS, MD", stations.get(1).getStationName());
		assertEquals("WASH, DC LITTLE FALLS PUMP STA", stations.get(0).getStationName());
		assertEquals("24", stations.get(2).getStateCode());
		// The panel ends up holding the full state name rather than the two-letter code it was
		// given.
		assertEquals("Maryland", panel.getState());
	}

	@Test
	void forbiddenAnswerAsksForAnApiKeyThatTheNextRetrievalUses() throws Exception
	{
		// A second server that refuses requests until the key-403 key is supplied, pointed to by
		// the base-URL property only inside this test.
		WaterDataServer keyed = WaterDataServer.start(0, "key-403");
		System.setProperty(UsgsWaterDataApi.BASE_URL_PROPERTY, keyed.getCollectionsUrl());
		try
		{
			UsgsControlPanel panel = panel(true, UsgsControlPanel.PEAK, "02037500");
			// Runs the refused retrieval on a pool thread, because it blocks while the key dialog
			// is open and the test thread must answer that dialog.
			CompletableFuture<Boolean> refused = CompletableFuture.supplyAsync(() -> panel.retrieveData(null));

			USGSAPIKeyDialog dialog = await(USGSAPIKeyDialog.class);
			assertTrue(texts(dialog).stream().anyMatch(t -> t.contains("Access forbidden")));
			SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class).setText("key-403"));
			// Clicks the first JButton found depth-first in the dialog and fills the first
			// JTextField; the saved-key message box follows.
			SwingUtilities.invokeLater(() -> find(dialog, JButton.class).doClick());
			assertTrue(closeMessage().startsWith("API key saved."));

			// The refused retrieval reports false even though a key was entered during it; only
			// the next call, made with the saved key, writes the 10 peaks.
			assertFalse(refused.get(20, TimeUnit.SECONDS));
			assertEquals("key-403", Preferences.userNodeForPackage(USGSAPIKeyDialog.class).get("apiKey", null));
			assertTrue(panel.retrieveData(null));
			assertEquals(10, read("/JAMES RIVER/RICHMOND/FLOW-ANNUAL PEAK//IR-CENTURY/USGS/").numberValues);
		}
		finally
		{
			keyed.stop();
			System.setProperty(UsgsWaterDataApi.BASE_URL_PROPERTY, _server.getCollectionsUrl());
		}
	}

	@Test
	void conversionNamesThePathnamePartsFromStationAndParameter() throws Exception
	{
		// Calls the API and converter directly, with no panel, using the daily series of station
		// 01638500 whose statisticId is 30800.
		Map<String, List<TimeSeriesMetadata>> metadata = UsgsWaterDataApi.getTimeSeriesMetadata(new String[] {"USGS-01638500"});
		TimeSeriesMetadata stage = metadata.get("USGS-01638500").stream()
				.filter(m -> "30800".equals(m.statisticId)).findFirst().orElseThrow();
		TimeSeries<DailyValue> values = UsgsWaterDataApi.getDailyTimeSeries(stage, "2024-01-01", "2024-01-31");
		UsgsStation station = new UsgsStation("POTOMAC RIVER AT POINT OF ROCKS, MD");
		station.setVersionName("USGS");

		// The station's full name contains AT, and the converter splits it into the A part
		// (stream) and the B part (location).
		DSSPathname path = new DSSPathname(UsgsToTimeSeriesConverter.toDailyContainer(values.values, stage, station).fullName);
		assertEquals(Arrays.asList("POTOMAC RIVER", "POINT OF ROCKS, MD", "STAGE - 0800", "", "1Day", "USGS"),
				Arrays.asList(path.aPart(), path.bPart(), path.cPart(), path.dPart(), path.ePart(), path.fPart()));

		// The three cases are: split on a lowercase at, split where no at appears, and a single
		// name that leaves the stream part empty.
		assertEquals(Arrays.asList("Rock Creek", "Sherrill Drive"),
				Arrays.asList(UsgsToTimeSeriesConverter.splitStationName("Rock Creek at Sherrill Drive")));
		assertEquals(Arrays.asList("SENECA CREEK", "DAWSONVILLE"),
				Arrays.asList(UsgsToTimeSeriesConverter.splitStationName("SENECA CREEK DAWSONVILLE")));
		assertEquals(Arrays.asList("", "LOCH RAVEN RESERVOIR"),
				Arrays.asList(UsgsToTimeSeriesConverter.splitStationName("LOCH RAVEN RESERVOIR")));
		assertEquals("Temperature, water - Max",
				UsgsToTimeSeriesConverter.mapParameterName("00011", "Max", "Temperature, water", "00001"));
	}

	@Test
	void selectAllChecksOnlyTheStationsTheFilterShows() throws Exception
	{
		UsgsControlPanel panel = panel(false, UsgsControlPanel.DAILY);
		SwingUtilities.invokeAndWait(() ->
		{
			panel._deSelectAllButton.doClick();
			((TableRowSorter<?>) ((JTable) panel._stationTable).getRowSorter()).setRowFilter(RowFilter.regexFilter("01638500", 1));
			panel._selectAllButton.doClick();
		});
		assertEquals(List.of("01638500"), panel._stationTableModel.getStationList(true, false).stream()
				.map(s -> ((UsgsStation) s).getStationId()).collect(Collectors.toList()));
	}

	@Test
	void useIdsPutsTheStationIdIntoTheLocationOfCheckedStations()
	{
		UsgsControlPanel panel = panel(false, UsgsControlPanel.DAILY);
		// Unchecks row 1, so useIDsAction changes only row 0. Row 0 gets its station ID as B part
		// and USGS as F part. Row 1 keeps its station name.
		panel._stationTableModel.setCheckedRow(1, false);

		panel.useIDsAction();

		assertEquals(Arrays.asList("01646500", "USGS", "POINT OF ROCKS, MD"),
				Arrays.asList(panel._stationTableModel.getValueAt(0, UsgsTableModel.B_PART_COL),
						panel._stationTableModel.getValueAt(0, UsgsTableModel.F_PART_COL),
						panel._stationTableModel.getValueAt(1, UsgsTableModel.B_PART_COL)));
	}

	@Test
	void specificConductanceIsStoredInMicrosiemens()
	{
		// Parameter 00095 with unit uS/cm @25C is written with the lowercase us/cm unit.
		assertEquals("us/cm", UsgsToTimeSeriesConverter.mapUnits("00095", "uS/cm @25C"));
	}

	/** A panel set to retrieve the given stations (by default the Potomac's two) into the test's DSS file. */
	private UsgsControlPanel panel(boolean scripted, int mode, String... stationIds)
	{
		// Each requested station ID must be a key of this map, since names.get(id)[1] throws
		// NullPointerException for any other ID.
		Map<String, String[]> names = Map.of("01646500", new String[] {"POTOMAC RIVER", "LITTLE FALLS"},
				"01638500", new String[] {"POTOMAC RIVER", "POINT OF ROCKS, MD"},
				"01581960", new String[] {"LOCH RAVEN RESERVOIR", "TOWSON, MD"},
				"02037500", new String[] {"JAMES RIVER", "RICHMOND"});
		List<UsgsStation> stations = new ArrayList<>();
		// With no IDs given, the two Potomac stations 01646500 and 01638500 are used, in that
		// order.
		for (String id : stationIds.length == 0 ? new String[] {"01646500", "01638500"} : stationIds)
		{
			UsgsStation station = new UsgsStation(names.get(id)[1]);
			station.setStreamName(names.get(id)[0]);
			station.setStationId(id);
			station.setVersionName(UsgsStation.defaultVersionName);
			stations.add(station);
		}
		// The state name is left empty, and every station is checked, so a retrieval covers all of
		// them.
		UsgsControlPanel panel = new UsgsControlPanel(false, null);
		panel.setScripted(scripted);
		panel.setFileName(_dssFile);
		panel.setStations(stations, mode, "");
		panel.selectStations(stations, true);
		return panel;
	}

	private TimeSeriesContainer read(String pathname) throws Exception
	{
		// Opens the test's DSS file anew on each call and reads one record by its full pathname.
		return (TimeSeriesContainer) DssRecordFile.open(_dssFile).read(pathname);
	}

	/**
	 * Converts a date to minutes since 31Dec1899, the time base the assertions compare DSS times
	 * against; for example, 01Jan1900 is 1 day later, so 1 × 1440 = 1440.
	 */
	private static int minutes(LocalDate day)
	{
		return (int) ChronoUnit.DAYS.between(LocalDate.of(1899, 12, 31), day) * 1440;
	}

	/** Waits for a message box (JOptionPane), closes it and returns its message. */
	private static String closeMessage() throws Exception
	{
		// Only a JDialog that contains a JOptionPane counts, so other dialogs that are showing are
		// skipped.
		JDialog dialog = await(JDialog.class, d -> find(d, JOptionPane.class) != null);
		String message = String.valueOf(find(dialog, JOptionPane.class).getMessage());
		SwingUtilities.invokeAndWait(dialog::dispose);
		return message;
	}

	private static <T extends Window> T await(Class<T> type) throws Exception
	{
		return await(type, w -> true);
	}

	/**
	 * Polls every 50 ms for up to 20 seconds for a showing window of the type that passes the
	 * condition. It returns the first such window and otherwise fails with an AssertionError.
	 */
	private static <T extends Window> T await(Class<T> type, java.util.function.Predicate<T> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 20_000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				if (type.isInstance(w) && w.isShowing() && condition.test(type.cast(w)))
				{
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " was shown");
	}

	/**
	 * Searches depth-first through nested containers and returns the first component of the type,
	 * or null when there is none.
	 */
	private static <T extends Component> T find(Container parent, Class<T> type)
	{
		for (Component c : parent.getComponents())
		{
			if (type.isInstance(c))
			{
				return type.cast(c);
			}
			if (c instanceof Container)
			{
				T found = find((Container) c, type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Gathers the text of every JLabel at any depth, in depth-first order; JLabel is itself a
	 * Container, so its children are searched as well.
	 */
	private static List<String> texts(Container parent)
	{
		List<String> texts = new ArrayList<>();
		for (Component c : parent.getComponents())
		{
			if (c instanceof javax.swing.JLabel)
			{
				texts.add(((javax.swing.JLabel) c).getText());
			}
			if (c instanceof Container)
			{
				texts.addAll(texts((Container) c));
			}
		}
		return texts;
	}
}
