/*
 * Declares what a DBF header offers: filling itself from an EndianInputStream, finding, inserting,
 * resizing and deleting field descriptors by name or position, and reporting header size, record
 * size, record count, descriptor count and a byte-array form of the header.
 */
package mil.peldaren.usace.hec.dbf;

import hec.io.EndianInputStream;

import java.io.Serializable;
import java.util.List;

public interface DBFHeader extends Serializable
{
    public boolean readHeader(EndianInputStream inputStream);
    public void deleteFieldDescriptor( String fieldName );
    public void deleteFieldDescriptor( int fieldIndex );
    public DBFFieldDescriptor getFieldDescriptor(String fieldName);
    public DBFFieldDescriptor getFieldDescriptor(int index);
    public List getFieldDescriptors();
    public String[] getFieldNames();
    public void insertFieldDescriptor( DBFFieldDescriptor fieldDesc, int index );
    public void resizeFieldDescriptor( int index, int newSize );
    public int getHeaderSize();
    public int getRecordSize();
    public int getNumRecords();
    public byte[] getByteArray();
    public int getNumDescriptors();
}
