package mil.peldaren.usace.hec.rmi.csinterface;

import hec.event.AbstractDataEvent;

/**
 * Local, non-Remote counterpart of RmiDataCallback. Its notify declares no RemoteException.
 */
public interface DataCallBack {
    
    /**
     * callback entry point to notify DataEvent.
     * @param evt
     */
    public void notify( AbstractDataEvent evt ) ;
    
}
