package mil.peldaren.usace.hec.rmi.proxy;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;

import com.google.common.flogger.FluentLogger;

/**
 * Client-side proxy of a server: when a call fails for want of the server, tells the user which server at which URL
 * could not be reached (once, until a call succeeds again), then lets the failure through.
 */
public class NotifyUserProxy implements InvocationHandler, Serializable {
	private static final long serialVersionUID = 1L;
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private final Remote _remote;
	private final String _serverUrl;
	private transient boolean _notified;

	public NotifyUserProxy(Remote remote, String serverUrl) {
		_remote = remote;
		_serverUrl = serverUrl;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			Object result = method.invoke(_remote, args);
			_notified = false;
			return result;
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			if (cause instanceof RemoteException && !_notified) {
				_notified = true;
				LOGGER.atWarning().log("The server at %s can't be reached (%s): %s", _serverUrl, method.getName(),
						cause.getMessage());
			}
			throw cause;
		}
	}
}
