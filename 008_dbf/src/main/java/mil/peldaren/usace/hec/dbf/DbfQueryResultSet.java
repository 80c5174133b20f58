package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A result set that is also a record set. Record methods delegate to _recordSet, and errors stay
 * in the inherited list.
 */
public class DbfQueryResultSet extends DbfResultSet implements DbfRecordSet
{
    DefaultDbfRecordSet _recordSet;

    /**
     * Creates a new result set backed by a record set built from the specified query.
     * @param query
     */
    public DbfQueryResultSet(DbfRecordQuery query)
    {
        super(query);
        // The record set copies the query into its own key set. Keys of added records land there,
        // not in this object's getIndexTagKeys.
        _recordSet = new DefaultDbfRecordSet(query);
    }


    /*-- IMPLEMENTS DBFRECORDSET METHODS BELOW --*/
    public int size() { return _recordSet.size(); }
    public DbfRecord get(int i) { return _recordSet.get(i); }
    public void add(DbfRecord rec) { _recordSet.add(rec); }
    public void add(Serializable indexTagKey, Vector data) { _recordSet.add(indexTagKey, data); }
    public Iterator iterator() { return _recordSet.iterator(); }

    @Override
    public String[] getFieldNames() { return _recordSet.getFieldNames(); }
    /*-- END IMPLEMENTS DBFRECORDSET METHODS --*/
    

    public void printData()
    {
        // Prints the records first, then each collected error.
        _recordSet.printData();
        for(int ii = 0; ii < this._errors.size(); ii++)
        {
            Exception error = (Exception)this._errors.get(ii);
            System.out.println(error);
        }
    }
    
}
