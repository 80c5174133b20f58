/*
 * Extends the base ASCII deserializer so that some model objects can be rebuilt from data kept
 * outside the text stream. readOBJECT reads a class name from the current line and sends paired
 * values, extended paired values, seasonal records and text file references to dedicated readers;
 * any other class is created by reflection and filled from the lines that follow. The dedicated
 * readers either parse the data inline or, on a DSSPATH or FILEPATH line, load it from a DSS file
 * through the DSS manager or from a workspace file through the file manager. The workspace path
 * and managers must be set through the setters before reading. Each reader moves through the
 * shared _in, _curLine, _curType and _curParam state, usually up to the block's closing brace.
 */
package mil.peldaren.usace.hec.rmi.io;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.util.HecTime;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializableConstants;
import hec.io.DSSIdentifier;
import hec.lang.Identifier;
import hec.io.PairedDataContainer;
import hec.io.TextFileReference;
import hec.io.TimeSeriesContainer;
import hec.lang.DeserializeObjectException;
import hec.lang.UserId;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.SeasonalRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

import mil.peldaren.usace.hec.rmi.csinterface.BaseDSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.AsciiDeserializerLoggingMarker;

/**
 * AsciiDeserializer that can resolve paired values, seasonal records and text file
 * references stored in DSS or workspace files.
 */
public class HecAsciiDeserializer extends AsciiDeserializer implements AsciiSerializableConstants
{
	/**
	 * Shared logger under the ASCII deserializer marker; the DSS and file readers log missing
	 * configuration at info level instead of failing.
	 */
	private static final MarkingClassLogger ASCII_DESERIALIZER_LOGGER =
			MarkingClassLogger.forMarkingClass(AsciiDeserializerLoggingMarker.class);

	/**
	 * Source of DSS paired data and time series; while it is null, every DSS-backed record comes
	 * back empty.
	 */
	private BaseDSSManager _dssManager = null;
	/**
	 * Parent directory for relative file names; DSS files are joined to it with a literal slash,
	 * text files through RMAIO.concatPath.
	 */
	private String _workspacePath = null;
	/**
	 * Used only by readTextFileReference and readFile, to check for and open referenced files.
	 */
	private RmiFileManager _fileManager = null;

	/**
	 * The reader becomes the base class's _in; readPairedValuesExtFromDss relies on its mark and
	 * reset, which BufferedReader supports.
	 */
	public HecAsciiDeserializer(BufferedReader in)
	{
		super(in);
	}

	/**
	 * Sets a workspace path that will be the parent path to any relative dss paths
	 * @param path
	 */
	public void setWorkspacePath(String path)
	{
		// It is read when a DSS-backed or file-backed record is met, so set it before
		// deserializing; while it is null those records come back empty.
		_workspacePath = path;
	}

	/**
	 * Sets a DSS file manager to be used when reading DSS paths
	 * @param dssManager
	 */
	public void setDssFileManager(BaseDSSManager dssManager)
	{
		// It is read when a DSS-backed record is met; while it is null, those records are returned
		// empty and only logged.
		_dssManager = dssManager;
	}

	/**
	 * Sets the manager that readTextFileReference uses to check for and open referenced files;
	 * without it those references keep only their file name.
	 */
	public void setFileManager(RmiFileManager fileManager)
	{
		_fileManager = fileManager;
	}

