package mil.peldaren.usace.hec.dbf.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Converts a primitive array to and from binary using the configured
 * byte order.
 */
public class PrimitiveArrayToBinary implements UserType {
    private Class enumClass;
    private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    
    /**
     * The class returned by <tt>nullSafeGet()</tt>.
     * @return Class
     */
    @Override
    public Class returnedClass() {
        return enumClass;
    }

    @Override
    /**
     * @param x
     * @param y
     * @return boolean
     */
    public boolean equals(Object x, Object y) {
        if (x == y) {
            return true;
        }
        if (x == null || y == null) {
            return false;
        }
        return x.equals(y);
    }

    /**
     * Get a hashcode for the instance, consistent with persistence "equality"
     * @param x value
     * @return hascode
     */
    @Override
    public int hashCode(Object x) {
        return x.hashCode();
    }

    /**
     * Retrieve an instance of the mapped class from a InputStream.
     * @param is
     * @return Object
     * @throws IOException
     */
    @Override
    public Object nullSafeGet(InputStream is) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(0);
        byte bytes[] = new byte[4096];
        
        int numBytesRead = -1;
        while((numBytesRead = is.read(bytes)) != -1) {
            if (numBytesRead == 0) {
                continue;
            }
            if (buffer == null) {
                buffer = ByteBuffer.allocate(numBytesRead);
                buffer.put(bytes, 0, numBytesRead);
            } else {
                ByteBuffer tempBuff = ByteBuffer.allocate(buffer.capacity());
                tempBuff.put(buffer.array());
                buffer = ByteBuffer.allocate(numBytesRead + tempBuff.capacity());
                buffer.put(tempBuff.array());
                buffer.put(bytes, 0, numBytesRead);
            }
        }
        buffer.rewind();
        buffer.order(byteOrder);
        int numBytes = buffer.capacity();
        
