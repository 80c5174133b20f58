/*
 * Holds one data set in the status summary: the identity of its data and the status shown for it.
 * The status covers the start, end and no-report times, the missing-value count, the time of the
 * last value, a quality color bar, whether data has been retrieved and the retrieved container.
 * Two concrete kinds exist, a DSS file plus pathname and a CWMS time-series identifier with an
 * optional authentication source and office. Each kind builds a "location:pathname" string in
 * toSerializableForm, which DataSetInfoParser.parseDataSetList splits back. Equality and hash
 * codes use identity fields only, never the status fields.
 */
package hec.dataui.summary.awt;

import hec.dataui.tx.client.QualityColorBar;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;

public abstract class DataSetInfo {
    private final HecTime _lastTime = new HecTime();
    private final QualityColorBar _qualityColorBar = new QualityColorBar();

    private int _noReportStartTime;
    private int _startTime;
    private int _endTime;
    /**
     * Starts at -1 so that "not yet counted" differs from zero missing; the table shows the count
     * only after data is retrieved and a last time is defined.
     */
    private int _numberMissing = -1;
    private boolean _earliest = false;
    private boolean _dataRetrieved = false;
    private TimeSeriesContainer _tsContainer = new TimeSeriesContainer();

    abstract String getPathname();

    abstract void setName(String name);

    abstract String getDataSourceName();

    /**
     * There is no setter, so callers change this HecTime in place; the instance is shared with
     * anyone who reads it.
     */
    final HecTime getLastTime() {
        return _lastTime;
    }

    final int getEndTime() {
        return _endTime;
    }

    final void setEndTime(int value) {
        _endTime = value;
    }

    final int getNoReportStartTime() {
        return _noReportStartTime;
    }

    final void setNoReportStartTime(int value) {
        _noReportStartTime = value;
    }

    final int getNumberMissing() {
        return _numberMissing;
    }

    final void setNumberMissing(int missing) {
        _numberMissing = missing;
    }

    final int getStartTime() {
        return _startTime;
    }

    final void setStartTime(int value) {
        _startTime = value;
    }

    final QualityColorBar getQualityColorBar() {
        return _qualityColorBar;
    }

    final boolean getDataRetrieved() {
        return _dataRetrieved;
    }

    final void setDataRetrieved(boolean dataRetrieved) {
        _dataRetrieved = dataRetrieved;
    }

    final boolean isEarliest() {
        return _earliest;
    }

    final void setIsEarliest(boolean earliest) {
        _earliest = earliest;
    }

    final TimeSeriesContainer getTsContainer() {
        return _tsContainer;
    }

    final void setTsContainer(TimeSeriesContainer timeSeriesContainer) {
        _tsContainer = timeSeriesContainer;
    }

    abstract String toSerializableForm();

    public static final class DssDataSetInfo extends DataSetInfo {
        private final DSSPathAndFilename _dssPathAndFilename;

        DssDataSetInfo(DSSPathAndFilename dssPathAndFilename) {
            super();
            _dssPathAndFilename = dssPathAndFilename;
        }

        @Override
        public String toString() {
            // Drops any text up to the last colon before taking the file name, so "C:/data/a.dss"
            // gives "a.dss" and the result reads "a.dss:/A/B/C//1HOUR/F/".
            String filename = _dssPathAndFilename.filename();
            String[] split = filename.split(":");
            Path fileName = Paths.get(split[split.length - 1]).getFileName();
            return fileName + ":" + _dssPathAndFilename.pathname();
        }

        @Override
        public String getDataSourceName() {
            // Uses the same last-colon split as toString, so the Data Source column shows only the
            // bare file name, for example "a.dss".
            String dataSourceLocation = getDataSourceLocation();
            String[] split = dataSourceLocation.split(":");
            String filePath = split[split.length - 1];
            return Paths.get(filePath).getFileName().toString();
        }

