/*
 * Static helpers that reach the client/server layer in two ways. The first is the
 * ClientServerService found through the default Lookup, which supplies the CWMS home, a DSSManager
 * and the login listener URLs. The second is RMI registry lookups by URL, which return a typed
 * remote stub. The service-backed getters call getService on each use, so they only work once an
 * implementation is registered with the Lookup.
 */
package mil.peldaren.usace.hec.rmi.csinterface;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Set;

import rma.util.lookup.Lookup;

public final class ClientServerUtil {

	private ClientServerUtil() {
		// Throwing here keeps even a reflective instantiation from producing an instance.
		throw new AssertionError("Utility class");
	}

	public static String getCWMSHome() {
		return getService().getCWMSHome();
	}
	
	public static DSSManager getDssManager() {
		return getService().getDssManager();
	}
	
	public static ClientServerService getService() {
		return Lookup.getDefault().lookup(ClientServerService.class);
	}
	
	public static RmiFileManager getRmiFileManager(String url) throws MalformedURLException, NotBoundException, RemoteException {
		Remote remote = Naming.lookup(url);
		// The bound object's type is checked before the cast, so a wrong binding fails with an
		// IllegalStateException naming the URL and the actual class. A null result skips the
		// check, and the cast then returns null.
		if (remote != null && !(remote instanceof RmiFileManager)) {
			throw new IllegalStateException("Remote object is not an RmiFileManager: " +
					url + ". Instead it is a: " +remote.getClass());
		}
		return (RmiFileManager)remote;
	}
	
	public static RmiLogin getRmiLogin(String url) throws MalformedURLException, NotBoundException, RemoteException {
		Remote remote = Naming.lookup(url);
		if (remote != null && !(remote instanceof RmiLogin)) {
			throw new IllegalStateException("Remote object is not an RmiLogin: " +
					url + ". Instead it is a: " +remote.getClass());
		}
		return (RmiLogin)remote;
	}

	public static DSSManager getDssManager(String url) throws MalformedURLException, NotBoundException, RemoteException {
		Remote remote = Naming.lookup(url);
		if (remote != null && !(remote instanceof DSSManager)) {
			throw new IllegalStateException("Remote object is not a DSSManager: " +
					url + ". Instead it is a: " +remote.getClass());
		}
		return (DSSManager)remote;
	}

	public static Set<String> getLoginListenerUrls() {
		return getService().getLoginListenerUrls();
	}
	
	/**
	 * Contract that the implementation registered with the Lookup must fulfil for the delegating
	 * getters above.
	 */
	public interface ClientServerService {
		String getCWMSHome();
		DSSManager getDssManager();
		
		Set<String> getLoginListenerUrls();
	}

}
