package mil.peldaren.usace.hec.rmi.server;

import com.google.common.flogger.FluentLogger;

import hec.lang.NamedType;
import hec.properties.SystemProperties;
import hec.script.ScriptEngine;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import mil.peldaren.usace.hec.rmi.csinterface.Naming;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This is the main class to be instantiated to start up an rmi server.
 * Subclasses add their remote objects by overriding the protected
 * method <code>startServer</code>.
 */
public class RMIServer extends NamedType {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    /**
     * return code of launchScript when no script file is given
     */
    protected static final int SCRIPT_FAILURE_NO_SCRIPT = 100;

    /**
     * the object that is the server
     */
    protected PortableRmiObject _server;

    //host IP address
    private String _inetaddr;


    /**
     * The hecserver url
     */
    public static String stringUrl;

    /**
     * the rmi registry port
     */
    protected static int port = 0;

    public RemoteWrapper fmWrapper;
    /**
     * flag whether to run a script in the thread or not
     */
    protected static boolean _runningScript = false;

    public RMIServer() {
        // Falls back to 8089 when setRmiPort was not called first.
        if (port == 0) port = 8089;
        // if not running a script, then just lookup a filemanager, else create one
        if (!_runningScript) {
            String hostname = System.getProperty("java.rmi.server.hostname");
            try {
                // Builds "//<host>:<port>/", using java.rmi.server.hostname when set, else the
                // local address. If the local host cannot be resolved, stringUrl stays "//" with
                // no port.
                stringUrl = "//";
                if (hostname != null)
                    stringUrl += hostname;
                else
                    stringUrl = stringUrl + InetAddress.getLocalHost().getHostAddress();
                stringUrl = stringUrl + ":" + port + "/";
            } catch (UnknownHostException e) {
                LOGGER.atWarning().withCause(e).log("Exception trying to get LocalHost");
            }

            String osName = System.getProperty("os.name").toLowerCase();
            // On Windows, an unset java.rmi.server.hostname is set to the local address so RMI
            // stubs carry it; an existing value is kept. Elsewhere _inetaddr is empty.
            if (osName.startsWith("windows")) {
                try {
                    _inetaddr = System.getProperty("java.rmi.server.hostname");
                    if (_inetaddr == null) {
                        _inetaddr = InetAddress.getLocalHost().getHostAddress();
                        Properties props = System.getProperties();
                        props.put("java.rmi.server.hostname", _inetaddr);
                        System.setProperties(props);
                    }
                } catch (Exception e) {
                    LOGGER.atWarning().withCause(e).log("Error setting property java.rmi.server.hostname  ");
                }
            } else {
                _inetaddr = "";
            }
            // try to find a local filemanager, if not then its ok
            try {
                // A missing file manager is not an error; fmWrapper then stays null and is still
                // handed to servers in setServer.
                RmiFileManager fmi = (RmiFileManager)Naming.lookup(stringUrl + "FileManager");
                fmWrapper = new RemoteWrapper(fmi);
                fmWrapper.setExported(true);
            } catch (Exception e) {
                LOGGER.atFine().withCause(e).log("RMIServer:failed to lookup RmiFileManager");
            }
        }
        else {
            LOGGER.atInfo().log("RMIServer:creating RmiFileManagerImpl");
            try {
                // When running a script, the file manager lives in this process, created by class
                // name.
                Class<?> c = Class.forName("mil.peldaren.usace.hec.rmi.server.RmiFileManagerImpl");
                RmiFileManager fmi = (RmiFileManager)c.getDeclaredConstructor().newInstance();
                fmWrapper = new RemoteWrapper(fmi);
                fmWrapper.setExported(true);
            } catch (ReflectiveOperationException e) {
                LOGGER.atWarning().withCause(e).log("RMIServer:failed to create RmiFileManager");
            }
        }
        // load the system properties
        SystemProperties.load();
    }

    protected void setServer(PortableRmiObject server) {
        _server = server;
        //assign the FileManagerImpl and other services to the newly created server
        _server.setFileManager(fmWrapper);

    }

    /**
     * Default start up for a server.  Rebinds the server at the server url.
     * Can be overriden to provide for more detailed operation.
     */
    protected void startServer() {
        // Nothing is bound when running a script or when no URL was built.
        if (stringUrl == null || _runningScript) return;
        try {
            _server.rebindServer(stringUrl);
        } catch (Exception e) {
            LOGGER.atWarning().withCause(e).log("Error rebinding server: " + stringUrl);
        }
    }

