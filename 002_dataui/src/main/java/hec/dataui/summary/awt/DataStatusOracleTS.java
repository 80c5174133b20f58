/*
 * Retrieves CWMS time series through DisplayOracleTS but sends the results to the summary's
 * DataBrowser.Callback instead of displaying them. Results arrive singly through addContainer or
 * as a list through displayData. Errors go to the same callback unless they report missing data.
 */
package hec.dataui.summary.awt;

import hec.dataui.tx.awt.DisplayOracleTS;
import hec.db.DataAccessFactory;
import hec.io.TimeSeriesContainer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;

final class DataStatusOracleTS extends DisplayOracleTS {

    private final DataBrowser.Callback _callback;

    DataStatusOracleTS(DataBrowser.Callback callback, Map<DataAccessFactory, List<TimeSeriesTemplate>> dataAccessFactory, int unitSystem){
        super(dataAccessFactory, unitSystem);
        _callback = callback;
    }

    @Override
    protected void addContainer(TimeSeriesContainer timeSeriesContainer) {
        _callback.dataSetInfoListUpdated(Collections.singletonList(timeSeriesContainer));
    }

    @Override
    public void displayData(List<TimeSeriesContainer> tsContainersFound) {
        // Results that arrive after cancellation are dropped, so the summary is not updated after
        // the user cancels.
        if (_canceled) {
            return;
        }

        _callback.dataSetInfoListUpdated(tsContainersFound);
    }

    @Override
    public void showErrors(String message) {
        // Messages starting with "Data not" are suppressed because the summary table already shows
        // missing data itself; every other message goes to the callback.
        if (!message.startsWith("Data not")) {
            _callback.displayErrors(message);
        }
    }
}
