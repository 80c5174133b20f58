/*
 * Forwards utility operations for one DSS file to a remote DSSManager. The operations are copy,
 * delete, rename, squeeze, integrity checks, catalog queries and process control, and each call
 * passes the inherited current file name so the manager knows which file to act on. Most methods
 * check that the inherited manager and file name are set, make a single remote call, and turn any
 * exception into a printed message and a fallback result. The fallback is -1 for int results,
 * false, an empty string or list, or no effect for void methods. Time-series helpers wrap a
 * pathname and the current file name into a DSSIdentifier and delegate to the identifier-based
 * overloads.
 */
package mil.peldaren.usace.hec.rmi.heclib.dss;

import hec.heclib.dss.IHecDSSUtilities;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.DSSIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;

public class HecDSSUtilitiesRemote extends HecDataManagerRemote implements IHecDSSUtilities {


    /**
     * Hands the manager to the superclass, which stores it as the _dssmanager used by every
     * forwarding method below.
     */
    public HecDSSUtilitiesRemote(DSSManager dssmanager) {
        super(dssmanager);

    }


    /**
     * Builds an instance only if a manager can be obtained; a failed lookup is printed and
     * swallowed, so callers must check for a null result rather than catch an exception.
     */
    public static HecDSSUtilitiesRemote createHecDSSUtilitiesRemote() {
        DSSManager dssmanager = null;

        try {
            dssmanager = getDSSManager();

        } catch (Exception e) {
            System.out.println("failed to get dssfilemanager");

        }
      
        if(dssmanager != null) {
            return new HecDSSUtilitiesRemote(dssmanager);
        }
        else {
            return null;
        }
    }

