/*
 * Contract for running a table update that reports success as a boolean.
 */
package mil.peldaren.usace.hec.dbf;

public interface DBaseUpdate
{
    public boolean runUpdate();
}
