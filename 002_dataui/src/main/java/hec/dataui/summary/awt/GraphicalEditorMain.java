package hec.dataui.summary.awt;

import hec.dataTable.HecDataTableFrame;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.gfx2d.G2dDialog;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the Graphical Editor (the data editor in mode 0) outside HEC-DSSVue, doing the host's part: reads the
 * series given of a DSS file through the DSS store, hands them to the editor as a TsContainerDataSourceList, writes
 * a saved series back (Save As: under the pathname asked for) and reads it again on a reload through the
 * DssManagerBridge, and plots and tabulates the revised and original series the editor hands it.
 * <pre>
 * usage: GraphicalEditorMain [-start "01Jan2024 0000" -end "02Jan2024 0000"] FILE.dss /A/B/C//E/F/ ...
 * </pre>
 */
public final class GraphicalEditorMain {

    private GraphicalEditorMain() {
    }

    public static void main(String[] args) throws Exception {
        HecTime start = null;
        HecTime end = null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-start": start = new HecTime(args[++i]); break;
                case "-end": end = new HecTime(args[++i]); break;
                default: names.add(args[i]);
            }
        }
        if (names.size() < 2) {
            System.err.println("usage: GraphicalEditorMain [-start TIME -end TIME] FILE.dss PATHNAME ...");
            System.exit(2);
        }
        String file = new File(names.remove(0)).getAbsolutePath();
        DssManagerBridge dssManager = new DataStatusSummaryMain.LocalDssManagerBridge();
        List<TimeSeriesContainer> tscList = new ArrayList<>();
        for (String pathname : names) {
            TimeSeriesContainer tsc = read(dssManager, file, pathname, start, end);
            if (tsc == null) {
                System.err.println("No series " + pathname + " in " + file);
            } else {
                tscList.add(tsc);
            }
        }
        if (tscList.isEmpty()) {
            System.exit(1);
        }
        HecTime startTime = start != null ? start : tscList.get(0).getStartTime();
        HecTime endTime = end != null ? end : tscList.get(0).getEndTime();
        SwingUtilities.invokeAndWait(() -> show(new TsContainerDataSourceList(startTime, endTime, tscList,
                TimeZone.getDefault()), dssManager).setVisible(true));
    }

    /** Opens the editor on the list as ValidationFactory does, with the host's listener over the bridge */
    static VerifyDataDlg show(TsContainerDataSourceList dsl, DssManagerBridge dssManager) {
        VerifyDataDlg dlg = new VerifyDataDlg(dsl);
        dsl.addDataEditorListener(new TimeSeriesDataEditorListener<Serializable>() {
            @Override
            public void plot(List objects) {
                new G2dDialog(dlg, ((TimeSeriesContainer) objects.get(0)).fullName, false, new Vector<>(objects))
                        .setVisible(true);
            }

            @Override
            public boolean save(Serializable object) {
                return object instanceof TimeSeriesContainer
                        && dssManager.writeTS((TimeSeriesContainer) object, 0, 1) == 0;
            }

            @Override
            public boolean saveAs(Serializable object) {
                TimeSeriesContainer copy = (TimeSeriesContainer) ((TimeSeriesContainer) object).clone();
                copy.fullName = JOptionPane.showInputDialog(dlg, "Save as pathname:", copy.fullName);
                return copy.fullName != null && save(copy);
            }

            @Override
            public void tabulate(List objects) {
                HecDataTableFrame table = new HecDataTableFrame(dlg);
                if (table.setData(objects) == 0) {
                    table.setVisible(true);
                }
            }

            @Override
            public int deleteValues(Map<Serializable, TimeWindowMap> map) {
                return 0;
            }

            @Override
            public Serializable reload(Serializable object) {
                TimeSeriesContainer tsc = (TimeSeriesContainer) object;
                TimeSeriesContainer read = read(dssManager, tsc.fileName, tsc.fullName, tsc.startHecTime, tsc.endHecTime);
                return read != null ? read : object;
            }
        });
        return dlg;
    }

    private static TimeSeriesContainer read(DssManagerBridge dssManager, String file, String pathname, HecTime start,
            HecTime end) {
        DSSIdentifier dssId = new DSSIdentifier(file, pathname);
        dssId.setStartTime(start);
        dssId.setEndTime(end);
        return dssManager.readTS(dssId, false);
    }
}
