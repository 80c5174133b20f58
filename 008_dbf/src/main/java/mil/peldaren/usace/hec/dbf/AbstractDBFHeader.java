package mil.peldaren.usace.hec.dbf;

import hec.io.EndianInputStream;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** 
 * This class is the abstract supper class of all classes that Implement
 * DBFHeader.
 * It takes care of much of the functionality required by the
 * DBFHeader interface methods.  
 *
 */
public abstract class AbstractDBFHeader implements DBFHeader {
    
    /**
     * Serialization version is fixed so that stored instances stay compatible when the class is
     * recompiled.
     */
    static final long serialVersionUID = 3215625181395825024L;
        
    // CONSTANTS

    public static final int FIELD_DESCRIPTOR_SIZE = 32;
    /**
     * Descriptors start right after the 32-byte pre-header, so this offset equals the pre-header
     * size.
     */
    public static final int FIELD_DESCRIPTOR_OFFSET = 32;
    
    private static final int PREHEADER_SIZE = 32;

    protected byte[] _header = null;

    protected int _headerSize  = 0;
    protected int _recordSize  = 0;
    protected int _numRecords  = 0;
   
    protected List _fieldDescriptors  = new ArrayList();

    public AbstractDBFHeader() {
        // An empty header is the 32-byte pre-header plus the one-byte terminator (33). An empty
        // record still holds one byte, the dBase deletion flag.
        _headerSize = 33;
        _recordSize = 1;
    }

    /** 
     * Returns the header size as is reported in the dBase file
     */
    public int getHeaderSize(){
        return _headerSize;
    }

    /** 
     * Returns the record count as is reported in the dBase file
     */
    public int getNumRecords(){
        return _numRecords;
    }

    public int getRecordSize(){
        return _recordSize;
    }

      /**
       * Removes the FIELD_DESCRIPTOR at the posistion provided 
       */
    public void deleteFieldDescriptor(int pos) {
        // Out-of-range positions are ignored silently.
        if (pos < 0 || pos >= _fieldDescriptors.size()) {
            return;
        }
        DBFFieldDescriptor fd =
            (DBFFieldDescriptor) _fieldDescriptors.remove(pos);
        // Each descriptor takes 32 header bytes. Both sizes are kept in step with the list so the
        // pre-header written later matches it.
        _headerSize -= FIELD_DESCRIPTOR_SIZE;
        _recordSize -= fd.fieldSize;
    }

    /**
     * Removes the FIELD_DESCRIPTOR with the name provided 
     */
    public void deleteFieldDescriptor(String name) {
        for (int i = 0; i < _fieldDescriptors.size(); i++) {
            DBFFieldDescriptor fd =
                (DBFFieldDescriptor) _fieldDescriptors.get(i);
            // This name match is case-sensitive, unlike getFieldDescriptor(String), and only the
            // first match is removed.
            if (name.equals(fd.fieldName)) {
                deleteFieldDescriptor(i);
                return;
            }
        }
    }

    /**
     *  Sets the size of the field descriptor at the position provided
     *  to the new value and adjusts the record size accordingly.
     */
    public  void resizeFieldDescriptor
            (int newSize, int pos) {
        if (pos < 0 || pos >= _fieldDescriptors.size()) {
            return;
        }
        DBFFieldDescriptor fd =
            (DBFFieldDescriptor) _fieldDescriptors.get(pos);
        int oldSize = fd.fieldSize;
        fd.fieldSize = newSize;
        // The record size moves by the difference. For example, growing a field from 10 to 16 adds
        // 6 bytes.
        _recordSize += (fd.fieldSize - oldSize);
    }

    /**
     * Insert the FIELD_DESCRIPTOR at the position provided
     */
    public  void insertFieldDescriptor(
            DBFFieldDescriptor fd, int pos) {
        // A position outside 0..size appends at the end rather than failing. A position equal to
        // size also appends.
        if (pos < 0 || pos >= _fieldDescriptors.size() + 1) {
            _fieldDescriptors.add(fd);
        } else {
            _fieldDescriptors.add(pos, fd);
        }
        _headerSize += FIELD_DESCRIPTOR_SIZE;
        _recordSize += fd.fieldSize;
    }
    