	/**
	 * Tries the DSS form of a PairedValuesExt, whose block begins with a DSSPATH line followed by
	 * a line giving the DSS file name relative to the workspace. It returns null when the class
	 * parameter is "null" or when the next line is not DSSPATH; in the second case the stream is
	 * restored, and readOBJECT falls back to reflection. On success the curves, parameters, units
	 * and labels come from the PairedDataContainer, and the rest of the block up to the closing
	 * brace is scanned only for ID.
	 */
	protected PairedValuesExt readPairedValuesExtFromDss()
	{
		_curParam = RMAIO.getParam(_curLine, "=");
		boolean firstArray = true;
		PairedValuesExt pv = null;
		if (_curParam.equals("null"))
		{
			return pv;
		}
		try
		{
			//try to read the next line, if this is not a DSSPATH then reset the stream
			_in.mark(500);
			// The mark just above allows up to 500 characters of look-ahead, so this peeked line
			// can be pushed back by reset.
			String line = _in.readLine();
			if (line == null || !RMAIO.getType(line, "=").trim().equals("DSSPATH"))
			{
				// Pushing the line back leaves it for the reflective path in readOBJECT, which
				// reads the block from here.
				_in.reset();
				return null;

			}
			//there is a DSS path, so set the current line as if you were good
			_curLine = line;
			_curParam = RMAIO.getParam(_curLine, "=");
			// The DSSPATH line's parameter is the pathname inside the DSS file; the parameter of
			// the line read next is the file name.
			String dssPath = RMAIO.getParam(_curLine, "=");
			_curLine = _in.readLine();

			pv = new PairedValuesExt();

			// Missing configuration yields an empty object instead of an exception; the rest of
			// the block is not consumed here.
			if (_workspacePath == null)
			{
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Error <readPairedValuesExtFromDSS()> : Null Workspace Path, Returning  ");
				ASCII_DESERIALIZER_LOGGER.atInfo().log("empty PairedValuesExt object");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Can't get here unless Paired Values Ext was written to DSS. Serious Problem");
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				return pv;
			}

			if (_dssManager == null)
			{
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Error <readPairedValuesExtFromDSS()> : Null DSS Manager Path, Returning");
				ASCII_DESERIALIZER_LOGGER.atInfo().log("empty PairedValuesExt object");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Can't get here unless Paired Values Ext was written to DSS. Serious Problem");
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				return pv;
			}

			// Joined with a literal slash: a workspace /ws and a file name data.dss give
			// /ws/data.dss.
			String dssFilePath =
					_workspacePath + "/" + RMAIO.getParam(_curLine, "=");
			PairedDataContainer pdc = _dssManager.readPairedDataContainer(new DSSIdentifier(
					dssFilePath, dssPath));

			// yOrdinates is indexed by curve and then by ordinate, so each pair takes one value
			// from every curve: with curves {1,2,3} and {4,5,6}, z = 1 adds x[1] paired with
			// {2,5}.
			for (int z = 0; z < pdc.numberOrdinates; z++)
			{
				double[] yords = new double[pdc.yOrdinates.length];
				for (int y = 0; y < pdc.yOrdinates.length; y++)
				{
					yords[y] = pdc.yOrdinates[y][z];
				}
				pv.addPair(pdc.xOrdinates[z], yords);
			}

			try
			{
				// An unrecognised parameter name sets the id to -1 instead of stopping the read.
				pv.setParamXId(new Parameter(pdc.xparameter).getParameterId());
			}
			catch (DataSetIllegalArgumentException e)
			{
				pv.setParamXId(-1);
				ASCII_DESERIALIZER_LOGGER.atFine().withCause(e).log();
			}

			try
			{
				pv.setParamYId(new Parameter(pdc.yparameter).getParameterId());
			}
			catch (DataSetIllegalArgumentException e)
			{
				pv.setParamYId(-1);
				ASCII_DESERIALIZER_LOGGER.atFine().withCause(e).log();
			}
			// Logged only when neither axis parameter is recognised; a single unknown axis passes
			// without a message.
			if (pv.getParamYId() == -1 && pv.getParamXId() == -1)
			{
				ASCII_DESERIALIZER_LOGGER.atFine().log(
						"Undefined units in - %s \nfrom file - %s", dssPath, dssFilePath);

			}
			// The unit system comes from the y units and falls back to the x units; if neither is
			// recognised, pv keeps its current unit system and the failure is only logged at fine
			// level.
			try
			{
				pv.setUnitSystem(Units.getUnitSystemForUnits(pdc.yunits));
			}
			catch (IllegalArgumentException unitsException)
			{

				try
				{
					pv.setUnitSystem(Units.getUnitSystemForUnits(pdc.xunits));
				}
				catch (IllegalArgumentException xUnitsException)
				{
					ASCII_DESERIALIZER_LOGGER.atFine().withCause(xUnitsException).log(
							"Undefined units in - %s \nfrom file - %s", dssPath, dssFilePath);
				}
			}

			// Labels are copied only when the container flags them as used and actually holds an
			// array.
			if (pdc.labelsUsed)
			{
				if (pdc.labels != null)
				{
					pv.setCurveLabels(pdc.labels);
				}
			}

			// Steps past the file-name line; from here the block is scanned for ID and the closing
			// brace, and every other line is skipped.
			_curLine = _in.readLine();

			while (_curLine != null)
			{
				_curLine = _curLine.trim();
				if (_curLine.length() == 0)
				{
					_curLine = _in.readLine();
					continue;
				}

				_curType = RMAIO.getType(_curLine, "=");
				if (_curType.equals("ID"))
				{
					// Registers pv in the base object table under the stored id; a null id is
					// ignored.
					Integer objId = readInteger();
					if (objId != null)
					{
						putObjectInTable(objId, pv);
					}
				}

				else if (_curType.equals("}"))
				{
					return pv;
				}

				_curLine = _in.readLine();
			}
		}
		catch (IOException e)
		{
			ASCII_DESERIALIZER_LOGGER.atWarning()
					.log("Error reading file in AsciiDeserializer. " + e.toString());
			ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

			throw new DeserializeObjectException(
					"Error reading file in AsciiDeserializer. Error " + e.toString());
		}

		// Reached only if input ends before the closing brace; the caller then gets a fresh empty
		// object rather than pv.
		return new PairedValuesExt();
	}

