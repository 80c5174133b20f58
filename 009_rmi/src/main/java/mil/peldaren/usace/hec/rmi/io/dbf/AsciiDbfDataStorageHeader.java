/*
 * Declares an empty subclass of AsciiSerializableDbfHeader that adds no members.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import mil.peldaren.usace.hec.dbf.AsciiSerializableDbfHeader;

public class AsciiDbfDataStorageHeader extends AsciiSerializableDbfHeader{

}
