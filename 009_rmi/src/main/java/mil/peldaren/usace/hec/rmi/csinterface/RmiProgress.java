package mil.peldaren.usace.hec.rmi.csinterface;

import hec.lang.HtmlAttributes;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Progress sink called across the connection; RmiFile.setCallBack(Serializable) accepts one. Each
 * method is a separate remote round trip that may throw RemoteException, so a task that reports
 * often pays that cost for every message.
 */
public interface RmiProgress extends Remote {
	public void setProgress(int total) throws RemoteException;

	public void printMessage(String s) throws RemoteException;

	public void printStatus(String s) throws RemoteException;

	public void setProgressFactor(int total) throws RemoteException;

	public void printErrorMessage(String s) throws RemoteException;

	public void printWarningMessage(String s) throws RemoteException;

	public void runComplete(Object o) throws RemoteException;

	public void setNumberTasks(int total) throws RemoteException;

	public void setTaskNumber(int total) throws RemoteException;

	public void printLogMessage(String s) throws RemoteException;

	public void setLineAttributes(HtmlAttributes attrib) throws RemoteException;

	public void printTableRow(boolean start, String text)
		throws RemoteException;

	public void printSeparator() throws RemoteException;

	/**
	 * Special method for notifying the server of termination
	 * @param clientCallback
	 * @throws RemoteException
	 */
	public void setComputeCanceledCallback(RMIComputeCanceledCallback clientCallback) 
		throws RemoteException;
	
	/**
	 * Called from the client to notify the allowed cancel compute to the
	 * server. The server in turn will stop the current compute.
	 * @param canceled
	 * @throws RemoteException
	 */
	public void setCanceledComputeFinished(boolean canceled) 
		throws RemoteException;
}
