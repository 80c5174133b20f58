// Stand-in for HDF-Java's ncsa.hdf.hdf5lib.H5 (HDF5 native library, not served): an HDF-like file of named
// datasets (string or double arrays with their dimensions). A created file is written when it is closed; an opened
// one is read at once. Identifiers are ints handed out by this class.
package ncsa.hdf.hdf5lib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;

/**
 * Every file, dataset, dataspace and property list lives in one id map; datasets stay in memory
 * and reach disk only when a file made by H5Fcreate is closed, unlike HDF5, which creates the file
 * at once.
 */
public class H5
{
	private static final String MAGIC = "HDF-standin-1";
	private static final Map<Integer, Object> _ids = new HashMap<>();
	private static int _nextId = 1;

	private static class H5File
	{
		String path;
		boolean writable;
		Map<String, Dataset> datasets = new LinkedHashMap<>();
	}

	private static class Dataset
	{
		long[] dims;
		Object data;
	}

	private static synchronized int newId(Object o)
	{
		_ids.put(_nextId, o);
		return _nextId++;
	}

	private static synchronized <T> T get(int id, Class<T> type) throws HDF5Exception
	{
		Object o = _ids.get(id);
		if (!type.isInstance(o))
			throw new HDF5Exception("not a valid " + type.getSimpleName() + " identifier: " + id);
		return type.cast(o);
	}

	private static synchronized void close(int id)
	{
		_ids.remove(id);
	}

	private static String key(String name)
	{
		return name.startsWith("/") ? name.substring(1) : name;
	}

	public static int H5Fcreate(String name, int flags, int createPlist, int accessPlist) throws HDF5Exception
	{
		if (flags == HDF5Constants.H5F_ACC_EXCL && new File(name).exists())
			throw new HDF5Exception("file exists: " + name);
		H5File f = new H5File();
		f.path = name;
		f.writable = true;
		return newId(f);
	}

	/**
	 * The flags are ignored and the file is marked not writable, so changes made after H5Fopen are
	 * never saved, unlike HDF5 opened read-write.
	 */
	public static int H5Fopen(String name, int flags, int accessPlist) throws HDF5Exception
	{
		H5File f = new H5File();
		f.path = name;
		try (DataInputStream in = new DataInputStream(new FileInputStream(name)))
		{
			if (!MAGIC.equals(in.readUTF()))
				throw new HDF5Exception("not an HDF file: " + name);
			int n = in.readInt();
			for (int i = 0; i < n; i++)
			{
				String dsName = in.readUTF();
				Dataset ds = new Dataset();
				ds.dims = new long[in.readInt()];
				long count = 1;
				for (int d = 0; d < ds.dims.length; d++)
					count *= ds.dims[d] = in.readLong();
				if (in.readBoolean())
				{
					String[] s = new String[(int) count];
					for (int k = 0; k < s.length; k++)
						s[k] = in.readUTF();
					ds.data = s;
				}
				else
				{
					double[] v = new double[(int) count];
					for (int k = 0; k < v.length; k++)
						v[k] = in.readDouble();
					ds.data = v;
				}
				f.datasets.put(dsName, ds);
			}
		}
		catch (IOException e)
		{
			throw new HDF5Exception(e.toString());
		}
		return newId(f);
	}

	public static int H5Fclose(int fileId) throws HDF5Exception
	{
		H5File f = get(fileId, H5File.class);
		close(fileId);
		if (!f.writable)
			return 0;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f.path)))
		{
			out.writeUTF(MAGIC);
			out.writeInt(f.datasets.size());
			for (Map.Entry<String, Dataset> e : f.datasets.entrySet())
			{
				Dataset ds = e.getValue();
				out.writeUTF(e.getKey());
				out.writeInt(ds.dims.length);
				for (long d : ds.dims)
					out.writeLong(d);
				out.writeBoolean(ds.data instanceof String[]);
				if (ds.data instanceof String[])
					for (String s : (String[]) ds.data)
						out.writeUTF(s == null ? "" : s);
				else
					for (double v : (double[]) ds.data)
						out.writeDouble(v);
			}
		}
		catch (IOException e)
		{
			throw new HDF5Exception(e.toString());
		}
		return 0;
	}

	public static int H5Pcreate(int type)
	{
		return newId(Integer.valueOf(type));
	}

	public static int H5Pclose(int plist)
	{
		close(plist);
		return 0;
	}

	public static int H5Tcopy(int type)
	{
		return newId(Integer.valueOf(type));
	}

	/**
	 * Both arguments are ignored, unlike HDF5, which sets the datatype's size.
	 */
	public static int H5Tset_size(int type, int size)
	{
		return 0;
	}

	public static int H5Tclose(int type)
	{
		close(type);
		return 0;
	}

	public static int H5Screate_simple(int rank, long[] dims, long[] maxdims)
	{
		return newId(dims.clone());
	}

	public static int H5Sget_simple_extent_ndims(int space) throws HDF5Exception
	{
		return get(space, long[].class).length;
	}

	public static long H5Sget_simple_extent_npoints(int space) throws HDF5Exception
	{
		long n = 1;
		for (long d : get(space, long[].class))
			n *= d;
		return n;
	}

	public static int H5Sclose(int space)
	{
		close(space);
		return 0;
	}

	public static int H5Dcreate(int fileId, String name, int type, int space, int lcpl, int dcpl, int dapl)
		throws HDF5Exception
	{
		H5File f = get(fileId, H5File.class);
		Dataset ds = new Dataset();
		ds.dims = get(space, long[].class).clone();
		f.datasets.put(key(name), ds);
		return newId(ds);
	}

	public static int H5Dopen(int fileId, String name, int dapl) throws HDF5Exception
	{
		Dataset ds = get(fileId, H5File.class).datasets.get(key(name));
		if (ds == null)
			throw new HDF5Exception("no dataset " + name);
		return newId(ds);
	}

	public static int H5Dget_space(int dataset) throws HDF5Exception
	{
		return newId(get(dataset, Dataset.class).dims.clone());
	}

	public static int H5Dwrite(int dataset, int memType, int memSpace, int fileSpace, int xferPlist, Object buf)
		throws HDF5Exception
	{
		Dataset ds = get(dataset, Dataset.class);
		ds.data = buf instanceof String[] ? ((String[]) buf).clone() : ((double[]) buf).clone();
		return 0;
	}

	/**
	 * Nothing is converted: the buffer must be of the stored array's class or this throws, where
	 * HDF5 converts between the file and memory datatypes.
	 */
	public static int H5Dread(int dataset, int memType, int memSpace, int fileSpace, int xferPlist, Object buf)
		throws HDF5Exception
	{
		Object data = get(dataset, Dataset.class).data;
		if (data == null || data.getClass() != buf.getClass())
			throw new HDF5Exception("dataset holds no " + buf.getClass().getSimpleName());
		System.arraycopy(data, 0, buf, 0, Math.min(java.lang.reflect.Array.getLength(buf), java.lang.reflect.Array.getLength(data)));
		return 0;
	}

	public static int H5Dclose(int dataset)
	{
		close(dataset);
		return 0;
	}
}
