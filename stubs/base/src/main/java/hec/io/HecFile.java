// Stand-in for HEC's hec.io.HecFile (not served): a file, local or served by a file manager, read and written
// through streams.
package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public interface HecFile
{
	String getPath();

	BufferedReader getBufferedReader();

	BufferedWriter getBufferedWriter();

	ByteArrayInputStream getByteArrayInputStream();

	ByteArrayOutputStream getByteArrayOutputStream();

	boolean exists();

	String getName();

	boolean canWrite();

	/** Lets go of the file (a local file holds nothing open). */
	default void close() throws java.io.IOException
	{
	}

	/** @return the file's bytes as an input stream reading either byte order */
	default EndianInputStream getEndianInputStream()
	{
		return new EndianInputStream(getByteArrayInputStream());
	}
}
