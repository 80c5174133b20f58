/*
 * Carries a remote object, an optional name and an exported flag between RMI components, and can
 * export the object itself. export makes it a UnicastRemoteObject on _bindPort, swaps the returned
 * stub into remote and keeps the original in a transient field. The exported flag guards both
 * export and unexport; RMIServer sets it for the file managers it wraps, so export then does
 * nothing.
 */
package mil.peldaren.usace.hec.rmi.server;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.RmiPortsLoggingMarker;

public class RemoteWrapper implements Serializable {

	static final long serialVersionUID = 6032384406087218574L;
	private static final MarkingClassLogger LOGGER = MarkingClassLogger.forMarkingClass(RmiPortsLoggingMarker.class);

	public Remote remote;
    /**
     * Original object from before export; being transient, it is null in a deserialized copy.
     */
    private transient Object expObjectRef;
    public String name;
    public boolean exported;
    /**
     * Shared by every no-argument export call; while null, RMI uses its default sockets.
     */
    static private RMIServerSocketFactory _serverSocketFactory = null;
    static private RMIClientSocketFactory _clientSocketFactory = null;
    protected int _bindPort = 0;

    public RemoteWrapper() {
        remote = null;
        name = null;
        exported = false;
    }

    public RemoteWrapper(Remote obj) {
        this();
        setRemote(obj);
    }

    public void setRemote(Remote obj) {
        this.remote = obj;
    }

    public Remote getRemote() {
        return remote;
    }

    public void setName(String s) {
        this.name = s;
    }

    public String getName() {
        return name;
    }

    public void setExported(boolean e) {
        this.exported = e;
    }

    public boolean getExported() {
        return exported;
    }

    /**
     * Takes effect only once; if exportObject throws, remote, the reference and the flag are all
     * left unchanged.
     */
    public void export(RMIClientSocketFactory rcsf, RMIServerSocketFactory rssf) throws RemoteException {
        if (!exported) {
            Remote newRemote = UnicastRemoteObject.exportObject(remote, _bindPort, rcsf, rssf);
            expObjectRef = remote;
            this.setRemote(newRemote);
            exported = true;
        }
    }

    public void export() throws RemoteException {
        export(_clientSocketFactory, _serverSocketFactory);
    }

    /**
     * Does nothing unless marked exported; errors are logged and reported as false, and the flag
     * stays set in every case.
     */
    public boolean unexportObject(Remote remoteObj, boolean force) {
        if (exported) {
            try {
                return PortableRmiObject.unexportObject(remoteObj, force);
            } catch (RemoteException | RuntimeException e) {
                LOGGER.atWarning().withCause(e).log("unexportObject: error unexporting " + e);
            }
        }
        return false;
    }

    public Object getObject() {
        return expObjectRef;
    }

    @Override
    public boolean equals(Object obj) {
        // Wrappers are equal when their wrapped remotes are equal, whatever their names.
        if (obj instanceof RemoteWrapper) {
            RemoteWrapper rmt = (RemoteWrapper)obj;
            Remote remote = rmt.getRemote();
            return this.remote.equals(remote);
        }
        return false;
    }

    public void setBindPort(int port) {
        _bindPort = port;
    }

    public int getBindPort() {
        return _bindPort;
    }

    public static void setClientSocketFactory(RMIClientSocketFactory csf) {
        _clientSocketFactory = csf;
    }

    public static void setServerSocketFactory(RMIServerSocketFactory ssf) {
        _serverSocketFactory = ssf;
    }

    @Override
    public String toString() {
        // Prefers a non-empty name, then the wrapped object's text, then the default Object form.
        if (name != null && !name.isEmpty())
            return name;
        else if (this.remote != null)
            return remote.toString();
        return super.toString();
    }
}
