/*
 * Forwards each call on a dynamic proxy to the held remote object by reflection, timed by the wall
 * clock, so callers get the same result or exception as a direct call.
 */
package mil.peldaren.usace.hec.rmi.proxy;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;

import com.google.common.flogger.FluentLogger;

/**
 * Client-side proxy of a server that logs each call: the method, and how long it took or what it threw.
 */
public class LogProxy implements InvocationHandler, Serializable {
	private static final long serialVersionUID = 1L;
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private final Remote _remote;

	public LogProxy(Remote remote) {
		_remote = remote;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		long start = System.currentTimeMillis();
		try {
			Object result = method.invoke(_remote, args);
			LOGGER.atInfo().log("%s took %d ms", method.getName(), System.currentTimeMillis() - start);
			return result;
		} catch (InvocationTargetException e) {
			LOGGER.atInfo().log("%s threw %s after %d ms", method.getName(), e.getTargetException(),
					System.currentTimeMillis() - start);
			// Throws the method's own exception, not the reflective wrapper, so callers see what
			// the remote method declares, such as RemoteException.
			throw e.getTargetException();
		}
	}
}
