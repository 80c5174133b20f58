/*
 * Exposes a numeric identifier for an object.
 */
package mil.peldaren.usace.hec.dbf;

public interface IdReadable
{
    public long getId();
}
