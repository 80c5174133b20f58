package mil.peldaren.usace.hec.rmi.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface that is used for callback used in rma for allowing remote threads to be canceled.
 */
public interface RMIComputeCanceledCallback extends Remote {

    /**
     * Sets a flag on the server that will allow for the thread that is currently running to be canceled.
     * 
     * @param flag - True to cancel, false to remove the cancel
     * @throws RemoteException
     */
    public void setComputeCanceled( boolean flag ) throws RemoteException;
    
    /**
     * This overloads equals for this type and does not override Object.equals. Collections call
     * Object.equals and hashCode, not this method or getCBHashCode.
     */
    public boolean equals( RMIComputeCanceledCallback rmiComputeCancelledCallback ) throws RemoteException;
    
    /**
     * Remote hash to pair with the remote equals above when comparing callbacks.
     */
    int getCBHashCode() throws RemoteException;
    
}
