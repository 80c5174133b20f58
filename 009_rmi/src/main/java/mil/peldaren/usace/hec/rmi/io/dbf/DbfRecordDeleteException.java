package mil.peldaren.usace.hec.rmi.io.dbf;

import java.io.Serializable;

/**
 * Reports a failed delete of the record identified by the index tag key.
 */
public class DbfRecordDeleteException extends DbfRecordException {
  /**
  * constructor
  * @param indexTagKey Serializable
  * @param e Exception
  */
 public DbfRecordDeleteException(Serializable indexTagKey, Exception e) {
    super(indexTagKey, e);
  }

}