    /**
     * Guards only on the manager, not on the file name, so the current _dssFileName is passed to
     * the remote cancel as it stands.
     */
    public void cancelProcess() {
        if (_dssmanager == null) {
            return;
        }
        try {
            _dssmanager.cancelProcess(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
    }

    public int getDssFileVersion() {
        // Reads the version through the inherited inquiry call with the "VERS" key instead of a
        // dedicated remote method.
        return zinqir("VERS");
    }

    /**
     * Always returns 0, whether the guards fail, the remote calls succeed or an exception is
     * caught, so the result carries no status.
     */
    public int cancelSqueeze() {
        if (_dssmanager == null) {
            return 0;
        }
        if (_dssFileName == null) {
            return 0;
        }
        try {
            // Sets the remote default file before cancelling, so the manager's default points at
            // this file when the cancel runs.
            _dssmanager.setDefaultDSSFileName(_dssFileName);
            _dssmanager.cancelProcess(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return 0;
    }

    /**
     * Copies from the current file to secondDSSFilename; returns the manager's result, or -1 when
     * a guard fails or the call throws.
     */
    public int copyFile(String secondDSSFilename) {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.copyFile(_dssFileName, secondDSSFilename);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    /**
     * The current file is the source and toDSSFilename the target; only the records named in
     * pathnameList are copied.
     */
    public int copyRecordsFrom(String toDSSFilename, List<String> pathnameList) {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.copyRecordsFrom(_dssFileName, toDSSFilename, pathnameList);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    /**
     * Reverse of copyRecordsFrom: the current file is the target and fromDSSFilename the source.
     */
    public int copyRecordsInto(String fromDSSFilename, List<String> pathnameList) {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.copyRecordsInto(_dssFileName, fromDSSFilename, pathnameList);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    public int delete(List<String> pathnameList) {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.delete(_dssFileName, pathnameList);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    /**
     * pathnameList and newPathnameList are passed together unchanged; any pairing of old names to
     * new names is left to the remote manager.
     */
    public int duplicateRecords(List<String> pathnameList, List<String> newPathnameList) {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.duplicateRecords(_dssFileName, pathnameList, newPathnameList);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    public int renameRecords(List<String> pathnameList, List<String> newPathnameList) {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.renameRecords(_dssFileName, pathnameList, newPathnameList);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    /**
     * Returns the manager's result, or -1 when a guard fails or the call throws.
     */
    public int squeeze() {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.squeeze(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    /**
     * Same guards and -1 fallback as delete.
     */
    public int undelete(List<String> pathnames) {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.undelete(_dssFileName, pathnames);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    /**
     * Uses no pathname argument; only the file name is sent, so the choice of what to restore
     * rests with the manager.
     */
    public int undoLastDelete() {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.undoLastDelete(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    /**
     * Never returns null: a guard failure gives an empty Vector and a failed call gives an empty
     * ArrayList, so callers can iterate the result without a check.
     */
    public List<String> getLastDeletePathnames() {
        if (_dssmanager == null) {
            return new Vector<String>();
        }
        if (_dssFileName == null) {
            return new Vector<String>();
        }
        try {
            return _dssmanager.getLastDeletePathnames(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return new ArrayList<String>();
    }

    /**
     * The integrity checks that follow share one pattern: they return the manager's int result, or
     * -1 for a missing manager, a missing file name or a thrown exception.
     */
    public int checkAllPathnames() {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.checkAllPathnames(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    public int checkLinks() {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.checkLinks(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    public int checkPathnameBins() {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.checkPathnameBins(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    /**
     * Same guards and -1 fallback as the check methods above.
     */
    public int fileStats() {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.fileStats(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    @SuppressWarnings("unused")
	public void clearStatus() {
        if (_dssmanager == null) {
            return;
        }
        if (_dssFileName == null) {
            return;
        }
        try {
            _dssmanager.clearStatus(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
    }

    @SuppressWarnings("unused")
	public int forceMultiUserAccess() {
        if (_dssmanager == null) {
            return -1;
        }
        if (_dssFileName == null) {
            return -1;
        }
        try {
            return _dssmanager.forceMultiUserAccess(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return -1;
    }

    @SuppressWarnings("unused")
	public String getCatalogName(int catalogType) {
        if (_dssmanager == null) {
            return "";
        }
        if (_dssFileName == null) {
            return "";
        }
        try {
            return _dssmanager.getCatalogName(_dssFileName, catalogType);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return "";
    }

    /**
     * Returns false on every failure path, which a caller cannot tell apart from a catalog that is
     * reported invalid.
     */
    public boolean isCatalogValid() {
        if (_dssmanager == null) {
            return false;
        }
        if (_dssFileName == null) {
            return false;
        }
        try {
            return _dssmanager.isCatalogValid(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
        return false;
    }

    @SuppressWarnings("unused")
	public void done() {
        if (_dssmanager == null) {
            return;
        }
        if (_dssFileName == null) {
            return;
        }
        try {
            _dssmanager.done(_dssFileName);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
    }

    public void clearError() {
        // Delegates to the inherited error-clearing call, with no remote call made here.
        clearSevereError();
    }

    /**
     * The caller supplies numberRecs and currentRec for the manager to use; if a guard fails or
     * the call throws, the arrays are left as the caller passed them.
     */
    public void getProcessStatus(int[] numberRecs, int[] currentRec) {
        if (_dssmanager == null) {
            return;
        }
        if (_dssFileName == null) {
            return;
        }
        try {
            _dssmanager.getProcessStatus(_dssFileName, numberRecs, currentRec);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
    }

    @SuppressWarnings("unused")
	public void setInterrupt(boolean interrupt) {
        if (_dssmanager == null) {
            return;
        }
        if (_dssFileName == null) {
            return;
        }
        try {
            _dssmanager.setInterrupt(_dssFileName, interrupt);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call failed");
        }
    }

    // IHecDSSUtilities interface compatibility
    public boolean checkForSevereDssError() {
        return checkForSevereError();
    }

    // IHecDSSUtilities interface compatibility
    public int checkForError() {
        // Maps the boolean severe-error state to an int: -1 when a severe error is present,
        // otherwise 0.
        return checkForSevereError() ? -1 : 0;
    }

    /**
     * Builds a new identifier from the current file name and the given pathname on each call.
     * Unlike the guarded methods above, it does not check _dssFileName for null first.
     */
    public boolean getTimeSeriesExtents(String pathname, HecTime start, HecTime end) {
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setFileName(_dssFileName);
        dssId.setDSSPath(pathname);
        return getTimeSeriesExtents(dssId, start, end);
    }

    /**
     * Same wrapping as getTimeSeriesExtents, with units and type passed through to the
     * identifier-based overload.
     */
    public int getTSRecordInfo(String pathname, HecTime start, HecTime end, stringContainer units, stringContainer type) {
        DSSIdentifier dssId = new DSSIdentifier();
        dssId.setFileName(_dssFileName);
        dssId.setDSSPath(pathname);
        return getTSRecordInfo(dssId, start, end, units, type);

    }

    /**
     * Forwards unchanged to the inherited zset.
     */
    public void dss_zset(String parameter, String alpha, int number) {
        zset(parameter, alpha, number);

    }

    /**
     * Forwards unchanged to the inherited zquery, with alpha and numb passed straight through.
     */
    public void dss_zquery(String parameter, stringContainer alpha, int[] numb) {
        zquery(parameter, alpha, numb);

    }

}
