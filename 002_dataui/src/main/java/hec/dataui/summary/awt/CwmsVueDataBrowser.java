/*
 * Connects a pluggable time series browser to the data status summary's callback. Call
 * setDataSetList before browse, because browse puts the stored list into the browser's initializer
 * as the preselected records. browse finds an IBrowserFactory registered under a lookup path,
 * configures it, and opens it with this object as the callback. When the user picks records, the
 * browser calls replacePathnames, which turns each reference into a CWMS or DSS data set entry and
 * reports them all in one batch.
 */
package hec.dataui.summary.awt;

import com.google.common.flogger.FluentLogger;

import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;
import hec.serversuite.RemoteServerEnum;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.ui.browser.IBrowseCallback;
import hec.ui.browser.IBrowserFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

final class CwmsVueDataBrowser implements IBrowseCallback {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    private final DataBrowser.Callback _callback;
    private final DataAccessFactory _dataAccessFactory;
    private CwmsAuthenticationSource _cwmsAuthenticationSource;
    /**
     * Holds the CWMS entries to preselect; typed as DataSetInfo so it can be handed to the browser
     * as one list.
     */
    private final List<DataSetInfo> _dataSetList = new ArrayList<>();

    /**
     * Constructor
     *
     * @param callback                 callback to report added data to
     * @param dataAccessFactory        DataAccessFactory
     * @param cwmsAuthenticationSource Server suite login
     */
    CwmsVueDataBrowser(DataBrowser.Callback callback, DataAccessFactory dataAccessFactory,
                       CwmsAuthenticationSource cwmsAuthenticationSource) {
        _callback = callback;
        _dataAccessFactory = dataAccessFactory;
        _cwmsAuthenticationSource = cwmsAuthenticationSource;
    }

    /**
     * Set the data sets we want to be selected
     *
     * @param dataSetList list of data sets
     */
    void setDataSetList(List<DataSetInfo.CwmsDataSetInfo> dataSetList) {
        // Clearing first means each call replaces the earlier selection instead of appending to
        // it.
        _dataSetList.clear();
        _dataSetList.addAll(dataSetList);
    }

    /**
     * Open the time series id browser for the cwms database
     * @return the browser factory, or null if none is registered
     */
    IBrowserFactory browse() {
        Lookup lookup = Lookups.forPath("hec.cwmsVue.BrowserFactory/DataStatusSummary");
        IBrowserFactory cwmsBrowserFactory = lookup.lookup(IBrowserFactory.class);
        // With no factory registered under that path, nothing opens and the caller gets null, so
        // it has no browser to close later.
        if (cwmsBrowserFactory != null) {
            Map<String, Object> initializer = cwmsBrowserFactory.getInitializer();
            initializer.put("selected_records", _dataSetList);
            initializer.put("title", "Select Time Series Identifiers");
            initializer.put("datastore", _dataAccessFactory);
            cwmsBrowserFactory.setInitializer(initializer);
            // Passing this makes the browser report the user's choices back through
            // replacePathnames.
            cwmsBrowserFactory.openBrowser(this);
            return cwmsBrowserFactory;
        }
        return null;
    }

    @Override
    public void replacePathnames(Vector selectionList) {
        try {
            // The office id is read once for every CWMS entry; if the database call fails, the
            // whole selection is dropped, a warning is logged, and the callback is not called.
            String officeId = _dataAccessFactory.getOfficeId();
            List<DataReference> dataReferences = new ArrayList<>(selectionList);
            List<DataSetInfo> collect = dataReferences.stream().map(d -> {
                // Pathnames that parse as CWMS time series ids become CWMS entries tied to this
                // login and office; all others are treated as DSS records.
                if (new DSSPathname(d.getPathname()).isCwmsTsId()) {
                    return new DataSetInfo.CwmsDataSetInfo(d.getPathname(), _cwmsAuthenticationSource, officeId);
                } else {
                    DSSPathAndFilename dssName = new DSSPathAndFilename();
                    dssName.setPathname(d.getDSSPathname().pathname());
                    if (d.getHost() != null) {
                        // a remote DSS file
                        String strUrl = "//" + d.getHost() + ":" + d.getPort() + "/" + RemoteServerEnum.DSS_FILE_MANAGER.getRemoteName();
                        dssName.setFilename(strUrl + ":" + d.getFilename());
                    } else {
                        // a local DSS file
                        dssName.setFilename(d.getFilename());
                    }
                    return new DataSetInfo.DssDataSetInfo(dssName);
                }
            }).collect(Collectors.toList());
            _callback.dataSetInfoAdded(collect);
        } catch (DbConnectionException | DbIoException e) {
            LOGGER.atWarning().withCause(e).log("Unable to determine database url for browsing CWMSVue for servers: " + _cwmsAuthenticationSource.getDisplayName());
        }
    }
}
