// Stand-in for HEC's hec.lang.LoginException (not served): a login that failed.
package hec.lang;

public class LoginException extends Exception
{
	public LoginException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
