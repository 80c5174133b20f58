package mil.peldaren.usace.hec.rmi.server;

import com.google.common.flogger.FluentLogger;

import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.ControllableServer;

import rma.util.MemoryInfoSource;

/**
 * This class provides a wrapper around an RMI-based ControllableServer to
 * enable access to cheap memory information from the RMI server by monitoring
 * applications.
 */
public class ControllableServerMemoryInfoSource implements MemoryInfoSource
{
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    private ControllableServer _controllableServer;

    /**
     * The server is stored as given. Every query below is a remote call.
     */
    public ControllableServerMemoryInfoSource(ControllableServer cs)
    {
        _controllableServer = cs;
    }

    public boolean canGC()
    {
        // Garbage collection cannot be requested on the remote server, so doGC does nothing.
        return false;
    }

    public void doGC()
    {
        // Garbage collection is not supported for a remote server.
    }

    public long getFreeMemory()
    {
        try
        {
            // Index 0 holds free memory in the array returned by getMemoryUsage.
            return _controllableServer.getMemoryUsage()[0];
        }
        catch (RemoteException e)
        {
            LOGGER.atWarning().withCause(e).log();
        }
        // A transport failure reads as zero memory rather than an error, so monitors keep polling.
        return 0;
    }

    public long getTotalMemory()
    {
        try
        {
            // Index 1 holds total memory.
            return _controllableServer.getMemoryUsage()[1];
        }
        catch (RemoteException e)
        {
            LOGGER.atWarning().withCause(e).log();
        }
        return 0;
    }

    public long getDefaultPollingRateMilliseconds()
    {
        // Polls every 5 seconds.
        return 5000;
    }
}
