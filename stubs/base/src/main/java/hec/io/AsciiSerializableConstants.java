// Stand-in for HEC's hec.io.AsciiSerializableConstants (not served): the ASCII (de)serializers' constants (none is
// used here).
package hec.io;

public interface AsciiSerializableConstants
{
}
