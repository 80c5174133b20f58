package mil.peldaren.usace.hec.rmi.io.dbf;

import codebase.Error4;

/**
 * Named short error codes for the codebase classes; every code is negative except LOCKED, which is
 * 50.
 */
public final class Error4Const extends Error4
{
  /**
   * Error Code: Previous lock removed by another process
   */
  public static final short LOCKED = (short) 50;
  /**
   * Error Code: Error creating table.\n Maybe an invalid field name or type was
   * specified
   */
  public static final short CREATE = (short) -20;
  /**
   * Error Code: Error opening the table.\n Most probably the file does not exist
   * or the file is already open in exclusive mode.
   */
  public static final short OPEN = (short) -60;
  /**
   * Error Code: Open permission denied
   */
  public static final short OPENPER = (short) -61;
  /**
   * Error Code: File access denied
   */
  public static final short OPENACC = (short) -62;
  /**
   * Error Code: Error locating index for table.\n Auto open
   * was off
   */
  public static final short OPENFIND = (short) -64;
  /**
   * Error Code: Data file in use by another user
   */
  public static final short OPENINST = (short) -69;
  /**
   * Error Code: Invalid field entry for current field type
   */
  public static final short ENTRY = (short) -300;
  /**
   * Error Code: Error accessing a tag name
   */
  public static final short TAG_NAME = (short) -330;
  /**
   * Error Code: Cannot perform this operation in a tag where a \"unique\" option
   * is selected.
   */
  public static final short UNIQUE = (short) -340;
  /**
   * Error Code: Error occurred accessing an internal message
   */
  public static final short MESSAGE = (short) -1360;
  /**
   * Error Code: Illegal usage of DataAccess
   */
  public static final short USAGE = (short) -930;
  /**
   * Error Code: Invalid field name
   */
  public static final short FIELD_NAME = (short) -210;
  /**
   * Error Code: Invalid field type
   */
  public static final short FIELD_TYPE = (short) -220;
}
