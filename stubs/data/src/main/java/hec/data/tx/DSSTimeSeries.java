// Stand-in for HEC's hec.data.tx.DSSTimeSeries (not served): the default mapping between a series description
// "Location.Parameter.Type.Interval.Duration.Version" and a DSS pathname "/A/Location/Parameter//Interval/Version/"
// with its DSS data type, as 009's extractpost uses it to check extract lines; and, as an object on a DSS file, the
// reads of the DSS server's readDataSet (through DSSTimeSeriesTranslator).
package hec.data.tx;

import hec.heclib.dss.DSSPathname;

import java.util.TimeZone;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesDerive;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

public final class DSSTimeSeries {
	/** description parameter types and the DSS data types they store as */
	private static final String[][] TYPES = {
		{"Inst", "INST-VAL"}, {"Const", "INST-VAL"}, {"Ave", "PER-AVER"}, {"Total", "PER-CUM"},
		{"Max", "PER-MAX"}, {"Min", "PER-MIN"},
	};
	/** description interval units and the DSS E-part units */
	private static final String[][] INTERVAL_UNITS = {
		{"Minute", "MIN"}, {"Hour", "HOUR"}, {"Day", "DAY"}, {"Week", "WEEK"}, {"Month", "MON"}, {"Year", "YEAR"},
	};
	private static final String[] PART_NAMES = {"Location", "Parameter", "Type", "Interval", "Duration", "Version"};

	/** the file a DSSTimeSeries object reads from */
	private String _dssFileName;

	public DSSTimeSeries() {
	}

	public void setDSSFileName(String dssFileName) {
		_dssFileName = dssFileName;
	}

	/** Lets go of the file (the store keeps none open). */
	public void done() {
	}

	/**
	 * @param start, end the window, milliseconds since 1970
	 * @return the series of the pathname in the window, as the description the pathname stands for
	 */
	public TimeSeries readTimeSeries(String pathname, long start, long end, TimeZone dssTimeZone, TimeZone tzOverride)
		throws DSSTimeSeriesNoDataFoundException, DataSetTxEmptyException, DataSetTxException,
		UtcIntervalOffsetMismatchException, hec.data.DataSetIllegalArgumentException, DSSTimeSeriesReadException,
		DataSetException {
		DSSTimeSeriesTranslator translator = new DSSTimeSeriesTranslator();
		translator.setDSSFileName(_dssFileName);
		try {
			DescriptionTx description = getDefaultDescription(pathname, null, null);
			return translator.readTimeSeries(pathname, TimeSeriesIdentifierFactory.from(null,
				String.join(".", description._parts), (java.time.ZoneId) null), start, end, dssTimeZone, tzOverride);
		}
		catch (DataSetTxIllegalArgumentException e) {
			throw new DataSetTxException(e.getMessage());
		}
		catch (hec.data.DataSetException e) {
			throw new DSSTimeSeriesReadException(e);
		}
	}

	/** Reads the template's series (at its default pathname) in its window, in its units. */
	public TimeSeries readAndChangeUnits(TimeSeriesTemplate template, TimeZone dssTimeZone, TimeZone tzOverride)
		throws DSSTimeSeriesNoDataFoundException, DataSetTxEmptyException, DataSetTxException,
		UtcIntervalOffsetMismatchException, hec.data.DataSetIllegalArgumentException, DSSTimeSeriesReadException,
		DataSetException {
		return readAndChangeUnits(template, dssTimeZone, tzOverride, DSSTimeSeriesUtil.getDefaultPathname(template));
	}

	/** Reads the pathname's series in the template's window, as its series and in its units. */
	public TimeSeries readAndChangeUnits(TimeSeriesTemplate template, TimeZone dssTimeZone, TimeZone tzOverride,
		String pathname) throws DSSTimeSeriesNoDataFoundException, DataSetTxEmptyException, DataSetTxException,
		UtcIntervalOffsetMismatchException, hec.data.DataSetIllegalArgumentException, DSSTimeSeriesReadException,
		DataSetException {
		DSSTimeSeriesTranslator translator = new DSSTimeSeriesTranslator();
		translator.setDSSFileName(_dssFileName);
		long end = template.getEndTime() == TimeSeriesTemplate.UNDEFINED_TIME ? Long.MAX_VALUE / 2 : template.getEndTime();
		long start = template.getStartTime() == TimeSeriesTemplate.UNDEFINED_TIME ? Long.MIN_VALUE / 2 : template.getStartTime();
		try {
			TimeSeries series = translator.readTimeSeries(pathname, template.getTimeSeriesIdentifier(), start, end,
				dssTimeZone, tzOverride);
			return template.getUnits() == null ? series : new TimeSeriesDerive().derive(series, template);
		}
		catch (hec.data.DataSetException e) {
			throw new DSSTimeSeriesReadException(e);
		}
	}

