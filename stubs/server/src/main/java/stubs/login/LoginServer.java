// Stand-in for the CWMS login server "LoginServer" (HEC's, not served): a plain RmiLogin that keeps who is logged in,
// their login history and the unknown users' attempts, tells its login listeners (the servers registered with it) of
// logins and clears, and reports itself with the project's LoginServerStatus. It authenticates no one and hands out
// no service credentials: users are logged in by the host (main's arguments, or logIn).
package stubs.login;

import hec.io.StatusObject;
import hec.lang.UserIdKey;
import hec.server.LoginHistory;
import hec.server.UnknownUserItem;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import mil.peldaren.usace.hec.rmi.admin.LoginServerStatus;
import mil.peldaren.usace.hec.rmi.csinterface.RmiLogin;
import mil.peldaren.usace.hec.rmi.csinterface.RmiLoginListener;
import mil.peldaren.usace.hec.rmi.model.UserLoginStatus;
import mil.peldaren.usace.hec.rmi.security.EncryptedPayload;
import mil.peldaren.usace.hec.rmi.server.ControllableServerImpl;

public class LoginServer extends ControllableServerImpl implements RmiLogin
{
	private final Map<String, UserLoginStatus> _users = new LinkedHashMap<>();
	private final Map<String, LoginHistory> _history = new LinkedHashMap<>();
	private final List<UnknownUserItem> _unknown = new ArrayList<>();
	private final Set<String> _listenerUrls = new CopyOnWriteArraySet<>();
	private int _totalLogins;
	private String _lastLoginTime;

	public LoginServer() throws RemoteException
	{
		super();
		setName(LOGINSERVER_NAME);
	}

	/**
	 * Binds a LoginServer as "LoginServer" in the registry on 127.0.0.1:PORT (made here if none runs) and logs in the
	 * users named: {@code PORT [USER[@APPLICATION] ...]}; a name starting with '?' is recorded as an unknown user's
	 * login attempt instead.
	 */
	public static void main(String[] args) throws Exception
	{
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		LoginServer server = new LoginServer();
		server.rebindServer("//127.0.0.1:" + args[0] + "/");
		for (int i = 1; i < args.length; i++)
		{
			String[] userApp = args[i].split("@", 2);
			String app = userApp.length > 1 ? userApp[1] : "CWMS";
			if (userApp[0].startsWith("?"))
				server.refuseLogin(userApp[0].substring(1), app, "127.0.0.1");
			else
				server.logIn(userApp[0], userApp[0], app, "127.0.0.1");
		}
		System.out.println(LOGINSERVER_NAME + " bound at //127.0.0.1:" + args[0] + "/" + LOGINSERVER_NAME);
	}

	/** Logs the user in (no password is asked) and tells the login listeners. */
	public synchronized void logIn(String userId, String userName, String appName, String host)
	{
		UserLoginStatus uls = new UserLoginStatus();
		uls.userId = userId;
		uls.userName = userName;
		uls.appName = appName;
		uls.loginTime = System.currentTimeMillis();
		uls.url = "//" + host + "/";
		_users.put(userId, uls);
		LoginHistory lh = new LoginHistory();
		lh.userId = userId;
		lh.userName = userName;
		lh.application = appName;
		lh.loginTime = uls.loginTime;
		_history.put(userId, lh);
		_totalLogins++;
		_lastLoginTime = new Date(uls.loginTime).toString();
		for (String url : _listenerUrls)
		{
			try
			{
				((RmiLoginListener) Naming.lookup(url)).userLoggedIn(new UserIdKey(userId, 0, host));
			}
			catch (Exception e)
			{
				System.out.println("logIn: login listener " + url + " not reached " + e);
			}
		}
	}

	/** Records a login attempt by a user this server does not know. */
	public synchronized void refuseLogin(String userName, String appName, String host)
	{
		_unknown.add(new UnknownUserItem(userName, appName, System.currentTimeMillis(), host));
	}

	@Override
	public synchronized boolean clearUser(String profileName, String userClientId) throws RemoteException
	{
		if (_users.remove(profileName) == null)
			return false;
		LoginHistory lh = _history.get(profileName);
		lh.logoutTime = System.currentTimeMillis();
		lh.forcedLogout = true;
		for (String url : _listenerUrls)
		{
			try
			{
				((RmiLoginListener) Naming.lookup(url)).userLoggedOut(profileName);
			}
			catch (Exception e)
			{
				System.out.println("clearUser: login listener " + url + " not reached " + e);
			}
		}
		return true;
	}

	@Override
	public synchronized List<UserLoginStatus> getLoggedInUsersInfo()
	{
		return new ArrayList<>(_users.values());
	}

	@Override
	public synchronized String[] getLoggedInUsers()
	{
		return _users.keySet().toArray(new String[0]);
	}

	@Override
	public synchronized boolean isLoggedIn(String clientId)
	{
		return _users.containsKey(clientId);
	}

	@Override
	public synchronized String getUserFullName(String clientID)
	{
		UserLoginStatus uls = _users.get(clientID);
		return uls == null ? null : uls.userName;
	}

	@Override
	public synchronized Map<String, LoginHistory> getLoginHistory()
	{
		return new LinkedHashMap<>(_history);
	}

	@Override
	public synchronized List<UnknownUserItem> getUnknownLoginHistory()
	{
		return new ArrayList<>(_unknown);
	}

	@Override
	public void addRmiLoginListener(String remoteLoginListenerName)
	{
		_listenerUrls.add(remoteLoginListenerName);
	}

	@Override
	public void removeRmiLoginListener(String remoteLoginListenerName)
	{
		_listenerUrls.remove(remoteLoginListenerName);
	}

	/** No login files here: nothing to reload. */
	@Override
	public void reload()
	{
	}

	/** No profiles here. */
	@Override
	public List<String> getProfiles()
	{
		return new ArrayList<>();
	}

	/** No service account here: no credentials are handed out. */
	@Override
	public EncryptedPayload<String> getServiceUserCredentials(PublicKey publicKey)
	{
		return null;
	}

	@Override
	public String getDatabaseUrl()
	{
		return System.getProperty("cwms.db.url", "");
	}

	@Override
	public String getCwmsServerVersionJson()
	{
		return "{\"server\":\"" + LOGINSERVER_NAME + " stand-in\"}";
	}

	@Override
	public void setClientAlive(String clientId)
	{
	}

	@Override
	public synchronized StatusObject getStatusObject(int statusType) throws RemoteException
	{
		LoginServerStatus status = new LoginServerStatus();
		status.setLoginServer(this);
		status.setStartTime(getControllableServerStartTime());
		status.setOwner(System.getProperty("user.name"));
		status.setUserList(getLoggedInUsers());
		status.setTotalLogins(_totalLogins);
		status.setLastLoginTime(_lastLoginTime);
		status.setUnknownUserCnt(_unknown.size());
		status.setUnknownUserList(getUnknownLoginHistory());
		status.setStatusType(statusType);
		return status;
	}

	@Override
	public String getStatusString(int statusType) throws RemoteException
	{
		return getStatusObject(statusType).toString();
	}

	@Override
	public boolean shutdown(int shutDownType, int delaySeconds, String userId)
	{
		shutdown(delaySeconds);
		return true;
	}
}
