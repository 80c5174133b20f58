package mil.peldaren.usace.hec.rmi.csinterface;

import hec.event.AbstractDataEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote form of DataCallBack. The server invokes notify on an object the client exported.
 */
public interface RmiDataCallback extends Remote {

    /**
     * callback entry point to notify DataEvent.
     * @param evt
     * @throws RemoteException 
     */
    public void notify( AbstractDataEvent evt )
    	throws RemoteException;

    /**
     * An overload, not Object.equals. Hash-based collections will not call it or getCBHashCode.
     */
    public boolean equals( RmiDataCallback remoteDataCallBack )
    	throws RemoteException;

    int getCBHashCode() throws RemoteException;
    
}
