package mil.peldaren.usace.hec.rmi.heclib.dss;

import hec.heclib.util.stringContainer;
import hec.io.DSSIdentifier;
import hec.io.TextContainer;

import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;

@SuppressWarnings("unused")
public class HecDssTextRemote extends HecDataManagerRemote {

    /**
     * stringContainer for reading and writing text data to disk.
     */
    transient stringContainer _stringContainer = null;

    /**
     * Constructor
     *
     * @param dssmanager
     *            to get remote DSS data from.
     */
    public HecDssTextRemote(DSSManager dssmanager) {
        super(dssmanager);
    }

    /**
     * Save data to disk; not supported remotely, always returns -1.
     */
    public int saveDataToDisk() {
        int status = -1;
        return status;
    }

    /**
     * Read String
     *
     * @param textContainer
     *            to read data into
     * @return length of the text read, or -1 on error.
     */
    public int read(TextContainer textContainer) {
        // Without a manager nothing can be read, so this returns -1 before any remote call is
        // attempted.
        if (_dssmanager == null) {
            return -1;
        }

        TextContainer tc = null;
        try {
            // The identifier is built from the current file name and pathname, so both must be set
            // before reading.
            DSSIdentifier dssId = new DSSIdentifier(_dssFileName, _pathname.getPathname());
            tc = _dssmanager.readTextData(dssId);
        } catch (RemoteException re) {
            // A transport failure also returns -1, so callers cannot tell it apart from a missing
            // manager or an empty record.
            System.out.println("Error in hec.heclib.dss.HecDssTextRemote with DSSManager  " + re);
            return -1;
        }
        if (tc == null) {
            System.out.println("Error in Text Record. Empty record.");
            return -1;
        }
        // Fills the caller's container from the remote result; the return value is the length of
        // the copied text.
        tc.clone(textContainer);
        return textContainer.text.length();
    }

    /**
     * Write a TextContainer
     *
     * @param textContainer
     *            TextContainer to write to DSS
     * @return status RemoteServer return status.
     */
    public int write(TextContainer textContainer) {
        // Without a manager this returns -1, while a transport failure returns -2; any other value
        // comes from the server.
        if (_dssmanager == null) {
            return -1;
        }
        try {
            DSSIdentifier dssId = new DSSIdentifier(_dssFileName, _pathname.getPathname());
            return _dssmanager.writeTextData(dssId, textContainer);
        } catch (RemoteException re) {
            System.out.println("Error in hec.heclib.dss.HecDssTextRemote with DSSManager  " + re);
            return -2;
        }
    }

    /**
     * Write a String
     *
     * @param text
     *            to write to DSS
     * @return status RemoteServer return status.
     */
    public int write(String text) {
        if (_dssmanager == null) {
            return -1;
        }
        try {
            DSSIdentifier dssId = new DSSIdentifier(_dssFileName, _pathname.getPathname());
            // The same remote write as the container form, but it sends only the raw string for
            // the current pathname.
            return _dssmanager.writeTextData(dssId, text);
        } catch (RemoteException re) {
            System.out.println("Error in hec.heclib.dss.HecDssTextRemote with DSSManager  " + re);
            return -2;
        }
    }

}
