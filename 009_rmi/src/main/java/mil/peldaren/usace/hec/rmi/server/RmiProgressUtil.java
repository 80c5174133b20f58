/*
 * Static helpers that send progress values and messages to a remote RmiProgress held in a
 * RemoteWrapper. Every method follows the same pattern. It forwards only when the wrapper is
 * non-null and its remote is an RmiProgress. Otherwise, or when the remote call throws
 * RemoteException, it prints the text to standard output with a fixed prefix. No failure is ever
 * passed back to the caller.
 */
package mil.peldaren.usace.hec.rmi.server;

import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.RmiProgress;

/**
 * Convenience wrapper for RmiProgress
 */
public class RmiProgressUtil {

    /**
     * All members are static, so an instance is never needed to use them.
     */
    public RmiProgressUtil() {
    }

    public static void printMessage(RemoteWrapper uiWrapper, String msg) {
        // A null wrapper, a null remote or a remote of any other type all skip the remote call.
        if (uiWrapper != null && uiWrapper.getRemote() != null && uiWrapper.getRemote() instanceof RmiProgress) {
            try {
                ((RmiProgress) uiWrapper.getRemote()).printMessage(msg);
            } catch (RemoteException re) {
                // The RemoteException is swallowed and the message ends up on the console,
                // prefixed with ": ".
                System.out.println(": " + msg);
            }
        } else {
            System.out.println(": " + msg);
        }
    }

    public static void setProgress(RemoteWrapper uiWrapper, int progress) {
        if (uiWrapper != null && uiWrapper.getRemote() != null && uiWrapper.getRemote() instanceof RmiProgress) {
            try {
                ((RmiProgress) uiWrapper.getRemote()).setProgress(progress);
            } catch (RemoteException re) {
                // For example, a progress value of 40 prints ":%40" when the remote cannot be
                // reached.
                System.out.println(":%" + progress);
            }
        } else {
            System.out.println(":%" + progress);
        }
    }

     public static void printWarningMessage(RemoteWrapper uiWrapper, String msg) {
        if (uiWrapper != null && uiWrapper.getRemote() != null && uiWrapper.getRemote() instanceof RmiProgress) {
            try {
                ((RmiProgress) uiWrapper.getRemote()).printWarningMessage(msg);
            } catch (RemoteException re) {
                // Warnings fall back to a "WARNING: " prefix, so they stay distinguishable on the
                // console.
                System.out.println("WARNING: " + msg);
            }
        } else {
            System.out.println("WARNING: " + msg);
        }
    }

     public static void printErrorMessage(RemoteWrapper uiWrapper, String msg) {
        if (uiWrapper != null && uiWrapper.getRemote() != null && uiWrapper.getRemote() instanceof RmiProgress) {
            try {
                ((RmiProgress) uiWrapper.getRemote()).printErrorMessage(msg);
            } catch (RemoteException re) {
                // Errors are not rethrown; only the console line marks the failure.
                System.out.println("ERROR: " + msg);
            }
        } else {
            System.out.println("ERROR: " + msg);
        }
    }

    public static void printLogMessage(RemoteWrapper uiWrapper, String msg) {
        if (uiWrapper != null && uiWrapper.getRemote() != null && uiWrapper.getRemote() instanceof RmiProgress) {
            try {
                ((RmiProgress) uiWrapper.getRemote()).printLogMessage(msg);
            } catch (RemoteException re) {
                // Log messages fall back the same way, with a "LOG: " prefix.
                System.out.println("LOG: " + msg);
            }
        } else {
            System.out.println("LOG: " + msg);
        }
    }

    public static void printStatus(RemoteWrapper uiWrapper, String msg) {
        if (uiWrapper != null && uiWrapper.getRemote() != null && uiWrapper.getRemote() instanceof RmiProgress) {
            try {
                ((RmiProgress) uiWrapper.getRemote()).printStatus(msg);
            } catch (RemoteException re) {
                // Status text falls back with a "STATUS: " prefix.
                System.out.println("STATUS: " + msg);
            }
        } else {
            System.out.println("STATUS: " + msg);

        }
    }
}
