package mil.peldaren.usace.hec.rmi.csinterface;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Look-ups in an RMI registry by URL, "//host:port/name" (a "rmi:" prefix is allowed).
 * {@link #list(String)} gives the bound names as URLs that {@link #lookup(String)} takes.
 */
public final class Naming {

	private Naming() {
		throw new AssertionError("Utility class");
	}

	public static Remote lookup(String url) throws MalformedURLException, NotBoundException, RemoteException {
		return java.rmi.Naming.lookup(url);
	}

	public static String[] list(String url) throws MalformedURLException, RemoteException {
		return java.rmi.Naming.list(url);
	}
}
