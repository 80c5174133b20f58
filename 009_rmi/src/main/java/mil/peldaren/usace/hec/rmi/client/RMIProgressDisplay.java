package mil.peldaren.usace.hec.rmi.client;

import hec.io.HecFile;
import hec.lang.HtmlAttributes;

import mil.peldaren.usace.hec.rmi.csinterface.RMIComputeCanceledCallback;

/** Interface for a class that displays progress from an RMI compute.
*/
public interface RMIProgressDisplay
{
   /** set the percent complete for this asynchronous task
   * @param p percent complete value
   */
   public void setProgress(int p);

   /** set the message string for this asynchronous task */
   public void printMessage(String msg);

   /** display an error message */
   public void printErrorMessage(String msg);

   /** display a warning message */
   public void printWarningMessage(String msg);

   /** display a log message */
   public void printLogMessage(String msg);

   /** set the factor by which the progress value is scaled for display */
   public void setProgressFactor(int factor);

   /** print the status line */
   public void printStatus(String s);

   /** analogous to progressBar.markComplete() - just implement as desired */
   public void workComplete();

   /** set an object that knows how to stop the remote task as necessary */
   public void setRmiCall(Runnable obj);

   /** flag for whether interface is in the midst of running something or not */
   public void startRun(boolean running);

   /** for accepting a HecFile where text should be logged */
   public void setLogFile(HecFile output);

   /** color as the line's color. null for default color */
   public void setLineAttributes(HtmlAttributes attributes);

   /** print a line, use the isHeader to know if really want to bold it or not */
   public void printTableRow(boolean isHeader, String line);

   /** print a line */
   public void printSeparator();

   /** number of separate, disparate tasks ex: blocks */
   public void setNumberTasks(int numTasks);

   /** set the current task number */
   public void setTaskNumber(int n);

   /** hex string like "AABBCC" for background color */
   public void setBackground(String colorStr);

   /** hex string like "AABBCC" for warning color */
   public void setWarningColor(String colorStr);

   /** hex string like "AABBCC" for error color */
   public void setErrorColor(String colorStr);

   /** hex string like "AABBCC" for text color */
   public void setTextColor(String colorStr);
  /**
   * Sets a callback to be called when the compute has been canceled.
   * @param callback The callback to be called.
   */
  public void setComputeCanceledCallback(RMIComputeCanceledCallback callback);
  /**
   * Flag to indicate that a canceled compute has finished so that the
   * client GUI can be set back to a normal unmodal state.
   * @param finished True if the canceled compute has finished running.
   */
  public void setCanceledComputeFinished(boolean finished);
}
