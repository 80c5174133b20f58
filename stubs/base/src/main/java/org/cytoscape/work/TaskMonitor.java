// Stand-in for Cytoscape's org.cytoscape.work.TaskMonitor (its jar is not served): the members the project implements.
package org.cytoscape.work;

public interface TaskMonitor {
    enum Level { INFO, WARN, ERROR }

    void setTitle(String title);

    void setStatusMessage(String statusMessage);

    void setProgress(double progress);

    void showMessage(Level level, String message);
}