    /**
     * Return a list containing all the FieldDescriptor objects 
     * defined in this header
     */
    public List getFieldDescriptors(){
        // Callers get a read-only view. Changes must go through insert, delete or resize so the
        // sizes stay consistent.
        return Collections.unmodifiableList(_fieldDescriptors);
    }

    /**
     * This method returns a list containing all the FieldDescriptor 
     * names defined in this header
     */
    public String[] getFieldNames(){
        String[] names = new String[_fieldDescriptors.size()];
        for (int ii = 0; ii < _fieldDescriptors.size(); ii++) {
            DBFFieldDescriptor fd =
                (DBFFieldDescriptor) _fieldDescriptors.get(ii);
            names[ii] = fd.getFieldName();
        }
        return names;
    }

    /**
     * Returns the FieldDescriptor at the position provided 
     */
    public DBFFieldDescriptor getFieldDescriptor(int pos){
        if (pos < 0 || pos >= _fieldDescriptors.size()) {
            return null;
        }
        return 
            (DBFFieldDescriptor)_fieldDescriptors.get(pos);
    }
    
    /**
     * Returns the FieldDescriptor with the field name provide or null if
     * no field descriptor exists with that field name 
     */
    public DBFFieldDescriptor getFieldDescriptor(String fieldName){
        for(int ii = 0; ii < _fieldDescriptors.size(); ++ii){
            DBFFieldDescriptor fieldDescriptor = (DBFFieldDescriptor)_fieldDescriptors.get(ii);
            // The match ignores case, and the first of any duplicates wins. A null name matches
            // nothing and yields null.
            if(fieldDescriptor.getFieldName().equalsIgnoreCase(fieldName)){
                return fieldDescriptor;
            }
        }
        return null;
    }

    /** This method returns the number of descriptors.
     */
    public int getNumDescriptors(){
        return _fieldDescriptors.size();
    }

    /**
     * Implements the abstract method defined by the DBFHeader interface.
     * Reads the header and the field descriptors; returns false on failure.
     */
    public boolean readHeader(EndianInputStream reader){
        // The pre-header must come first: it sets _headerSize and fills _header, which
        // readFieldDescriptors parses.
        if(!readPreHeader(reader)){
            return false;
        }
        if(!readFieldDescriptors(reader)){
            return false;
        }
        return true;
    }

     /**
      * This method reades the Pre-Header data, and
      * reads the post head data. It accesses the
      * interface using byte arrays so we can use a
      * single method for processing.
      */
    protected boolean readPreHeader(EndianInputStream reader){
        if(reader == null){
            return false;
        }
        // Read the PreHead Part (FIRST 32 BYTES)
        // Note Data is read in as Little Endian Order
        byte[] preHeader = new byte[PREHEADER_SIZE];
        try{
            // A single read is made, and a short read counts as failure.
            int bytesRead = reader.read(preHeader,0,PREHEADER_SIZE);
            if(bytesRead!=PREHEADER_SIZE){
                return false;
            }
        }
        catch(Exception e){
            System.out.println("ERROR: Exception occurred in reading header");
            System.out.println(e.getMessage());
            e.printStackTrace();
            return false;
        }
        // The count is little-endian in bytes 4-7. For example, 04 01 00 00 gives 0x104 = 260
        // records.
        _numRecords = (((int) preHeader[7] & 0xff) << 24 | ((int)
                   preHeader[6] & 0xff ) << 16  | ((int)
                   preHeader[5] & 0xff)  << 8   | ((int) preHeader[4] & 0xff));
        // Bytes 8-9 are little-endian. For example, 61 00 gives 97 = 32 + 2*32 + 1, which is two
        // descriptors.
        _headerSize = ((int) preHeader[9]  & 0xff) << 8  | ((int) preHeader[8]&0xff);
        _recordSize = ((int) preHeader[11] & 0xff) << 8  | ((int) preHeader[10]&0xff);
        // The header holds at least the pre-header and the descriptor terminator
        if(_headerSize < PREHEADER_SIZE + 1){
            System.out.println("ERROR: Invalid header size " + _headerSize);
            return false;
        }
        // Read the rest of the header data
        final int POSTHEADER_SIZE = _headerSize-PREHEADER_SIZE;
        // The rest of the header holds the descriptors and the terminator byte.
        byte[]postHeader = new byte[POSTHEADER_SIZE];
        try{
            int bytesRead = reader.read(postHeader,0,POSTHEADER_SIZE);
            if(bytesRead!=POSTHEADER_SIZE){
                return false;
            }
        }
        catch(Exception e){
            System.out.println("ERROR: Exception occurred in reading header");
            System.out.println(e.getMessage());
            e.printStackTrace();
            return false;
        }
        // Create an array for entire thing and copy data in
        _header = new byte[POSTHEADER_SIZE+PREHEADER_SIZE];
        // The whole raw header is kept. Descriptors are parsed from it, and fillPreHeaderByteArray
        // copies its first 32 bytes back on write.
        System.arraycopy(preHeader,0,_header,0,PREHEADER_SIZE);
        System.arraycopy(postHeader,0,_header,PREHEADER_SIZE, POSTHEADER_SIZE);
        return true;
    }
    
