// Stand-in for HEC's hec.heclib.dss.HecDataManager (not served): access to the records of one DSS file through the
// stand-in store (DssRecordFile): their types, the objects that read and write each type, the library's settings,
// errors and defaults.
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.DataContainer;
import hec.io.DssFileContainer;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HecDataManager extends HecDSSFileAccess
{
	/** record types: regular and irregular time series, paired data, text, grid, file */
	public static final int REGULAR_TIME_SERIES = 100;
	public static final int IRREGULAR_TIME_SERIES = 110;
	public static final int PAIRED_DATA = 200;
	public static final int TEXT = 300;
	public static final int GRID = 400;
	public static final int FILE = 600;

	private static String _defaultDSSFileName;
	private static int _messageLevel = 4;

	protected String _pathname;

	public HecDataManager()
	{
	}

	public HecDataManager(String dssFileName)
	{
		super(dssFileName);
	}

	/** @param version the DSS version (6 or 7); this store has one format */
	public HecDataManager(String dssFileName, int version)
	{
		super(dssFileName);
	}

	/** Closes the files held open (the store holds none between calls). */
	public static void closeAllFiles()
	{
	}

	/** @return whether a name was given; outName gets it with ".dss" added when it has no extension */
	public static boolean cleanDSSFileName(String inName, stringContainer outName)
	{
		if (inName == null || inName.trim().isEmpty())
		{
			return false;
		}
		String name = inName.trim();
		outName.string = new File(name).getName().contains(".") ? name : name + ".dss";
		return true;
	}

	public static String defaultDSSFileName()
	{
		return _defaultDSSFileName;
	}

	public static void setDefaultDSSFileName(String name)
	{
		_defaultDSSFileName = name;
	}

	public static void setMessageLevel(int level)
	{
		_messageLevel = level;
		zset("MLVL", "", level);
	}

	public static int getMessageLevel()
	{
		return _messageLevel;
	}

	/** @param unit the Fortran unit messages go to (they go to the log here) */
	public static void setUnit(int unit)
	{
		zset("MUNIT", "", unit);
	}

	/** @return whether a severe error was met on any file */
	public static boolean checkForSevereError()
	{
		return !ERRORS.isEmpty();
	}

	public void setPathname(String pathname)
	{
		_pathname = pathname;
	}

	public String pathname()
	{
		return _pathname;
	}

	/** The catalog is made from the file at each call here. */
	public void setForceNewCatalog(boolean force)
	{
	}

	/**
	 * Lists the records if the file was written at or after the time (the store keeps one write time, the file's).
	 * @return the number of records listed, -1 when the file cannot be read
	 */
	public int recordsUpdated(long startTime, Vector<String> pathnames, Vector<Long> updateTimes, Vector<Integer> recordTypes)
	{
		try
		{
			DssRecordFile file = store();
			long written = file.lastModified();
			if (written < startTime)
			{
				return 0;
			}
			for (String pathname : file.pathnames())
			{
				pathnames.add(pathname);
				updateTimes.add(written);
				recordTypes.add(recordType(pathname));
			}
			return pathnames.size();
		}
		catch (IOException e)
		{
			error(e);
			return -1;
		}
	}

	/**
	 * @return the record's type (REGULAR_TIME_SERIES, ... FILE), that of the pathname's series when it names one by
	 *         another D part, -1 when there is no such record
	 */
	public int recordType(String pathname)
	{
		DataContainer record = readRecord(pathname);
		return typeOf(record != null ? record : HecTimeSeries.readSeries(this, pathname));
	}

	static int typeOf(DataContainer record)
	{
		if (record instanceof TimeSeriesContainer)
		{
			return ((TimeSeriesContainer) record).interval > 0 ? REGULAR_TIME_SERIES : IRREGULAR_TIME_SERIES;
		}
		if (record instanceof PairedDataContainer)
		{
			return PAIRED_DATA;
		}
		if (record instanceof TextContainer)
		{
			return TEXT;
		}
		if (record instanceof DssFileContainer)
		{
			return FILE;
		}
		return record == null ? -1 : GRID;
	}

	public Map<String, Integer> recordTypes(String[] pathnames)
	{
		Map<String, Integer> types = new LinkedHashMap<>();
		for (String pathname : pathnames)
		{
			types.put(pathname, recordType(pathname));
		}
		return types;
	}

	/**
	 * @return the object that reads and writes the pathname's record: its type's, or for a pathname with no record
	 *         a time series when the E part is an interval, null otherwise
	 */
	public HecDataManager createObject(String pathname)
	{
		DataContainer record = readRecord(pathname);
		HecDataManager object;
		if (record instanceof TextContainer)
		{
			object = new HecDssText();
		}
		else if (record instanceof PairedDataContainer)
		{
			object = new HecPairedData();
		}
		else if (record instanceof DssFileContainer)
		{
			object = new HecDssFileStore();
		}
		else if (record instanceof TimeSeriesContainer || record == null
			&& HecTimeSeriesBase.getIntervalFromEPart(new DSSPathname(pathname).ePart()) >= 0)
		{
			object = new HecTimeSeries();
		}
		else if (record == null)
		{
			return null;
		}
		else
		{
			object = new HecDataManager();
		}
		object.setDSSFileName(_dssFileName);
		object.setPathname(pathname);
		return object;
	}

	public HecDssText createTextObject(String pathname)
	{
		HecDssText text = new HecDssText();
		text.setDSSFileName(_dssFileName);
		text.setPathname(pathname);
		return text;
	}

	public boolean recordExists(String pathname)
	{
		return readRecord(pathname) != null;
	}

	public int numberRecords()
	{
		return getPathnameList(false).length;
	}

	public boolean fileOpened()
	{
		return _dssFileName != null && OPENED.contains(new File(_dssFileName).getAbsolutePath());
	}

	public boolean fileAccessible()
	{
		return doesDSSFileExist(_dssFileName) && new File(_dssFileName).canRead();
	}

	public boolean writeAccess()
	{
		File file = _dssFileName == null ? null : new File(_dssFileName).getAbsoluteFile();
		return file != null && (file.exists() ? file.canWrite() : file.getParentFile().canWrite());
	}

	/** @return whether a severe error was met on this file */
	public boolean checkForSevereFileError()
	{
		return !errors().isEmpty();
	}

	/** Forgets the errors met on this file (on every file when all). */
	public void clearSevereError(boolean all)
	{
		synchronized (ERRORS)
		{
			ERRORS.removeIf(e -> all || e.dssFileName == null || e.dssFileName.equals(_dssFileName));
		}
	}

	/** @return the last severe error met on this file, or null */
	public DSSErrorMessage lastSevereErrorMessage()
	{
		List<DSSErrorMessage> errors = errors();
		return errors.isEmpty() ? null : errors.get(errors.size() - 1);
	}

	public List<DSSErrorMessage> allSevereErrorMessages()
	{
		return new ArrayList<>(ERRORS);
	}

	private List<DSSErrorMessage> errors()
	{
		List<DSSErrorMessage> errors = new ArrayList<>();
		synchronized (ERRORS)
		{
			for (DSSErrorMessage error : ERRORS)
			{
				if (error.dssFileName != null && error.dssFileName.equals(_dssFileName))
				{
					errors.add(error);
				}
			}
		}
		return errors;
	}

	/**
	 * The first and last times, units and type of the series of the pathname set (any D part).
	 * @return 0, or -1 when there is no such series
	 */
	public int getTSRecordInfo(HecTime firstTime, HecTime lastTime, stringContainer units, stringContainer type)
	{
		TimeSeriesContainer series = HecTimeSeries.readSeries(this, _pathname);
		if (series == null || series.numberValues == 0)
		{
			return -1;
		}
		firstTime.set(series.times[0]);
		lastTime.set(series.times[series.numberValues - 1]);
		units.string = series.units;
		type.string = series.type;
		return 0;
	}

	/** @return whether the pathname (any D part) has a series; the times are set to its first and last */
	public boolean getTimeSeriesExtents(String pathname, HecTime startTime, HecTime endTime)
	{
		setPathname(pathname);
		return getTSRecordInfo(startTime, endTime, new stringContainer(), new stringContainer()) == 0;
	}

	/**
	 * @return "NREC" the number of records, "FVERS" the file's version (7), a zset parameter's number, or -1 for a
	 *         parameter that is not known
	 */
	public int zinqir(String parameter)
	{
		stringContainer alpha = new stringContainer();
		int[] number = {-1};
		zinqir(parameter, alpha, number);
		return number[0];
	}

	public void zinqir(String parameter, stringContainer alpha, int[] number)
	{
		String name = parameter.trim().toUpperCase(java.util.Locale.ROOT);
		if (name.equals("NREC"))
		{
			number[0] = numberRecords();
			alpha.string = "";
		}
		else if (name.equals("FVERS") || name.equals("VERS"))
		{
			number[0] = 7;
			alpha.string = "7-JA";
		}
		else if (name.equals("NAME"))
		{
			number[0] = 0;
			alpha.string = _dssFileName;
		}
		else
		{
			hec.heclib.util.Heclib.zquery(parameter, alpha, number);
		}
	}
}
