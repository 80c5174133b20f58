package mil.peldaren.usace.hec.rmi.io.dbf;

import java.io.Serializable;

import mil.peldaren.usace.hec.dbf.DbfNestedException;

/**
 * Base for per-record failures; it keeps the index tag key of the record that failed, next to the
 * cause.
 */
public class DbfRecordException extends DbfNestedException{
  Serializable _indexTagKey;

  /**
   * constructor
   * @param indexTagKey Serializable
   * @param e Exception
   */
  public DbfRecordException(Serializable indexTagKey, Exception e)
  {
    super(e);
    _indexTagKey = indexTagKey;
  }

  /**
   * getter for indexTagKey
   * @return indexTagKey
   */
  public Serializable getIndexTagKey()
  {
    return _indexTagKey;
  }

  /**
   * The key is joined by string concatenation, so a null key shows as "null" on the second line.
   */
  public String getMessage()
  {
    // Append indexTagKey to existing message
    StringBuffer sb = new StringBuffer(super.getMessage());
    sb.append("\n");
    sb.append("Index Tag Key is: " + _indexTagKey);

    return sb.toString();
  }
}
