package mil.peldaren.usace.hec.rmi.server;

import com.google.common.flogger.FluentLogger;

import hec.io.PeriodicLogger;
import hec.io.StatusObject;
import hec.lang.UserIdKey;
import hec.server.RmiUserPrintStream;
import hec.server.ServerJavaLoggerLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;
import mil.peldaren.usace.hec.rmi.csinterface.ControllableServer;
import mil.peldaren.usace.hec.rmi.csinterface.ControllableServerEvent;
import mil.peldaren.usace.hec.rmi.csinterface.ControllableServerListener;
import mil.peldaren.usace.hec.rmi.csinterface.RmiLogin;
import mil.peldaren.usace.hec.rmi.csinterface.RmiLoginListener;

import rma.util.logging.OutputStreamLogger;

/**
 * Base for remotely controllable servers. It tracks the users that login servers report, registers
 * itself as a login listener, and queues pause, resume and shutdown events to listeners on one
 * background thread.
 */
public abstract class ControllableServerImpl extends PortableRmiObject implements ControllableServer, RmiLoginListener
{
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    private final String _startTime;
    protected volatile boolean _shuttingDown = false;
    protected volatile boolean _paused = false;
    protected Map<String, UserIdKey> _loggedInUsers = new Hashtable<>();
    protected List<String> _registeredWithLoginServers = null;
    protected transient boolean _startedFromMain = true;
    protected List<String> _loginUrls;
    private Set<ControllableServerListener> controllableListenerSet;
    private ExecutorService eventExecutor;

    /**
     * Constructs and exports a remote object using an anonymous port.
     * Use for object that will not be bound in unerlying rmiregistry
     */
    public ControllableServerImpl() throws RemoteException
    {
        super();
        // Captured once at construction as Date.toString(), in the host's default time zone
        // format.
        _startTime = new java.util.Date().toString();
        // Runs for every instance constructed. It starts the periodic logger only when the
        // PeriodicLogger.run system property is set.
        possiblyStartPeriodicLogger();
    }

    /**
     * Constructs and exports a remote object on a named port.
     * Use for object that will be bound in underlying rmiregistry
     */
    public ControllableServerImpl(int rmiPort) throws RemoteException
    {
        super(rmiPort);
        _startTime = new java.util.Date().toString();
        possiblyStartPeriodicLogger();
    }

    public String getControllableServerStartTime()
    {
        return _startTime;
    }

    public String[] threadStatus() throws RemoteException
    {
        // Walks up from the parent of the current group to the root, so the enumeration covers
        // every thread in the JVM. If the current group is already the root, this returns null.
        ThreadGroup parent = Thread.currentThread().getThreadGroup().getParent();

        ThreadGroup root_group = null;
        while(parent!=null) {
            root_group = parent;
            parent = parent.getParent();
        }

        if (root_group==null) {
            System.out.println("threadStatus: null ThreadGroup parent");
            return null;
        }

        // activeCount is only an estimate. Threads started after the count are left out, and slots
        // for threads that ended stay null in the returned array.
        int cnt = root_group.activeCount();
        Thread[] threads = new Thread[cnt];
        root_group.enumerate(threads,true);
        String[] threadInfo = new String[cnt];
        for (int i=0; i< threads.length; i++)
        {
            Thread thread = threads[i];
            if (thread!=null)
            {
                threadInfo[i] = "Name:"+thread.getName()+"\n";
                threadInfo[i] += " Priority:"+thread.getPriority()+"\n";
                threadInfo[i] += " Group:"+(thread.getThreadGroup() != null ? thread.getThreadGroup().getName() : "none")+"\n";
                threadInfo[i] += " Alive:"+thread.isAlive()+"\n";
                threadInfo[i] += " Daemon:"+thread.isDaemon()+"\n";
                threadInfo[i] += " Interrupted:"+thread.isInterrupted()+"\n";
            }
        }
        return threadInfo;
    }

    // Subclasses can override to handle shutdown command if appropriate

    public boolean shutdown(int shutDownType, int delaySeconds, String userId) throws RemoteException
    {
        // Subclass MUST override this method to perform shutdown operations
        return false;
    }

    /**
     * Return status info in a string
     *
     * @param statusType Status type
     *
     * @throws RemoteException On RMI transport error
     */
    public String getStatusString(int statusType) throws RemoteException
    {
        // Subclasses should override to get specific info
        return "unknown";
    }

