// Stand-in for HDF-Java's ncsa.hdf.hdf5lib.exceptions.HDF5Exception (not served): an HDF5 call failed.
package ncsa.hdf.hdf5lib.exceptions;

public class HDF5Exception extends Exception
{
	public HDF5Exception()
	{
	}

	public HDF5Exception(String message)
	{
		super(message);
	}
}
