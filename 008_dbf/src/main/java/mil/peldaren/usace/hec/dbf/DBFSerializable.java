/*
 * Lets a mapped object read and write field values by reflection Field, supply its
 * DBFMappingClass, and report a name, tags and id.
 */
package mil.peldaren.usace.hec.dbf;

import java.lang.reflect.Field;

public interface DBFSerializable
{
    public Object getFieldObject(Field field);
    public boolean setFieldObject(Field field, Object data);
    public DBFMappingClass getMappingInformation();
    public String getNameTag();
    public String getName();
    public String getIDTag();
    public long getId();
    public boolean setId(long id);
}
