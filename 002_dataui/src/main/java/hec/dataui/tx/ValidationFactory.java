/*
 * Starts data verification from a data status summary. It takes the summary's selected data
 * sources and time window and shows a mode selector. If the user neither cancels nor leaves it
 * without a data source list, the chosen list goes to a worker thread. The worker filters the list
 * away from the calling thread. Then, on the Swing event thread, it either posts an error or opens
 * a verification dialog. That dialog's save writes edited time series through the manager bridge,
 * and closing it runs the caller's callback.
 */
package hec.dataui.tx;

import com.google.common.flogger.FluentLogger;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.dataui.summary.awt.DataStatusSummary;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import rma.util.RMAIO;

public final class ValidationFactory {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    /**
     * Throwing here stops even reflective instantiation, so the class is used only through its
     * static method.
     */
    private ValidationFactory() {
        throw new AssertionError("Utility class");
    }

    public static void showDataVerify(DataStatusSummary parent, Preferences preferences, DssManagerBridge dssManager, Runnable filterDslRunnable) {
        List<DataSource> selectedDataSets = parent.getValidationSelectedDataSources();
        // With nothing selected no dialog is shown and no thread is started.
        if (selectedDataSets.isEmpty()) {
            return; // nothing selected
        }
        HecTime startTime = parent.getStartTime();
        HecTime endTime = parent.getEndTime();
        TimeZone timeZone = parent.getTimeZone();
        List<Path> fileList = null;
        boolean listMode = false;

        // Show data verification mode dialog
        DataVerificationModeSelector modeSelector = new DataVerificationModeSelector(parent, startTime, endTime,
                timeZone, selectedDataSets, fileList, listMode, preferences, dssManager, null);
        // The canceled flag and data source list are read right after this call, so the code
        // relies on it returning only once the user has finished with the selector.
        modeSelector.setVisible(true);

        // if canceled, return;
        if (modeSelector.getCanceled()) {
            return;
        }

        // Get the data source list selected by the user
        DataSourceList dsl = modeSelector.getDataSourceList();
        // A null list is treated like a cancel: nothing is filtered or shown.
        if (dsl == null) {
            return;
        }

        // Filter data source list as needed and display results
        FilterDsl filterDsl = new FilterDsl(dsl, filterDslRunnable, parent, dssManager);
        // The caller returns as soon as the thread starts; the filter result and any dialog appear
        // later, posted to the event thread.
        filterDsl.start();
    }

    /**
     * Worker that filters one data source list and then shows the outcome; the frame, manager
     * bridge and close callback it holds are used only in the event-thread task it posts.
     */
    static final class FilterDsl extends Thread {

        private final DataSourceList _dsl;
        private final JFrame _frame;
        private final DssManagerBridge _dssManager;
        private final Runnable _runFilterDslClose;

        public FilterDsl(DataSourceList dsl, Runnable runnable, JFrame frame, DssManagerBridge dssManager) {
            _dsl = dsl;
            _runFilterDslClose = runnable;
            _frame = frame;
            _dssManager = dssManager;
        }

        @Override
        public void run() {
            // The count drives the next branch; the filter call runs on this worker thread, not
            // the event thread.
            final int numrecs = _dsl.filter(_frame); // this may take some time to filter and retrieve data sources

            // if no data sets to process
            if (numrecs < 1) {
                SwingUtilities.invokeLater(() -> RMAIO.postError(_frame, "No Data Sets match Filtering Criteria."));
                return;
            }

            // Display results in the VerifyDataDlg
            SwingUtilities.invokeLater(() -> {
                VerifyDataDlg dlg = new VerifyDataDlg(_dsl);
                // The frame may be null; the icon is copied only when one is given.
                if (_frame != null) {
                    dlg.setIconImage(_frame.getIconImage());
                }
                // Of this listener's five methods only save does any work; the others ignore their
                // input or report fixed results.
                _dsl.addDataEditorListener(new TimeSeriesDataEditorListener<Serializable>() {
                    @Override
                    public void plot(List objects) {
                    }

                    @Override
                    public boolean save(Serializable object) {
                        // Only time series containers are written, using the arguments 0 and 1 as
                        // they stand; any other object is skipped but the method still reports
                        // success.
                        if (object instanceof TimeSeriesContainer) {
                            _dssManager.writeTS((TimeSeriesContainer) object, 0, 1);
                        }
                        return true;
                    }

                    @Override
                    public boolean saveAs(Serializable object) {
                        // Reports success without writing anything.
                        return true;
                    }

                    @Override
                    public void tabulate(List objects) {
                    }

                    @Override
                    public int deleteValues(Map<Serializable, TimeWindowMap> map) {
                        // Reports that no values were deleted, whatever the map holds.
                        return 0;
                    }
                });
                dlg.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        // The callback is optional; when present it runs when the user closes the
                        // verification dialog's window.
                        if (_runFilterDslClose != null) {
                            _runFilterDslClose.run();
                        }
                    }
                });
                dlg.setVisible(true);
            });
        }
    }
}
