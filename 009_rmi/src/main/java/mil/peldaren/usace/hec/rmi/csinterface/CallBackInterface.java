package mil.peldaren.usace.hec.rmi.csinterface;

/**
 * This interface does not extend Remote, so implementations are called in the same JVM and declare
 * no RemoteException.
 */
public interface CallBackInterface {
	
    /**
     * callback entry point for sending messages
     * @param message message to notify
     */
    public void notify(String message);
    
}
