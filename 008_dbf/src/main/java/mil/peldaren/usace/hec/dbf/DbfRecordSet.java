/*
 * Index set that also holds an ordered, indexable collection of records with field names, adding
 * by record or by key and data vector, plus iteration.
 */
package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public interface DbfRecordSet extends DbfRecordIndexSet
{
    public int size();
    
    public DbfRecord get(int i);

    public void add(DbfRecord rec);

    public void add(Serializable indexTagKey, Vector data);

    public Iterator iterator();
    
    public String[] getFieldNames();

    public void printData();
}
