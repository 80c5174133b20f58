package mil.peldaren.usace.hec.dbf.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Converts a field's value to and from raw bytes. setParameterValues is meant to run on a new
 * instance before any other call, so implementations may depend on it for their configuration.
 */
public interface UserType {
    /**
     * The class returned by <tt>nullSafeGet()</tt>.
     * @return Class
     */
    public Class returnedClass();

    /**
     * Compare two instances of the class mapped by this type for persistence "equality"
     * @param x
     * @param y
     * @return boolean
     */
    public boolean equals(Object x, Object y);

    /**
     * Get a hashcode for the instance, consistent with persistence "equality"
     * @param x
     * @return hascode
     */
    public int hashCode(Object x);

    /**
     * Retrieve an instance of the mapped class from a InputStream. Implementors
     * should handle possibility of null values.
     * @param is
     * @return Object
     * @throws IOException
     */
    public Object nullSafeGet(InputStream is) throws IOException;

    /**
     * Write an instance of the mapped class to an OutputStream, handling null
     * values.
     * @param os OuputStream
     * @param value the entity
     * @throws IOException
     */
    public void nullSafeSet(OutputStream os, Object value) throws IOException;

   /**
     * Supply any parameters for configuration purposes to a new instance of 
     * UserType before it is used.
     * @param p
     * @throws IOException
     */
    public void setParameterValues(Properties p) throws IOException;
}
