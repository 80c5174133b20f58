package mil.peldaren.usace.hec.rmi.io;

import hec.io.AsciiSerializableConstants;
import hec.appio.AsciiSerializer;
import hec.io.TextFileReference;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.Identifier;
import hec.lang.UserId;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.SeasonalRecord;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mil.peldaren.usace.hec.rmi.csinterface.BaseDSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import rma.util.DoubleVector;
import rma.util.IntVector;
import rma.util.LongVector;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class HecAsciiSerializer extends AsciiSerializer implements AsciiSerializableConstants{
	BaseDSSManager _dssManager = null;
	RmiFileManager _fileManager = null;
	String _workspacePath = null;

	public HecAsciiSerializer(BufferedWriter out){
		super(out);
	}
	
	public void setDssFileManager(BaseDSSManager dssManager){
		_dssManager = dssManager;
	}
	
	public void setFileManager(RmiFileManager fileManager){
		_fileManager = fileManager;
	}
	
	public void setWorkspacePath(String path){
		if(path == null){
			return;
		}
		
		_workspacePath = path;		
	}
	
	protected void writeSeasonalRecordToDss(SeasonalRecord sr)
			throws IOException
	{
		Integer id = getTableObjectIndex(sr);
		if (id != null)
		{
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("REF");
			_outLine.append("=");
			_outLine.append(id.toString());
			_out.write(_outLine.substring(0));
			_out.newLine();
			return;
		}
		
		if(_workspacePath == null){
			throw new NullPointerException("Workspace Path is Null when trying to write SeasonalRecord to DSS");
		}
		
		id = addTableObject(sr);
		
		_outLine.setLength(0);
		_outLine.append(_strIndent);
		_outLine.append("{");
		_outLine.append("=");
		_outLine.append(sr.getClass().getName());
		_out.write(_outLine.substring(0));
		_out.newLine();
		_outLine.setLength(0);
		incrementRecursion();
		DSSIdentifier dssId = sr.getDSSIdentifier();
		
		_outLine.append(_strIndent);
		_outLine.append("DSSPATH");
		_outLine.append("=");
		_outLine.append(dssId.getDSSPath());
		_out.write(_outLine.substring(0));
		_out.newLine();
		_outLine.setLength(0);
		
		_outLine.append(_strIndent);
		_outLine.append("DSSFILEPATH");
		_outLine.append("=");
		String filepath = dssId.getFileName();
		filepath = RMAIO.getRelativePath(_workspacePath, filepath);
		if(filepath.startsWith("/")){
			filepath = filepath.substring(1);
		}
		_outLine.append(filepath);
		_out.write(_outLine.substring(0));
		_out.newLine();
		_outLine.setLength(0);
		
		_outLine.append(_strIndent);
		_outLine.append("interpType");
		_outLine.append("=");
		_outLine.append(sr.getInterpolationType());
		_out.write(_outLine.substring(0));
		_out.newLine();
		
		int[] times = sr.getTimeArray();
		if(times != null && times.length > 0){
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("start");
			_outLine.append("=");
			_outLine.append(times[0]);
			_out.write(_outLine.substring(0));
			_out.newLine();
			
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("end");
			_outLine.append("=");
			_outLine.append(times[times.length-1]);
			_out.write(_outLine.substring(0));
			_out.newLine();			
		}
	
		_outLine.setLength(0);
		_outLine.append(_strIndent);
		_outLine.append("param");
		_outLine.append("=");
		_outLine.append(sr.getParameterId());
		_out.write(_outLine.substring(0));
		_out.newLine();
		
		_outLine.setLength(0);
		_outLine.setLength(0);
		_outLine.append(_strIndent);
		_outLine.append("units");
		_outLine.append("=");
		_outLine.append(sr.getUnitSystem());
		_out.write(_outLine.substring(0));
		_out.newLine();
		_outLine.setLength(0);
		_outLine.append(_strIndent);
		_outLine.append("ID");
		_outLine.append("=");
		_outLine.append(id.toString());
		_out.write(_outLine.toString());
		_out.newLine();
		decrementRecursion();
		_out.write(_strIndent + "}");
		_out.newLine();
		
		//Write Content to DSS file
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		
		tsc.fullName = dssId.getDSSPath();
		tsc.fileName = dssId.getFileName();
		tsc.values = sr.getDataArray();
		tsc.times = sr.getTimeArray();
		tsc.numberValues = tsc.values.length;
		tsc.units = sr.getUnitsString();
		tsc.type = sr.getParamIdString();
		
		int rv = 0;
		if((rv = _dssManager.write(tsc)) != 0){
			System.out.println("writeSeasonalRecordToDss: Error writing SeasonRecord to DSS path=" +
				      tsc.fileName +" path="+tsc.fullName+" rv=" + rv);
		}
	}

	protected void writePairedValuesExtToDss(PairedValuesExt pve)
			throws IOException
	{
		Integer id = getTableObjectIndex(pve);
		if (id != null)
		{
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("REF");
			_outLine.append("=");
			_outLine.append(id.toString());
			_out.write(_outLine.toString());
			_out.newLine();
			return;
		}
		
		if(_workspacePath == null){
			throw new NullPointerException("Workspace Path is Null when trying to write PairedValues to DSS");
		}
		
		id = addTableObject(pve);
		
		_outLine.setLength(0);
		_outLine.append(_strIndent);
		_outLine.append("{");
		_outLine.append("=");
		_outLine.append(pve.getClass().getName());
		_out.write(_outLine.toString());
		_out.newLine();
		_outLine.setLength(0);
		incrementRecursion();
		_outLine.append("DSSPATH");
		_outLine.append("=");
		_outLine.append(pve.getDssIdentifier().getDSSPath());
		_out.write(_outLine.toString());
		_out.newLine();
		_outLine.setLength(0);
		
		_outLine.append("DSSFILEPATH");
		_outLine.append("=");
		String filepath = pve.getDssIdentifier().getFileName();		
		if(filepath.startsWith(_workspacePath)){
			filepath = filepath.substring(_workspacePath.length());
			if(filepath.startsWith("/")){
				filepath = filepath.substring(1);
			}
		}
		_outLine.append(filepath);
		_out.write(_outLine.toString());
		_out.newLine();
		
		_outLine.setLength(0);
		_outLine.append(_strIndent);
		_outLine.append("ID");
		_outLine.append("=");
		_outLine.append(id.toString());
		_out.write(_outLine.toString());
		_out.newLine();
		decrementRecursion();
		_out.write(_strIndent + "}");
		_out.newLine();
		
		DSSIdentifier dssId = pve.getDssIdentifier();
		
		PairedDataContainer pdc = new PairedDataContainer();
		
		pdc.fullName = dssId.getDSSPath();
        pdc.fileName = dssId.getFileName();
        pdc.xOrdinates = pve.getXArray();
        pdc.yOrdinates = pve.getYData();
        pdc.numberCurves = pve.getNumberCurves();
        pdc.numberOrdinates = pve.size();
        pdc.xparameter = pve.getParamXString();
        pdc.yparameter = pve.getParamYString();
        pdc.xunits = pve.getParamXUnitsString();
        pdc.yunits = pve.getParamYUnitsString();
        pdc.xtype = pve.getParamXString();
        pdc.ytype = pve.getParamYString();
        if (pve.hasCurveLabels()){
            pdc.labels = pve.getCurveLabels();
            pdc.labelsUsed = true;
        }
        pdc.storedAsdoubles = true;
        
        _dssManager.write(pdc);		
	}
	
	private void writePairedValuesToDss(PairedValues pv)
			throws IOException
	{
		if(_workspacePath == null){
			throw new NullPointerException("Workspace Path is Null when trying to write PairedValues to DSS");
		}
		
		Integer objId = addTableObject(pv);
		
		_outLine.setLength(0);
		_outLine.append(_strIndent);
		_outLine.append("{");
		_outLine.append("=");
		_outLine.append("hec.model.PairedValues");
		_out.write(_outLine.toString());
		_out.newLine();
		_outLine.setLength(0);
		incrementRecursion();
		_outLine.append(_strIndent);
		_outLine.append("DSSPATH");
		_outLine.append("=");
		_outLine.append(pv.getDssIdentifer().getDSSPath());
		_out.write(_outLine.toString());
		_out.newLine();
		_outLine.setLength(0);
		
		_outLine.append(_strIndent);
		_outLine.append("DSSFILEPATH");
		_outLine.append("=");
		String filepath = pv.getDssIdentifer().getFileName();		
		if(filepath.startsWith(_workspacePath)){
			filepath = filepath.substring(_workspacePath.length());
			if(filepath.startsWith("/")){
				filepath = filepath.substring(1);
			}
		}
		_outLine.append(filepath);
		_out.write(_outLine.toString());
		_out.newLine();
		
		_outLine.setLength(0);
		_outLine.append(_strIndent);
		_outLine.append("ID");
		_outLine.append("=");
		_outLine.append(objId.toString());
		_out.write(_outLine.toString());
		_out.newLine();
		decrementRecursion();
		_out.write(_strIndent + "}");
		_out.newLine();
		
		DSSIdentifier dssId = pv.getDssIdentifer();
		
		HecDoubleArray dArray = new HecDoubleArray(pv.getXArray());
		
		PairedDataContainer pdc = new PairedDataContainer();		
		
		pdc.fullName = dssId.getDSSPath();
        pdc.fileName = dssId.getFileName();
        
        pdc.xOrdinates = pv.getXArray();
        pdc.yOrdinates = new double[1][pv.size()];
        pdc.yOrdinates[0] = pv.getYArray();
        pdc.numberCurves = 1;
        pdc.numberOrdinates = pv.size();
        if(pdc.xOrdinates != null){
        	pdc.numberOrdinates = pdc.xOrdinates.length;
        }
        pdc.xparameter = pv.getParamXString();
        pdc.yparameter = pv.getParamYString();
        pdc.xunits = pv.getParamXUnitsString();
        pdc.yunits = pv.getParamYUnitsString();
        if (pv.hasCurveLabel()){
        	pdc.labels = new String[1];
            pdc.labels[0] = pv.getCurveLabel();
            pdc.labelsUsed = true;
        }
        pdc.xtype = pv.getParamXString();
        pdc.ytype = pv.getParamYString();
        pdc.xprecision = estimateMaxPrecision(pdc.xOrdinates);
        pdc.yprecision = estimateMaxPrecision(pdc.yOrdinates[0]);
        dArray.set(pdc.yOrdinates[0]);
        
        pdc.datum  = pv.getDatum();
        pdc.shift = pv.getShift();
        pdc.offset = pv.getOffset();
        if(!RMAConst.isValidValue(pdc.datum)){
        	pdc.datum = -3.4028234663852886E38;
        }
        if(!RMAConst.isValidValue(pdc.shift)){
        	pdc.shift = -3.4028234663852886E38;
        }
        if(!RMAConst.isValidValue(pdc.offset)){
        	pdc.offset = -3.4028234663852886E38;
        }
        
        pdc.storedAsdoubles = true;
        
        _dssManager.write(pdc);
	}

	private int estimateMaxPrecision(double[] values){
		int precision = 0;
		HecDouble hDbl = new HecDouble();
		
		for(int i = 0; i < values.length; i++){
			hDbl.set(Double.toString(values[i]));
			if(hDbl.precision() > precision){
				precision = hDbl.precision();
			}
		}
		
		return precision;
	}
	protected void writeObject(Object obj)
		throws IOException
	{
		String type = null;
		String val = null;

		Class c = null;
		if (obj != null)
		{
			c = obj.getClass();
		}

		if (c != null && c.isPrimitive())
		{
			type = "VAL";
			val = obj.toString();
		}
		else if (obj instanceof Class)
		{
			type = "L";
			val = ((Class) obj).getName();
		}
		else if (c != null && c.isEnum())
		{
			writeEnumData(obj);
		}
		else if (obj instanceof String)
		{
			type = "STR";
			val = ((String) obj).replace('\n', '\u0001');
		}
		else if (obj instanceof Integer)
		{
			type = "I";
			val = obj.toString();
		}
		else if (obj instanceof java.lang.Byte)
		{
			type = "B";
			val = obj.toString();
		}
		else if (obj instanceof java.lang.Float)
		{
			type = "F";
			val = obj.toString();
		}
		else if (obj instanceof Double)
		{
			type = "D";
			val = obj.toString();
		}
		else if (obj instanceof Long)
		{
			type = "J";
			val = obj.toString();
		}
		else if (obj instanceof Short)
		{
			type = "S";
			val = obj.toString();
		}
		else if (obj instanceof Character)
		{
			type = "C";
			val = obj.toString();
		}
		else if (obj instanceof Boolean)
		{
			type = "Z";
			val = obj.toString();
		}
		else if (obj instanceof Area){
			Shape shape = (Shape) obj;
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("java.awt.Shape=" + shape.getClass().getName());
			_out.write(_outLine.toString());
			_out.newLine();

			PathIterator path = shape.getPathIterator(null);
			double[] p = new double[6];

			List polygonList = new ArrayList();
			List pointList = null;

			while (!path.isDone())
			{
				int style = path.currentSegment(p);

				switch (style)
				{
					case PathIterator.SEG_MOVETO:
					{
						if (pointList != null)
						{
							polygonList.add(pointList);
						}
						pointList = new ArrayList();
						pointList.add(new double[]
						{p[0], p[1]}
						);
						break;
					}
					case PathIterator.SEG_LINETO:
					{
						if (pointList != null)
						{
							pointList.add(new double[]
							{p[0], p[1]}
							);
						}
						break;
					}
					case PathIterator.SEG_CLOSE:
					{
						if (pointList != null)
						{
							polygonList.add(pointList);
							pointList = null;
						}
						break;
					}
					case PathIterator.SEG_CUBICTO:
					{
						if (pointList != null)
						{
							pointList.add(new double[]
							{p[4], p[5]}
							);
						}
						break;
					}
					case PathIterator.SEG_QUADTO:
					{
						if (pointList != null)
						{
							pointList.add(new double[]
							{p[2], p[3]}
							);
						}
						break;
					}

					default:
					{
						break;
					}
				}
				path.next();
			}
			writeObject(polygonList);
		}
		else if (obj instanceof HecTime)
		{
			HecTime ht = (HecTime) obj;
			_outLine.setLength(0);

			_outLine.append(_strIndent);
			_outLine.append("hec.heclib.util.HecTime");
			_outLine.append("=");
			_outLine.append(ht.value());
			_outLine.append(",");
			_outLine.append(ht.timeIncrement());
			_out.write(_outLine.toString());
			_out.newLine();
		}
		else if (obj instanceof Color)
		{
			Color color = (Color) obj;
			_outLine.setLength(0);

			_outLine.append(_strIndent);
			_outLine.append("java.awt.Color");
			_outLine.append("=");
			_outLine.append(color.getRGB());
			_out.write(_outLine.toString());
			_out.newLine();
		}
		else if (obj instanceof Insets)
		{
			Insets insets = (Insets) obj;
			_outLine.setLength(0);

			_outLine.append(_strIndent);
			_outLine.append("java.awt.Insets");
			_outLine.append("=");
			_outLine.append(insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right);
			_out.write(_outLine.toString());
			_out.newLine();
		}
		else if (obj instanceof Duration)
		{
			Duration duration = (Duration) obj;
			_outLine.setLength(0);

			_outLine.append(_strIndent);
			_outLine.append("java.time.Duration");
			_outLine.append("=");
			_outLine.append(duration.toString());
			_out.write(_outLine.toString());
			_out.newLine();			
		}
		else if (obj instanceof Font)
		{
			Font font = (Font) obj;
			_outLine.setLength(0);

			_outLine.append(_strIndent);
			_outLine.append("java.awt.Font");
			_outLine.append("=");
			_outLine.append(font.getFontName() + "," + font.getSize() + "," + font.getStyle());
			_out.write(_outLine.toString());
			_out.newLine();
		}
		else if (obj instanceof PairedValues)
		{
			PairedValues pv = (PairedValues) obj;
			writePairedValues(pv);
		}
		else if(obj instanceof PairedValuesExt &&
			((PairedValuesExt)obj).getDssIdentifier() != null &&
			((PairedValuesExt)obj).size() > 0){
			writePairedValuesExtToDss((PairedValuesExt)obj);
		}
		else if(obj instanceof SeasonalRecord &&
				((SeasonalRecord)obj).getDSSIdentifier() != null &&
				_dssManager != null &&
				((SeasonalRecord)obj).size() > 0){
			writeSeasonalRecordToDss((SeasonalRecord) obj);
		}
		else if (obj instanceof TextFileReference)
		{
			TextFileReference tfr = (TextFileReference) obj;
			writeTextFileReference(tfr);
		}
		else
		{
			if (obj instanceof LongVector)
			{
				LongVector lc = (LongVector) obj;
				lc.trimToSize();
			}
			else if (obj instanceof IntVector)
			{
				IntVector iv = (IntVector) obj;
				iv.trimToSize();
			}
			else if (obj instanceof DoubleVector)
			{
				DoubleVector dv = (DoubleVector) obj;
				dv.trimToSize();
			}

			if (obj == null)
			{
				_out.write(_strIndent + "{=null");
				_out.newLine();
				_out.write(_strIndent + "}");
				_out.newLine();
				return;
			}

			Integer id = getTableObjectIndex(obj);
			if (id != null)
			{
				type = "REF";
				val = id.toString();
			}
			else
			{
				id = addTableObject(obj);

				_outLine.setLength(0);
				_outLine.append(_strIndent);
				_outLine.append("{");
				_outLine.append("=");
				_outLine.append(obj.getClass().getName());
				_out.write(_outLine.toString());
				_out.newLine();

				incrementRecursion();

				_outLine.setLength(0);
				_outLine.append(_strIndent);
				_outLine.append("ID");
				_outLine.append("=");
				_outLine.append(id.toString());
				_out.write(_outLine.toString());
				_out.newLine();

				if (c.isArray())
				{
					writeArray(obj);
				}
				else
				{
					writeObjectFields(obj);
				}

				decrementRecursion();

				_out.write(_strIndent + "}");
				_out.newLine();
			}
		}

		if (type != null && val != null)
		{
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append(type);
			_outLine.append("=");
			_outLine.append(val);

			_out.write(_outLine.toString());
			_out.newLine();
		}
	}


	protected void writePairedValues(PairedValues pv)
		throws IOException
	{
		int i;

		Integer id = getTableObjectIndex(pv);
		if (id == null)
		{
			//Write to the dss
			if(pv.size() > 0 && pv.getDssIdentifer() != null && _dssManager != null){
				writePairedValuesToDss(pv);
				return;
			}
			
			
			id = addTableObject(pv);

			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("{");
			_outLine.append("=");
			_outLine.append("hec.model.PairedValues");
			_out.write(_outLine.toString());
			_out.newLine();

			incrementRecursion();

			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("ID");
			_outLine.append("=");
			_outLine.append(id.toString());
			_out.write(_outLine.toString());
			_out.newLine();

			Object xarray = pv.getXArray();
			writeArray(xarray);

			Object yarray = pv.getYArray();
			writeArray(yarray);

			Class c = PairedValues.class;
			Field[] fieldArray = c.getDeclaredFields();
			for (i = 0; i < fieldArray.length; i++)
			{
				if (fieldArray[i].getName().equals("_dataVector"))
				{
					continue;
				}

				int mods = fieldArray[i].getModifiers();
				if (Modifier.isTransient(mods) || Modifier.isStatic(mods))
				{
					continue;
				}

				boolean rv = false;
				Object fldObj = null;
				if (Modifier.isPublic(mods))
				{
					try
					{
						fldObj = fieldArray[i].get(pv);
					}
					catch (IllegalAccessException e)
					{
						fldObj = null;
					}
				}
				else
				{
					fldObj = ((AsciiSerializable) pv).getFieldObject(fieldArray[i]);
				}
				if (fldObj != null)
				{
					rv = writeField(fieldArray[i], fldObj);
					if (!rv)
					{
						break;
					}
				}
			}

			decrementRecursion();
			_out.write(_strIndent + "}");
			_out.newLine();
		}
		else
		{
			_outLine.setLength(0);
			_outLine.append(_strIndent);
			_outLine.append("REF");
			_outLine.append("=");
			_outLine.append(id.toString());
			_out.write(_outLine.toString());
			_out.newLine();
		}
	}

	protected void writeTextFileReference(TextFileReference tfr)
		throws IOException
	{
		Integer id = getTableObjectIndex(tfr);
		if (id != null)
		{
			writeTypeParamLine("REF", id.toString());
			return;
		}

		Integer objId = addTableObject(tfr);

		writeTypeParamLine("{", "hec.io.TextFileReference");
		incrementRecursion();

		boolean externalWriteWorked = false;
		if(_fileManager != null ){
			externalWriteWorked = writeFile(_fileManager, this._workspacePath, tfr);
		}
		
		if(externalWriteWorked){
			writeTypeParamLine("FILEPATH", tfr.getFilename());
			writeTypeParamLine("ID", objId.toString());
		}
		else{
			writeTypeParamLine("ID", objId.toString());
			writeFields(tfr, TextFileReference.class.getDeclaredFields());
		}
		
		decrementRecursion();

		_out.write(_strIndent + "}");
		_out.newLine();
	}
	
	private boolean writeFile(RmiFileManager fm, String workspacePath, TextFileReference tfr) throws IOException{
		boolean worked = false;
		Identifier remoteId;

		String fullFilePath;
		String filepath = tfr.getFilename();
		
		if(null != workspacePath && !workspacePath.isEmpty()){
			fullFilePath = RMAIO.concatPath(workspacePath, filepath);
		}
		else{
			fullFilePath = filepath;
		}

		String stringContents = tfr.getValue();
		if(null != stringContents && !stringContents.isEmpty()){
			remoteId = openOrCreate(fm,fullFilePath);
			worked = tfr.writeValue(remoteId);
		}
		else{
			//This will delete the file if it exists.
			if(fm.fileExists(fullFilePath)){
				fm.deleteFile(fullFilePath);
			}
			worked = false;
		}

		return worked;			
	}
	
	public static Identifier openOrCreate(RmiFileManager fm, String filepath) throws RemoteException{
		Identifier remoteId = null;
		
		if(fm != null ){
			if(fm.fileExists(filepath )) {
				Identifier tfrId = new Identifier(filepath);
				remoteId = fm.openFile(UserId.getUserId(), tfrId);				
			}
			else{
				Identifier tfrId = new Identifier(filepath);
				remoteId = fm.newFile(UserId.getUserId(), tfrId);				
			}
		}
		
		return remoteId;
	}

}
