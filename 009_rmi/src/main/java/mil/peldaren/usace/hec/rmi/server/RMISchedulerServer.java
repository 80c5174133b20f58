package mil.peldaren.usace.hec.rmi.server;

import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.RMIScheduler;

import com.google.common.flogger.FluentLogger;

/**
 * Starts the scheduler "RMIScheduler" in the registry where the FileManager runs (-p, default 8089; -b a bind port):
 * the scheduler keeps its jobs in its entries file through that FileManager
 * (CWMS_HOME, else user.dir, + schedulerEntries.directory, default "dated/scheduler/", + RMIScheduler.entries).
 */
public class RMISchedulerServer extends RMIServer {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    public static void main(String[] args) {
        start(args);
    }

    /**
     * @return the started server, whose getRMIObj() is the scheduler
     */
    static RMISchedulerServer start(String[] args) {
        setRmiPort(args);
        RMISchedulerServer server = new RMISchedulerServer();
        try {
            // the scheduler finds the FileManager at its URL when it is made: that of this registry
            RMISchedulerImpl scheduler = new RMISchedulerImpl(getBindPort(args)) {
                private static final long serialVersionUID = 1L;

                @Override
                public String getUrl() {
                    return getURL();
                }
            };
            scheduler.setName(RMIScheduler.RMISCHEDULER_NAME);
            server.setServer(scheduler);
            server.startServer();
        } catch (RemoteException e) {
            LOGGER.atSevere().withCause(e).log("Error starting the scheduler");
        }
        return server;
    }
}
