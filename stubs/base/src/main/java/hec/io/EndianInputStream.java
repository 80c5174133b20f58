// Stand-in for HEC's hec.io.EndianInputStream (its jar is not served): a DataInputStream that also reads values in
// the byte order its callers name: 200 little-endian (dBASE headers), 100 big-endian.
package hec.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EndianInputStream extends DataInputStream {
    private static final int LITTLE_ENDIAN = 200;

    public EndianInputStream(InputStream in) {
        super(in);
    }

    public int readInt(int order) throws IOException {
        int value = readInt();
        return order == LITTLE_ENDIAN ? Integer.reverseBytes(value) : value;
    }

    public double readDouble(int order) throws IOException {
        long value = readLong();
        return Double.longBitsToDouble(order == LITTLE_ENDIAN ? Long.reverseBytes(value) : value);
    }

    public short readShort(int order) throws IOException {
        short value = readShort();
        return order == LITTLE_ENDIAN ? Short.reverseBytes(value) : value;
    }
}
