/*
 * Adapts a remote BaseDSSManager to the local DssManagerBridge interface. Each method forwards its
 * arguments to the remote manager and turns checked failures into logged warnings plus a default
 * result: 0, false or null. A null manager is accepted with a warning; every call then returns the
 * default without attempting anything.
 */
package mil.peldaren.usace.hec.rmi.client;

import com.google.common.flogger.FluentLogger;
import com.google.common.flogger.StackSize;

import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;

import java.io.FileNotFoundException;
import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.BaseDSSManager;

public class ClientDssManagerBridge implements DssManagerBridge {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    private final BaseDSSManager _dssManager;

    /**
     * The stack trace is attached to the warning only when fine logging is enabled, which keeps
     * routine logs short.
     */
    public ClientDssManagerBridge(BaseDSSManager dssManager) {
        if (dssManager == null) {
            StackSize size = StackSize.NONE;
            if (LOGGER.atFine().isEnabled()) {
                size = StackSize.MEDIUM;
            }
            LOGGER.atWarning().withStackTrace(size).log("Passed a null DSSManager into: %s", getClass());
        }
        _dssManager = dssManager;
    }

    @Override
    public int recordType(String file, String pathname) {
        // Stays 0 both when no manager is set and when the remote call fails, so a caller sees the
        // same value in both cases.
        int retVal = 0;
        if (_dssManager != null) {
            try {
                retVal = _dssManager.recordType(file, pathname);
            } catch (RemoteException e) {
                LOGGER.atWarning().withCause(e).log("Unable to reach remote file: " + file + " and path: " + pathname);
            }
        }
        return retVal;
    }

    @Override
    public boolean doesDSSFileExist(String file) {
        // Returns false when the manager is missing or unreachable, the same result as a file that
        // does not exist.
        boolean retVal = false;
        if (_dssManager != null) {
            try {
                retVal = _dssManager.doesDSSFileExist(file);
            } catch (RemoteException e) {
                LOGGER.atWarning().withCause(e).log("Unable to reach remote file: " + file);
            }
        }
        return retVal;
    }

    @Override
    public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean b) {
        // Returns null if the manager is missing, the remote call fails, or the remote side
        // reports FileNotFoundException.
        TimeSeriesContainer tsContainer = null;
        if (_dssManager != null) {
            try {
                tsContainer = _dssManager.readTS(dssId, b);
            } catch (RemoteException | FileNotFoundException e) {
                LOGGER.atWarning().withCause(e).log("Unable to reach remote DSS identifier: " + dssId);
            }
        }
        return tsContainer;
    }

    @Override
    public int writeTS(TimeSeriesContainer timeSeriesContainer, int regularStoreMethod, int irregularStoreMethod) {
        // As in recordType, 0 covers both the no-manager case and a failed write.
        int retVal = 0;
        if (_dssManager != null) {
            try {
                retVal = _dssManager.writeTS(timeSeriesContainer, regularStoreMethod, irregularStoreMethod);
            } catch (RemoteException e) {
                LOGGER.atWarning().withCause(e).log("Unable to write to remote DSS: " + timeSeriesContainer);
            }
        }
        return retVal;
    }
}
