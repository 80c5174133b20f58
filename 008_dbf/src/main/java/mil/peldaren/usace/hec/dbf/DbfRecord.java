package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;
import java.util.Vector;

/**
* Record contained in a DbfRecordSet.
*
*/
public class DbfRecord implements Serializable
{
    static final long serialVersionUID = -1202946199492079885L;

    Vector _data;
    Serializable _indexTagKey;
    /**
     * UNDEFINED_INT means no key column. Any column outside the data range counts as no key.
     */
    int _indexTagKeyColumn = DbfConst.UNDEFINED_INT;
    
    /**
     * @param indexTagKey
     * @param data
     */
    public DbfRecord(Serializable indexTagKey, Vector data)
    {
        this(data);
        this._indexTagKey = indexTagKey;
    }
    
    /**
     * @param data
     */
    public DbfRecord(Vector data)
    {
        _data = data;
    }
    
    /**
     * Replaces this record's data with the data of the specified record.
     * @param rec
     */
    public void copyDataInto(DbfRecord rec)
    {
        // Clears this record's vector in place, so every holder of that Vector sees the change. If
        // rec shares the same vector, clearing empties both and nothing is copied.
        _data.clear();
        _data.addAll(rec.getData());
    }
    
    /**
     * Returns True if the index tag key is defined.  This test first checks if the 
     * index tag key object is not null; otherwise the column number of the index tag key
     * (within the data vector) is tested to see if it is valid (>= 0 and < data.size())
     */
    public boolean hasIndexTagKey()
    {
        boolean tf = _indexTagKey != null;
        if (!tf)
        {
            tf = _indexTagKeyColumn >= 0 && _indexTagKeyColumn < _data.size();
        }
        return tf;
    }
    
    /**
     * Returns this record's index tag key (may be null).
     */
    public Serializable getIndexTagKey()
    {
        if (!hasIndexTagKey())
        {
            return null;
        }
        if (_indexTagKey == null)
        {
            // Read from the key column on first request, then cached. Later edits to that column
            // or to the key column do not change it. A null in the column is not cached and is
            // read again next time.
            _indexTagKey = (Serializable)_data.get(_indexTagKeyColumn);
        }
        return _indexTagKey;
    }
    
    /**
     * Sets this record's index tag key.
     * @param indexTagKey
     */
    public void setIndexTagKey(Serializable indexTagKey)
    {
        // Setting null makes the key column the source again.
        _indexTagKey = indexTagKey;
    }
    
    /**
     * Sets the column of this record's data that contains the index tag key value (UNDEFINED_INT
     * can be used to signify an undefined index column).  If the index tag key column is >= 0 and
     * less than data.size() then the index tag key is generated for this record using the column's
     * data element.
     * @param i
     */
    public void setIndexTagKeyColumn(int i) { _indexTagKeyColumn = i; }
    
    /**
     * Returns the column in this record's data that contains the index tag key value.  DbfConst.UNDEFINED_INT
     * is returned if the index tag key column has not been explicitly set.
     * @return
     */
    public int getIndexTagKeyColumn() { return _indexTagKeyColumn; }
    
    /**
     * Sets this record's data elements that correspond to the target table's field identifiers.  
     * The DbfRecord class expects all field names in the target table to have an entry in the 
     * DbfRecord's data Vector. Missing values should be set to null (or to some other user defined
     * empty or missing value).  Otherwise a data misalignment error may occur.
     */
    public void setData(Vector v)
    {
        // The vector is kept by reference, not copied.
        _data = v;
    }

    /**
     * Returns the data elements that correspond to the target table's field identifiers.  If
     * defined, the data element objects are of the Java compatible type that corresponds to the
     * DbfFieldType of the target table's field identifier.
     */
    public Vector getData()
    {
        return _data;
    }

    /**
     * Returns true if an object has been set as this record's data.
     */
    public boolean hasData()
    {
        if (_data != null) return true;
        return false;
    }

    /**
     * Prints this record's data to standard output.
     */
    public void printData()
    {
        // Shows only the cached key, so a column key that was never requested prints as null.
        System.out.println("Index Tag Key: " + _indexTagKey);
        if (!hasData()) return;
        for(int ii = 0; ii < _data.size(); ii++)
            System.out.println("Field " + ii + ": " + _data.get(ii));
    }

}
