// Stand-in for the CWMS client host's ClientServerUtil.ClientServerService (009 csinterface; the host's own is not
// here): the DSS server is the one bound at the URL of the system property hec.dssmanager.url
// ("//127.0.0.1:8089/DssFileManager"), CWMS home the property cwms.home (else the working directory), the login
// listeners the comma-separated URLs of hec.loginListenerUrls (none when unset).
package stubs.server;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;
import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;

public class LocalClientServerService implements ClientServerUtil.ClientServerService
{
	private static final Logger LOGGER = Logger.getLogger(LocalClientServerService.class.getName());

	@Override
	public String getCWMSHome()
	{
		return System.getProperty("cwms.home", System.getProperty("user.dir"));
	}

	/** @return the DSS server at hec.dssmanager.url, or null when the property is unset or nothing answers there */
	@Override
	public DSSManager getDssManager()
	{
		String url = System.getProperty("hec.dssmanager.url");
		if (url == null)
		{
			return null;
		}
		try
		{
			return ClientServerUtil.getDssManager(url);
		}
		catch (Exception e)
		{
			LOGGER.log(Level.WARNING, "No DSS server at " + url, e);
			return null;
		}
	}

	@Override
	public Set<String> getLoginListenerUrls()
	{
		Set<String> urls = new LinkedHashSet<>();
		for (String url : System.getProperty("hec.loginListenerUrls", "").split(","))
		{
			if (!url.isBlank())
			{
				urls.add(url.trim());
			}
		}
		return urls;
	}
}