        int numDimensions = 0;
        String primType = ""; //NOI18N
        // set the number of dimensions and get the primitive type
        String arrayClassName = enumClass.getName();
        while (arrayClassName.startsWith("[")) { //NOI18N
            numDimensions++;
            Class arrayClass = null;
            try {
                arrayClass = Class.forName(arrayClassName);
            } catch (ClassNotFoundException ex) {
                Logger.getLogger(PrimitiveArrayToBinary.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
            if (arrayClass.isArray() && !arrayClass.getComponentType().isArray()) {
                primType = arrayClass.getComponentType().getName();
                break;
            }
            arrayClassName = arrayClassName.substring(1,arrayClassName.length());
        }
        
        // get the number of bytes of the primitive type
        int primitiveTypeNumBytes = 0;
        if (primType.equals("byte")) { //NOI18N
            primitiveTypeNumBytes = 1;
        } else if (primType.equals("char")) { //NOI18N
            primitiveTypeNumBytes = 2;
        } else if (primType.equals("double")) { //NOI18N
            primitiveTypeNumBytes = 8;
        } else if (primType.equals("float")) { //NOI18N
            primitiveTypeNumBytes = 4;
        } else if (primType.equals("int")) { //NOI18N
            primitiveTypeNumBytes = 4;
        } else if (primType.equals("long")) { //NOI18N
            primitiveTypeNumBytes = 8;
        } else if (primType.equals("short")) { //NOI18N
            primitiveTypeNumBytes = 2;
        } else if (primType.equals("boolean")) { //NOI18N
            primitiveTypeNumBytes = 1;
        }
        // get the number of rows, written ahead of a multi-dimensional array's values, and of data values
        int numRows = numDimensions == 1 ? 1 : numBytes == 0 ? 0 : buffer.getInt();
        int numberOfDataValues = buffer.remaining() / primitiveTypeNumBytes;
        
        int numValuesInRow = numRows == 0 ? 0 : numberOfDataValues / numRows;
        
        // create the return object
        Object arrayObj = null;
        Class componentType = null;
        if (numDimensions == 1) {
            componentType = enumClass.getComponentType();
            // one-dimensional
            arrayObj = Array.newInstance(componentType, numValuesInRow);
        } else {
            // multi-dimensional
            componentType = enumClass.getComponentType().getComponentType();
            arrayObj = Array.newInstance(componentType, numRows,numValuesInRow);
        } 
        
        String componentTypeName = componentType.getName();
        
        // load the values into the returning object
        for(int i = 0; i < numRows; i++) {
            Object arrayValueObj = null;
            if (numDimensions > 1) {
                arrayValueObj = Array.get(arrayObj, i);
            } else {
                arrayValueObj = arrayObj;
            }
            for(int j = 0; j < numValuesInRow; j++) {
                setArrayElement(componentTypeName, buffer, j, arrayValueObj);
            }
        }
        return arrayObj;
    }
    
    /**
     * helper to set the object array element
     * @param primType
     * @param buffer
     * @param idx
     * @param arrayObj 
     */
    private void setArrayElement(String primType, ByteBuffer buffer, int idx, Object arrayObj) {
        try {
            if (primType.equals("double")) { //NOI18N
                Array.setDouble(arrayObj, idx, buffer.getDouble());
            } else if (primType.equals("float")) { //NOI18N
                Array.setFloat(arrayObj, idx, buffer.getFloat());
            } else if (primType.equals("int")) { //NOI18N
                Array.setInt(arrayObj, idx, buffer.getInt());
            } else if (primType.equals("long")) { //NOI18N
                Array.setLong(arrayObj, idx, buffer.getLong());
            } else if (primType.equals("short")) { //NOI18N
                Array.setShort(arrayObj, idx, buffer.getShort());
            } else if (primType.equals("boolean")) { //NOI18N
                // We wrote out either 1 or 0, so only set to true if one.
                Array.setBoolean(arrayObj, idx, buffer.get() == (byte) 1);
            } else if (primType.equals("byte")) { //NOI18N
                Array.setByte(arrayObj, idx, buffer.get());
            } else if (primType.equals("char")) { //NOI18N
                Array.setChar(arrayObj, idx, buffer.getChar());
            }
        } catch (NumberFormatException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        } catch (Exception e){
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Write an instance of the mapped class to an OutputStream, handling null
     * values.
     * @param os OuputStream
     * @param value the entity
     * @throws IOException
     */
    @Override
    public void nullSafeSet(OutputStream os, Object value) throws IOException {
        if (value == null) {
            return;
        }
        if (!value.getClass().isArray()) {
            System.err.println("ERROR: writeArray called with non Array - " + enumClass.toString()); //NOI18N
            System.err.println("ERROR: This data is will not be saved");  //NOI18N
            return;
        }
        if (value.getClass().getComponentType().isArray()) {
            // the row count, which the values alone do not give
            os.write(ByteBuffer.allocate(4).order(byteOrder).putInt(Array.getLength(value)).array());
        }

        writeArray(os, value);
    }

    /**
     * This writes a multidimensional array in row-major order. The recursion
     * depth is equal to the number of dimensions
     * @param os OutputSteream
     * @param value the entity
     * @throws IOException
     */
    private void writeArray(OutputStream os, Object value) throws IOException {
        if (value == null) {
            return;
        }

        String className = value.getClass().getName();
        Class componentType = value.getClass().getComponentType();
        if (className.startsWith("[") && componentType.isArray()) { //NOI18N
            Object[] array = (Object[]) value;
            for(int i = 0; i < array.length; i++) {
                Object componentValue = array[i];
                writeArray(os, componentValue);
            }
        } else {
            writeElements(os, componentType.getName(), value);
        }
    }

    /**
     * writeElements writes all the elements of a primitive one-dimensional
     * row to the file.
     * @param os OutputStream
     * @param primType
     * @param outputArray
     * @throws IOException
     */
    private void writeElements(OutputStream os, String primType, Object outputArray) throws IOException {
        ByteBuffer buffer = null;
        StringBuilder outline = new StringBuilder();
        outline.setLength(0);

        if (primType.equals("byte")) { //NOI18N
            byte[] array = (byte[]) outputArray;
            buffer = ByteBuffer.allocate(array.length);
            buffer.order(byteOrder);
            buffer.put(array);
        } else if (primType.equals("char")) { //NOI18N
            char[] array = (char[]) outputArray;
            int length = array.length;
            buffer = ByteBuffer.allocate(length * 2);
            buffer.order(byteOrder);
            for(int i = 0; i < length; i++) {
                buffer.putChar(array[i]);
            }
        } else if (primType.equals("double")) { //NOI18N
            double[] array = (double[]) outputArray;
            int length = array.length;
            buffer = ByteBuffer.allocate(length * 8);
            buffer.order(byteOrder);
            for(int i = 0; i < length; i++) {
                buffer.putDouble(array[i]);
            }
        } else if (primType.equals("float")) { //NOI18N
            float[] array = (float[]) outputArray;
            int length = array.length;
            buffer = ByteBuffer.allocate(length * 4);
            buffer.order(byteOrder);
            for(int i = 0; i < length; i++) {
                float f = array[i];
                buffer.putFloat(f);
            }
        } else if (primType.equals("int")) { //NOI18N
            int[] array = (int[]) outputArray;
            int length = array.length;
            buffer = ByteBuffer.allocate(length * 4);
            buffer.order(byteOrder);
            for(int i = 0; i < length; i++) {
                int d = array[i];
                buffer.putInt(d);
            }
        } else if (primType.equals("long")) { //NOI18N
            long[] array = (long[]) outputArray;
            int length = array.length;
            buffer = ByteBuffer.allocate(length * 8);
            buffer.order(byteOrder);
            for(int i = 0; i < length; i++) {
                long l = array[i];
                buffer.putLong(l);
            }
        } else if (primType.equals("short")) { //NOI18N
            short[] array = (short[]) outputArray;
            int length = array.length;
            buffer = ByteBuffer.allocate(length * 2);
            buffer.order(byteOrder);
            for(int i = 0; i < length; i++) {
                buffer.putShort(array[i]);
            }
        } else if (primType.equals("boolean")) { //NOI18N
            boolean[] array = (boolean[]) outputArray;
            int length = array.length;
            buffer = ByteBuffer.allocate(length);
            buffer.order(byteOrder);
            for(int i = 0; i < length; i++) {
                byte b = (byte) (array[i] ? 1 : 0);
                buffer.put(b);
            }
        }
        if (buffer != null) {
            os.write(buffer.array());
        }
    }

    /**
     * Supply any parameters for configuration purposes to a new instance of
     * UserType before it is used.
     * @param properties
     * @throws IOException
     */
    @Override
    public void setParameterValues(Properties properties) throws IOException {
        String enumClassName = properties.getProperty("PrimitiveType"); //NOI18N
        String strByteOrder = properties.getProperty("ByteOrder"); //NOI18N

        if (enumClassName == null) {
            throw new IOException("PrimitiveArrayToBinary.setParameterValues(): "
                    + "Primitive type property not defined"); //NOI18N
        }
        try {
            enumClass = Class.forName(enumClassName);
        } catch (ClassNotFoundException cnfe) {
            throw new IOException("PrimitiveArrayToBinary.setParameterValues(): "
                    + "Primitive type class not found - " + enumClassName, cnfe); //NOI18N
        }

        if(strByteOrder != null) {
            if(ByteOrder.LITTLE_ENDIAN.toString().equals(strByteOrder)) {
                byteOrder = ByteOrder.LITTLE_ENDIAN;
            } else if(ByteOrder.BIG_ENDIAN.toString().equals(strByteOrder)) {
                byteOrder = ByteOrder.BIG_ENDIAN;
            } else {
                throw new IOException("PrimitiveArrayToBinary.setParameterValues(): \"" +
                        strByteOrder + "\" is unknown. Use ByteOrder.BIG_ENDIAN or ByteOrder.LITTLE_ENDIAN");
            }
        }
    }

}