    /**
     * This method reads the Field Descriptor data and create the FIELD_DESCRIPTORs
     * It accesses the interface using byte arrays so we can use a
     * single method for processing.
     */
    protected boolean readFieldDescriptors(EndianInputStream reader){
        // create the field Descriptors
        final int nFieldDescr = (_headerSize - PREHEADER_SIZE - 1)/FIELD_DESCRIPTOR_SIZE;
        // The descriptor count is (headerSize - 32 - 1) / 32; for example, 97 gives 2. Integer
        // division drops any leftover bytes.
        int position = 32; // start of field descriptors
        for(int i = 0; i < nFieldDescr; i++){
            int n; // get the length (it is terminated by 0) 
            // The name ends at the first zero byte, or after 32 bytes if there is none.
            for (n = position;(n < position+32) &&(_header[n]!=(byte)0); n++);
            DBFFieldDescriptor dbfDc = new DBFFieldDescriptor();
            // The name bytes are decoded with the platform default charset.
            dbfDc.fieldName   = new String(_header, position, n-position); 
            dbfDc.fieldType   = (char)_header[position+11];
    
            dbfDc.fieldDataAddress = ((int) _header[position+12] << 24)
                | ((int) _header[position+13] << 16)
                | ((int) _header[position+14] << 8)
                |  (int) _header[position+15];

            // Masking reads size and decimals as unsigned, 0..255.
            dbfDc.fieldSize   = (int) _header[position+16] & 0xff;
            dbfDc.numDecimal  = (int) _header[position+17] & 0xff;
            dbfDc.multiUserRes = (short) ((((int) _header[position+18] & 0xff) << 8) 
                | (int) _header[position+19] & 0xff);
            dbfDc.workID = _header[position+20];
            dbfDc.multiUserRes2 = (short) ((((int) _header[position+21] & 0xff) << 8) 
                | (int) _header[position+22] & 0xff);
            dbfDc.setFieldsFlag = _header[position+23];
            
            // Bytes 24-30 are the seven reserved bytes; byte 31 follows separately.
            for(int k = 24; k < 31; k++){  // get the reserved bytes
                 dbfDc.reserved[k-24] = _header[position+k]; 
            }
            dbfDc.indexFld = _header[position+31];
            _fieldDescriptors.add(dbfDc);
            position += FIELD_DESCRIPTOR_SIZE;
        }
        // Position now points just past the last descriptor. The byte there must be 13, the dBase
        // descriptor terminator.
        if(_header[position] != 13){ 
            System.out.println("ERROR: Did not find field descriptor terminator");
            return false;
        }
        return true;
    }