        /**
         * Returns the data source location
         *
         * @return Data source location
         */
        public String getDataSourceLocation() {
            return _dssPathAndFilename.filename();
        }

        @Override
        public String getPathname() {
            return _dssPathAndFilename.pathname();
        }

        @Override
        void setName(String name) {
            _dssPathAndFilename.setPathname(name);
        }

        @Override
        String toSerializableForm() {
            // Both parts are trimmed, and the location normally ends in ".dss", which lets the
            // parser find the pathname after the last "dss:".
            return getDataSourceLocation().trim() + ":" + getPathname().trim();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DssDataSetInfo that = (DssDataSetInfo) o;
            // Status fields are ignored, so two entries for the same file and pathname are equal;
            // because setName changes the pathname, the hash code changes after a rename.
            return Objects.equals(_dssPathAndFilename, that._dssPathAndFilename);
        }

        @Override
        public int hashCode() {
            return Objects.hash(_dssPathAndFilename);
        }
    }

    public static final class CwmsDataSetInfo extends DataSetInfo {
        private final CwmsAuthenticationSource _cwmsAuthenticationSource;
        private final String _officeId;
        /**
         * Not final because setName replaces it when the user edits the Data Set cell.
         */
        private String _timeSeriesIdentifier;


        CwmsDataSetInfo(String timeSeriesIdentifier, CwmsAuthenticationSource cwmsAuthenticationSource, String officeId) {
            super();
            _timeSeriesIdentifier = timeSeriesIdentifier;
            _cwmsAuthenticationSource = cwmsAuthenticationSource;
            _officeId = officeId;
        }

        public Optional<CwmsAuthenticationSource> getCwmsAuthenticationSource() {
            return Optional.ofNullable(_cwmsAuthenticationSource);
        }


        @Override
        public String getDataSourceName() {
            // Shows "Oracle" when no authentication source was resolved, for example when parsing
            // could not reach the connected server.
            return getCwmsAuthenticationSource().map(CwmsAuthenticationSource::getDisplayName)
                    .orElse("Oracle");
        }

        @Override
        public String getPathname() {
            return _timeSeriesIdentifier;
        }

        @Override
        void setName(String name) {
            // Keeps only the text after the last colon, so "src:LOC.Flow.Inst.1Hour.0.raw" becomes
            // "LOC.Flow.Inst.1Hour.0.raw"; text with no colon is kept whole.
            String[] split = name.split(":");
            _timeSeriesIdentifier = split[split.length-1];
        }

        /**
         * The office id to use when querying
         *
         * @return Office id to use
         */
        public String getOfficeId() {
            return _officeId;
        }

        @Override
        String toSerializableForm() {
            // Starts from the source's XML form, or "" when there is no source or it has no XML.
            String dataSource = getCwmsAuthenticationSource().flatMap(CwmsLoginUtil::toXml).orElse("");
            if (ServerSuiteUtil.isConnected()) {
                CwmsAuthenticationSource server = ServerSuiteUtil.getServerSuite().getServer();
                // When connected, an entry tied to the current server is written with an empty
                // prefix, giving ":TSID". On parsing, such an entry is then bound to whatever
                // server is connected at that time.
                if(server.equals(_cwmsAuthenticationSource) || dataSource.isEmpty()){
                    dataSource = "";
                }
            }
            return dataSource + ":" + getPathname();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CwmsDataSetInfo that = (CwmsDataSetInfo) o;
            // Compares the wrapped Optional sources, the office id and the identifier, so the same
            // identifier from two servers or offices stays distinct.
            return Objects.equals(getCwmsAuthenticationSource(), that.getCwmsAuthenticationSource()) &&
                    Objects.equals(getOfficeId(), that.getOfficeId()) &&
                    Objects.equals(_timeSeriesIdentifier, that._timeSeriesIdentifier);
        }

        @Override
        public int hashCode() {
            return Objects.hash(getCwmsAuthenticationSource(), getOfficeId(), _timeSeriesIdentifier);
        }
    }
}
