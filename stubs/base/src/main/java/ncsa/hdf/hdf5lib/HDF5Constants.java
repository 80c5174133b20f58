// Stand-in for HDF-Java's ncsa.hdf.hdf5lib.HDF5Constants (not served): the constants H5 calls take here.
package ncsa.hdf.hdf5lib;

public class HDF5Constants
{
	/**
	 * These numbers are fixed here, while HDF-Java reads them from the native library.
	 */
	public static final int H5I_INVALID_HID = -1;
	public static final int H5P_DEFAULT = 0;
	public static final int H5S_ALL = 0;
	public static final int H5F_ACC_RDONLY = 0;
	public static final int H5F_ACC_EXCL = 4;
	public static final int H5P_FILE_CREATE = 1;
	public static final int H5P_FILE_ACCESS = 2;
	/** Element types: strings (C and Fortran) and doubles. */
	public static final int H5T_C_S1 = 1;
	public static final int H5T_FORTRAN_S1 = 2;
	public static final int H5T_NATIVE_DOUBLE = 3;
	public static final int H5T_VARIABLE = -1;
}
