package mil.peldaren.usace.hec.rmi.io.dbf;

import java.io.Serializable;

/**
 * Reports a failed read of the record identified by the index tag key.
 */
public class DbfRecordQueryException extends DbfRecordException {
  /**
 * constructor
 * @param indexTagKey Serializable
 * @param e Exception
 */
public DbfRecordQueryException(Serializable indexTagKey, Exception e) {
    super(indexTagKey, e);
  }



}