	/**
	 * Rebuilds a SeasonalRecord whose block is entered on its DSSPATH line. That line names a DSS
	 * path, and the next line names a file relative to the workspace. Lines in the block set the
	 * interpolation type, time window, parameter and units. After the closing brace, the time
	 * series for that window is read from DSS, and its times, values, parameter and units replace
	 * what the block gave. If that read fails, the record keeps only the fields parsed from the
	 * block.
	 */
	protected SeasonalRecord readSeasonalRecordFromDss()
	{
		_curParam = RMAIO.getParam(_curLine, "=");
		SeasonalRecord sr = null;

		// A literal-first comparison treats a null parameter as not "null" instead of throwing.
		if ("null".equals(_curParam))
		{
			return sr;
		}
		try
		{
			String dssPath = RMAIO.getParam(_curLine, "=");
			_curLine = _in.readLine();
			String dssFilePath =
					_workspacePath + "/" + RMAIO.getParam(_curLine, "=");
			_curLine = _in.readLine();

			sr = new SeasonalRecord();

			if (_workspacePath == null)
			{
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Error <readSeasonalRecordFromDSS()> : Null Workspace Path, Returning  ");
				ASCII_DESERIALIZER_LOGGER.atInfo().log("empty SeasonalRecord object");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Can't get here unless SeasonalRecord was written to DSS. Serious Problem");
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				return sr;
			}

			if (_dssManager == null)
			{
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Error <readSeasonalRecordFromDSS()> : Null DSS Manager Path, Returning");
				ASCII_DESERIALIZER_LOGGER.atInfo().log("empty SeasonRecord object");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Can't get here unless SeasonalRecord was written to DSS. Serious Problem");
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				return sr;
			}

			DSSIdentifier dssId = new DSSIdentifier(dssFilePath, dssPath);
			HecTime end = new HecTime();
			HecTime start = new HecTime();
			// A for loop, so continue on a blank line still reads the next line through the update
			// clause.
			for (; _curLine != null; _curLine = _in.readLine())
			{
				_curLine = _curLine.trim();
				if (_curLine.length() == 0)
				{
					continue;
				}

				_curType = RMAIO.getType(_curLine, "=");
				if (_curType.equals("ID"))
				{
					Integer objId = readInteger();
					if (objId != null)
					{
						putObjectInTable(objId, sr);
					}
				}
				else if (_curType.equals("interpType"))
				{
					_curParam = RMAIO.getParam(_curLine, "=");
					// Unparsable numbers fall back to 0 here and for the time and param lines; the
					// units line falls back to 1.
					int interpType = RMAIO.parseInt(_curParam, 0);
					sr.setInterpolationType(interpType);
				}
				else if (_curType.equals("start"))
				{
					_curParam = RMAIO.getParam(_curLine, "=");
					int time = RMAIO.parseInt(_curParam, 0);
					// Start and end are only collected here and applied to the DSS identifier
					// after the block ends, so their order in the block does not matter.
					start.set(time);
				}
				else if (_curType.equals("end"))
				{
					_curParam = RMAIO.getParam(_curLine, "=");
					int time = RMAIO.parseInt(_curParam, 0);
					end.set(time);
				}
				else if (_curType.equals("param"))
				{
					_curParam = RMAIO.getParam(_curLine, "=");
					int paramId = RMAIO.parseInt(_curParam, 0);
					sr.setParameterId(paramId);
				}
				else if (_curType.equals("units"))
				{
					_curParam = RMAIO.getParam(_curLine, "=");
					int unitsId = RMAIO.parseInt(_curParam, 1);
					sr.setUnitSystem(unitsId);
				}
				else if (_curType.equals("}"))
				{
					break;
				}
			}

			dssId.setTimeWindow(start, end);
			TimeSeriesContainer tsc = null;
			try
			{
				// Any exception from the DSS read is logged and absorbed; tsc stays null and the
				// record keeps the fields from the block.
				tsc = _dssManager.readTS(dssId, false, false);
			}
			catch (Exception e)
			{
				ASCII_DESERIALIZER_LOGGER.atWarning()
						.log("Error reading TimeSeries " + dssId + " Error:" + e);
			}
			if (tsc != null)
			{
				sr.setArrays(tsc.times, tsc.values);

				try
				{
					// The parameter from the time series type overrides the param line; an unknown
					// type sets -1 and is printed to standard output.
					sr.setParameterId(new Parameter(tsc.type).getParameterId());
				}
				catch (DataSetIllegalArgumentException e)
				{
					sr.setParameterId(-1);
					System.out.println("readSeasonalRecordFromDss:" + e + "\n");
				}

				try
				{
					// Units are replaced only when the time series units are recognised; otherwise
					// the value from the units line stays.
					sr.setUnitSystem(Units.getUnitSystemForUnits(tsc.units));
				}
				catch (IllegalArgumentException unitsException)
				{
					ASCII_DESERIALIZER_LOGGER.atWarning().log(
							"Undefined units in - " + dssPath + " \nfrom file - " + dssFilePath);
				}

			}

		}
		catch (IOException e)
		{
			ASCII_DESERIALIZER_LOGGER.atWarning()
					.log("Error reading file in AsciiDeserializer. " + e.toString());
			ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

			throw new DeserializeObjectException(
					"Error reading file in AsciiDeserializer. Error " + e.toString());
		}

		return sr;
	}

