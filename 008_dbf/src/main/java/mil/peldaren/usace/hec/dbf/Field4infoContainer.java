/*
 * Field4info subclass that keeps its own vector of field descriptors and a transient, lazily built
 * Field4info. Both add methods append to the vector and, once that object exists, mirror the field
 * onto it. getField4info builds the object from the vector on first call or whenever the transient
 * field is null, always with nulls disallowed.
 */
package mil.peldaren.usace.hec.dbf;

import codebase.Error4usage;
import codebase.Field4info;

import java.io.Serializable;
import java.util.Vector;

public class Field4infoContainer extends Field4info implements Serializable
{
    static final long serialVersionUID = -2714584192248350460L;

    Vector fieldDescriptors = new Vector();

    transient Field4info _field4info;

    /**
     * Returns a Field4info built from the stored field descriptors, creating it on first use.
     */
    public Field4info getField4info() throws Error4usage
    {
        if (_field4info != null) return _field4info;

        _field4info = new Field4info();
        for(int ii = 0; ii < fieldDescriptors.size(); ii++)
        {
            DBFFieldDescriptor fd = (DBFFieldDescriptor)fieldDescriptors.get(ii);
            _field4info.add(fd.getFieldName(), fd.getFieldType(), fd.getFieldSize(), fd.getNumDecimal(), false);
        }
        return _field4info;
    }

    @Override
    public synchronized void add(String name, char type, int length, int decimals, boolean allowNulls) throws Error4usage
    {
        DBFFieldDescriptor fd = new DBFFieldDescriptor(name, type, length, decimals);

        fieldDescriptors.add(fd);

        // Keeps an already built Field4info in step with the vector; before the first
        // getField4info call only the vector changes.
        if (_field4info != null)
            _field4info.add(name, type, length, decimals, allowNulls);
    }

    public synchronized void add(DBFFieldDescriptor fd) throws Error4usage
    {
        fieldDescriptors.add(fd);

        if (_field4info != null)
            _field4info.add(fd.getFieldName(), fd.getFieldType(), fd.getFieldSize(), fd.getNumDecimal(), false);
    }

    /**
     * Returns a Vector containing this Field4infoContainer's DBFFieldDescriptors.
     */
    public Vector getFieldDescriptors()
    {
        return fieldDescriptors;
    }
}
