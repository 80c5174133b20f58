// Stand-in for HEC's hec.io.SupplementalProperties (not served): the "key=value" lines of a record's
// supplementalInfo.
package hec.io;

import java.util.Optional;

public class SupplementalProperties
{
	private final java.util.Properties _properties = new java.util.Properties();

	public SupplementalProperties(String supplementalInfo)
	{
		if (supplementalInfo != null)
		{
			try
			{
				_properties.load(new java.io.StringReader(supplementalInfo));
			}
			catch (java.io.IOException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	public Optional<String> tryExtract(String key)
	{
		return Optional.ofNullable(_properties.getProperty(key));
	}

	/** The value as kept (this store keeps no compressed values). */
	public Optional<String> tryExtractCompressed(String key)
	{
		return tryExtract(key);
	}
}
