/*
 * Serializable description of an index file name, index tag name and tag keys, with a presence
 * check and a print method.
 */
package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;

public interface DbfRecordIndexSet extends Serializable
{
    public String getIndexFileName();
    public String getIndexTagName();
    public Serializable[] getIndexTagKeys();
    public boolean hasIndex();

    public void printData();
}
