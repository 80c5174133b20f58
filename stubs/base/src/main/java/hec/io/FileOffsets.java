// Stand-in for HEC's hec.io.FileOffsets (not served): the start and end byte offsets of a time window in a log file.
package hec.io;

import java.io.Serializable;

public class FileOffsets implements Serializable
{
	private final long _startOffset;
	private final long _endOffset;

	public FileOffsets(long startOffset, long endOffset)
	{
		_startOffset = startOffset;
		_endOffset = endOffset;
	}

	public long getStartOffset()
	{
		return _startOffset;
	}

	public long getEndOffset()
	{
		return _endOffset;
	}
}
