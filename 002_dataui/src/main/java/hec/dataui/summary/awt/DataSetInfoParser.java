/*
 * Converts between data-set lists and the strings used to store them. Serializing drops entries
 * with blank pathnames and calls each entry's toSerializableForm. Parsing skips blank strings and
 * classifies each one by text alone: anything containing ".dss" becomes a DSS entry and everything
 * else a CWMS entry. CWMS entries with no source prefix are bound to the currently connected
 * server.
 */
package hec.dataui.summary.awt;

import com.google.common.flogger.FluentLogger;

import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.heclib.dss.DSSPathAndFilename;
import hec.serversuite.ClientAuthenticationException;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public final class DataSetInfoParser {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    private DataSetInfoParser() {
        throw new AssertionError("Utility class");
    }

    public static List<String> serializeDataSetInfo(List<DataSetInfo> dataSetList) {
        // Blank rows left by insert mode in the table are filtered out here, so they never reach
        // storage.
        return dataSetList.stream()
                .filter(d -> !d.getPathname().trim().isEmpty())
                .map(DataSetInfo::toSerializableForm)
                .collect(Collectors.toList());
    }

    public static List<DataSetInfo> parseDataSetList(List<String> nameList) {
        List<DataSetInfo> retval = new ArrayList<>();

        for (String strName : nameList) {
            if(strName.trim().isEmpty()) {
                continue;
            }

            DataSetInfo dataSetInfo;
            // The match ignores case, so ".DSS" also counts. For "C:/d/a.dss:/A/B/C//1HOUR/F/",
            // the last "dss:" marks the split, giving the location "C:/d/a.dss" (+3 keeps "dss")
            // and the pathname "/A/B/C//1HOUR/F/".
            if (strName.toLowerCase().contains(".dss")) {
                int pathnameIndex = strName.toLowerCase().lastIndexOf("dss:");
                String pathname = strName.substring(pathnameIndex + 4);
                String dataSourceLocationName = "";
                if(pathnameIndex > 0) {
                    dataSourceLocationName = strName.substring(0, pathnameIndex + 3);
                }
                dataSetInfo = deserializeDssDataSet(pathname, dataSourceLocationName);
            } else {
                // Splits at the last colon. "TSID" with no colon gives index -1, so the whole
                // string is the pathname with an empty source, and ":TSID" gives index 0, also
                // with an empty source.
                int pathnameIndex = strName.toLowerCase().lastIndexOf(":");
                String pathname = strName.substring(pathnameIndex + 1);
                String authenticationSource = "";
                if(pathnameIndex > 0) {
                    authenticationSource = strName.substring(0, pathnameIndex);
                }
                dataSetInfo = deserializeCwmsDataSet(pathname, authenticationSource);
            }
            retval.add(dataSetInfo);
        }
        return retval;
    }

    /**
     * The second argument is the DSS file location, stored as the filename.
     */
    private static DataSetInfo deserializeDssDataSet(String pathname, String authenticationSource) {
        DSSPathAndFilename dssPathAndFilename = new DSSPathAndFilename();
        dssPathAndFilename.setPathname(pathname);
        dssPathAndFilename.setFilename(authenticationSource);
        DataSetInfo dataSetInfo = new DataSetInfo.DssDataSetInfo(dssPathAndFilename);
        return dataSetInfo;
    }

    private static DataSetInfo deserializeCwmsDataSet(String pathname, String authenticationSource){
        CwmsAuthenticationSource dataSourceName = null;
        String officeId = "";
        // An empty prefix while connected means "the current server". If it cannot be fetched, the
        // error is logged and the entry keeps a null source and an empty office.
        if (authenticationSource.isEmpty() && ServerSuiteUtil.isConnected()) {
            try {
                dataSourceName = ServerSuiteUtil.getServerSuite().getServer();
                officeId = ServerSuiteUtil.getServerSuite().getDataAccessFactory().getOfficeId();
            } catch (ClientAuthenticationException | DbConnectionException | DbIoException e) {
                LOGGER.atSevere()
                        .withCause(e)
                        .log("Unable to get DataAccessFactory from authenticated server suite. Cannot determine data source for: " + authenticationSource);
            }
        } else {
            // A non-empty prefix is read as XML and replaced by the matching saved preferences,
            // and the office comes from that server's first extra column. An empty prefix while
            // disconnected, or XML that does not parse, leaves a null source and "".
            Optional<CwmsAuthenticationSource> cwmsAuthenticationSource = CwmsLoginUtil.fromXml(authenticationSource);
            if(!authenticationSource.isEmpty() && cwmsAuthenticationSource.isPresent()) {
                dataSourceName = ServerSuiteUtil.replaceWithPreferences(cwmsAuthenticationSource.get());
                officeId = dataSourceName.getServerInfo().getExtraColumn1();
            }
        }
        return new DataSetInfo.CwmsDataSetInfo(pathname, dataSourceName, officeId);
    }
}
