package mil.peldaren.usace.hec.dbf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Index description that also gathers errors met while building results.
 */
public class DbfResultSet extends DefaultDbfRecordIndexSet
{
    List _errors = new ArrayList();


    /**
     * Creates a result set copying the index file name, tag name and tag keys of the specified index set.
     * @param recordIndexSet
     */
    public DbfResultSet(DbfRecordIndexSet recordIndexSet)
    {
        super(recordIndexSet);
    }
    
    public int getErrorCount() { return _errors.size(); }
    public void add(DbfException error) { _errors.add(error); }
    public void add(DbfNestedException error) { _errors.add(error); }

    /**
     * Returns the ith error if it is a DbfException.
     * null is returned if the specified index is out of range or the error is not a DbfException.
     * @param i
     */
    public DbfException getError(int i)
    {
        // DbfNestedException entries stay in the list but return null here; getErrors returns all
        // of them.
        if (i >= 0 && i < _errors.size() && _errors.get(i) instanceof DbfException)
            return (DbfException)_errors.get(i);
        else
            return null;
    }

    public List getErrors()
    {
        // Read-only view; errors added later show through it.
        return Collections.unmodifiableList(_errors);
    }


    public void printData()
    {
        super.printData();

        for(int ii = 0; ii < this._errors.size(); ii++)
            System.out.println("Error ii: " + _errors.get(ii));
    }

}
