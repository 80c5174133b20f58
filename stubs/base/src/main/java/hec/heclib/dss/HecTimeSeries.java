// Stand-in for HEC's hec.heclib.dss.HecTimeSeries (not served): reads and writes time series in a DSS file of the
// stand-in store. A series is kept as one record whose D part is the date of its first value; a read takes every
// record whose A, B, C, E and F parts match (any D part) and the values in the time window set (all without one);
// a write merges the values into those records (a new value replaces the one at its time).
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DataContainer;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HecTimeSeries extends HecTimeSeriesBase
{
	/** the value DSS keeps for a missing value */
	public static final double UNDEFINED_DOUBLE = -3.4028234663852886E38;

	private HecTime _startTime;
	private HecTime _endTime;
	private boolean _readPrevious;
	private boolean _readSubsequent;
	private int _regularStorePlan;
	private int _irregularInFlag;
	private TimeSeriesContainer _lastRead;

	public void setStartTime(HecTime time)
	{
		_startTime = time == null ? null : new HecTime(time);
	}

	public void setEndTime(HecTime time)
	{
		_endTime = time == null ? null : new HecTime(time);
	}

	/** @param timeWindow "start end", each a date and a time of day: "01Jan2024 0100 02Jan2024 2400" */
	public void setTimeWindow(String timeWindow)
	{
		String[] words = timeWindow.trim().split("\\s+");
		if (words.length == 4)
		{
			_startTime = new HecTime();
			_startTime.set(words[0], words[1]);
			_endTime = new HecTime();
			_endTime.set(words[2], words[3]);
		}
	}

	/** Also reads the value before the window's start, and the one after its end. */
	public void setReadPreviousSubsquent(boolean previous, boolean subsequent)
	{
		_readPrevious = previous;
		_readSubsequent = subsequent;
	}

	/** @param plan how a regular series is stored (0: new values replace the stored ones) */
	public void setRegularIntervalStorePlan(int plan)
	{
		_regularStorePlan = plan;
	}

	/** @param inFlag how an irregular series is stored (values merged with the stored ones, a new one replacing) */
	public void setIrregularIntervalInFlag(int inFlag)
	{
		_irregularInFlag = inFlag;
	}

	/**
	 * Reads the series of the pathname set in the time window set; the record keeps that pathname (a D part asked
	 * empty stays empty).
	 * @param removeMissing drops the missing values of an irregular series (a regular one keeps its times)
	 * @return 0, or -1 when there are no values
	 */
	public int read(TimeSeriesContainer tsc, boolean removeMissing)
	{
		TimeSeriesContainer series = readSeries(this, _pathname);
		if (series == null)
		{
			return -1;
		}
		int first = 0;
		int last = series.numberValues - 1;
		if (_startTime != null && _startTime.isDefined() && _endTime != null && _endTime.isDefined())
		{
			while (first <= last && series.times[first] < _startTime.value())
			{
				first++;
			}
			while (last >= first && series.times[last] > _endTime.value())
			{
				last--;
			}
			first = _readPrevious && first > 0 ? first - 1 : first;
			last = _readSubsequent && last < series.numberValues - 1 ? last + 1 : last;
		}
		List<Integer> kept = new ArrayList<>();
		for (int i = first; i <= last; i++)
		{
			if (!removeMissing || series.interval > 0 || series.values[i] != UNDEFINED_DOUBLE)
			{
				kept.add(i);
			}
		}
		String timeZoneID = tsc.timeZoneID;
		Object otherInfo = tsc.otherInfo;
		series.clone(tsc);
		if (timeZoneID != null)
		{
			tsc.timeZoneID = timeZoneID;
		}
		tsc.otherInfo = otherInfo;
		tsc.fileName = _dssFileName;
		tsc.fullName = _pathname;
		tsc.numberValues = kept.size();
		tsc.times = new int[kept.size()];
		tsc.values = new double[kept.size()];
		tsc.cnotes = series.cnotes == null ? null : new String[kept.size()];
		tsc.quality = series.quality == null ? null : new int[kept.size()];
		for (int i = 0; i < kept.size(); i++)
		{
			tsc.times[i] = series.times[kept.get(i)];
			tsc.values[i] = series.values[kept.get(i)];
			if (tsc.quality != null)
			{
				tsc.quality[i] = series.quality[kept.get(i)];
			}
			if (tsc.cnotes != null)
			{
				tsc.cnotes[i] = series.cnotes[kept.get(i)];
			}
		}
		if (tsc.numberValues > 0)
		{
			tsc.startTime = tsc.times[0];
			tsc.endTime = tsc.times[tsc.numberValues - 1];
		}
		_lastRead = tsc;
		return tsc.numberValues > 0 ? 0 : -1;
	}

	/**
	 * Reads each member of the collection of the pathname set (any collection sequence, the rest of the F part the
	 * same), in the time window set.
	 * @return 0, or -1 when the collection has no member with values
	 */
	public int read(TimeSeriesCollectionContainer collection, boolean removeMissing)
	{
		String pathname = _pathname;
		List<TimeSeriesContainer> members = new ArrayList<>();
		for (String member : getCollectionList(pathname))
		{
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			_pathname = member;
			if (read(tsc, removeMissing) == 0)
			{
				members.add(tsc);
			}
		}
		_pathname = pathname;
		collection.fullName = pathname;
		collection.fileName = _dssFileName;
		collection.set(members.toArray(new TimeSeriesContainer[0]));
		return members.isEmpty() ? -1 : 0;
	}

	/** @return the number of values read into the array (missing ones included) */
	public int read(doubleArrayContainer values)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		if (read(tsc, false) != 0)
		{
			return 0;
		}
		values.array = tsc.values;
		values.length = tsc.numberValues;
		return tsc.numberValues;
	}

	/** @return the units of the series (read if it was not) */
	public String units()
	{
		TimeSeriesContainer series = _lastRead != null ? _lastRead : readSeries(this, _pathname);
		return series == null ? "" : series.units;
	}

	/** @return the data type (INST-VAL, PER-AVER, ...) of the series (read if it was not) */
	public String type()
	{
		TimeSeriesContainer series = _lastRead != null ? _lastRead : readSeries(this, _pathname);
		return series == null ? "" : series.type;
	}

	/**
	 * Writes the series under the pathname set (its own fullName when none is), merged into what the file holds.
	 * @return 0, or -1 when it cannot be written
	 */
	public int write(TimeSeriesContainer tsc)
	{
		String pathname = _pathname != null ? _pathname : tsc.fullName;
		if (!DSSPathname.isValidPathname(pathname) || tsc.times == null || tsc.values == null || tsc.times.length == 0)
		{
			return -1;
		}
		try
		{
			DssRecordFile file = store();
			TreeMap<Integer, Integer> byTime = new TreeMap<>();
			List<double[]> values = new ArrayList<>();
			List<String> notes = new ArrayList<>();
			TimeSeriesContainer merged = new TimeSeriesContainer();
			for (String stored : matching(file, pathname))
			{
				TimeSeriesContainer old = (TimeSeriesContainer) file.read(stored);
				add(old, byTime, values, notes);
				file.delete(stored);
			}
			add(tsc, byTime, values, notes);
			tsc.clone(merged);
			merged.numberValues = byTime.size();
			merged.times = new int[byTime.size()];
			merged.values = new double[byTime.size()];
			merged.cnotes = tsc.cnotes == null ? null : new String[byTime.size()];
			merged.quality = qualities(byTime, values);
			int i = 0;
			for (Map.Entry<Integer, Integer> entry : byTime.entrySet())
			{
				merged.times[i] = entry.getKey();
				merged.values[i] = values.get(entry.getValue())[0];
				if (merged.cnotes != null)
				{
					merged.cnotes[i] = notes.get(entry.getValue());
				}
				i++;
			}
			merged.startTime = merged.times[0];
			merged.endTime = merged.times[merged.numberValues - 1];
			DSSPathname path = new DSSPathname(pathname);
			path.setDPart(new HecTime(merged.startTime).date(104));
			merged.fullName = path.pathname();
			merged.fileName = _dssFileName;
			file.write(merged);
			return 0;
		}
		catch (IOException e)
		{
			error(e);
			return -1;
		}
	}

	private static void add(TimeSeriesContainer series, TreeMap<Integer, Integer> byTime, List<double[]> values, List<String> notes)
	{
		int n = Math.min(series.numberValues > 0 ? series.numberValues : series.values.length, series.times.length);
		for (int i = 0; i < n; i++)
		{
			byTime.put(series.times[i], values.size());
			// the value, its quality flags and whether the series has them
			boolean flagged = series.quality != null && i < series.quality.length;
			values.add(new double[] {series.values[i], flagged ? series.quality[i] : 0, flagged ? 1 : 0});
			notes.add(series.cnotes == null ? null : series.cnotes[i]);
		}
	}

	/** @return the quality flags of the values by time, null when no value has any */
	private static int[] qualities(TreeMap<Integer, Integer> byTime, List<double[]> values)
	{
		if (values.stream().noneMatch(v -> v[2] != 0))
		{
			return null;
		}
		return byTime.values().stream().mapToInt(index -> (int) values.get(index)[1]).toArray();
	}

	/** @return the stored pathnames of series whose A, B, C, E and F parts are the pathname's */
	static List<String> matching(DssRecordFile file, String pathname) throws IOException
	{
		DSSPathname wanted = new DSSPathname(pathname);
		List<String> found = new ArrayList<>();
		for (String stored : file.pathnames())
		{
			DSSPathname path = new DSSPathname(stored);
			if (path.aPart().equalsIgnoreCase(wanted.aPart()) && path.bPart().equalsIgnoreCase(wanted.bPart())
				&& path.cPart().equalsIgnoreCase(wanted.cPart()) && path.ePart().equalsIgnoreCase(wanted.ePart())
				&& path.fPart().equalsIgnoreCase(wanted.fPart()) && file.read(stored) instanceof TimeSeriesContainer)
			{
				found.add(stored);
			}
		}
		return found;
	}

	/** @return the series of the pathname (all its records, any D part, joined by time), or null when none */
	static TimeSeriesContainer readSeries(HecDSSFileAccess access, String pathname)
	{
		if (pathname == null)
		{
			return null;
		}
		try
		{
			DssRecordFile file = access.store();
			List<String> stored = matching(file, pathname);
			if (stored.isEmpty())
			{
				return null;
			}
			TimeSeriesContainer joined = new TimeSeriesContainer();
			TreeMap<Integer, Integer> byTime = new TreeMap<>();
			List<double[]> values = new ArrayList<>();
			List<String> notes = new ArrayList<>();
			boolean withNotes = false;
			for (String path : stored)
			{
				DataContainer record = file.read(path);
				TimeSeriesContainer series = (TimeSeriesContainer) record;
				series.clone(joined);
				withNotes |= series.cnotes != null;
				add(series, byTime, values, notes);
			}
			joined.numberValues = byTime.size();
			joined.times = new int[byTime.size()];
			joined.values = new double[byTime.size()];
			joined.cnotes = withNotes ? new String[byTime.size()] : null;
			joined.quality = qualities(byTime, values);
			int i = 0;
			for (Map.Entry<Integer, Integer> entry : byTime.entrySet())
			{
				joined.times[i] = entry.getKey();
				joined.values[i] = values.get(entry.getValue())[0];
				if (withNotes)
				{
					joined.cnotes[i] = notes.get(entry.getValue());
				}
				i++;
			}
			return joined;
		}
		catch (IOException e)
		{
			access.error(e);
			return null;
		}
	}
}