	/**
	 * Single-curve counterpart of readPairedValuesExtFromDss, called by readPairedValues once it
	 * has met a DSSPATH line, so no peek or reset is needed. Only the first y curve is used, and
	 * datum, shift and offset are also copied from the container.
	 */
	private PairedValues readPairedValuesFromDss()
	{
		PairedValues pv = null;
		try
		{
			pv = new PairedValues();
			_curParam = RMAIO.getParam(_curLine, "=");
			// The DSSPATH line's parameter is the DSS pathname; the parameter of the line read
			// next is the file name relative to the workspace.
			String dssPath = RMAIO.getParam(_curLine, "=");
			_curLine = _in.readLine();
			String dssFilePath =
					_workspacePath + "/" + RMAIO.getParam(_curLine, "=");

			// Without configuration an empty PairedValues is returned and the remaining block
			// lines are left unread.
			if (_workspacePath == null)
			{
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Error <readPairedValuesExtFromDSS()> : Null Workspace Path, Returning ");
				ASCII_DESERIALIZER_LOGGER.atInfo().log("empty PairedValuesExt object");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Can't get here unless Paired Values Ext was written to DSS. Serious Problem");
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				return pv;
			}

			if (_dssManager == null)
			{
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Error <readPairedValuesExtFromDSS()> : Null DSS Manager Path, Returning ");
				ASCII_DESERIALIZER_LOGGER.atInfo().log("empty PairedValuesExt object");
				ASCII_DESERIALIZER_LOGGER.atInfo().log(
						"Can't get here unless Paired Values Ext was written to DSS. Serious Problem");
				ASCII_DESERIALIZER_LOGGER.atInfo()
						.log("----------------------------------------------------------------------------");
				return pv;
			}

			PairedDataContainer pdc = _dssManager.readPairedDataContainer(new DSSIdentifier(
					dssFilePath, dssPath));
			// Pairs x[z] with the value from curve 0: x {0,5} and curve 0 {10,20} give (0,10) and
			// (5,20), and any further curves are ignored.
			for (int z = 0; z < pdc.numberOrdinates; z++)
			{
				pv.addPair(pdc.xOrdinates[z], pdc.yOrdinates[0][z]);
			}

			try
			{
				pv.setParamXId(new Parameter(pdc.xparameter).getParameterId());
			}
			catch (DataSetIllegalArgumentException e)
			{
				pv.setParamXId(-1);

				ASCII_DESERIALIZER_LOGGER.atFine().withCause(e).log();
			}
			try
			{
				pv.setParamYId(new Parameter(pdc.yparameter).getParameterId());
			}
			catch (DataSetIllegalArgumentException e)
			{
				pv.setParamYId(-1);

				ASCII_DESERIALIZER_LOGGER.atFine().withCause(e).log();
			}

			// Uses the same y-then-x unit fallback as the extended reader.
			try
			{
				pv.setUnitSystem(Units.getUnitSystemForUnits(pdc.yunits));
			}
			catch (IllegalArgumentException unitsException)
			{

				try
				{
					pv.setUnitSystem(Units.getUnitSystemForUnits(pdc.xunits));
				}
				catch (IllegalArgumentException xUnitsException)
				{
					ASCII_DESERIALIZER_LOGGER.atFine().withCause(xUnitsException).log(
							"Undefined units in - %s \nfrom file - %s", dssPath, dssFilePath);
				}
			}

			if (pdc.labelsUsed == true && pdc.labels != null)
			{
				// Only the first label is kept, to match the single curve taken above.
				pv.setCurveLabel(pdc.labels[0]);
			}

			pv.setDatum(pdc.datum);
			pv.setShift(pdc.shift);
			pv.setOffset(pdc.offset);

			// Steps past the file-name line, then scans to the closing brace and registers pv for
			// any ID line.
			_curLine = _in.readLine();

			while (_curLine != null)
			{
				_curLine = _curLine.trim();
				if (_curLine.length() == 0)
				{
					_curLine = _in.readLine();
					continue;
				}

				_curType = RMAIO.getType(_curLine, "=");
				if (_curType.equals("ID"))
				{
					Integer objId = readInteger();
					if (objId != null)
					{
						putObjectInTable(objId, pv);
					}
				}

				else if (_curType.equals("}"))
				{
					return pv;
				}

				_curLine = _in.readLine();
			}
		}
		catch (IOException e)
		{
			ASCII_DESERIALIZER_LOGGER.atWarning()
					.log("Error reading file in AsciiDeserializer. " + e.toString());
			ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

			throw new DeserializeObjectException(
					"Error reading file in AsciiDeserializer. Error " + e.toString());
		}

		// Reached only if input ends before the closing brace.
		return new PairedValues();
	}

