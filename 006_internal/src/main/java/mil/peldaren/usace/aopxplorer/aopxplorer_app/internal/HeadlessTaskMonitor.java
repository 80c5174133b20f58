/*
 * Implements Cytoscape's TaskMonitor with empty methods, so a task can run without showing
 * progress or messages.
 */
package mil.peldaren.usace.aopxplorer.aopxplorer_app.internal;

import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

public class HeadlessTaskMonitor implements TaskMonitor {

	private String taskName = "";
	
	public HeadlessTaskMonitor() {}
		
	public void setTask(Task task) {}

	public void setTitle(String title) {}

	public void setStatusMessage(String statusMessage) {}

	public void setProgress(double progress) {}

	/**
	 * Messages of every level, errors included, are dropped here.
	 */
	public void showMessage(Level level, String message) {}
	
}
