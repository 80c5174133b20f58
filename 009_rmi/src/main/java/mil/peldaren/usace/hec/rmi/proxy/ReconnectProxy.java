package mil.peldaren.usace.hec.rmi.proxy;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;

import mil.peldaren.usace.hec.rmi.csinterface.Naming;

import com.google.common.flogger.FluentLogger;

/**
 * Client-side proxy of a server: when a call finds the server gone (restarted, or its stub stale), looks the server up
 * again at its URL and repeats the call once on the new stub.
 */
public class ReconnectProxy implements InvocationHandler, Serializable {
	private static final long serialVersionUID = 1L;
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private Remote _remote;
	private final String _serverUrl;

	public ReconnectProxy(Remote remote, String serverUrl) {
		_remote = remote;
		_serverUrl = serverUrl;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(_remote, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			if (!(cause instanceof ConnectException || cause instanceof ConnectIOException
					|| cause instanceof NoSuchObjectException)) {
				throw cause;
			}
			LOGGER.atInfo().log("Lost %s (%s), looking it up again", _serverUrl, cause);
			Remote found;
			try {
				found = Naming.lookup(_serverUrl);
			} catch (Exception lookupFailed) {
				throw cause;
			}
			_remote = found;
			try {
				return method.invoke(found, args);
			} catch (InvocationTargetException again) {
				throw again.getTargetException();
			}
		}
	}
}