	/**
	 * Reads an object whose class name is the current line's parameter. Four model classes go to
	 * dedicated readers, three of them only from given format versions. The extended paired values
	 * reader is tried at any version, and when it returns null the object is built like any other
	 * class. Such a class either reuses oldobj when the class matches, calls an inner class's
	 * first declared constructor with oldobj, or uses the no-argument constructor. The object is
	 * then filled from ID, FLD, {COLLECT and {MAP lines up to the closing brace.
	 */
	protected Object readOBJECT(Object oldobj)
	{
		// get the classname
		_curParam = RMAIO.getParam(_curLine, "=");
		Object obj;
		if (_curParam.equals("null"))
		{
			// A null object still runs through the loop below, so its block is consumed up to the
			// closing brace.
			obj = null;
		}
		else
		{
			// The name passes through the base class mapping first, so the checks below see the
			// mapped name.
			_curParam = getNewClassMapping(_curParam);
			// Older versions skip this branch and build PairedValues by reflection from its
			// fields.
			if (_curParam.equals("hec.model.PairedValues") && _version >= 3)
			{
				return readPairedValues();
			}
			else if (_curParam.equals("hec.model.PairedValuesExt"))
			{
				Object obj1;
				obj1 = readPairedValuesExtFromDss();
				// Null means no DSSPATH line followed and the stream was reset, so the reflective
				// path below reads the block.
				if (obj1 != null)
				{
					return obj1;
				}
			}
			else if (_curParam.equals("hec.model.SeasonalRecord") && _version >= 4)
			{
				return readSeasonalRecord();
			}
			else if (_curParam.equals("hec.io.TextFileReference") && _version >= 5)
			{
				return readTextFileReference();
			}

			// look up the class
			Class c;
			try
			{
				// Each lookup failure, including linkage errors, is logged with the current line
				// and rethrown as DeserializeObjectException.
				c = Class.forName(_curParam);
			}
			catch (ClassNotFoundException e)
			{
				ASCII_DESERIALIZER_LOGGER.atWarning()
						.log("Error finding class for object " + _curParam + " Error " + e.toString());
				ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

				throw new DeserializeObjectException(
						"Error finding class for object " + _curParam + " Error " + e.toString());
			}
			catch (NoClassDefFoundError ne)
			{
				ASCII_DESERIALIZER_LOGGER.atWarning()
						.log("Error finding class for object " + _curParam + " Error " + ne.toString());
				ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

				throw new DeserializeObjectException(
						"Error finding class for object " + _curParam + " Error " + ne.toString());
			}
			catch (UnsatisfiedLinkError e)
			{
				ASCII_DESERIALIZER_LOGGER.atWarning()
						.log("Error finding class for object " + _curParam + " Error " + e.toString());
				ASCII_DESERIALIZER_LOGGER.atWarning().log("Line: " + _curLine);

				throw new DeserializeObjectException(
						"Error finding class for object " + _curParam + " Error " + e.toString());
			}

			// Arrays are handed entirely to the base array reader, which consumes the block
			// itself.
			if (c.isArray())
			{
				return readArrayOBJECT(oldobj);
			}

			// reusing object for speed if possible.
			else if (oldobj != null && oldobj.getClass() == c)
			{
				// Reusing the caller's instance means the FLD lines below overwrite its fields;
				// nothing is reset first.
				obj = oldobj;
			}

			// Call outer class's constructor
			else if (_curParam.indexOf("$") > 0)
			{
				// A '$' after the first character marks a nested class, and the text before it
				// names the outer class.
				int idx = _curParam.indexOf("$");

				try
				{
					// Loaded only to confirm that the outer class exists; the result is not kept.
					Class.forName(_curParam.substring(0, idx));
				}
				catch (ClassNotFoundException e)
				{
					ASCII_DESERIALIZER_LOGGER.atWarning().log(
							"Error finding outer class for object " + _curParam.substring(0, idx)
									+ " Error "
									+ e.toString());
					ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

					throw new DeserializeObjectException(
							"Error finding class for object " + _curParam + " Error " + e.toString());
				}
				catch (NoClassDefFoundError ce)
				{
					ASCII_DESERIALIZER_LOGGER.atWarning().log(
							"Error finding outer class for object " + _curParam + " Error " + ce
									.toString());
					ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

					throw new DeserializeObjectException(
							"Error finding class for object " + _curParam + " Error " + ce.toString());
				}

				// oldobj is the sole constructor argument, so the first declared constructor must
				// take exactly that one argument; for an inner class, oldobj serves as the
				// enclosing instance.
				Object[] params =
						new Object[] { oldobj
						};

				try
				{
					Constructor[] cons = c.getDeclaredConstructors();

					obj = cons[0].newInstance(params);

				}
				catch (UnsatisfiedLinkError | InstantiationException | IllegalAccessException e)
				{
					ASCII_DESERIALIZER_LOGGER.atWarning().log(
							"Error creating inner class object " + c
									.getName()
									+ " Error "
									+ e);
					ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

					throw new DeserializeObjectException(
							"Error creating object " + c.getName() + " Error " + e);
				}
				catch (NoSuchMethodError e)
				{
					ASCII_DESERIALIZER_LOGGER.atWarning().log(
							"Error creating inner class object. (probably no default constructor) " + c
									.getName() + " Error " + e);
					ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

					throw new DeserializeObjectException(
							"Error creating object. (probably no default constructor) " + c
									.getName()
									+ " Error " + e);
				}
				catch (InvocationTargetException e)
				{
					ASCII_DESERIALIZER_LOGGER.atWarning().log("Error creating inner class object " + c.getName()
									+ " Error "
									+ e.toString() + " " + e.getMessage());
					ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

					throw new DeserializeObjectException("Error creating object " + c.getName() + " Error " + e
							.toString()
							+ " "
							+ e.getMessage());
				}
			}

			// object is new instance
			else
			{
				try
				{
					// Class.newInstance needs an accessible no-argument constructor; its failures
					// become DeserializeObjectException.
					obj = c.newInstance();
				}
				catch (UnsatisfiedLinkError | InstantiationException | IllegalAccessException e)
				{
					ASCII_DESERIALIZER_LOGGER.atWarning().log("Error creating object " + c.getName() + " Error " + e);
					ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

					throw new DeserializeObjectException(
							"Error creating object " + c.getName() + " Error " + e);
				}
				catch (NoSuchMethodError e)
				{
					ASCII_DESERIALIZER_LOGGER.atWarning().log(
							"Error creating object. (probably no default constructor) " + c
									.getName() + " Error " + e);
					ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

					throw new DeserializeObjectException(
							"Error creating object. (probably no default constructor) " + c
									.getName()
									+ " Error " + e);
				}

			}
		}
		try
		{
			// Reads the body line by line, starting after the class line, until a line whose type
			// starts with '}'.
			_curLine = _in.readLine();
			while (_curLine != null)
			{
				if (_curLine.length() == 0)
				{
					_curLine = _in.readLine();
					continue;
				}

				_curType = RMAIO.getType(_curLine, "=");
				if (_showTiming)
				{
					System.out.print(".");
				}
				if (_curType.equals("ID"))
				{
					Integer id = readInteger();
					if (id != null)
					{
						// Stores obj in the base object table under the parsed id; a null id is
						// ignored.
						_objectTable.put(id, obj);
					}
				}

				else if (_curType.equals("FLD"))
				{
					// Each FLD line sets one field of obj through the base field reader.
					readObjectField(obj);
				}

				else if (_curType.equals("{COLLECT"))
				{
					// Collection or map data aimed at an object of the wrong kind is logged and
					// skipped to its closing brace.
					if (obj instanceof Collection)
					{
						readObjectCollection((Collection) obj);
					}
					else
					{
						ASCII_DESERIALIZER_LOGGER.atWarning().log("incorrect Collection data in AsciiDeserialize");
						skipToNextEnd();
					}
				}

				else if (_curType.equals("{MAP"))
				{
					if (obj instanceof Map)
					{
						readObjectMap((Map) obj);
					}
					else
					{
						ASCII_DESERIALIZER_LOGGER.atWarning().log("incorrect Map data in AsciiDeserialize");
						skipToNextEnd();
					}
				}

				else if (_curType.indexOf("}") == 0)
				{
					break;
				}

				else if (_curType.indexOf("{") == 0)
				{
					// Any other nested block is skipped whole, so its closing brace does not end
					// this object.
					skipToNextEnd();
				}

				_curLine = _in.readLine();
			}
		}
		catch (IOException e)
		{
			ASCII_DESERIALIZER_LOGGER.atWarning()
					.log("Error reading file in AsciiDeserializer. " + e.toString());
			ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

			throw new DeserializeObjectException(
					"Error reading file in AsciiDeserializer. Error " + e.toString());
		}
		return obj;
	}

