package mil.peldaren.usace.hec.rmi.model;

import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;

import rma.lang.Modifiable;

/**
 * An interface for the DSSFileManager.
 */
public interface IManager extends Modifiable {

	/**
	 * A convenience method to get a directory or filename, relative.
	 * 
	 * @param source
	 *                the directory or file name.
	 * @return the relative path.
	 */
	public String getRelativePath(String source);

	/**
	 * Delegate a DSS file manager transaction.
	 * 
	 * @return the DSS file manager transaction.
	 */
	public DSSManager getDSSFileManager();

	/**
	 * Print an error message in an implementation-specific way.
	 * 
	 * @param message
	 *                the error message.
	 */
	public void printErrorMessage(String message);

	/**
	 * Print a message in an implementation-specific way.
	 * 
	 * @param message
	 *                the message.
	 */
	public void printMessage(String message);

	/**
	 * Print a log message in an implementation-specific way.
	 * 
	 * @param message
	 *                the log message.
	 */
	public void printLogMessage(String message);
}