    /**
     * Return status info in a StatusObject
     *
     * @param statusType Status type
     *
     * @throws RemoteException On RMI transport error
     */
    public StatusObject getStatusObject(int statusType) throws RemoteException
    {
        // Subclasses should override to get specific info
        return null;
    }

    /**
     * Subclass must override to accept or reject pause request
     *
     * @param pause  Pause state
     *
     * @throws RemoteException On RMI transport error
     */
    public boolean setPaused(boolean pause) throws RemoteException
    {
        // The flag is set before the event is queued, so listeners calling isPaused see the new
        // state. This base version accepts every request.
        _paused = pause;
        if(pause)
            firePauseEvent();
        else
            fireResumeEvent();
        return true;
    }

    public boolean isPaused()
    {
        return _paused;
    }

    protected final boolean isShuttingDown()
    {
        return _shuttingDown;
    }

    /**
     * Subclass can override this method to do any additional shutdown
     * operations. This method should be called by subclass in it's shutdown method
     * to do common shutdown operations.
     *
     */
    protected void shutdown(int waitSeconds)
    {
        // The event is only queued here, so listeners may run before or after the flags below
        // change.
        fireShuttingDownEvent(waitSeconds);

        _shuttingDown = true;
        // Setting the field directly fires no pause event.
        _paused = true;  // block any client access
        // A negative wait means the 10 second default. A wait of zero shuts down with no delay.
        if (waitSeconds<0) waitSeconds = 10;

        final int fWaitSeconds = waitSeconds;
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The delay is computed in int milliseconds. An interrupt ends the wait early,
                    // and shutdown still proceeds.
                    Thread.currentThread().sleep(fWaitSeconds*1000);
                }
                catch (InterruptedException e)
                {
                }
                // deregister with all login servers
                if (_registeredWithLoginServers!=null)
                    deregisterLoginListener();

                try
                {
                    System.out.println(getName()+" shutdown: shutting down");
                    // Each step swallows its own failure so the later steps, including the exit,
                    // still run.
                    unbindServer();
                }
                catch (Exception e)
                {
                }

                try
                {
                    // force=true unexports even while remote calls are still in progress.
                    PortableRmiObject.unexportObject(ControllableServerImpl.this, true);
                }
                catch(Exception e)
                {
                }

