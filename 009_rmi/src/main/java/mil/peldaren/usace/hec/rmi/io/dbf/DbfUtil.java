/*
 * Static helpers that link parsed dBase headers to the field objects used to read and write
 * records. readHeader looks at the first byte of the file and picks a header class for one of two
 * recognized versions. That header then parses the stream from its start. The other two methods
 * turn the header's field descriptors into a field-info container or into field objects bound to
 * an open Data4.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import codebase.Data4;
import codebase.Error4field;
import codebase.Error4message;
import codebase.Error4unexpected;
import codebase.Error4usage;
import codebase.Field4boolean;
import codebase.Field4date;
import codebase.Field4double;
import codebase.Field4stringBuffer;
import codebase.Field4stringBufferUnicode;

import hec.io.EndianInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.List;
import java.util.Vector;

import mil.peldaren.usace.hec.dbf.DBFFieldDescriptor;
import mil.peldaren.usace.hec.dbf.DBFHeader;
import mil.peldaren.usace.hec.dbf.DBaseIIIHeader;
import mil.peldaren.usace.hec.dbf.DBaseIVMemoHeader;
import mil.peldaren.usace.hec.dbf.Field4infoContainer;

public class DbfUtil
{
  /**
   * readHeader matches these leading byte values, and a file that starts with any other byte
   * yields a null header.
   */
  private static final byte VERSION_DBASE_III = 0x03;
  private static final byte VERSION_DBASE_IV_WITH_MEMO = (byte)0x8B;

  /**
   * Adds every descriptor to a new container in the header's own order, so the container's field
   * positions follow the file layout.
   */
  public static Field4infoContainer buildField4infoContainer(DBFHeader header)
    throws Error4usage
  {
    Field4infoContainer f4infoC = new Field4infoContainer();
    List fieldDescriptors = header.getFieldDescriptors();
    for (int ii=0; ii < fieldDescriptors.size(); ii++) {
      DBFFieldDescriptor fd = (DBFFieldDescriptor)fieldDescriptors.get(ii);
      f4infoC.add(fd);
    }
    return f4infoC;
  }

  /**
   * Objects are created in the order of fieldNames, not the order of the header, and each class is
   * chosen by the descriptor's type letter. A 'G' field or an unlisted letter adds nothing, so the
   * result can be shorter than fieldNames. For example, names typed 'C', 'G', 'N' give two
   * objects, and index 1 then refers to the third name.
   */
  public static Vector buildField4Objects(Data4 data4, DBFHeader dbfHeader,
    String [] fieldNames)
    throws IOException, Error4usage, Error4unexpected, Error4field,
      Error4message
  {
    Vector fieldObjects = new Vector(fieldNames.length);
    for (int ii=0; ii < fieldNames.length; ii++) {
      DBFFieldDescriptor fieldDescriptor = dbfHeader.getFieldDescriptor(fieldNames[ii]);
      char fieldType = fieldDescriptor.getFieldType();

      Object o = null;
      if (fieldType == 'B') {
        o = new Field4stringBuffer(data4, fieldNames[ii]);
      } else if (fieldType == 'C') {
        o = new Field4stringBuffer(data4, fieldNames[ii]);
      } else if (fieldType == 'D') {
        o = new Field4date(data4, fieldNames[ii]);
      } else if (fieldType == 'F') {
        o = new Field4double(data4, fieldNames[ii]);
      } else if (fieldType == 'G') {
        // General fields get no field object
      } else if (fieldType == 'L') {
        o = new Field4boolean(data4, fieldNames[ii]);
      } else if (fieldType == 'M') {
        o = new Field4stringBuffer(data4, fieldNames[ii]);
      } else if (fieldType == 'N') {
        o = new Field4double(data4, fieldNames[ii]);
      } else if (fieldType == 'W') {
        o = new Field4stringBufferUnicode(data4, fieldNames[ii]);
      }

      if (o != null) {
        fieldObjects.add(o);
      }
    }
    return fieldObjects;
  }


  /**
   * Reads and returns data base header information from the specified data base
   * file
   * @param file File
   * @return DBFHeader
   */
  public static DBFHeader readHeader(File file)
  {
    if (file == null || !file.exists())
      return null;

    // Open the file
    FileInputStream fis = null;
    DBFHeader header = null;
    try {
      // Open
      fis = new FileInputStream(file);
      // A one-byte pushback lets the version byte be peeked at and pushed back, so the header
      // parser still starts at the first byte.
      PushbackInputStream pis = new PushbackInputStream(fis, 1);

      EndianInputStream reader = new EndianInputStream(pis);

      // Read first byte to determine DBase version
      byte[] bytes = new byte[1];
      pis.read(bytes);

      // Be kind, rewind
      pis.unread(bytes);

      if (bytes[0] == VERSION_DBASE_III) {
        // DBase III
        header = new DBaseIIIHeader();
        // The flag that readHeader returns does not change what this method returns; the header
        // object is returned after the attempt either way.
        if (header.readHeader(reader))
          ;
      } else if (bytes[0] == VERSION_DBASE_IV_WITH_MEMO) {
        // DBase IV with DBT File
        header = new DBaseIVMemoHeader();
        if (header.readHeader(reader))
          ;
      }

      reader.close();

    } catch (Exception e) {
      e.printStackTrace();
    }

    return header;
  }

}
