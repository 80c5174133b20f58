package mil.peldaren.usace.hec.rmi.server;

import hec.event.AbstractDataEvent;

import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.DataCallBack;
import mil.peldaren.usace.hec.rmi.csinterface.RmiDataCallback;

/**
 * Called by server file to indicate changes in file.
 *
 * <p>
 * <b><i>Description:</i></b>
 * This class is used by a application that needs to monitor
 * file state changes. This class is instantiated by the client;
 * it is an rmi object passed in to the file server, which then
 * calls the notify method of this object when the file changes.
 */
@SuppressWarnings("serial")
public class RmiDataCallbackImpl extends PortableRmiObject implements RmiDataCallback {
    //  This object holds a hard reference back to the class that owns it.
    private DataCallBack _callMeBack;

    /**
     * The client's DataCallBack is held strongly here, so it stays reachable for as long as the
     * server keeps this remote object.
     */
    public RmiDataCallbackImpl(DataCallBack callMeBack) throws RemoteException {
        _callMeBack = callMeBack;
    }

    /**
     * Each event is passed straight to the wrapped callback, on the thread that delivered the
     * remote call.
     */
    public void notify(AbstractDataEvent event) throws RemoteException {
        _callMeBack.notify(event);
    }

    public void removeCallbackInterface() throws RemoteException {
        _callMeBack = null;
    }

    public int getCBHashCode() throws RemoteException {
        return _callMeBack.hashCode();
    }

    /**
     * Two wrappers are equal when their wrapped callbacks have the same hash code, not when they
     * are the same object. A null argument gives false.
     */
    public boolean equals(RmiDataCallback cb) throws RemoteException {
        if (cb == null) {
            return false;
        }
        return cb.getCBHashCode() == _callMeBack.hashCode();
    }
}
