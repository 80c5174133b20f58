// Stand-in for HEC's hec.map.GlyphDataRecordSerializable (not served): a data record with its own text form.
package hec.map;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public interface GlyphDataRecordSerializable
{
	void serialize(BufferedWriter writer) throws IOException;

	void deserialize(BufferedReader reader) throws IOException;
}