	/** @return the DSS data type of the description's parameter type, e.g. "INST-VAL" for "Inst" */
	public static String getDSSType(DescriptionTx description) {
		for (String[] type : TYPES) {
			if (type[0].equalsIgnoreCase(description._parts[2])) {
				return type[1];
			}
		}
		return null;
	}

	/** @return "//Location/Parameter//Interval/Version/", the interval as DSS writes it (1HOUR, 15MIN, IR-DAY) */
	public static String getDefaultPathname(DescriptionTx description) {
		DSSPathname pathname = new DSSPathname();
		pathname.setBPart(description._parts[0]);
		pathname.setCPart(description._parts[1]);
		pathname.setEPart(toDssInterval(description._parts[3]));
		pathname.setFPart(description._parts[5]);
		return pathname.pathname();
	}

	/** @return the default pathname of the template's description */
	public static String getDefaultPathname(DataSetTxTemplate template) {
		return getDefaultPathname(template.getDescriptionTx());
	}

	/**
	 * @param pathname a DSS pathname
	 * @param dssType its DSS data type (e.g. "PER-AVER"), or null to take the type from the template
	 * @param template gives the type when dssType is null ("Inst" if null too); the duration is "0" for "Inst" and
	 *        "Const", the pathname's interval for the period types, and the template's for an irregular series
	 * @return the description the pathname stands for
	 * @throws DataSetTxIllegalArgumentException if the pathname's parts make no valid description
	 */
	public static DescriptionTx getDefaultDescription(String pathname, String dssType, DescriptionTx template)
		throws DataSetTxIllegalArgumentException {
		DSSPathname path = new DSSPathname(pathname);
		String type = template == null ? "Inst" : template._parts[2];
		if (dssType != null) {
			type = null;
			for (String[] known : TYPES) {
				if (type == null && known[1].equalsIgnoreCase(dssType)) {
					type = known[0];
				}
			}
			if (type == null) {
				throw new DataSetTxIllegalArgumentException("Unknown DSS data type: " + dssType);
			}
		}
		String interval = fromDssInterval(path.ePart());
		String duration = template == null ? "0" : template._parts[4];
		if (type.equalsIgnoreCase("Inst") || type.equalsIgnoreCase("Const")) {
			duration = "0";
		}
		else if (!interval.equals("0")) {
			duration = interval;
		}
		return new DescriptionTx(path.bPart() + "." + path.cPart() + "." + type + "."
			+ interval + "." + duration + "." + path.fPart());
	}

	/**
	 * @param dssType the DSS data type the comparison is for (not needed: the descriptions hold their types)
	 * @return a line for each part but the version in which the descriptions differ
	 */
	public static StringBuffer getDescriptionDifferences(DescriptionTx first, DescriptionTx second, String dssType) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 5; i++) {
			if (!first._parts[i].equalsIgnoreCase(second._parts[i])) {
				sb.append("\n  ").append(PART_NAMES[i]).append(": \"").append(first._parts[i]).append("\" vs \"")
					.append(second._parts[i]).append("\"");
			}
		}
		return sb;
	}

	/** The differences of a description from the one a pathname stands for (the pathname is not needed). */
	public static StringBuffer getDescriptionDifferences(DescriptionTx first, String pathname, String dssType,
		DescriptionTx second) {
		return getDescriptionDifferences(first, second, dssType);
	}

	/** "1Hour" -> "1HOUR", "15Minutes" -> "15MIN", "1Month" -> "1MON", irregular "0" or "~1Day" -> "IR-DAY" */
	private static String toDssInterval(String interval) {
		if (interval.equals("0") || interval.startsWith("~")) {
			return "IR-DAY";
		}
		for (String[] unit : INTERVAL_UNITS) {
			int at = interval.indexOf(unit[0]);
			if (at > 0) {
				return interval.substring(0, at) + unit[1];
			}
		}
		return interval;
	}

	/** the reverse of {@link #toDssInterval}: "1HOUR" -> "1Hour", "6HOUR" -> "6Hours", "IR-..." -> "0" */
	private static String fromDssInterval(String ePart) {
		String upper = ePart.toUpperCase();
		if (upper.startsWith("IR-")) {
			return "0";
		}
		for (String[] unit : INTERVAL_UNITS) {
			if (upper.endsWith(unit[1]) && upper.length() > unit[1].length()) {
				String count = upper.substring(0, upper.length() - unit[1].length());
				return count + unit[0] + (count.equals("1") ? "" : "s");
			}
		}
		return ePart;
	}
}
