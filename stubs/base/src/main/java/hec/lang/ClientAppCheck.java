// Stand-in for HEC's hec.lang.ClientAppCheck (not served): tells whether a client application (with a screen) hosts
// the code; here that is so unless the JVM is headless.
package hec.lang;

import java.awt.GraphicsEnvironment;

public final class ClientAppCheck
{
	private ClientAppCheck()
	{
	}

	public static boolean haveClientApp()
	{
		return !GraphicsEnvironment.isHeadless();
	}
}
