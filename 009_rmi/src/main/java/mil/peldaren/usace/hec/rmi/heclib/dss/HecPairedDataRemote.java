package mil.peldaren.usace.hec.rmi.heclib.dss;

import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;

@SuppressWarnings("unused")
public class HecPairedDataRemote extends HecDataManagerRemote {

    /**
     * The Paired data x ordinates.
     */
    doubleArrayContainer _xArray = null;

    /**
     * The Paired data y ordinates in a vector.
     * It is a  Vector of doubleArrayContainers.
     */
    Vector _yVector = null;

    /**
     * The paired data container for storing and retrieving
     * data.
     */
    transient PairedDataContainer _pairedDataContainer
    = new PairedDataContainer();

    /**
     * Constructor
     *
     * @param dssmanager
     * to get remote DSS data from.
     */
    public HecPairedDataRemote(DSSManager dssmanager) {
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
     * read the paired data into xArray and vector
     *
     * @param xArray
     *            place to put x data
     * @param vector
     *            place to put y data in a vector (Vector of doubleArrayContainers).
     * @return number of xvalues
     */
    public int read(HecDoubleArray xArray, Vector vector) {
        int status = -1;
        if (_dssmanager == null) {
            return status;
        }
        if (xArray == null || vector == null) {
            return status;
        }
        try {
            DSSIdentifier dssId = new DSSIdentifier(_dssFileName, _pathname.getPathname());
            Vector avec = _dssmanager.readPD(dssId);
            // The reply must hold the x ordinates container at index 0 and a Vector of y
            // containers at index 1; fewer elements give -1.
            if (avec.size() < 2) {
                return -1;
            }
            // Kept in fields so that Xarray, numberOfCurves and Yarray serve the last successful
            // read; they return -1 until one happens.
            _xArray = (doubleArrayContainer) avec.elementAt(0);
            xArray.setSize(_xArray.array.length);
            for (int j = 0; j < _xArray.array.length; j++) {
                xArray.set(j, _xArray.array[j]);
            }

            _yVector = (Vector) avec.elementAt(1);
            // The caller's vector is cleared and then refilled with the same container objects,
            // not copies.
            vector.removeAllElements();
            for (Enumeration e = _yVector.elements(); e.hasMoreElements();) {
                vector.addElement(e.nextElement());
            }
            status = _xArray.length;
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call readPD failed");
        }
        return status;
    }

    /**
     * Read this paired data record into pairedDataContainer.
     *
     * @param pairedDataContainer
     * to store the data in
     * @return 0 on good read, -1 on read error
     */
    public int read(PairedDataContainer pairedDataContainer) {
        int status = -1;
        if (_dssmanager == null) {
            return status;
        }
        try {
            DSSIdentifier dssId = new DSSIdentifier(_dssFileName, _pathname.getPathname());
            PairedDataContainer pdc = _dssmanager.readPairedDataContainer(dssId);
            if (pdc == null) {
                System.out.println("Error in Paired Record. Empty record.");
                return status;
            }
            // The stored container is replaced only when the server returns one.
            _pairedDataContainer = pdc;
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call readPD failed");
            return status;
        }

        // A record without x ordinates counts as empty, and the caller's container is left
        // untouched.
        if (_pairedDataContainer.xOrdinates == null) {
            System.out.println("Error in Paired Record. Empty record.");
            return -1;
        }
        _pairedDataContainer.clone(pairedDataContainer);
        return 0;
    }

    /**
     * Fill user doubleArrayContainer with the last read x ordinates.
     */
    public int Xarray(doubleArrayContainer xArrayContainer) {
        if (_xArray == null) {
            return -1;
        }
        // Shares the internal array with the caller rather than copying it.
        xArrayContainer.array = _xArray.array;
        return _xArray.length;
    }

    /**
     * number of curves
     */
    public int numberOfCurves() {
        if (_yVector == null) {
            return -1;
        }
        return _yVector.size();
    }

    /**
     * Fill the user's doubleArrayContainer array, yArray with the data from
     * the yVector.
     *
     * @param yArraysContainer
     *            array of doubleArrayContainers
     * @return number of yArray
     */
    public int Yarray(doubleArrayContainer[] yArraysContainer) {
        if (_yVector == null) {
            return -1;
        }
        // The caller must pass exactly one non-null container per curve, because each element's
        // array field is assigned.
        if (_yVector.size() != yArraysContainer.length) {
            return -1;
        }
        int i = 0;
        for (Enumeration e = _yVector.elements(); e.hasMoreElements();) {
            doubleArrayContainer ac = (doubleArrayContainer) e.nextElement();
            yArraysContainer[i].array = ac.array;
            i++;
        }
        return i;
    }

    /**
     * curve labels
     */
    public Vector labels() {
        // Returns an empty Vector, never null, both when there is no manager and when the remote
        // call fails.
        if (_dssmanager == null) {
            return new Vector();
        }
        try {
            DSSIdentifier dssId = new DSSIdentifier(_dssFileName, _pathname.getPathname());
            return _dssmanager.readPDLabels(dssId);
        } catch (Exception e) {
            System.out.println("remote dssfilemanager call readPD failed");
        }
        return new Vector();
    }

    /**
     * units
     */
    public String unitsY() {
        return "unitsy";
    }

    /**
     * units
     */
    public String unitsX() {
        return "unitsy";
    }

    /**
     * units; ignored
     */
    public void setYUnits(String units) {
    }

    /**
     * units; ignored
     */
    public void setXUnits(String units) {
    }

    /**
     * labels; ignored
     */
    public void setLabels(Vector labels) {
    }

    /**
     * Write to RemoteServer.
     *
     * @param pairedDataContainer
     * for locating data.
     * @return RemoteServer return value
     */
    public int write(PairedDataContainer pairedDataContainer) {
        if (_dssmanager == null) {
            return -1;
        }
        int status = 0;
        // The caller's data is copied into the internal container, which is the object sent to the
        // server.
        pairedDataContainer.clone(_pairedDataContainer);
        try {
            status = _dssmanager.write(_pairedDataContainer);
            return status;
        } catch (RemoteException re) {
            System.out.println("Error in hec.heclib.dss.HecPairedDataRemote with DSSManager  " + re);
            return -1;
        }
    }
}
