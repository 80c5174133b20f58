/*
 * Pairs an RMI login listener with the server URL it reports, fetched once when built so the URL
 * can be read later without a remote call.
 */
package mil.peldaren.usace.hec.rmi.model;

import java.io.Serializable;
import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.RmiLoginListener;

public class LoginListenerContainer implements Serializable {

	static final long serialVersionUID = 8569759462471173477L;
	public String url;
	public RmiLoginListener listener;
	public LoginListenerContainer(RmiLoginListener rll) {
		listener = rll;
		try {
			url = rll.getServerUrl();
		}
		catch (RemoteException re) {
			// On a remote failure url stays null, but the listener is still kept.
			System.out.println("LoginListenerContainer.init: RMI Error getting url for RmiLoginListener " + re);
		}
	}
}
