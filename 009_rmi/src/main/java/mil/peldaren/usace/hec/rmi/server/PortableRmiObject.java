package mil.peldaren.usace.hec.rmi.server;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import com.google.common.flogger.FluentLogger;

/**
 * Base of every RMI server. A server is exported when it is made: on a port (to be bound in a registry) or
 * anonymously. {@link #rebindServer(String)} binds it, wrapped in its client-side proxies, at the registry URL
 * ("//host:port/") followed by its name; when no registry runs on that port in this JVM, one is created here.
 * A server bound in a registry is networked: the remote objects it hands out ({@link #addRemoteWrapper}) are
 * exported too.
 */
public abstract class PortableRmiObject extends UnicastRemoteObject {
    private static final long serialVersionUID = 1L;
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    private static final int DEFAULT_REGISTRY_PORT = 8089;
    /** the classes a registry made here accepts besides stubs: the handlers of the client-side proxies */
    private static final String REGISTRY_FILTER = "mil.peldaren.usace.hec.rmi.proxy.*";

    /** the port objects made without one are exported on; 0 for an anonymous port */
    private static int _staticBindPort = 0;
    /** the registry ports created in this JVM */
    private static final Set<Integer> _registryPorts = new HashSet<>();

    /** true once a server is bound in a registry: the objects handed out are exported */
    protected static boolean networked = false;

    /** the port this object is exported on */
    protected int port;
    /** the registry URL, "//host:port/" */
    protected String _url;
    /** the registry URL with the host's IP address */
    protected String _ipUrl;
    protected String _name;
    /** the remote objects handed out to clients */
    protected Vector<RemoteWrapper> _remoteObjects = new Vector<>();
    /** the file manager that serves this server's files */
    protected RemoteWrapper _fileManager;

    /**
     * Exports the object on the bind port (-b), else on an anonymous port.
     */
    protected PortableRmiObject() throws RemoteException {
        this(_staticBindPort);
    }

    /**
     * Exports the object on the given port (0: anonymous), through the server socket factory that the remote
     * objects it hands out are exported with too: the bind port (-b) serves them all, which the factory gives to
     * objects exported on port 0; without one, a port of the RmiPorts.properties "Server" range, else any.
     */
    protected PortableRmiObject(int port) throws RemoteException {
        super(port == _staticBindPort ? 0 : port, null, getServerSocketFactory());
        this.port = port;
        RemoteWrapper.setServerSocketFactory(getServerSocketFactory());
    }

    private static RMIServerSocketFactory getServerSocketFactory() {
        return _staticBindPort == 0 && PortRange.getPortRange(PortRange.SERVER) != null
                ? new SinglePortRangedServerSocketFactory() : new SinglePortServerSocketFactory();
    }

    public static void setStaticBindPort(int bindPort) {
        _staticBindPort = bindPort;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /**
     * @return the URL of the registry the server is bound in, "//host:port/"; before it is bound, that of the
     * registry on this host (java.rmi.server.hostname) on the default port
     */
    public String getUrl() throws RemoteException {
        if (_url == null) {
            return "//" + getLocalHost() + ":" + DEFAULT_REGISTRY_PORT + "/";
        }
        return _url;
    }

    public String getHost() {
        String url = _url == null ? "//" + getLocalHost() + ":" + DEFAULT_REGISTRY_PORT + "/" : _url;
        String hostAndPort = url.replaceFirst("^(rmi:)?//", "");
        int end = hostAndPort.indexOf(':');
        return end < 0 ? hostAndPort.replaceAll("/.*", "") : hostAndPort.substring(0, end);
    }

    public int getPort() {
        return port;
    }

    public boolean getNetworked() {
        return networked;
    }

    public void setFileManager(RemoteWrapper fileManager) {
        _fileManager = fileManager;
    }

    /**
     * Binds the server at url followed by its name.
     * @param url the registry URL, "//host:port/"
     */
    public void rebindServer(String url) {
        _url = url.endsWith("/") ? url : url + "/";
        rebindServer();
    }

    /**
     * Binds the server's client-side proxies at its URL and name, in the registry on that port, made here if
     * none runs yet.
     */
    protected void rebindServer() {
        try {
            String url = getUrl();
            int registryPort = getRegistryPort(url);
            ensureRegistry(registryPort);
            _ipUrl = "//" + InetAddress.getByName(getHost()).getHostAddress() + ":" + registryPort + "/";
            networked = true;
            Naming.rebind(url + getName(), getClientSideProxies(this));
            LOGGER.atInfo().log("%s bound at %s%s", getName(), url, getName());
        } catch (RemoteException | MalformedURLException | UnknownHostException e) {
            LOGGER.atWarning().withCause(e).log("Error binding %s", getName());
        }
    }

    public void unbindServer() {
        try {
            Naming.unbind(getUrl() + getName());
        } catch (RemoteException | MalformedURLException | NotBoundException e) {
            LOGGER.atWarning().withCause(e).log("Error unbinding %s", getName());
        }
    }

    /**
     * Keeps a remote object handed out to clients; exports it when the server is networked.
     */
    public void addRemoteWrapper(RemoteWrapper wrapper) throws RemoteException {
        if (networked) {
            wrapper.export();
        }
        _remoteObjects.add(wrapper);
    }

    /**
     * @return what the registry hands to clients for this server; subclasses wrap it in proxies
     */
    protected Remote getClientSideProxies(Remote remote) {
        return remote;
    }

    /**
     * @return how far from the server's port the next port it opens lies
     */
    public int getNextPortOffset() {
        return 0;
    }

    private static String getLocalHost() {
        String host = System.getProperty("java.rmi.server.hostname");
        if (host != null) {
            return host;
        }
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return "127.0.0.1";
        }
    }

    private static int getRegistryPort(String url) throws MalformedURLException {
        String hostAndPort = url.replaceFirst("^(rmi:)?//", "").replaceAll("/.*", "");
        int colon = hostAndPort.indexOf(':');
        if (colon < 0) {
            return DEFAULT_REGISTRY_PORT;
        }
        try {
            return Integer.parseInt(hostAndPort.substring(colon + 1));
        } catch (NumberFormatException e) {
            throw new MalformedURLException("bad registry port in " + url);
        }
    }

    private static synchronized void ensureRegistry(int registryPort) throws RemoteException {
        if (_registryPorts.contains(registryPort)) {
            return;
        }
        if (System.getProperty("sun.rmi.registry.registryFilter") == null) {
            System.setProperty("sun.rmi.registry.registryFilter", REGISTRY_FILTER);
        }
        try {
            LocateRegistry.createRegistry(registryPort);
            LOGGER.atInfo().log("Created the RMI registry on port %d", registryPort);
        } catch (ExportException e) {
            LOGGER.atInfo().log("Using the RMI registry already on port %d", registryPort);
        }
        _registryPorts.add(registryPort);
    }
}
