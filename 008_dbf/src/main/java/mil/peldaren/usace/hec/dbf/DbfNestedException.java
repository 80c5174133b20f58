/*
 * Checked exception that wraps another exception as its cause.
 */
package mil.peldaren.usace.hec.dbf;

public class DbfNestedException extends Exception
{
    public DbfNestedException(Exception e)
    {
        super(e);
    }
}
