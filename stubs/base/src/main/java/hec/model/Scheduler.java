// Stand-in for HEC's hec.model.Scheduler (not served): what runs scheduled job tasks; the tasks report to it.
package hec.model;

public interface Scheduler
{
	void logMessage(String message);

	/** Marks the jobs as changed (to be saved). */
	void setModified(boolean modified);
}
