/*
 * An exception whose message is the index tag key that was passed to its constructor and handed on
 * to DbfException.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import mil.peldaren.usace.hec.dbf.DbfException;

public class IndexTagKeyNotFoundException extends DbfException {
  String _indexTagKey;

  /**
   * constructor
   * @param indexTagKey String
   */
  public IndexTagKeyNotFoundException(String indexTagKey) {
    super(indexTagKey);
  }


}