    /**
     * Get the bind port # for are server socket this is good if you want
     * have a firewall between client and server and need to have one port open
     */
    public static int getBindPort(java.lang.String[] args) {
        // Accepts "-b9000" or "-b 9000"; the first matching flag with a value wins and also sets
        // the static bind port for the socket factory and PortableRmiObject. A "-b" with nothing
        // after it is skipped. Returns 0 when no port is given.
        int idx = 0;
        int bindport = 0;

        for (idx = 0; idx < args.length; idx++) {
            // see if a port is added
            if (args[idx].startsWith("-b")) {
                // see if we have a space following port
                if (args[idx].length() != 2) {
                    // no space port is right after string
                    bindport = RMAIO.parseInt(args[idx].substring(2));
                    SinglePortServerSocketFactory.setPort(bindport);
                    PortableRmiObject.setStaticBindPort(bindport);
                    break;
                } else {
                    // get the port after space
                    if (idx + 1 < args.length && args[idx + 1] != null && !args[idx + 1].equals("")) {
                        bindport = RMAIO.parseInt(args[idx + 1], 0);
                        SinglePortServerSocketFactory.setPort(bindport);
                        PortableRmiObject.setStaticBindPort(bindport);
                        break;
                    }
                }
            }
        }
        return (bindport);
    }


    /**
     * Set the RMI port to use
     *
     * @param args commandline arguments, the port follows -p
     * @return the port if it is not the default one, else -1
     */
    public static int setRmiPort(java.lang.String[] args) {
        int idx = 0;
        int p = -1;

        // Any argument starting with "-p" is taken as the port, in "-p1099" or "-p 1099" form; a
        // non-numeric value throws NumberFormatException. An explicit 8089 also returns -1.
        for (idx = 0; idx < args.length; idx++) {
            if (args[idx].startsWith("-p")) {
                // see if we have a space following port
                if (args[idx].length() != 2) {
                    // no space port is right after string
                    port = Integer.parseInt(args[idx].substring(2));
                    break;
                } else {
                    // get the port after space
                    if (idx + 1 < args.length && args[idx + 1] != null && !args[idx + 1].equals("")) {
                        port = Integer.parseInt(args[idx + 1]);
                        break;
                    }
                }
            }
        }

        //set port to default if not set
        if (port == 0) {
            port = 8089;
        }

        if (port != 8089) {
            LOGGER.atInfo().log("Rmi Registry Port is set to " + port);
            return (port);
        }
        return (-1);
    }

    public static String getURL() {
        return stringUrl;
    }

    /**
     * Start up the HEC rmi server.  This simply creates
     * an instance of this server and then starts it.
     *
     * @param args commandline arguments, not used.
     */
    public static void main(java.lang.String[] args) {
        RMIServer authenticationServer = null;
        // The port must be read before the constructor, which builds stringUrl from it.
        setRmiPort(args);
        authenticationServer = new RMIServer();
        try {
            // getBindPort runs before the RmiFileManagerImpl constructor, so the static bind port
            // is already set when the object is created.
            authenticationServer.setServer(new RmiFileManagerImpl(getBindPort(args)));
            authenticationServer.startServer();
        } catch (Exception e) {
            LOGGER.atSevere().withCause(e).log("Error starting server");
        }
    }

    public PortableRmiObject getRMIObj() {
        return _server;
    }

    /**
     * This helper method takes a server and property name and finds
     * the status or port  value associated. If not found it starts
     * the status/port
     */
    protected void startStatusReporting(StatusReportingServer impl, String propName) {
        if (impl == null) return;

        // The status is used only when the property gives a defined value; otherwise reporting
        // starts with its default.
        int status = RMAIO.parseInt(System.getProperty(propName));
        if (RMAConst.isUndefinedValue(status)) {
            impl.startStatusReporting();
        } else {
            impl.startStatusReporting(status);
        }
    }

    /**
     * Run a script through the script engine.
     *
     * @param scriptFile script file name
     * @return the result of the script, or SCRIPT_FAILURE_NO_SCRIPT if no script file is given
     */
    protected static int launchScript(String scriptFile, String args[]) throws Throwable {
        // Returns SCRIPT_FAILURE_NO_SCRIPT for a null or empty name without touching the engine.
        // The engine is initialized only when args is not null; the script runs under the current
        // user name and its file name without extension.
        if (scriptFile == null || scriptFile.length() == 0) {
            return (SCRIPT_FAILURE_NO_SCRIPT); // not enough parms
        }

        try {
            if (args != null) {
                ScriptEngine.init(args);
            }
            return ScriptEngine.engine()
                    .execute(scriptFile, System.getProperty("user.name"), RMAIO.getFileNameNoExtension(scriptFile));
        } catch (Throwable e) {
            Throwable target = e;

            // The reflective wrapper is removed once, so callers and the log see the script's own
            // exception.
            if (target instanceof InvocationTargetException) {
                target = ((InvocationTargetException)target).getTargetException();
            }
            LOGGER.atWarning().withCause(target).log("launchScript:Error running " + scriptFile);
            throw (target);
        }
    }
}
