package hec.dataui.summary.awt;

import hec.db.DataAccessFactory;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.rmi.client.ClientDssManagerBridge;
import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;

/**
 * Starts the Data Status Summary outside CWMS-Vue, doing the host's part: logs in to the CWMS data source given (as
 * XML, e.g. a CWMS RADAR source) through the server suite, hands the frame that login's DataAccessFactory, a local
 * DssManagerBridge over the DSS files of this machine and, when a DSS server URL is given, 009's
 * ClientDssManagerBridge to it, and shows the frame standalone (closing it exits).
 * <pre>
 * usage: DataStatusSummaryMain [-source SOURCE.xml] [-dss //127.0.0.1:PORT/DssFileManager]
 *                              [-start "01Jan2024 0000" -end "02Jan2024 0000"] [LIST.dataStatus]
 * </pre>
 * With a list and a time window the frame retrieves at once.
 */
public final class DataStatusSummaryMain {

    private static final String APP_NAME = "DataStatusSummary";

    private DataStatusSummaryMain() {
    }

    public static void main(String[] args) throws Exception {
        String source = null;
        String dssUrl = null;
        String start = null;
        String end = null;
        String list = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-source": source = args[++i]; break;
                case "-dss": dssUrl = args[++i]; break;
                case "-start": start = args[++i]; break;
                case "-end": end = args[++i]; break;
                default: list = args[i];
            }
        }
        DataAccessFactory dataAccessFactory = null;
        if (source != null) {
            String xml = new String(Files.readAllBytes(Paths.get(source)), StandardCharsets.UTF_8);
            CwmsAuthenticationSource cwmsSource = CwmsLoginUtil.fromXml(xml)
                    .orElseThrow(() -> new IOException("No data source type reads " + xml));
            dataAccessFactory = ServerSuiteUtil.login(APP_NAME, cwmsSource, System.getProperty("user.name"),
                    new char[0]).getDataAccessFactory();
            System.out.println("Logged in to " + cwmsSource.getDisplayName() + ", office " + dataAccessFactory.getOfficeId());
        }
        DssManagerBridge remote = dssUrl == null ? null : new ClientDssManagerBridge(ClientServerUtil.getDssManager(dssUrl));
        DataAccessFactory factory = dataAccessFactory;
        String listFile = list;
        HecTime startTime = start == null ? null : new HecTime(start);
        HecTime endTime = end == null ? null : new HecTime(end);
        SwingUtilities.invokeAndWait(() -> {
            DataStatusSummary summary = new DataStatusSummary(null, TimeZone.getDefault(), factory, 0,
                    new LocalDssManagerBridge(), remote);
            summary.setPreferences(Preferences.userNodeForPackage(DataStatusSummary.class));
            if (listFile != null) {
                summary.setLastFileName(new File(listFile).getAbsolutePath());
            }
            if (startTime != null && endTime != null) {
                summary.updateTimeWindow(startTime, endTime);
            }
            summary.setStandalone(true);
            summary.setVisible(true);
        });
    }

    /** HEC-DSSVue's DSS access to the files of this machine, through the DSS store */
    static final class LocalDssManagerBridge implements DssManagerBridge {

        @Override
        public int recordType(String file, String pathname) {
            return doesDSSFileExist(file) ? new HecDataManager(file).recordType(pathname) : -1;
        }

        @Override
        public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean removeMissing) {
            HecTimeSeries timeSeries = new HecTimeSeries();
            timeSeries.setDSSFileName(dssId.getFileName());
            timeSeries.setPathname(dssId.getDSSPath());
            timeSeries.setStartTime(dssId.getStartTime());
            timeSeries.setEndTime(dssId.getEndTime());
            TimeSeriesContainer tsc = new TimeSeriesContainer();
            tsc.timeZoneID = dssId.getTimeZoneID();
            int status = timeSeries.read(tsc, removeMissing);
            timeSeries.done();
            return status == 0 ? tsc : null;
        }

        @Override
        public int writeTS(TimeSeriesContainer timeSeriesContainer, int regularStoreMethod, int irregularStoreMethod) {
            HecTimeSeries timeSeries = new HecTimeSeries();
            timeSeries.setDSSFileName(timeSeriesContainer.fileName);
            timeSeries.setPathname(timeSeriesContainer.fullName);
            timeSeries.setRegularIntervalStorePlan(regularStoreMethod);
            timeSeries.setIrregularIntervalInFlag(irregularStoreMethod);
            int status = timeSeries.write(timeSeriesContainer);
            timeSeries.done();
            return status;
        }

        @Override
        public boolean doesDSSFileExist(String file) {
            return file != null && HecDataManager.doesDSSFileExist(file);
        }
    }
}
