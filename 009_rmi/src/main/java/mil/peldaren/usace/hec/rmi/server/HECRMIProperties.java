package mil.peldaren.usace.hec.rmi.server;

import hec.properties.HECProperties;

import java.util.Properties;

/**
 * An HECProperties implementation for configuring common RMI settings used by
 * HEC programs. This class uses the same default setting regardless
 * of environment.
 */
public class HECRMIProperties extends HECProperties
{
    private String _header;
    /**
     * Name of the properties file handed to HECProperties.
     */
    private static String _filename = "hec.rmi.properties";

    public HECRMIProperties()
    {
        super(_filename);
    }

    public Properties createProperties(Properties properties)
    {
        // Default registry URL on the local host at port 8089, used in every environment.
        properties.put("RMI.SERVER", "//localhost:8089/");
        return properties;
    }
}
