/*
 * Finds the port range this host should use for RMI server or client sockets, using a properties
 * file. The static initializer locates the file, loads it through initProps into separate client
 * and server tables, and splits the local address into four parts. initProps copies every entry
 * into both tables, and cleanProps keeps only each side's prefixed keys, with the prefix stripped.
 * getPortRange then tries keys from the most to the least specific address pattern, and parseRange
 * turns the first match into an inclusive [low, high] pair.
 */
package mil.peldaren.usace.hec.rmi.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class PortRange
{
    /**
     * Also used as the system property name that may point to the file.
     */
    private static final String PROP_FILE_NAME = "RmiPorts.properties";

    private static final String ALLUSER_DIR = "profile.allusers.local";

    private static final String WILDCARD = ".*";

    private static final String ANY_IPS = "Any";

    private static final int MAX_PORT_NUM = 0xFFFF;

    public static final String CLIENT  = "Client";

    public static final String SERVER = "Server";

    /**
     * Optional extra key prefix set by setPrefix; with prefix P, client keys must start with
     * P.Client.
     */
    private static String _prefix = null;

    private static String _propFilename;

    /**
     * The four dot-separated parts of the local host address.
     */
    private static transient String[] _ipAddr;

    /**
     * True only after a file was found and the address split into four parts; until then
     * getPortRange returns null.
     */
    private static transient boolean _loaded = false;

    private static Properties _clientProps;

    private static Properties _serverProps;

    private static boolean _debug = false;
    
    static
    {
      synchronized (PortRange.class)
      {
        _debug = Boolean.getBoolean("hec.rmi.server.logCalls");
        _propFilename = System.getProperty(PROP_FILE_NAME);
        if (_debug && (_propFilename != null))
        {
            System.out.println("PortRange:RmiProp file specified in SysProp. File="
                       + _propFilename);
        }
        // Search order: the file named by the property, then RmiPorts.properties in the working
        // directory, then that name under profile.allusers.local, else under
        // CWMS_HOME/config/properties; if the last choice is missing, no file is used.
        if (_propFilename == null)
        {
            _propFilename = PROP_FILE_NAME;
            File f = new File(_propFilename);
            if (!f.exists())
            {
                _propFilename = System.getProperty(ALLUSER_DIR);
                if (_propFilename == null)
                {
                    _propFilename = System.getProperty("CWMS_HOME") + 
                        "/config/properties/" + PROP_FILE_NAME;
                }
                else
                {
                    _propFilename =  _propFilename+"/"+PROP_FILE_NAME;
                }
                f = new File(_propFilename);
                if (_debug)System.out.println("PortRange: checking file "+f.getAbsoluteFile());

                if (!f.exists()) 
                {
                    _propFilename = null;
                }
            }
        }
        if (_propFilename != null)
        {
            initProps();
            try {
                InetAddress iaddr = InetAddress.getLocalHost();
                String ipAddr = iaddr.getHostAddress();
                StringTokenizer tokenizer = new StringTokenizer(ipAddr, ".");
                // An address without four dot-separated parts, such as an IPv6 literal, leaves
                // _loaded false.
                if (tokenizer.countTokens() >= 4)
                {        
                    _ipAddr = new String[4];
                    for (int i=0; i<4; i++)
                    {
                        _ipAddr[i] = tokenizer.nextToken();
                    }
                    _loaded = true;
                }
                else
                {
                    System.out.println("PortRange.<init>: Error parsing IPAddress " +ipAddr);
                }
            }         
            catch (UnknownHostException e)
            {
                System.out.println("PortRange.<init>: Error get Inet Address " +e);
            }
        }
      }
    }

    private static void initProps()
    {
        if (_propFilename == null)
        {
            return;
        }        
        try  
        {
            // The tables are created once and reused, so a later call through setPrefix refills
            // the same objects.
            if (_serverProps == null) 
            {
                _serverProps = new Properties();
            }
            if (_clientProps == null)
            {
                _clientProps = new Properties();
            }

            File f = new File(_propFilename);
            // If the file has disappeared, the existing tables are kept unchanged.
            if (!f.exists())
            {
                return;
            }
            if (_debug)System.out.println("PortRange.initProps:reading "+f.getAbsolutePath());
            Properties loadProps = new Properties();
            loadProps.load(new FileInputStream(_propFilename));
            if (_debug)
            {
                System.out.println("PortRange.initProps:table read:");
                dumpTable(loadProps);
            }
            // Each side receives every entry, and cleanProps then drops the other side's keys; for
            // example, Client.Any=7000-7100 stays only in the client table, under the key Any.
            _clientProps.putAll(loadProps);
            _serverProps.putAll(loadProps);
            cleanProps(_clientProps, CLIENT);
            cleanProps(_serverProps, SERVER);

            if (_debug)
            {
                System.out.println("PortRange.initProps: Client table");
                dumpTable(_clientProps);
                System.out.println("PortRange.initProps: Server table");
                dumpTable(_serverProps);
            }  
        } 
        catch (IOException ioe)
        {
            System.out.println("PortRange.initProps: Error Reading "+_propFilename+
                               " Error:"+ioe);
        }
    }
    
    private static void dumpTable(Properties props)
    {
        Enumeration<Object> keys = props.keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            System.out.println("\t"+key+"="+props.get(key));
        }
    }

    private PortRange()
    {
    }

    public static int[] getPortRange(String side)
    {

        // Without a loaded file and address there is no range, and LimitedPortServerSocketFactory
        // then makes sockets without one.
        if ( ! _loaded )
        {
            return null;
        }

        String ipAddr = _ipAddr[0]+"."+_ipAddr[1]+"."+_ipAddr[2]+"."+_ipAddr[3];
        int[] range = null;
        Properties props = _serverProps;
        // Any side other than Client, ignoring case, uses the server table.
        if (CLIENT.equalsIgnoreCase(side))
        {
            props = _clientProps;
        }

        try
        {
            // check for the full 256.256.256.256 format
            if ( _debug ) System.out.println(
                    "getPortRange: checking "+ipAddr+" for "
                    + side);
            // An entry that fails to parse counts as absent, so the lookup moves on to the next
            // pattern.
            range = getRange(ipAddr, props);
            if (range != null)
            {
                return range;
            }

            // check for the 256.256.256.* format
            ipAddr = _ipAddr[0]+"."+_ipAddr[1]+"."+_ipAddr[2]+WILDCARD;
            if ( _debug ) System.out.println(
                    "getPortRange: checking "+ipAddr);
            range = getRange(ipAddr, props);
            if (range != null)
            {
                return range;
            }

            // check for the 256.256.* format
            ipAddr = _ipAddr[0]+"."+_ipAddr[1]+WILDCARD;
            if ( _debug ) System.out.println(
                    "getPortRange: checking "+ipAddr);
            range = getRange(ipAddr, props);
            if (range != null)
            {
                return range;
            }

            // check for the 256.* format
            ipAddr = _ipAddr[0]+WILDCARD;
            if ( _debug ) System.out.println(
                    "getPortRange: checking "+ipAddr);
            range = getRange(ipAddr, props);
            if (range != null)
            {
                return range;
            }

            // last place is the "Any" format
            ipAddr = ANY_IPS;
            if ( _debug ) System.out.println(
                    "getPortRange: checking "+ipAddr);
            range = getRange(ipAddr, props);
            if (range != null)
            {
                return range;
            }
        }
        finally
        {
            // Logs the key of the last lookup made, which is the matching one whenever range is
            // set.
            if ( _debug && (range != null) ) System.out.println(
                    "getPortRange: range for IPAddress "+ipAddr+" is "+
                    range[0]+" to "+range[1]+" for "+side);
        }
        if (_debug)
        System.out.println("getPortRange: no port range found for " + side);
        // range is null here, since each match has already returned.
        return range;
    }
    
    private static int[] getRange(String ipAddr, Properties props)
    {
        String range = props.getProperty(ipAddr);
        if (range != null)
        {
            return parseRange(range);    
        }
        return null;
    }

    private static int[] parseRange(String range)
    {
        if (range == null)
        {
            return null;
        }
        // Low and high may be separated by -, ;, comma or /: 5000-5100 gives [5000, 5100], 6000
        // alone gives [6000, 65535], and 7000,6000 is swapped to [6000, 7000].
        StringTokenizer tokenizer = new StringTokenizer(range, "-;,/");
        // A value made only of separators yields no tokens.
        if (tokenizer.countTokens() == 0)
        {
            System.out.println(
                    "parseRange: invalid port range found "
                    +range);
            return null;
        }
        int[] ports = new int[2];
        String s = tokenizer.nextToken();
        ports[0] = RMAIO.parseInt(s);
        if (tokenizer.hasMoreTokens())
        {
            s = tokenizer.nextToken();
            ports[1] = RMAIO.parseInt(s);
        }
        else 
        {
            ports[1] = MAX_PORT_NUM;
        }

        // Values that RMAConst reports as undefined reject the whole entry.
        if ( RMAConst.isUndefinedValue(ports[0]) || 
             RMAConst.isUndefinedValue(ports[1])
           )
        {
            System.out.println(
                    "parseRange: invalid port(s) "+
                    ports[0]+" or "+ports[1]);
            return null;        
        }
        // The swap keeps the pair ascending before the bounds checks.
        if (ports[0] > ports[1])
        {
            int tmp = ports[0];
            ports[0] = ports[1];
            ports[1] = tmp;
        }
        // Both ends must lie between 0 and 65535.
        if ( (ports[0] > MAX_PORT_NUM) || (ports[0] < 0) )
        {
            System.out.println(
                    "parseRange: invalid starting port "+ports[0]+
                    " must be between 0 and "+MAX_PORT_NUM);
            return null;
        }
        if ( (ports[1] > MAX_PORT_NUM) || (ports[1] < 0) )
        {
            System.out.println(
                    "parseRange: invalid ending port "+ports[1]+
                    " must be between 0 and "+MAX_PORT_NUM);
            return null;
        }

        return ports;
    }

    /**
     * Keeps only keys that start with the side prefix, with _prefix in front if set, and strips
     * that prefix and the following dot, so Client.10.1.* becomes 10.1.*; an empty prefix leaves
     * the table unchanged.
     */
    private static void cleanProps(Properties props, String prefix)
    {
        if ( (prefix == null) || (prefix.length() == 0) )
        {
            return;
        }
        if (_prefix != null)
        {
            prefix = _prefix + "." + prefix;
        }
        // keySet is a live view, so removing through its iterator removes the entry from props.
        Set e = props.keySet();
        Iterator i = e.iterator();
        while (i.hasNext())
        {
            Object obj = i.next();
            if (!((String)obj).startsWith(prefix))
            {
                i.remove();
            }
        }

        i = e.iterator();
        // The +1 skips the dot after the prefix.
        int offset = prefix.length()+1;
        // Stripped keys go into a separate map first, because the table cannot be re-keyed while
        // it is being iterated.
        HashMap newMap = new HashMap();
        while (i.hasNext())
        {
            String key = (String)i.next();
            Object obj = props.getProperty(key);
            key = key.substring(offset);
            newMap.put(key,obj);
        }
        props.clear();
        e = newMap.keySet();
        i = e.iterator();
        while (i.hasNext())
        {
            String key = (String)i.next();
            Object obj = newMap.get(key);
            props.setProperty(key, (String) obj);
        }
    }
    
    public static void setPrefix(String prefix)
    {
        if (_debug) System.out.println("PortRange.setPrefix: set to "+prefix);
        // Reloads the file under the new prefix; ranges LimitedPortServerSocketFactory has already
        // taken stay in use until it reloads them.
        _prefix = prefix;
        initProps();
    }
    
    /**
     * Debug run that prints the server range lookup for this host.
     */
    public static void main(String[] args)
    {
        _debug = true;
        getPortRange(SERVER);
    }
    
}
