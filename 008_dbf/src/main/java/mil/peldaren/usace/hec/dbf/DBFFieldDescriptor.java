package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;

/**
 * Describes one column of a DBF table. Name, type, width and decimal count are what equals
 * compares.
 */
public class DBFFieldDescriptor implements Serializable
{

	static final long serialVersionUID = 6700521680276037364L;
	
	/** Name of the field, stored in uppercase and limited to 10 characters.
     */
    public String fieldName;
    public String fieldDescription;
    /**
    ASCII value in uppercase:
    C: Character   *Any text is allowed
    N: Numeric   *only digits (0 - 9), minus sign ("-"), and decimal point
    L: logical   *should have a value of T (true), F(false), space
    D: Date    *8 characters ( yyyymmdd)
    M: Memo field * .DBT file  *Character memo field of the variable length
    */
    public char fieldType;
    public int fieldDataAddress; //address of the field within the record
    public int fieldSize; //the length of this field in bytes
    public int numDecimal; //if numeric, the number of decimal places
    public short multiUserRes; //reserved for multi-user dbase 
    public byte workID; //work area ID (multi-user dbase)
    public short multiUserRes2; //reserved for multi-user dbase
    public byte setFieldsFlag;//Set fields flag
    public byte[] reserved = new byte[7];//reserved
    public byte indexFld; //Field has an index
    private int recordOffset; //position of the field desc relative to the start of the field descriptor array
    
    /**
     * Empty constructor.  Used when creating the field descriptors from an existing dbf file.
     */
    public DBFFieldDescriptor()
    {

    }
    
    /**
     * Construct a DBF Field Descriptor
     * 
     * @param fName the name of this field
     * @param fType the data type of this field
     * @param fSize the size of this field in bytes
     * @param nDecimal the number of decimal places (numeric type only)
     */
    public DBFFieldDescriptor(String fName, char fType, int fSize, int nDecimal)
    {
        this(fName, null, fType, fSize, nDecimal);

    }
    
    /**
     * Construct a DBF Field Descriptor
     * 
     * @param fName the name of this field
     * @param fDesc the description of this field
     * @param fType the data type of this field
     * @param fSize the size of this field in bytes
     * @param nDecimal the number of decimal places (numeric type only)
     */
    public DBFFieldDescriptor(String fName, String fDesc, char fType, int fSize, int nDecimal)
    {
        // The name is uppercased before the length check, so truncation acts on the uppercased
        // text. A null fName throws NullPointerException.
        fieldName = fName.toUpperCase();
        fieldDescription = fDesc;
        
        // Longer names are cut to ten characters, so "STATIONNAME1" becomes "STATIONNAM". Two
        // names sharing their first ten characters then become the same name.
        if(fieldName.length() > 10)
        {
            fieldName = fieldName.substring(0, 10);
            System.err.println("WARNING <DBFFieldDescriptor.INIT> : Field name," + fName + " , is greater than 10 characters.  Truncating to 10 characters. This may pose a problem if this");
            System.err.println("substring matches another field name!");
        }
        
        fieldType = fType;
        numDecimal = nDecimal;
        // Memo, logical and date types force fixed widths of 10, 1 and 8 and zero decimals,
        // whatever fSize was passed. Because of this, a negative fSize is rejected only for other
        // types.
        if (fType == 'M')
        {
            fieldSize = 10;
            numDecimal = 0;
        }
        else if (fType == 'L')
        {
            fieldSize = 1;
            numDecimal = 0;
        }
        else if (fType == 'D')
        {
            fieldSize = 8;
            numDecimal = 0;
        }
        else if(fSize >= 0)
		{
        	// Zero is accepted as a size; only negative sizes are rejected.
        	fieldSize = fSize;
		}
        else
        {
        	throw new IllegalArgumentException("ERROR <DBFFieldDescriptor.<init>> : Invalid field size.  Size cannot be less than 0");
        }
    }
    
    @Override
    public String toString()
    {
        return fieldName;
    }
    
    /**
     * Name and type must match. Size and decimals are compared only when this field is neither
     * memo nor logical.
     */
    public boolean equals( DBFFieldDescriptor fd )
    {
        if(fd == null)
            return false;
        
        if(fd.fieldName.equals(fieldName) && fd.fieldType == fieldType && ((fd.fieldSize == fieldSize && fd.numDecimal == numDecimal) ||
         (fieldType == 'M' || fieldType == 'L') ))
        { 
            return true;
        }
        else
            return false;
    }
    
    /**
     * @return the name of this field
     */
    public String getFieldName() {
		return fieldName;
	}
    
    public String getFieldDescription() {
		return fieldDescription;
	}

	/**
     * @return the data type for this field
     */
    public char getFieldType() {
		return fieldType;
	}
    
    /**
     * @return the field size in bytes of this field
     */
    public int getFieldSize() {
		return fieldSize;
	}

    /**
     * @return the number of decimal places (numeric type only)
     */
	public int getNumDecimal() {
		return numDecimal;
	}
	
	public void setFieldName( String name )
    {
        // Unlike the constructor, this uppercases but does not cut the name to ten characters.
        fieldName = name.toUpperCase();
    }

	public void setRecordOffset(int recordOffset) {
		this.recordOffset = recordOffset;
	}

	public int getRecordOffset() {
		return recordOffset;
	}
}
