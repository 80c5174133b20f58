// Stand-in for HEC's hec.io.AsciiSerializable (not served): an object handing its non-public fields to the ASCII
// serializer.
package hec.io;

import java.lang.reflect.Field;

public interface AsciiSerializable
{
	Object getFieldObject(Field field);
}
