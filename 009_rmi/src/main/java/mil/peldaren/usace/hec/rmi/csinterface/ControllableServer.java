package mil.peldaren.usace.hec.rmi.csinterface;

import hec.io.StatusObject;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

/**
 * A remote control surface for a running server. Calls execute on the server JVM, so results
 * describe that process and not the caller.
 */
public interface ControllableServer
		extends Remote, ServerCheck {

	/** normal */
	public static final int ST_NORMAL = 0;
	/** summary of abnormal conditions */
	public static final int ST_SUMMARY = 1;
	/** show all abnormal conditions */
	public static final int ST_ERRORS = -1;

	/** shutdown immediately */
	public static final int SDT_IMMEDIATE = 0;
	/** shutdown when current operations finish */
	public static final int SDT_WHEN_AVAILABLE =1;
	
	/** amount of time to wait before shutting down */
	public static final int DEFAULT_SHUTDOWN_SECONDS = 10;
	
	/**
	 * The boolean result reports whether the shutdown request was accepted. The reason string is
	 * passed along with the request.
	 */
	public abstract boolean shutdown(int showDialog, int delayForNonBlockedServices,
			String reason) throws RemoteException;

	public abstract String getStatusString(int showWithAbnormalStatePrecentage)
		throws RemoteException;

	public abstract StatusObject getStatusObject(int showWithAbnormalStatePrecentage)
		throws RemoteException;

	/**
	 * Pausing and resuming go through this setter. Read the current state back with isPaused.
	 */
	public abstract boolean setPaused( boolean paused ) throws RemoteException;
	public abstract boolean isPaused() throws RemoteException;
	public abstract String[] threadStatus() throws RemoteException;
	public abstract long[] getMemoryUsage() throws RemoteException;
	
	/**
	 * returns server property based on name passed in.
	 *  works the same as System.getProperty, except works on remote servers.
	 * 
	 * @param name
	 *           System property name
	 * @return
	 */
	String getServerProperty( String name ) throws RemoteException;
	
	/**
	 * returns server properties available through System.getProperties()
	 * @return
	 * @throws RemoteException
	 */
	Properties getServerProperties() throws RemoteException;
	
	/**
	 * Returns a list of currently logged in users.
	 *   
	 * @return
	 * @throws RemoteException
	 */
	List<String> getKnownLoggedInUsers() throws RemoteException;

	/**
	 * Reregisters all logged in users listeners.
	 */
	void reregisterLoginListeners() throws RemoteException;
	
	/** adds a ControllableServerEvent listener */
	public abstract void addControllableServerListener( 
			ControllableServerListener listener) 
				throws RemoteException;
	
	/**
	 * loads the logging configuration of the rmi server.
	 * @throws RemoteException
	 */
	void loadLoggingConfiguration() throws RemoteException;
	/**
	 * Overload that names the logging configuration file explicitly. The no-argument version loads
	 * the server's own configuration.
	 */
	void loadLoggingConfiguration(final String filePath) throws RemoteException;
}
