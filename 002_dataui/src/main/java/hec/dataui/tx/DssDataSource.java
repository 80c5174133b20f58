/*
 * Adapts one DSS record, named by a DSSIdentifier, to the DataSource contract, passing reads and
 * writes through a DSSManager. The identifier's path and its start and end times seed the base
 * class, and the identifier itself serves as the retrieval metadata. Value retrieval reads a
 * TimeSeriesContainer from the manager. Revised data is written back only when it is a
 * TimeSeriesContainer. Location strings come from the identifier's file name.
 */
package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.Optional;

import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;

public class DssDataSource extends DataSource {
  private DSSIdentifier _dssId;
  private DSSManager _dssManager;

  public DssDataSource(DSSIdentifier dssId, DSSManager dssManager) {
    super(dssId.getDSSPath(), dssId.getStartTime(), dssId.getEndTime());
    _dssId = dssId;
    _dssManager = dssManager;
  }

  public java.io.Serializable getRetrieveMetadata() {
    return _dssId;
  }

  public java.io.Serializable retrieveRawData() {
    return null;
  }

  public java.io.Serializable retrieveValueData() {
    return retrieveValueTsContainer();
  }

  public void deleteValues(java.io.Serializable vd, TimeWindowMap twm) {}

  @Override
  public void reloadTsContainer(HecTime startTIme, HecTime endTime, boolean bAll) {

  }

  /**
   * Any other Serializable returns false without a write.
   */
  public boolean storeRevisedData(java.io.Serializable vd) {
    if (vd instanceof TimeSeriesContainer) {
      return storeRevisedTsContainer((TimeSeriesContainer) vd);
    } else {
      return false;
    }
  }

  public boolean storeRevisedDataAs(java.io.Serializable d) {
    return false;
  }

  /**
   * Remote and file-not-found failures are printed and yield null, so callers must check the
   * result before use.
   */
  public TimeSeriesContainer retrieveValueTsContainer() {
    TimeSeriesContainer tsc = null;

    try {
      tsc = _dssManager.readTS(_dssId, false, true);
    } catch (RemoteException re) {
      re.printStackTrace();
    } catch (FileNotFoundException e) {
      System.out.println("retrieveValueTsContainer:DSS file not found " + e);
      e.printStackTrace();
    }

    return tsc;
  }

  /**
   * A RemoteException is printed and reported as false; true means write returned without one.
   */
  public boolean storeRevisedTsContainer(TimeSeriesContainer tsc) {
    try {
      _dssManager.write(tsc);
    } catch (RemoteException re) {
      re.printStackTrace();
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return _dssId.getDSSPath();
  }

  /**
   * Keeps only the last path element, e.g. "/data/basin.dss" gives "basin.dss"; a null file name
   * gives an empty string.
   */
  @Override
  public String getDataSourceLocation() {
    return Optional.ofNullable(_dssId.getFileName())
        .map(Paths::get)
        .map(Path::getFileName)
        .map(Path::toString)
        .orElse("");
  }

  @Override
  public String getDataSourceLocationDetails() {
    return Optional.ofNullable(_dssId.getFileName())
            .map(Paths::get)
            .map(Path::toString)
            .orElse("");
  }
}
