// Stand-in for HEC's hec.io.DssFileContainer (not served): a file (e.g. an image) kept as the bytes of a DSS record.
package hec.io;

public class DssFileContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	public byte[] fileArray;

	public String getDSSFileName()
	{
		return fileName;
	}
}
