package mil.peldaren.usace.hec.rmi.io.dbf;

import java.io.Serializable;

/**
 * Reports a failed write of the record identified by the index tag key.
 */
public class DbfWriteException extends DbfRecordException {
  /**
   * constructor
   * @param indexTagKey Serializable
   * @param e Exception
   */
  public DbfWriteException(Serializable indexTagKey, Exception e) {
    super(indexTagKey, e);
  }
}