                // System.exit if ControllableServer started from main
                if( _startedFromMain )
                    System.exit(0);
            }
        });

        // Returns at once. The deregistration, unbinding and exit happen on this thread after the
        // delay.
        t.start();
    }

    public void setStartedFromMain(boolean startedFromMain) {
        _startedFromMain = startedFromMain;
    }

    public long[] getMemoryUsage() {
        Runtime r = Runtime.getRuntime();
        long[] memInfo = new long[2];
        memInfo[0] = r.freeMemory();    // return free memory at index 0
        memInfo[1] = r.totalMemory();    // return total memory at index 1
        return memInfo;
    }

    /**
     * Get a system property from the server hosting this ControllableServer.
     *
     * @param propName  The name of the property
     *
     * @return The value of the property, or null if either the
     * property could not be determined, or no value was assigned to it.
     *
     * @throws RemoteException On RMI transport error
     */
    public String getServerProperty(String propName) throws RemoteException
    {
        // Guards the null key, because System.getProperty throws on null.
        if (propName == null) return null;
        return System.getProperty(propName);
    }

    /**
     * Get all the system properties from the server hosting this ControllableServer
     *
     * @return all the system properties from the server hosting this ControllableServer
     *
     * @throws RemoteException On RMI transport error
     */
    public Properties getServerProperties() throws RemoteException
    {
        // Locally this is the live system Properties object. An RMI client receives a serialized
        // copy.
        return System.getProperties();
    }

    /**
     * Method implements RmiLoginListener interface
     *
     * @param userIdKey  key of the user who logged in
     *
     */
    public void userLoggedIn(UserIdKey userIdKey) {
        // Users are keyed by user id. A second login with the same id replaces the earlier key,
        // and a logout by that id removes it.
        if (userIdKey == null) return;
        System.out.println(getName()+" userLoggedIn: added user "+userIdKey.getUserId());
        _loggedInUsers.put(userIdKey.getUserId(), userIdKey);
    }

    public boolean userLoggedIn(long edipi, String host) {
        // A match needs both the EDIPI and the host. Hosts are compared null-safely.
        return _loggedInUsers.values()
                .stream()
                .anyMatch(e -> e.getEdipi() == edipi && Objects.equals(e.getHost(),host));
    }

    /**
     * Method implements RmiLoginListener interface
     *
     * @param userId  String userid
     *
     */
    public void userLoggedOut(String userId) {
        if (userId == null) return;
        System.out.println(getName()+" userLoggedOut: removed user " + userId);
        _loggedInUsers.remove(userId);
    }


    /**
     * Return all remote users who I think (maybe wrongly) are still logged in
     */
    public List<String> getKnownLoggedInUsers() {
        // Returns a snapshot, so later logins and logouts do not change it.
        return new ArrayList<>(_loggedInUsers.keySet());
    }

    /**
     * Return all login servers this ControllbleServer is registered with.
     */
    public List<String> getLoginServerUrlsRegisteredWith() {
        // Returns the live list, or null when no registration has ever succeeded.
        return _registeredWithLoginServers;
    }

    /**
     * Deregisters this controllable server from its login servers and
     *  registers it with them again.
     **/
    public void reregisterLoginListeners()
    {
        System.out.println(getName()+" reregisterLoginListeners:reregistering with login servers...");
        // Re-registration calls registerLoginListeners directly, bypassing the networked and
        // already-registered checks.
        deregisterLoginListener();
        registerLoginListeners(getLoginServerUrls());
    }

    /**
     * Get the URLs of all login servers this ControllableServer should register with.
     * This implementation returns only the login server found next to this object's own URL.
     */
    public List<String> getLoginServerUrls()
    {
        List<String> list = new ArrayList<>();
        String url = null;
        try
        {
            // Derives the URL as a sibling of this object's URL. For example,
            // "//host:1099/MyServer" gives "//host:1099/LoginServer", and "abc" with no slash
            // gives "abc/LoginServer".
            url = getUrl();
            if (url==null)
            {
                LOGGER.atWarning().log(
                        "The URL for this class is null. Cannot obtain the URL of the login server");
                return list;
            }
            int idx = url.lastIndexOf("/");
            if (idx>-1)
                url = url.substring(0,idx+1);
            else
                url = url.concat("/");

            url = url.concat("LoginServer");
        }
        catch(RemoteException re)
        {
            LOGGER.atSevere().withCause(re).log(
                    "Unable to obtain this object's own URL. Cannot obtain the URL of the login server");
        }
        // After a RemoteException the url is still null, so the list holds one null entry.
        list.add(url);
        return list;
    }

    /**
     * Remove the listener server object this rmi object hosted from all login servers
     * this rmi object is registered with
     */
    protected void deregisterLoginListener()
    {
        List<String> loginUrls = getLoginServerUrls();
        if (loginUrls==null)
        {
            System.out.println(getName()+" deregisterLoginListener: failed to get LoginServer URL");
            return;
        }
        // Nothing to remove when no registration ever succeeded.
        if (_registeredWithLoginServers == null) return;

        synchronized(_registeredWithLoginServers)
        {
            for (String loginUrl : loginUrls)
            {
                RmiLogin loginServer;
                try
                {
                    loginServer = ClientServerUtil.getRmiLogin(loginUrl);
                }
                catch (Exception e)
                {
                    // Server not running
                    LOGGER.atFine().withCause(e).log(
                            getName()+" deregisterLoginListener: LoginServer "+loginUrl+" not available ");
                    // The first unreachable login server ends the whole pass. The remaining URLs
                    // are not tried.
                    return;
                }

                // Registration
                try
                {
                    String serverUrl = getServerUrl();
                    LOGGER.atConfig().log("Removing login listener server from login server: "+ serverUrl);
                    loginServer.removeRmiLoginListener(serverUrl);
                    LOGGER.atFine().log(
                            getName()+" deregisterLoginListeners: deregistering with "+loginUrl);
                    _registeredWithLoginServers.remove(loginUrl);
                    // Stops after the first successful removal.
                    return;
                }
                catch (Exception e)
                {
                    // runServer not found or not responding.
                    LOGGER.atSevere().withCause(e).log(getName()+" deregisterLoginListener: ERROR registering with LoginServer "+e);
                }
            }
        }
    }


    /**
     * Register an object that supports the RmiLoginListener interface
     * with the appropriate login server.
     *
     *
     */
    public void registerLoginListener()
    {
        // Registration is skipped entirely when the server is not networked.
        if (!getNetworked())
        {
            System.out.println(getName()+" registerLoginListener: not networked");
            return;
        }
        // The list exists only after at least one success, so later calls do nothing. Use
        // reregisterLoginListeners to register again.
        if (_registeredWithLoginServers!=null)
        {
            System.out.println(getName()+" registerLoginListener: already registered");
            return;
        }

        _loginUrls = getLoginServerUrls();
        if (_loginUrls==null || _loginUrls.size()<1)
        {
            System.out.println(getName()+" registerLoginListener: failed to get LoginServers URL");
            return;
        }

        registerLoginListeners(_loginUrls);
    }


    /**
     * Register login server listeners
     *
     *
     */
    protected void registerLoginListeners(List<String> loginUrls)
    {
        // Registers with each URL in turn on the calling thread, so slow retries block the caller.
        for(int i = 0; i < loginUrls.size(); i++) {
            String loginUrl = loginUrls.get(i);
            registerLoginListener(loginUrl, false);
        }
    }

    /**
     * Register a login server listeners
     *
     *
     */
    protected void registerLoginListener(String loginUrl, boolean threaded)
    {
        // The loop runs from cnt down to 0, giving cnt+1 attempts: 4, or 6 when threaded. Failed
        // lookups wait 9, 6, 3 and 0 seconds, or 15 down to 0 seconds when threaded.
        int cnt = 3;
        if(threaded) {
            // two extra attempts when registering in the background
            cnt = 5;
        }
        int retryCnt = cnt;
        Runnable registerRunner =() -> {
            for (int i = retryCnt; i >=  0 ; --i) {
                RmiLogin remote;
                LOGGER.atFine().log(
                        getName() + " registerLoginListener: looking up loginServer " + loginUrl);
                try {
                    remote = ClientServerUtil.getRmiLogin(loginUrl);
                } catch (Exception e) {
                    // Server not running
                    LOGGER.atFine().withCause(e).log(
                            getName() + " registerLoginListener: LoginServer " + loginUrl + " not available ");
                    try {
                        // The back-off shrinks as attempts run out. A failed add below retries
                        // with no wait at all.
                        Thread.sleep(i * 3000);
                    } catch (InterruptedException ie) {
                        // Restores the interrupt flag. Later sleeps then throw at once, so the
                        // remaining attempts run without delay.
                        Thread.currentThread().interrupt();
                        LOGGER.atFine().withCause(e).log(
                                getName() + " Thread interrupted while trying to reconnect to the login server");
                    }
                    continue;
                }
                // Registration
                try {
                    String serverUrl = getServerUrl();
                    LOGGER.atConfig().log("Adding login listener server to login server: " + serverUrl);
                    remote.addRmiLoginListener(serverUrl);
                    // Threaded registrations can run concurrently. The lock makes creation happen
                    // once, and the copy-on-write list lets the add and later iteration happen
                    // outside it.
                    synchronized (this) {
                        if (_registeredWithLoginServers == null)
                            _registeredWithLoginServers = new CopyOnWriteArrayList<>();
                    }
                    _registeredWithLoginServers.add(loginUrl);
                    LOGGER.atInfo().log(getName() + " registerLoginListener: registered with LoginServer " + loginUrl);
                    // Registered with a login server Good! Don't need to continue try more.
                    break;
                } catch (Exception e) {
                    // runServer not found or not responding.
                    // report error but keep try other login servers
                    LOGGER.atSevere().withCause(e).log(
                            getName() + " registerLoginListener: ERROR registering with LoginServer: " + loginUrl);
                }
            }
        };
        if(threaded) {
            // The thread name carries the URL so stuck registrations can be told apart.
            Thread t = new Thread(registerRunner, getName() + " Register Login Listener Thread " + loginUrl);
            t.start();
        } else {
            registerRunner.run();
        }
    }

    protected void rebindServer() {
        // Registers after rebinding. This has no effect if an earlier registration already
        // succeeded.
        super.rebindServer();
        // re-register with login server
        registerLoginListener();
    }

    /**
     * Get the URL to this server, consisting of the URL to the current resource followed by this server's name.
     * @return the URL to this server, consisting of the URL to the current resource followed by this server's name.
     * @throws java.rmi.RemoteException
     */
    public String getServerUrl() throws RemoteException
    {
        // The name is appended with no separator, so getUrl must already end where the name
        // begins.
        return getUrl() + getName();
    }


    public void addControllableServerListener(ControllableServerListener listener)
    {
        // Created lazily and unsynchronized. A listener equal to one already present is not added
        // twice.
        if(controllableListenerSet == null)
            controllableListenerSet = new HashSet<>();
        controllableListenerSet.add(listener);
    }

    /**
     * Remove a controllable server event listener
     *
     * @param listener The listener to remove
     */
    public void removeControllableServerListener(ControllableServerListener listener)
    {
        if(controllableListenerSet != null)
            controllableListenerSet.remove(listener);
    }

    protected void firePauseEvent()
    {
        ControllableServerEvent event = new ControllableServerEvent(ControllableServerEvent.EventType.PAUSE);
        fireEvent(event);
    }

    protected void fireResumeEvent()
    {
        ControllableServerEvent event = new ControllableServerEvent(ControllableServerEvent.EventType.RESUME);
        fireEvent(event);
    }

    protected void fireShutdownInitiatedEvent()
    {
        ControllableServerEvent event = new ControllableServerEvent(ControllableServerEvent.EventType.SHUTDOWN_INITIATED);
        fireEvent(event);
    }

    protected void fireShuttingDownEvent(int waitSeconds)
    {
        ControllableServerEvent event = new ControllableServerEvent(ControllableServerEvent.EventType.SHUTTING_DOWN);
        event.setDelay(waitSeconds);
        fireEvent(event);
    }

    private void fireEvent(final ControllableServerEvent event)
    {
        if(controllableListenerSet == null)
            return;
        // A single thread delivers events one at a time, in the order fired, away from the
        // caller's thread.
        if(eventExecutor == null)
            eventExecutor = Executors.newSingleThreadExecutor();
        for(final ControllableServerListener controllableServerListener : controllableListenerSet)
        {
            Runnable eventRunnable = new Runnable() {
                public void run()
                {
                    try
                    {
                        // One listener's failure is logged and does not stop delivery to the
                        // others.
                        controllableServerListener.fireEvent(event);
                    }
                    catch(Throwable t)
                    {
                        // getClass() here names the anonymous Runnable class, not this server.
                        Logger logger = Logger.getLogger(getClass().getName());
                        logger.log(Level.FINER, "Error broadcasting controllable server event", t);
                    }
                }
            };
            eventExecutor.submit(eventRunnable);
        }
    }

    /**
     * Loads the logging configuration from the supplied string. All other
     * logging properties not found in the configuration string are initialized
     * to their default values.
     *
     * @param config The logging configuration to apply to the ControllableServer
     *               implementation.
     *
     * @throws RemoteException If remoting errors occur
     */
    public void loadLoggingConfiguration(String config) throws RemoteException {
        // A null or empty string reloads the server's own configuration instead.
        if (config == null || config.isEmpty()) {
            loadLoggingConfiguration(); // use from local server
        } else {
            LogManager logManager = LogManager.getLogManager();
            try (ByteArrayInputStream inputStream = new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8))) {
                // readConfiguration resets the LogManager first, so anything not in the string
                // reverts to its default. Failures are logged only at FINER.
                logManager.readConfiguration(inputStream);
            } catch (SecurityException | IOException e) {
                Logger logger = Logger.getLogger(getClass().getName());
                logger.log(Level.FINER, "Error loading logging configuration from string", e);
            }
        }
    }

    /**
     * Loads the server logging configuration from the current server. It allows individual server
     * implementations to be instructed by clients to reload configurations on-demand, without
     * having to stop and reload.
     *
     * @throws RemoteException If remote errors occur
     */
    public void loadLoggingConfiguration() throws RemoteException {
        ServerJavaLoggerLoader.loadConfiguration();
    }

    /**
     * Set up a RmiUserPrintStream using System.out.
     */
    public static void setupStdOutStdErr()
    {
        // Order matters. Stderr is pointed at the RmiUserPrintStream wrapper, and only stdout is
        // then replaced by the logger-backed stream.
        System.setOut(new RmiUserPrintStream(System.out));
        System.setErr(System.out);
        OutputStreamLogger outputStreamLogger = new OutputStreamLogger();
        PrintStream wrappingLoggerOutput = new PrintStream(outputStreamLogger);
        System.setOut(wrappingLoggerOutput);
    }

    public static void possiblyStartPeriodicLogger()
    {
        LOGGER.atFine().log("Possibly starting Periodic Logger.");
        // True only when the property equals "true", ignoring case. A missing property gives
        // false.
        boolean startPeriodicLogging = Boolean.getBoolean("PeriodicLogger.run");
        if (startPeriodicLogging)
        {
            LOGGER.atFine().log("Starting Periodic Logger.");
            PeriodicLogger.runAtFixedRate(true); // true for daemon run
        } else {
            LOGGER.atFine().log("Not starting periodic logger. Flag not set.");
        }
    }

    public boolean isAlive() throws RemoteException {
        // Liveness is shown by reachability. A successful remote call is the whole answer.
        return true;
    }
}
