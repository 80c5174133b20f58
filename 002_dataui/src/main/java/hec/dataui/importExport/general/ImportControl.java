package hec.dataui.importExport.general;

import java.util.Observer;

/**
 * Control that handles an import from an ImportTable: it observes the table (an ActionEvent
 * "dataSet" or "setAllColumns" whose id is the number of data sets) and is cleared with it.
 */
public interface ImportControl extends Observer {

    /**
     * forget the data sets of the table, which was cleared.
     */
    void clearAll();
}
