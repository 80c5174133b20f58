package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A set of related DBF records.
 *
 */
public class DefaultDbfRecordSet extends DbfRecordQuery implements DbfRecordSet
{
    static final long serialVersionUID = -8706997931249245947L;

    /**
     * Records in order of first add. _indexTagKeyMap points each key at the one record in this
     * list that holds it, so keyed records stay unique.
     */
    List _recordList = new ArrayList();

    private Map _indexTagKeyMap = new HashMap();
    /**
     * Key column given to incoming records that carry no key of their own.
     */
    int _indexTagKeyColumn = DbfConst.UNDEFINED_INT;


    /**
     * Creates a new DbfRecordSet from the specified query.
     * @param query
     */
    public DefaultDbfRecordSet(DbfRecordQuery query)
    {
        super(query);
    }

    /**
     * Creates a new DbfRecordSet with the specified field names; the index tag name
     * will be set to null.
     * @param fieldNames
     */
    public DefaultDbfRecordSet(String[] fieldNames)
    {
        super((String)null, fieldNames);
    }
    
    /**
     * Creates a new DbfRecordSet with the specified field names; the index tag name 
     * will be set to the specified index tag name and the Index Tag Key Column stays
     * undefined (DbfConst.UNDEFINED_INT).
     * @param indexTagName
     * @param fieldNames
     */
    public DefaultDbfRecordSet(String indexTagName, String[] fieldNames)
    {
        super(indexTagName, fieldNames);
    }
    
    
    /**
     * Creates a new DbfRecordSet with the specified index tag name, field names and (optional)
     * Index Tag Key column number.
     * @param indexTagName
     * @param fieldNames
     * @param indexTagKeyColumn
     */
    public DefaultDbfRecordSet(String indexTagName, String[] fieldNames, int indexTagKeyColumn)
    {
        super(indexTagName, fieldNames);
        _indexTagKeyColumn = indexTagKeyColumn;
    }


    /**
     * Returns the number of records in this set.
     */
    public int size() { return _recordList.size(); }

    /**
     * Returns the ith DbfRecord with the specified index, or null if no record exists at the specified index.
     * @param i
     */
    public DbfRecord get(int i)
    {
        if (i >= 0 && i < _recordList.size())
            return (DbfRecord) _recordList.get(i);
        else
            return null;
    }

    /**
     * Creates a DbfRecord with the specified data and (optional) index tag key, and then adds that
     * record to this dataset.  Duplicate records (per index tag key Object.equals) will overwrite
     * the existing record with that key.  If an indexTagKey is not passed, then the record 
     * will be appended as a new record.  If the indexTagKey is an object wrapper class (Integer, 
     * Short, Float, Double), then variable types must match to ensure correct comparisons (ie. new 
     * integer keys will not overwrite existing float entries).
     * @param indexTagKey  Should be Comparable or its hashCode equivalent should be calculated without errors.  Specify null to not uniquely index record.
     * @param data Ordered field values of the record.
     */
    public void add(Serializable indexTagKey, Vector data)
    {
        add(new DbfRecord(indexTagKey, data));
    }


    private void addRecordWithIndexTagKey(DbfRecord rec)
    {
        Serializable indexTagKey = rec.getIndexTagKey();

        // HashMap equality decides duplicates, so Integer 1 and Float 1.0 are different keys.
        DbfRecord hashedRec = (DbfRecord)_indexTagKeyMap.get(indexTagKey);
        int idx = -1;
        if(hashedRec != null)
        {
            // The stored record keeps its position and identity; its vector is refilled in place
            // from rec's data, and rec itself is not kept.
            hashedRec.copyDataInto(rec);
        }
        else
        {
            appendRecord(rec);
        }
    }

    /**
     * Adds the specified record to this dataset; duplicate records (per index tag key Object.equals) 
     * will overwrite the existing record with that key.  If an indexTagKey is not passed, 
     * then the record will be appended as a new record.  If the indexTagKey is an object wrapper 
     * class (Integer, Short, Float, Double), then variable types must match to ensure correct 
     * comparisons (ie. new integer keys will not overwrite existing float entries).
     * @param rec
     */
    public void add(DbfRecord rec)
    {
        // Three cases: the record has its own key; the set supplies a key column; or there is no
        // key and the record is simply appended.
        if (rec.hasIndexTagKey())
        {
            addRecordWithIndexTagKey(rec);
        }
        else if (DbfConst.isDefined(_indexTagKeyColumn))
        {
            // This changes the caller's record. If the column is out of range for its data, it is
            // appended without a key; a null value in the column becomes a key of its own.
            rec.setIndexTagKeyColumn(_indexTagKeyColumn);
            addRecordWithIndexTagKey(rec);
        }
        else
        {
            appendRecord(rec);
        }
    }

    private void appendRecord(DbfRecord rec)
    {
        _recordList.add(rec);
        // Keys are registered only when a record is appended; overwriting an existing record
        // leaves the key list as it was.
        if (rec.hasIndexTagKey())
        {
            _indexTagKeyMap.put(rec.getIndexTagKey(), rec);
            _indexTagKeys.add(rec.getIndexTagKey());
        }
    }


    public Iterator iterator()
    {
        // Iterates in insertion order.
        return _recordList.iterator();
    }

    /**
     * Prints the index tag name and key list, field names and records of this set to standard output.
     */
    @Override
    public void printData()
    {
        super.printData();

        for(int ii = 0; ii < _recordList.size(); ii++)
        {
            DbfRecord rec = (DbfRecord)_recordList.get(ii);
            rec.printData();
        }
    }

}
