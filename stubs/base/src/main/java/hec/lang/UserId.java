// Stand-in for HEC's hec.lang.UserId (not served): the user a client works as. With no sign-in service here it is
// the system property hec.userId, else the operating system's user name, for every server URL.
package hec.lang;

public final class UserId
{
	private UserId()
	{
	}

	public static String getUserId()
	{
		return System.getProperty("hec.userId", System.getProperty("user.name"));
	}

	public static String getUserId(String serverUrl)
	{
		return getUserId();
	}
}
