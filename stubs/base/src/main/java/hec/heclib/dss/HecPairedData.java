// Stand-in for HEC's hec.heclib.dss.HecPairedData (not served): reads and writes paired-data records (x ordinates and
// curves of y values, their types, units and labels) in a DSS file of the stand-in store.
package hec.heclib.dss;

import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;

import java.util.Arrays;
import java.util.Vector;

public class HecPairedData extends HecDataManager
{
	private String _xtype = "";
	private String _ytype = "";
	private String _xunits = "";
	private String _yunits = "";
	private Vector _labels;
	private boolean _storeDoubles;
	private PairedDataContainer _read;

	/** @param doubles whether values are kept as doubles (they always are here) */
	public void setStoreDoubles(boolean doubles)
	{
		_storeDoubles = doubles;
	}

	public void setXType(String type)
	{
		_xtype = type;
	}

	public void setYType(String type)
	{
		_ytype = type;
	}

	public void setXUnits(String units)
	{
		_xunits = units;
	}

	public void setYUnits(String units)
	{
		_yunits = units;
	}

	/** Labels the (first) curve. */
	public void setLabel(String label)
	{
		_labels = label == null ? null : new Vector<>(Arrays.asList(label));
	}

	public void setLabels(Vector labels)
	{
		_labels = labels;
	}

	/** @return whether the pathname set has a paired-data record (it is then read) */
	public boolean checkRead()
	{
		DataContainer record = readRecord(_pathname);
		_read = record instanceof PairedDataContainer ? (PairedDataContainer) record : null;
		return _read != null;
	}

	/**
	 * Reads the x ordinates, and a doubleArrayContainer for each curve into the Vector.
	 * @return 0, or -1 when there is no such record
	 */
	public int read(doubleArrayContainer xArray, Vector yArrays)
	{
		if (_read == null && !checkRead())
		{
			return -1;
		}
		xArray.array = _read.xOrdinates;
		xArray.length = _read.numberOrdinates;
		for (double[] curve : _read.yOrdinates)
		{
			doubleArrayContainer y = new doubleArrayContainer();
			y.array = curve;
			y.length = curve.length;
			yArrays.addElement(y);
		}
		return 0;
	}

	/** @return 0, or -1 when there is no such record */
	public int read(PairedDataContainer pdc)
	{
		if (_read == null && !checkRead())
		{
			return -1;
		}
		_read.clone(pdc);
		return 0;
	}

	public String typeX()
	{
		return _read == null ? _xtype : _read.xtype;
	}

	public String typeY()
	{
		return _read == null ? _ytype : _read.ytype;
	}

	public String unitsX()
	{
		return _read == null ? _xunits : _read.xunits;
	}

	public String unitsY()
	{
		return _read == null ? _yunits : _read.yunits;
	}

	/** @return the curves' labels, or an empty Vector */
	public Vector labels()
	{
		Vector kept = _read == null ? _labels : _read.labels == null ? null : new Vector(Arrays.asList(_read.labels));
		return kept == null ? new Vector() : new Vector(kept);
	}

	/** Writes one curve; writeToDisk is not needed (every write is on disk). @return 0, or -1 */
	public int write(double[] xOrdinates, double[] yOrdinates, int numberOrdinates, boolean writeToDisk)
	{
		return write(xOrdinates, new double[][] {yOrdinates}, numberOrdinates, 1, writeToDisk);
	}

	/** Writes a double[] curve for each element of the Vector. @return 0, or -1 */
	public int write(double[] xOrdinates, Vector yOrdinates, int numberOrdinates, boolean writeToDisk)
	{
		return write(xOrdinates, (double[][]) yOrdinates.toArray(new double[0][]), numberOrdinates, yOrdinates.size(), writeToDisk);
	}

	public int write(HecDoubleArray xOrdinates, HecDoubleArray yOrdinates, boolean writeToDisk)
	{
		return write(xOrdinates.array(), yOrdinates.array(), xOrdinates.array().length, writeToDisk);
	}

	public int write(HecDoubleArray xOrdinates, Vector yOrdinates, boolean writeToDisk)
	{
		return write(xOrdinates.array(), yOrdinates, xOrdinates.array().length, writeToDisk);
	}

	/** @return 0, or -1 when it cannot be written */
	public int write(double[] xOrdinates, double[][] yOrdinates, int numberOrdinates, int numberCurves, boolean writeToDisk)
	{
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = _pathname;
		pdc.xOrdinates = Arrays.copyOf(xOrdinates, numberOrdinates);
		pdc.yOrdinates = new double[numberCurves][];
		for (int i = 0; i < numberCurves; i++)
		{
			pdc.yOrdinates[i] = Arrays.copyOf(yOrdinates[i], numberOrdinates);
		}
		pdc.numberOrdinates = numberOrdinates;
		pdc.numberCurves = numberCurves;
		pdc.xtype = _xtype;
		pdc.ytype = _ytype;
		pdc.xunits = _xunits;
		pdc.yunits = _yunits;
		pdc.labels = _labels == null ? null : (String[]) _labels.toArray(new String[0]);
		pdc.labelsUsed = _labels != null;
		return write(pdc);
	}

	/** Writes the record to its own file (fileName) when it names one, else to the file set. @return 0, or -1 */
	public int write(PairedDataContainer pdc)
	{
		if (pdc.fileName != null && !pdc.fileName.isEmpty())
		{
			setDSSFileName(pdc.fileName);
		}
		if (!DSSPathname.isValidPathname(pdc.fullName) || pdc.xOrdinates == null || pdc.yOrdinates == null)
		{
			return -1;
		}
		pdc.numberOrdinates = pdc.xOrdinates.length;
		pdc.numberCurves = pdc.yOrdinates.length;
		return writeRecord(pdc);
	}
}
