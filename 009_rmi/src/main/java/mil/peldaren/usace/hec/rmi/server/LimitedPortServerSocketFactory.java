/*
 * Supplies RMI with server and client sockets whose port numbers come from configured ranges.
 * PortRange provides the server and client ranges at class load and again in readResolve. A static
 * cursor per side walks each range in turn under OBJLOCK, wrapping at the end and skipping ports
 * that fail to bind. When no range is configured, sockets are made with no local port limits. An
 * SSLContext, when given, replaces plain sockets with SSL ones, and client connects are bounded by
 * a timeout read from a system property.
 */
package mil.peldaren.usace.hec.rmi.server;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

import javax.net.ssl.SSLContext;

public class LimitedPortServerSocketFactory
    implements RMIServerSocketFactory, RMIClientSocketFactory, Serializable
{
    static final long serialVersionUID = 7218987574031087979L;

    /**
     * Guards both port cursors, which every instance shares because they are static.
     */
    private static final Object OBJLOCK = new Object();

    /**
     * Inclusive [low, high] pair of server ports, or null when PortRange found no entry; static,
     * so all instances walk the same range.
     */
    private static transient int[] _srvrRange;

    private static transient int[] _clntRange;

    /**
     * Next server port to try; it may sit one past the high end until the next call wraps it.
     */
    private static int _srvrCurrent;

    /**
     * Next client port to hand out, wrapped the same way by getNextClientPort.
     */
    private static int _clntCurrent;

    /**
     * Set only by the SSLContext constructor; when null, plain sockets are made, and equals
     * compares it by identity.
     */
    private transient SSLContext _sslContext;
    
    /**
     * Local address for range-bound server sockets and client binds; null when the local host
     * could not be resolved.
     */
    private transient InetAddress _bindAddr;

    private static boolean _debug = false;

    /**
     * Static flag checked by createSocket to report a call made before any instance was
     * constructed or deserialized.
     */
    private static transient boolean _initd = false;

    /**
     * Request counters that only number debug output.
     */
    private static int _ssrequest = 0;

    private static int _srequest = 0;

    /**
     * Milliseconds allowed for a client connect and for createSocketAsync's wait.
     */
    private static long connectTimeout;

    static
    {
        if (_debug)
        {
            System.out
                .println("LimitedPortServerSocketFactory: loading Rmi Port range...");
        }
        // Ranges are loaded once per class load, and each cursor starts at its range's low port.
        _srvrRange = PortRange.getPortRange("Server");
        if (_srvrRange != null)
        {
            _srvrCurrent = _srvrRange[0];
        }
        _clntRange = PortRange.getPortRange("Client");
        if (_clntRange != null)
        {
            _clntCurrent = _clntRange[0];
        }
        connectTimeout = getConnectTimeout();
    }

    public LimitedPortServerSocketFactory()
    {
        if (!_debug)
        {
            // The hec.rmi.server.logCalls property can switch debug on here but never off, so an
            // earlier setDebug(true) survives later construction.
            _debug = Boolean.getBoolean("hec.rmi.server.logCalls");
        }
        try
        {
            // If lookup fails, _bindAddr stays null and server sockets created through
            // generateServerSocket listen on all interfaces.
            _bindAddr = InetAddress.getLocalHost();
        }
        catch (UnknownHostException e)
        {
            // The failure is printed only when some range is configured.
            if ((_srvrRange != null) || (_clntRange != null))
            {
                System.out.println(
                        "LimitedPortServerSocketFactory: UnknownHostException " + e
                );
            }
        }
        _initd = true;
    }

    public LimitedPortServerSocketFactory(InetAddress bindAddr)
    {
        // this() runs first, so the resolved local address is then replaced by the caller's;
        // passing null leads to binding on all interfaces.
        this();
        _bindAddr = bindAddr;
    }

    public LimitedPortServerSocketFactory(SSLContext sslContext)
    {
        // Unlike the other constructors, this one leaves _bindAddr null, so range-bound server
        // sockets go through generateServerSocket and use the SSL factory.
        _sslContext = sslContext;
    } 

    public static void setDebug(boolean debug)
    {
        _debug = debug;
    }

    private static long getConnectTimeout() 
    {
        // Long.getLong returns the default 5000 when the property is missing or not a number.
        return Long.getLong("hec.rmi.server.connectTimeout",5000);
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException
    {
        int request = _ssrequest++;
        if (_debug) System.out.println("createServerSocket(" + request 
                                       + "): request for port " + port);
        // A specific port from the caller is used as is, ignoring both the range and _bindAddr.
        if (port != 0)
        {
            return generateServerSocket(port);
        }

        // Port 0 with no range: the system picks an ephemeral port, on _bindAddr when known, with
        // a backlog of 50.
        if (_srvrRange == null)
        {
            if (_bindAddr != null)
            {
                if (_debug)System.out.println("createServerSocket(" + request
                        + "): no range. returning "
                        + _bindAddr.getHostName() + ":" + port);
                return new ServerSocket(port, 50, _bindAddr);
            }
            else
            {
                if (_debug)System.out.println("createServerSocket(" + request
                        + "): no range. returning " + port);
                return generateServerSocket(port);
            }
        }
        ServerSocket socket = null;

        synchronized (OBJLOCK)
        {
            // Wraps a cursor left past the high end by an earlier call; for example, range
            // 9000-9002 with cursor 9003 restarts at 9000.
            if (_srvrCurrent > _srvrRange[1]) 
            {
                _srvrCurrent = _srvrRange[0];
            }
            if (_debug)System.out.println("createServerSocket(" + request
                    + "): port range is " + _srvrRange[0] + " to "
                    + _srvrRange[1]);
            // Remembers where this search began, so one full lap of the range ends the loop.
            int start = _srvrCurrent;

            while (true)
            {
                try 
                {
                    if (_debug)System.out.println("createServerSocket("
                            + request + "): trying port " + _srvrCurrent);
                    if (_bindAddr != null)
                    {
                        if (_debug)System.out.println("createServerSocket("
                                + request + "): using address " +
                                _bindAddr);
                        // The post-increment advances the cursor before the constructor runs, so
                        // the next call starts after this port whether the bind succeeds or fails.
                        socket = new ServerSocket(_srvrCurrent++, 50,
                                                  _bindAddr);
                    }
                    else
                    {
                        socket = generateServerSocket(_srvrCurrent++);
                    }
                    if (_debug)System.out.println("createServerSocket("
                            + request + "): request was for " + port
                            + " returning " + socket.getInetAddress().toString() + ":"
                            + socket.getLocalPort());
                    return socket;
                }
                catch (IOException ioe)
                {
                    // most likely port in use
                    if (_debug)System.out.println("createServerSocket("
                            + request + "):Error trying port "
                            + (_srvrCurrent - 1) + " Error:" + ioe);
                    // Only a BindException moves on to the next port, and any other IOException
                    // goes to the caller; _srvrCurrent - 1 is the port just tried, because of the
                    // post-increment.
                    if (ioe instanceof java.net.BindException)
                    {
                        if (_debug)System.out.println("createServerSocket("
                                + request + "): port " + (_srvrCurrent - 1)
                                + " already in use");

                        // Wraps here too, so the lap check below compares against a port inside
                        // the range.
                        if ( _srvrCurrent > _srvrRange[1] )
                        {
                            _srvrCurrent = _srvrRange[0];
                        }
                        // Keeps trying until the cursor returns to start; with 9000-9002, start
                        // 9001 and all ports busy, it tries 9001, 9002 and 9000, then stops.
                        if ( (socket == null) && (_srvrCurrent != start ) )
                        {
                            continue;
                        }
                    }
                    else  throw ioe;

                    // Reached after a full lap of ports that failed to bind, returning socket as
                    // it stands, which is null since no bind succeeded.
                    return socket;
                }
            }
        }
    }

    private ServerSocket generateServerSocket(int port)
            throws IOException
    {
        // With an SSLContext the listening socket comes from its server socket factory; either way
        // this helper binds on all interfaces.
        if (_sslContext != null)
        {
            return _sslContext.getServerSocketFactory().createServerSocket(port);
        }
        return new ServerSocket(port);
    }

    /**
     * Runs createSocket on a separate thread and waits at most connectTimeout for its result, so a
     * slow connect holds the caller no longer than that.
     */
    public Socket createSocketAsync(String host, int port)
        throws IOException
    {
        Socket initialSocket = null;
        AsyncConnector connector = new AsyncConnector(host, port);
        IOException initialFailure = null;
        try
        {
            // The caller holds the connector's monitor before starting the thread, so the thread's
            // notify cannot happen before wait begins and be lost.
            synchronized (connector)
            {
                Thread t = new Thread(connector,
                    "CreateSocket(" + host + ")");
                t.start();

                try
                {
                    long now = System.currentTimeMillis();
                    long deadline = now + connectTimeout;
                    // Looping on the remaining time handles early wake-ups, since wait can return
                    // before anything is ready, and the socket or failure is rechecked each time.
                    do
                    {
                        // Wait for initial success, failure, or timeout
                        connector.wait(deadline - now);
                        // checkConnector throws the thread's failure here, which leaves the loop
                        // through the outer catch.
                        initialSocket = checkConnector(connector);
                        if (initialSocket != null) break;
                        now = System.currentTimeMillis();
                    } while (now < deadline);
                }
                catch (InterruptedException e)
                {
                    throw new InterruptedIOException(
                            "interrupted while waiting for connector");
                }
            }
            if (initialSocket == null)
            {
                throw new NoRouteToHostException(
                        "connect timed out: " + host);
            }
            return initialSocket;
        }
        catch (Exception e)
        {
            System.out.println("createSocket:failed to create socket to host "
                    + host);
            // notUsed closes a socket that arrived meanwhile, or sets cleanUp so the thread closes
            // one that connects later.
            connector.notUsed();
            if (e instanceof IOException) throw (IOException)e;
            throw new IOException(e);
        }
    }

    /**
     * Returns null while the connect is still in progress; a recorded failure is thrown instead.
     */
    Socket checkConnector(AsyncConnector connector)
        throws IOException
    {
        Exception e = connector.getException();
        if (e != null)
        {
            // Replace the exception's stack trace with the current thread's
            e.fillInStackTrace();
            // Checked exceptions other than IOException become an Error, because this method
            // declares only IOException.
            if (e instanceof IOException) throw (IOException) e;
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new Error("internal error: unexpected checked exception: "
                    + e.toString());
        }
        return connector.getSocket();
    }

    /**
     * One connect attempt run on its own thread; socket, exception and cleanUp are accessed under
     * this object's monitor, which it shares with createSocketAsync.
     */
    private class AsyncConnector implements Runnable
    {
        private String host;
        private int port;
        private Exception exception = null;
        private Socket socket = null;
        private boolean cleanUp = false;

        AsyncConnector(String host, int port)
        {
            this.host = host;
            this.port = port;
            SecurityManager security = System.getSecurityManager();
            // The security check runs on the calling thread during construction, before the worker
            // thread starts.
            if (security != null) security.checkConnect(host, port);
        }

        public void run()
        {
            try
            {
                // The blocking connect happens outside the monitor, so the waiting caller can
                // still take the lock and time out.
                Socket temp = createSocket(host, port);
                synchronized(this)
                {
                    this.socket = temp;
                    notify();
                }

                // If the caller has already given up, the socket it will never use is closed here.
                synchronized(this)
                {
                    if (cleanUp)
                    {
                        try
                        {
                            socket.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // The failure is stored and the waiter woken, so checkConnector can rethrow it.
                synchronized(this)
                {
                    exception = e;
                    notify();
                }
            }
        }

        private synchronized Exception getException()
        {
            return exception;
        }

        private synchronized Socket getSocket()
        {
            return socket;
        }

        /**
         * Called when the caller fails or times out; it closes any socket already delivered and
         * marks a later one for closing by run.
         */
        synchronized void notUsed()
        {
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                { 
                }
            }
            cleanUp = true;
        }
    }

    @Override
    public Socket createSocket(String host, int port)
        throws IOException 
    {
        Socket socket = null;
        Socket sock = null;

        int request = _srequest++;
        if (_debug)System.out.println("createSocket("+request+"): *** start "+
                "request for "+host+":"+port+" ***");

        // Construction and readResolve set _initd; a call before either is reported with a stack
        // trace but still proceeds.
        if (!_initd)
        {
            System.out.println("createSocket:*********Socket Factory has not been initd ");
            new Throwable("Socket Factory has not been init'd").printStackTrace();
        }

        // Without a client range, the OS picks the local port, and connect waits at most
        // connectTimeout, cast to the int milliseconds Socket.connect takes.
        if (_clntRange == null)
        {
            if (_debug)System.out.println("createSocket("+request+
                    "): No range. returning "+host+":"+port);
            sock = generateSocket();
            SocketAddress theirSa = new InetSocketAddress(host,port);        
            sock.connect(theirSa, (int)connectTimeout);
            return sock;
        }

        // Each attempt takes a fresh port from the shared cursor, so concurrent callers are given
        // different ports.
        int current = getNextClientPort();
        int start = current;
        BindException lastBe = null;
        do
        {
            try 
            {
                if (_debug)
                System.out.println("createSocket("+request+
                    "): trying local port " + current);
                socket = generateSocket();
                // Binding to the chosen local port before connecting fixes the client-side port; a
                // null _bindAddr means any local address.
                SocketAddress mysa = new InetSocketAddress(_bindAddr, current);
                socket.bind(mysa);
                SocketAddress theirSa = new InetSocketAddress(host,port);
                socket.connect(theirSa, (int)connectTimeout);
                // Linger on with a timeout of 0 makes close reset the connection at once rather
                // than shut it down gracefully.
                socket.setSoLinger(true, 0);
                socket.setReuseAddress(true);
            }
            catch (IOException ioe)
            {
                if (_debug)
                System.out.println("createSocket("+request+
                    "): IOException on "+
                    host + ":" + port + " local port=" + current + " Error:" + ioe);
                    
                // Only a bind failure tries the next port; refusals, timeouts and other errors go
                // straight to the caller.
                if (!(ioe instanceof BindException)) throw ioe;
                lastBe = (BindException) ioe;
                // The loop ends once a socket is made or the cursor returns to the first port
                // tried; with range 6000-6001 starting at 6000, both ports fail, the next is 6000
                // again, and the loop stops.
                current = getNextClientPort();
                socket = null;
                // Waits 100 ms between attempts; an interrupt only cuts the pause short.
                try {Thread.sleep(100);} catch (InterruptedException ie) {}
            }
        }while (socket == null && (current != start));

        if (_debug && socket != null)
        {
            System.out.println("createSocket("+request+
                "): **** Endreturning remote= "+host+" port="+port+
                " local="+socket.getLocalAddress() + " port=" +
                socket.getLocalPort() +" ****");
        }
        if (socket == null)
        {
            System.out.println(
                "createSocket:ERROR socket is null for host=" + host + " port="+port);
            // After a full lap of bind failures, the last BindException is rethrown.
            if (lastBe != null) throw lastBe;
        }

        return socket;
    }

    private Socket generateSocket() throws IOException
    {
        if (_sslContext != null)
        {
            return _sslContext.getSocketFactory().createSocket();
        }
        return new Socket();
    }

    /**
     * Hands out the cursor value and advances it, wrapping to the low port once it passes the high
     * one; with range 7000-7001 and cursor 7002, it returns 7000 and leaves 7001.
     */
    private int getNextClientPort()
    {
        synchronized(OBJLOCK)
        {
            if (_clntCurrent > _clntRange[1])
            {
                _clntCurrent=_clntRange[0];
                if (_debug)
                System.out.println("getNextClientPort:wrapped. returning "+
                        _clntCurrent);
                return _clntCurrent++;
            }
            if (_debug)
            System.out.println("getNextClientPort:returning "+_clntCurrent);
            return _clntCurrent++;
        }
    }

    public boolean equals(Object that)
    {

        if ( that == this ) 
        {
            return true;
        }

        // Factories of the same class match when they hold the very same SSLContext instance or
        // both hold none; port ranges are static and play no part.
        if ( (that == null) ||
                 (!that.getClass().equals(this.getClass())) ||
                 (((LimitedPortServerSocketFactory) that)._sslContext != _sslContext)
           )
        {
            if (_debug)
            System.out.println(
                "LimitedPortServerSocketFactory.equals:socket factories are not equal that="
                + (that == null ? null : that.getClass().getName())
                + " this=" + this.getClass().getName()
            );
            return false;
        }
        
        return true;
    }

    public int hashCode()
    {
        // Depends only on the class name, so factories that equals matches always hash alike.
        return getClass().getName().hashCode();
    }


    /**
     * Deserialization restores no static or transient state, so the ranges are reloaded, both
     * cursors reset to their low ports and the local address looked up again; _sslContext, being
     * transient, arrives null.
     */
    private Object readResolve()
    {
        if (_debug)
        System.out.println(
                "LimitedPortServerSocketFactory.readResolve: loading Rmi Port range..."
        );
        _srvrRange = PortRange.getPortRange("Server");
        if (_srvrRange != null)
        {
            _srvrCurrent = _srvrRange[0];
        }
        _clntRange = PortRange.getPortRange("Client");
        if (_clntRange != null)
        {
            _clntCurrent = _clntRange[0];
        }
        try
        {
            _bindAddr = InetAddress.getLocalHost();
        }
        catch (UnknownHostException e)
        {
            System.out.println(
                "readResolve: UnknownHostException " + e
                );
            e.printStackTrace();
        }
        _initd = true;
        return this;
    }
}
