package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Holds index file name, tag name and an ordered set of tag keys.
 */
public class DefaultDbfRecordIndexSet implements DbfRecordIndexSet
{
    static final long serialVersionUID = 4858764209074023719L;

    String _indexFileName;
    String _indexTagName;
    /**
     * LinkedHashSet keeps first-insertion order and drops keys that are equal to one already held.
     */
    HashSet _indexTagKeys = new LinkedHashSet();


    /**
     * Creates a new DefaultDbfRecordIndexSet with the specified index file name and index tag name.
     * @param indexFileName
     * @param indexTagName
     */
    public DefaultDbfRecordIndexSet(String indexFileName, String indexTagName)
    {
        this(indexFileName, indexTagName, (Serializable[])null);
    }
    
    /**
     * Creates a new DefaultDbfRecordIndexSet with the specified tag name (and optional
     * list of index tag keys).
     * @param indexTagName
     * @param indexTagKeys
     */
    public DefaultDbfRecordIndexSet(String indexTagName, Serializable[] indexTagKeys)
    {
        this(null, indexTagName, indexTagKeys);
    }
    
    /**
     * Creates a new DefaultDbfRecordIndexSet with the specified index file name, index tag name
     * (and optional list of index tag keys).
     * @param indexFileName
     * @param indexTagName
     * @param indexTagKeys
     */
    public DefaultDbfRecordIndexSet(String indexFileName, String indexTagName, Serializable[] indexTagKeys)
    {
        _indexFileName = indexFileName;
        _indexTagName = indexTagName;
        // A null array leaves the key set empty; duplicate keys collapse to one.
        if (indexTagKeys != null)
            _indexTagKeys.addAll(Arrays.asList(indexTagKeys));
    }
    
    
    /**
     * Copy constructor; copies index file and tag names and index tag keys by value.  Any object
     * references contained within the index tag keys are not copied.
     * @param copyMe
     */
    public DefaultDbfRecordIndexSet(DbfRecordIndexSet copyMe)
    {
        _indexFileName = copyMe.getIndexFileName();
        _indexTagName = copyMe.getIndexTagName();
        _indexTagKeys.clear();
        Serializable[] tagKeys = copyMe.getIndexTagKeys();
        if (tagKeys != null && tagKeys.length > 0)
            _indexTagKeys.addAll(Arrays.asList(tagKeys));
    }
    
    
    public String getIndexFileName() { return _indexFileName; }
    public String getIndexTagName() { return _indexTagName; }

    public Serializable[] getIndexTagKeys()
    {
        // A new array on every call, so changing it does not alter the set.
        Serializable[] indexTagKeys = new Serializable[_indexTagKeys.size()];
        _indexTagKeys.toArray(indexTagKeys);
        return indexTagKeys;
    }
    
    /**
     * An index exists exactly when a tag name is set; the file name and keys play no part.
     */
    public boolean hasIndex() { return _indexTagName != null; }

    /**
     * Prints the index tag name and key list of this index set to standard output.
     */
    public void printData()
    {
        System.out.println("Index tag and file name               : " + _indexTagName + ", " + _indexFileName);
        if (_indexTagKeys.size() > 0)
        {
            int ii=0;
            for(Iterator i=_indexTagKeys.iterator(); i.hasNext(); ii++)
            {
                System.out.println(ii + ": Index Tag Key = " + i.next());
            }
        }
        else
        {
            System.out.println("No defined index tag keys.");
        }
    }
}
