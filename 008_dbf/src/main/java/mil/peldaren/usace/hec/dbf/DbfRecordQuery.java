package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;

/**
 * An index description plus the field names to read.
 */
public class DbfRecordQuery extends DefaultDbfRecordIndexSet
{
    String[] _fieldNames;

    /**
     * Creates a new DbfRecordQuery with the specified index file name, index tag name
     * and array of field names.
     * @param indexFileName
     * @param indexTagName
     * @param fieldNames
     */
    public DbfRecordQuery(String indexFileName, String indexTagName, String[] fieldNames)
    {
        super(indexFileName, indexTagName);
        _fieldNames = fieldNames;
    }
    
    /**
     * Creates a new DbfRecordQuery with the specified index tag name and array of field names.
     * @param indexTagName
     * @param fieldNames
     */
    public DbfRecordQuery(String indexTagName, String[] fieldNames)
    {
        // The file name stays null and no tag keys are set.
        this((String)null, indexTagName, fieldNames);
    }
    
    /**
     * Creates a new DbfRecordQuery with the specified index tag name (and optional
     * list of index tag keys) and array of field names.
     * @param indexTagName
     * @param indexTagKeys
     * @param fieldNames
     */
    public DbfRecordQuery(String indexTagName, Serializable[] indexTagKeys, String[] fieldNames)
    {
        super(indexTagName, indexTagKeys);
        _fieldNames = fieldNames;
    }
    
    
    /**
     * Copy constructor; shallow copy fieldnames array and copies index tag keys by value.
     * @param copyMe
     */
    public DbfRecordQuery(DbfRecordQuery copyMe)
    {
        super(copyMe);
        // The array is shared with copyMe, so element changes show in both.
        _fieldNames = copyMe._fieldNames;
    }
    
    
    /**
     * Returns the array of field names contained by this query.
     */
    public String[] getFieldNames() { return _fieldNames; }
    
    
    /**
     * Prints the index tag name and key list and field names of this query to standard output.
     */
    public void printData()
    {
        for(int ii = 0; ii < _fieldNames.length; ii++)
            System.out.println("Field " + ii + ": " + _fieldNames[ii]);
        super.printData();
    }
    
}