	/**
	 * Inline counterpart for SeasonalRecord. A DSSPATH line hands the rest of the block to
	 * readSeasonalRecordFromDss, and a REF line returns the object from readREFERENCE; both return
	 * at once. Otherwise ID and FLD lines fill a new record up to the closing brace.
	 */
	protected SeasonalRecord readSeasonalRecord()
	{
		// get the class
		_curParam = RMAIO.getParam(_curLine, "=");
		SeasonalRecord sr = null;

		if (!_curParam.equals("null"))
		{
			sr = new SeasonalRecord();

			try
			{
				// The read sits in the loop condition, so continue on a blank line still moves to
				// the next line.
				while ((_curLine = _in.readLine()) != null)
				{
					if (_curLine.length() == 0)
					{
						continue;
					}

					_curType = RMAIO.getType(_curLine, "=");
					if (_curType.equals("DSSPATH"))
					{
						// The DSS reader's record replaces the one created above.
						sr = readSeasonalRecordFromDss();
						return sr;
					}

					else if (_curType.equals("ID"))
					{
						Integer id = readInteger();
						if (id != null)
						{
							_objectTable.put(id, sr);
						}
					}

					else if (_curType.equals("REF"))
					{
						// The referenced object must be a SeasonalRecord, or the cast throws
						// ClassCastException.
						sr = (SeasonalRecord) readREFERENCE();
						return sr;
					}
					else if (_curType.equals("FLD"))
					{
						readObjectField(sr);
					}

					else if (_curType.indexOf("}") == 0)
					{
						break;
					}

					else if (_curType.indexOf("{") == 0)
					{
						skipToNextEnd();
					}
				}
			}
			catch (IOException e)
			{
				ASCII_DESERIALIZER_LOGGER.atWarning()
						.log("Error reading file in AsciiDeserializer. " + e.toString());
				ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

				throw new DeserializeObjectException(
						"Error reading file in AsciiDeserializer. Error " + e.toString());
			}
		}

		return sr;
	}

