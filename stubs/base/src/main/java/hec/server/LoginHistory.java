// Stand-in for HEC's hec.server.LoginHistory (not served): one user's login history as a login server reports it.
package hec.server;

import java.io.Serializable;

public class LoginHistory implements Serializable
{
	public String userId;
	public String userName;
	public String application;
	/** milliseconds since 1970 */
	public long loginTime;
	/** milliseconds since 1970; 0 while logged in */
	public long logoutTime;
	/** true when the user was cleared rather than logged out */
	public boolean forcedLogout;
}
