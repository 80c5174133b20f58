// Stand-in for HEC's hec.lang.UserIdKey (not served): who logged in where (user id, EDIPI card number, host), as a login
// server tells its listeners.
package hec.lang;

import java.io.Serializable;

public class UserIdKey implements Serializable
{
	private final String _userId;
	private final long _edipi;
	private final String _host;

	public UserIdKey(String userId, long edipi, String host)
	{
		_userId = userId;
		_edipi = edipi;
		_host = host;
	}

	public String getUserId()
	{
		return _userId;
	}

	public long getEdipi()
	{
		return _edipi;
	}

	public String getHost()
	{
		return _host;
	}
}
