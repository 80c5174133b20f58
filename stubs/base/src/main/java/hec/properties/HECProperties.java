// Stand-in for HEC's hec.properties.HECProperties (not served): a named properties file whose defaults a subclass
// fills in createProperties.
package hec.properties;

import java.util.Properties;

public abstract class HECProperties
{
	private final String _fileName;

	protected HECProperties(String fileName)
	{
		_fileName = fileName;
	}

	public abstract Properties createProperties(Properties properties);
}
