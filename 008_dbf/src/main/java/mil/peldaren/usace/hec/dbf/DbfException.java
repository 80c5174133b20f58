package mil.peldaren.usace.hec.dbf;

/**
 * A generic checked exception thrown by DbfRecordSet-related classes and methods.  Its purpose is
 * to allow a collection of exceptions to be collected and returned to the calling method.
 */
public class DbfException extends Exception
{

    /**
     * msg is what printing the error in a result set shows.
     */
    public DbfException(String msg)
    {
        super(msg);
    }
}