	/**
	 * Reads a PairedValues from DSS when a DSSPATH line appears, or otherwise inline from arrays
	 * in the block. The first {[ array holds the x values and the second the y values, and the
	 * pairs are added once the second is read. ID and FLD lines are handled as in the reflective
	 * reader, and unknown nested blocks are skipped.
	 */
	protected PairedValues readPairedValues()
	{
		// get the class
		_curParam = RMAIO.getParam(_curLine, "=");

		double[] xValues = null;
		double[] yValues = null;
		boolean firstArray = true;
		PairedValues pv = null;

		if (!_curParam.equals("null"))
		{
			pv = new PairedValues();

			try
			{
				_curLine = _in.readLine();

				while (_curLine != null)
				{
					if (_curLine.length() == 0)
					{
						_curLine = _in.readLine();
						continue;
					}

					_curType = RMAIO.getType(_curLine, "=");
					if (_curType.equals("DSSPATH"))
					{
						pv = readPairedValuesFromDss();
						return pv;
					}

					else if (_curType.equals("ID"))
					{
						Integer id = readInteger();
						if (id != null)
						{
							_objectTable.put(id, pv);
						}
					}

					else if (_curType.equals("{["))
					{
						_curParam = RMAIO.getParam(_curLine, "=");
						// An unparsable length comes back as Integer.MIN_VALUE, and the line is
						// skipped.
						int len = RMAIO.parseInt(_curParam);
						if (len == Integer.MIN_VALUE)
						{
							_curLine = _in.readLine();
							continue;
						}

						// Arrays of length 3 holding 0, 1, 2 and then 10, 20, 30 give the pairs
						// (0,10), (1,20) and (2,30); a third array would add another set of pairs
						// against the same x values.
						if (firstArray)
						{
							xValues = new double[len];
							readArrayElements(xValues);
							firstArray = false;
						}
						else
						{
							yValues = new double[len];
							readArrayElements(yValues);
							// The loop runs over the y length, so the x array must be at least
							// that long.
							for (int i = 0; i < len; i++)
							{
								pv.addPair(xValues[i], yValues[i]);
							}
						}
					}
					// element is a field
					else if (_curType.equals("FLD"))
					{
						readObjectField(pv);
					}
					// if elements are done
					else if (_curType.indexOf("}") == 0)
					{
						break;
					}
					else if (_curType.indexOf("{") == 0)
					{
						skipToNextEnd();
					}
					_curLine = _in.readLine();
				}
			}
			catch (IOException e)
			{
				ASCII_DESERIALIZER_LOGGER.atWarning()
						.log("Error reading file in AsciiDeserializer. " + e.toString());
				ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

				throw new DeserializeObjectException(
						"Error reading file in AsciiDeserializer. Error " + e.toString());
			}
		}

		return pv;
	}

