package mil.peldaren.usace.hec.rmi.csinterface;

import hec.model.SchedulableJob;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote job scheduler, also exposing the ServerCheck methods. Job arguments and results cross
 * RMI, so they must be serializable.
 */
public interface RMIScheduler extends Remote, ServerCheck {

	/**
	 * Shared constant so the server and its clients use the same scheduler name string.
	 */
	final static public String RMISCHEDULER_NAME = "RMIScheduler";
	
	/**
	 * schedules a job to be executed on the RMIScheduler.
	 * @param job
	 * @return true if successful, false otherwise
	 * @throws RemoteException
	 */
	public boolean scheduleJob(SchedulableJob job) throws RemoteException;

	/**
	 * Deletes a job to be executed on the RMIScheduler.
	 * 
	 * @param jobName
	 * @return true if successful, false otherwise
	 * @throws RemoteException
	 */
	public boolean deleteJob(String jobName) throws RemoteException;

	/**
	 * Returns jobs loaded into the scheduler.
	 * 
	 * @return jobs loaded into the scheduler
	 * @throws RemoteException
	 */
	@SuppressWarnings("rawtypes")
	public Vector jobsStatus() throws RemoteException;

	/**
	 * Returns job information.
	 * @param name - name of the job
	 * @return returns job
	 * @throws RemoteException
	 */
	public SchedulableJob getJob(String name) throws RemoteException;

	/**
	 * pauses or unpauses job
	 * @param jobName
	 * @param paused
	 * @return true if successful, false otherwise.
	 * @throws RemoteException
	 */
	public boolean setJobPaused(String jobName, boolean paused) throws RemoteException;

	/**
	 * returns the path of the log directory
	 * @return
	 * @throws RemoteException
	 */
	public String getLogDirectory() throws RemoteException;

	/**
	 * logs message using the schedulers logger.
	 * @param message
	 * @throws RemoteException
	 */
	public void logMessage(final String message) throws RemoteException;
	
}