    /**
     * This method returns the proper pre-header
     * data based on the version read in from 
     * the source. 
     */
    protected void fillPreHeaderByteArray(byte[] headerBytes) {
        if (_header != null) { // simply copy the info
            // The original version and date bytes are kept. Counts and sizes are overwritten below
            // from the current fields.
            System.arraycopy(_header,0,headerBytes,0,32);
        } else { // create our own (modeled after codebase data
            headerBytes[0] = getDbaseVersionCode();
            // assume a calendar
            Date d = new Date();
            Calendar c = new GregorianCalendar();
            // The year is stored as years since 1900 in one byte. Calendar.MONTH is zero-based,
            // hence the +1.
            int year  = c.get(Calendar.YEAR)-1900;
            int day   = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH) + 1;
            headerBytes[1] = (byte) year;
            headerBytes[2] = (byte) month;
            headerBytes[3] = (byte) day;
        }
        // STORE AS INTEL (LITTLE ENDIAN ORDER)
        headerBytes[4] = (byte)(_numRecords & 0x000000FF);
        headerBytes[5] = (byte)((_numRecords & 0x0000FF00) >> 8);
        headerBytes[6] = (byte)((_numRecords & 0x00FF0000) >> 16);
        headerBytes[7] = (byte)((_numRecords & 0xFF000000) >> 24);

        headerBytes[8] = (byte)(_headerSize & 0x000000FF);
        headerBytes[9] = (byte)((_headerSize& 0x0000FF00) >> 8);

        headerBytes[10] = (byte)(_recordSize & 0x000000FF);
        headerBytes[11] = (byte)((_recordSize & 0x0000FF00) >> 8);
    }

    /**
     * Abstract method that returns the proper dbase version code.
     * Each flavor of DBase has its own version code byte.
     * This methods returns the code for the version
     * of DBF that the implementing class represents
    */
    public abstract byte getDbaseVersionCode();

    /**
    * This method returns the header data 
    * as a byte array that is suitable for writing to a DBF file.
    */
    public byte[] getByteArray(){
        int numFieldDescriptors = _fieldDescriptors.size();
        // The size comes from the list, not _headerSize: 32 + 32 per descriptor + 1 terminator.
        byte[] headerBytes = 
            new byte[PREHEADER_SIZE + (numFieldDescriptors * FIELD_DESCRIPTOR_SIZE) + 1];  // + 1 for end character flag
        fillPreHeaderByteArray(headerBytes);
        int bytepos  = 32; // position in the header for the field descriptor data
        for(int i = 0; i < _fieldDescriptors.size(); i++){
            DBFFieldDescriptor fd =  (DBFFieldDescriptor) _fieldDescriptors.get(i);
            // Name bytes not written stay zero from the new array, which gives the zero end that
            // readFieldDescriptors scans for.
            System.arraycopy(fd.fieldName.getBytes(), 0, headerBytes, bytepos, fd.fieldName.length());
            headerBytes[bytepos + 11] = (byte)(fd.fieldType & 0xFF);
            // The data address and both multi-user values are written high byte first, the same
            // order readFieldDescriptors reads them.
            headerBytes[bytepos + 12] = (byte)((fd.fieldDataAddress & 0xFF000000) >> 24);
            headerBytes[bytepos + 13] = (byte)((fd.fieldDataAddress & 0x00FF0000) >> 16);
            headerBytes[bytepos + 14] = (byte)((fd.fieldDataAddress & 0x0000FF00) >> 8);
            headerBytes[bytepos + 15] = (byte) (fd.fieldDataAddress & 0x000000FF);                     
            headerBytes[bytepos + 16] = (byte) (fd.fieldSize & 0x000000FF);            
            headerBytes[bytepos + 17] = (byte) (fd.numDecimal & 0x000000FF);
            headerBytes[bytepos + 18] = (byte)((fd.multiUserRes & 0x0000FF00) >> 8);
            headerBytes[bytepos + 19] = (byte) (fd.multiUserRes & 0x000000FF);
            headerBytes[bytepos + 20] = (byte) fd.workID;
            headerBytes[bytepos + 21] = (byte)((fd.multiUserRes2 & 0x0000FF00) >> 8);
            headerBytes[bytepos + 22] = (byte) (fd.multiUserRes2& 0x000000FF);
            headerBytes[bytepos + 23] = (byte) fd.setFieldsFlag;
            int offset = 24;
            for(int k = offset; k < 31; k++){  // get the reserved bytes
                 headerBytes[bytepos+k] = fd.reserved[k-offset];
            }
            headerBytes[bytepos+31] = (byte) fd.indexFld;
            bytepos += FIELD_DESCRIPTOR_SIZE;        
        }
        headerBytes[headerBytes.length-1] = 13;  // field descriptor terminator
        return headerBytes; 
    }
}
