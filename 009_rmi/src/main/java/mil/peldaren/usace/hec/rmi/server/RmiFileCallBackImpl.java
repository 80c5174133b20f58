/*
 * Wraps a client CallBackInterface for remote use while holding it only through a WeakReference,
 * so this object does not keep the client callback alive. notify forwards messages only while the
 * target is still reachable and quietly drops them once it has been collected or removed. Identity
 * checks in getCBHashCode and equals rest on hash codes, not on object equality.
 */
package mil.peldaren.usace.hec.rmi.server;

import java.lang.ref.WeakReference;
import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.CallBackInterface;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileCallBack;

/**
 * Remote file callback that holds only a weak reference to the client callback.
 */
@SuppressWarnings("serial")
public class RmiFileCallBackImpl extends PortableRmiObject implements RmiFileCallBack {
    /**
     * Becomes null after removeCallbackInterface, and its referent can also be cleared by garbage
     * collection, so every read goes through getCallBack.
     */
    protected WeakReference _callMeBackRef;

    public RmiFileCallBackImpl(CallBackInterface callMeBack) throws RemoteException {
        _callMeBackRef = new WeakReference( callMeBack);
    }

    @Override
    public void notify(String message) throws RemoteException {
        CallBackInterface callMeBack = this.getCallBack();


        // A removed or collected callback means the message is discarded without any error.
        if (callMeBack != null) {
            callMeBack.notify(message);
        } else if (callMeBack == null && _callMeBackRef != null) {
        }
    }

    @Override
    public void removeCallbackInterface() throws RemoteException {
        _callMeBackRef = null;
    }

    @Override
    public int getCBHashCode() throws RemoteException {
        CallBackInterface callMeBack = this.getCallBack();

        if (callMeBack != null) {
            return callMeBack.hashCode();
        } else {
            // Once the target is gone, this object's own hash is used, so it will normally no
            // longer match the client's hash.
            return hashCode();
        }
    }

    @Override
    public boolean equals(RmiFileCallBack cb) throws RemoteException {
        CallBackInterface callMeBack = this.getCallBack();
        if (callMeBack == null) {
            return false;
        }

        if (cb == null) {
            return false;
        }
        
        try {
            // Equality is by hash code only, so two different callbacks with equal hashes compare
            // equal; any exception from the remote call gives false.
            if (cb.getCBHashCode() == this.getCBHashCode()) {
                return true;
            }
        } catch (Exception e) {
            System.out.println("RmiFileCallBackImpl.equals: Exception " + e);
        }

        return false;
    }

    /**
     * Returns null both after removeCallbackInterface and after the referent has been collected.
     */
    public CallBackInterface getCallBack() {
        if (_callMeBackRef == null) {
            return null;
        }
        else {
            return (CallBackInterface) _callMeBackRef.get();
        }

    }

}
