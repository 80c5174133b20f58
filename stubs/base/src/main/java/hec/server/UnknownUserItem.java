// Stand-in for HEC's hec.server.UnknownUserItem (not served): a login attempt by an unknown user, as a login server reports it.
package hec.server;

import java.io.Serializable;

public class UnknownUserItem implements Serializable
{
	private final String _userName;
	private final String _app;
	private final long _loginTime;
	private final String _host;

	public UnknownUserItem(String userName, String app, long loginTime, String host)
	{
		_userName = userName;
		_app = app;
		_loginTime = loginTime;
		_host = host;
	}

	public String getUserName()
	{
		return _userName;
	}

	public String getApp()
	{
		return _app;
	}

	/** milliseconds since 1970 */
	public long getLoginTime()
	{
		return _loginTime;
	}

	public String getHost()
	{
		return _host;
	}
}
