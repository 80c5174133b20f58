/*
 * A write-side result set that adds nothing to DbfResultSet; WriteRecordHandler takes it and adds
 * a DbfWriteException for each failed record.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import mil.peldaren.usace.hec.dbf.DbfRecordIndexSet;
import mil.peldaren.usace.hec.dbf.DbfResultSet;

public class DbfWriteResultSet extends DbfResultSet {
  /**
   * constructor
   * @param recordIndexSet DbfRecordIndexSet
   */
  public DbfWriteResultSet(DbfRecordIndexSet recordIndexSet) {
    super(recordIndexSet);
  }
}