	/**
	 * Reads a TextFileReference block. The FILEPATH line sets the file name and, when a workspace
	 * path and file manager are set, the referenced file is opened and read into the object. ID
	 * and FLD lines are handled as elsewhere. A failed file read is only logged, and the object
	 * keeps its file name.
	 */
	protected TextFileReference readTextFileReference()
	{
		// get the class
		_curParam = RMAIO.getParam(_curLine, "=");
		TextFileReference retval = null;

		if (!_curParam.equals("null"))
		{
			retval = new TextFileReference();

			try
			{
				_curLine = _in.readLine();

				while (_curLine != null)
				{
					if (_curLine.length() == 0)
					{
						_curLine = _in.readLine();
						continue;
					}

					_curType = RMAIO.getType(_curLine, "=");
					if (_curType.equals("FILEPATH"))
					{
						_curParam = RMAIO.getParam(_curLine, "=");
						// The same parameter as the line above; it holds the path relative to the
						// workspace.
						String filepath = RMAIO.getParam(_curLine, "=");
						retval.setFilename(filepath);

						//now that you have the filepath read it
						if (_workspacePath == null)
						{
							// Without a workspace path the object is returned with only its file
							// name, and the rest of the block stays unread.
							ASCII_DESERIALIZER_LOGGER.atInfo()
									.log("----------------------------------------------------------------------------");
							ASCII_DESERIALIZER_LOGGER.atInfo().log(
									"Error <readTextFileReference()> : Null Workspace Path, Returning ");
							ASCII_DESERIALIZER_LOGGER.atInfo().log("empty TextFileReference object");
							ASCII_DESERIALIZER_LOGGER.atInfo().log(
									"Can't get here unless TextFileReference was written to File. Serious Problem");
							ASCII_DESERIALIZER_LOGGER.atInfo()
									.log("----------------------------------------------------------------------------");
							return retval;
						}

						// The same early return applies when no file manager is set.
						if (_fileManager == null)
						{
							ASCII_DESERIALIZER_LOGGER.atInfo()
									.log("----------------------------------------------------------------------------");
							ASCII_DESERIALIZER_LOGGER.atInfo().log(
									"Error <readTextFileReference()> : Null FileManager, Returning ");
							ASCII_DESERIALIZER_LOGGER.atInfo().log("empty TextFileReference object");
							ASCII_DESERIALIZER_LOGGER.atInfo().log(
									"Can't get here unless TextFileReference was written to File. Serious Problem");
							ASCII_DESERIALIZER_LOGGER.atInfo()
									.log("----------------------------------------------------------------------------");
							return retval;
						}

						//read the file connected to the FilePath supplied and read it!
						if (!readFile(_fileManager, _workspacePath, retval))
						{
							// On failure the loop goes on, so later ID and FLD lines are still
							// applied.
							ASCII_DESERIALIZER_LOGGER.atInfo()
									.log("----------------------------------------------------------------------------");
							ASCII_DESERIALIZER_LOGGER.atInfo().log(
									"Error <readTextFileReference()> : The referenced file:"
											+ filepath
											+ " could not be read.");
							ASCII_DESERIALIZER_LOGGER.atInfo().log(
									"Can't get here unless TextFileReference was written to File. Serious Problem");
							ASCII_DESERIALIZER_LOGGER.atInfo()
									.log("----------------------------------------------------------------------------");
						}
					}

					else if (_curType.equals("ID"))
					{
						Integer id = readInteger();
						if (id != null)
						{
							// Registers retval in the base object table under the parsed id.
							_objectTable.put(id, retval);
						}
					}

					// element is a field
					else if (_curType.equals("FLD"))
					{
						readObjectField(retval);
					}
					// if elements are done
					else if (_curType.indexOf("}") == 0)
					{
						break;
					}
					else if (_curType.indexOf("{") == 0)
					{
						skipToNextEnd();
					}
					_curLine = _in.readLine();
				}
			}
			catch (IOException e)
			{
				ASCII_DESERIALIZER_LOGGER.atWarning()
						.log("Error reading file in AsciiDeserializer. " + e.toString());
				ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);

				throw new DeserializeObjectException(
						"Error reading file in AsciiDeserializer. Error " + e.toString());
			}
		}

		return retval;
	}

	/**
	 * Does the actual reading of the file pointed to by the filepath in the TextFileReference objct
	 */
	protected boolean readFile(RmiFileManager fm, String workspacePath, TextFileReference tfr) throws IOException
	{
		//read the referenced file now.
		boolean retval = false;
		// With a null or empty workspace path the stored file name is used as given; otherwise
		// RMAIO.concatPath joins the two.
		String fullFilePath = null;
		String filename = tfr.getFilename();
		if (workspacePath == null || workspacePath.isEmpty())
		{
			fullFilePath = filename;
		}
		else
		{
			fullFilePath = RMAIO.concatPath(workspacePath, filename);
		}
		// Returns false without reading when no manager is given. openFile returns null for a
		// missing file, that null is passed to readValue, and readValue's result becomes the
		// return value.
		if (fm != null && fullFilePath != null)
		{
			//open it then have the TextFileReference do its own reads
			Identifier remoteId = openFile(fm, fullFilePath);
			retval = tfr.readValue(remoteId);
		}
		return retval;
	}

	/**
	 * Opens a file through the remote file manager under the current user id after checking that
	 * it exists; returns null when the manager is null or the file is missing, and remote failures
	 * surface as RemoteException.
	 */
	public static Identifier openFile(RmiFileManager fm, String filepath) throws RemoteException
	{
		Identifier remoteId = null;
		if (fm != null)
		{
			if (fm.fileExists(filepath))
			{
				Identifier tfrId = new Identifier(filepath);
				remoteId = fm.openFile(UserId.getUserId(), tfrId);
			}
		}
		return remoteId;
	}
}
