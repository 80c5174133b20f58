/*
 * Persists objects that implement DBFSerializable as rows of one dBase file through the codebase
 * JNI classes, and maps each Java field to a column through the object's DBFMappingClass. The
 * constructor only records the path, the column definitions, the index tags and a prototype
 * object. init then opens or creates the file, migrates an existing file whose columns differ from
 * the mapping, adds missing index tags, binds one Field4 accessor per mapped column and derives
 * the next id from the last row. Most operations call init lazily, lock on the Code4jni session
 * and work on the file's single current record: findObject seeks, assignObjectValues reads the
 * bound fields into an object, serializeData writes an object into them, and update or append
 * commits. Arrays are stored as text rows, custom-typed fields as bytes through a UserType, and
 * undefined numbers are written as -901 and read back from -901 or -922.
 */
package mil.peldaren.usace.hec.dbf;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4;
import codebase.Error4file;
import codebase.Error4locked;
import codebase.Error4message;
import codebase.Error4relateMatch;
import codebase.Error4tagName;
import codebase.Error4unexpected;
import codebase.Error4unique;
import codebase.Error4usage;
import codebase.Field4;
import codebase.Field4boolean;
import codebase.Field4byteArray;
import codebase.Field4date;
import codebase.Field4deleteFlag;
import codebase.Field4double;
import codebase.Field4info;
import codebase.Field4stringBuffer;
import codebase.Relate4jni;
import codebase.Tag4info;

import hec.io.EndianInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.peldaren.usace.hec.dbf.annotations.Parameter;
import mil.peldaren.usace.hec.dbf.annotations.Type;
import mil.peldaren.usace.hec.dbf.types.UserType;

public class DBFDataStorage extends AbstractDataStorage
		{
	/**
	 * Formats "(code) text" log lines from a codebase error number and its description in
	 * workspaceClosing.
	 */
	protected static MessageFormat _errorCodeFormat = new MessageFormat("({0}) {1}");
	static final Logger LOGGER = Logger.getLogger(DBFDataStorage.class.getName());
	/**
	 * When true, init compares the existing file's columns and index tags with the mapping before
	 * opening it.
	 */
	protected boolean _checkForDifferences = true;
	
	public static boolean DEBUG = false;
	
	/**
	 * Codebase session for this storage. It is created in init and used as the lock for almost
	 * every file operation.
	 */
	protected Code4jni _database = null;
	protected Data4jni _dbfFile = null;
	protected Map _dbfSubFileTable = null;
	/**
	 * Column definitions built from the mapping in serializeObject, used when init has to create a
	 * new file.
	 */
	protected Field4info _dbfFields = null;
	/**
	 * Index tags from createTagInfo, or null when the mapping defines none; _hasTags mirrors that
	 * null check.
	 */
	protected Tag4info _dbfTags = null;
	protected DBFMappingClass _dbfMap = null;
	/**
	 * Holds one Field4 accessor per map object, in map order, so entry i pairs with
	 * getMapObject(i). An entry is null when its column could not be bound. init reads entry 0 as
	 * the ID column.
	 */
	protected List _field4List = new ArrayList();
	/**
	 * Set at the end of a successful init and cleared by workspaceClosing. Guarded methods call
	 * init while it is false.
	 */
	protected boolean _hasBeenInit = false;
	protected boolean _hasTags = false;
	protected String _id = null;							//the dbf Filename
	/**
	 * Also replaced from the object passed to loadObject(long, DBFSerializable).
	 */
	protected String _TAGID = "";							//Name of the ID Tag
	protected String _TAGNAME = "";							//Name of the Name Tag
	/**
	 * Accessor for the record deletion flag. It is bound in mapBaseFields and set by removeObject.
	 */
	protected Field4deleteFlag _deleteFlag = null;
	/**
	 * Maps each mapped Java name to the prototype class's Java field. Map objects whose field is
	 * not found are left out, so assignObjectValues skips them.
	 */
	protected Map<String, Field> _jName2FieldMap = new HashMap<String, Field>();
	/**
	 * Next id handed out by nextId. init seeds it from the last row, and it is guarded by _idLock.
	 */
	protected long _nextId = 1;
	protected String _classType = "";
	/**
	 * Prototype instance. loadCurrentObject instantiates its class, and init passes it to
	 * createTagInfo when the index is rebuilt.
	 */
	protected DBFSerializable _serializedObj = null;
	protected int _dbfRefCount = 0;
	/**
	 * Codebase record number of the current record, kept at 1 or above by previousRecord.
	 * findObject, top, end, init and the row-stepping methods update it.
	 */
	protected int _currentRow = 0;
	/**
	 * Set by removeObject so that workspaceClosing packs the file before closing it.
	 */
	protected boolean _recordDeleted = false;
	private String _testString = new String();
	/**
	 * Index objects from the mapping that checkForDbfChanges did not find in the existing .mdx
	 * file. When this list is non-empty, init rebuilds the index.
	 */
	private List<DBFIndexObject> mIndexesToAdd = new ArrayList<DBFIndexObject>();
	

	/**
	 * Constructor signature (Data4, String) that mapBaseFields reuses to build each Field4
	 * reflectively.
	 */
	private Class[] _field4ConstParam = new Class[2];
	/**
	 * Set when checkForDbfChanges has rewritten the file, so that init packs, compresses and
	 * reindexes once after opening.
	 */
	private boolean _serializeUpdate = false;
	private static final String NEW_LINE = "\n";
	private static final String TAB_CHAR = "\t";

	/**
	 * On-disk markers for undefined numbers. -901 is written, and both -901 and the -922 set below
	 * are read back as undefined. The long, double and float forms are the same numbers widened:
	 * -901L, -901.0 and -901.0f.
	 */
	public static final Integer DBF_UNDEF_INT = new Integer(-901);
	public static final Long DBF_UNDEF_LONG = Long.valueOf(DBF_UNDEF_INT.longValue());
	public static final Double DBF_UNDEF_DOUBLE = Double.valueOf(DBF_UNDEF_LONG.doubleValue());
	public static final Float DBF_UNDEF_FLOAT = Float.valueOf(DBF_UNDEF_LONG.floatValue());
	public static final Integer DBF_UNDEF_INT2 = new Integer(-922);
	public static final Long DBF_UNDEF_LONG2 = Long.valueOf(DBF_UNDEF_INT2.longValue());
	public static final Double DBF_UNDEF_DOUBLE2 = Double.valueOf(DBF_UNDEF_INT2.doubleValue());
	public static final Float DBF_UNDEF_FLOAT2 = Float.valueOf(DBF_UNDEF_INT2.floatValue());
	
	/**
	 * Guards _nextId separately from the database lock.
	 */
	Object _idLock = new Object();
	String _fileName;
	
	/**
	 * The third argument is not read; everything is set up from the path and the record class
	 * name.
	 */
	public DBFDataStorage(String filePath, String clsType, String notUsed)
	{	
		setup2(filePath, clsType);
	}
	
	/**
	 * Set to false to turn off logic which checks to see if the DBFSerializable class has been
	 * modifed.
	 * 
	 * @param runCheck
	 */
	public void setCheckForDifferences(boolean runCheck)
	{
		_checkForDifferences = runCheck;
	}
	
	/**
	 * Returns the record number last stored by findObject, top, end, init or the stepping methods.
	 * It is not a position in tag order.
	 */
	public int getCurrentRowIndex()
	{
		return _currentRow;
	}
	
	/**
	 * Loads the record class by name, checks that it implements DBFSerializable and creates a
	 * prototype through its no-argument constructor for serializeObject. Any failure, including an
	 * IllegalArgumentException from the check or from serializeObject, is logged and rethrown as a
	 * RuntimeException.
	 */
	private void setup2(String filePath, String clsType)
	{
		Class ICls = null;
		Class cls = null;
		_classType = clsType;
		try
		{
			ICls = Class.forName("mil.peldaren.usace.hec.dbf.DBFSerializable");
			cls = Class.forName(_classType);
			if(!ICls.isAssignableFrom(cls))
				throw new IllegalArgumentException(_classType + " is not implement mil.peldaren.usace.hec.dbf.DBFSerializable");
			
			serializeObject((DBFSerializable)cls.newInstance(), filePath);
		}
		catch(ClassNotFoundException cnfe)
		{
			LOGGER.log(Level.SEVERE,cnfe.getMessage(),cnfe);
			throw new RuntimeException("Error finding class for object " + _classType + " Error " + cnfe.toString());
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,e.getMessage(),e);
			throw new RuntimeException("Error creating object " + cls.getName() + " Error " + e.toString());
		}
	}
	
	public void setInitialized(boolean b)
	{
		_hasBeenInit = b;
	}
	
	/**
	 * Collects index tags from two sources: map objects that carry a tag name, and the mapping's
	 * separate index list. It returns null instead of an empty Tag4info when neither source yields
	 * a tag, so callers can treat null as "the file has no index".
	 */
	public static Tag4info createTagInfo(DBFSerializable dbfObj)
	throws Error4usage
	{
		boolean hasTags = false;
		Tag4info dbfTags = new Tag4info();
		
		DBFMappingClass dbfMap = dbfObj.getMappingInformation();
		for(int i = 0; i < dbfMap.numObjects(); i++)
		{
			DBFMapObject mapObj = dbfMap.getMapObject(i);
			if (mapObj.cbTagName != null)
			{
				dbfTags.add(mapObj.cbTagName, mapObj.cbExpression,
						mapObj.cbFilter, mapObj.cbUnique, mapObj.cbDescending);
				hasTags = true;
			}
		}
		List<DBFIndexObject> indexObjs = dbfMap.getIndex();
		for (int i = 0; i < indexObjs.size(); i++) {
			DBFIndexObject indx = indexObjs.get(i);
			dbfTags.add(indx.cbTagName, indx.cbExpression,
						indx.cbFilter, indx.cbUnique, indx.cbDescending);
				hasTags = true;
		}
		return hasTags ? dbfTags : null;
	}
	
	/**
	 * Records the path as both file name and id, takes the ID and name tags from the prototype,
	 * and builds the column list from each map object's descriptor. An Error4usage while adding
	 * fields or tags is only logged, but a missing or empty mapping throws. The second loop
	 * resolves each mapped Java field once, so reads do not repeat the reflection lookup.
	 */
	private void serializeObject(DBFSerializable dbfObj, String filePath)
	{
		_fileName = filePath;
		_id = _fileName;
		_TAGID = dbfObj.getIDTag();
		_TAGNAME = dbfObj.getNameTag();
		
		Class cls = dbfObj.getClass();
		try
		{
			_dbfFields = new Field4info();
			_dbfTags = createTagInfo(dbfObj);
			_hasTags = (_dbfTags == null) ? false : true;
			
			_dbfMap = dbfObj.getMappingInformation();
			if(_dbfMap == null || _dbfMap.numObjects() == 0)
				throw new IllegalArgumentException("Cannot CREATE a dbf file " + _fileName + " without mapping information");
			
			for(int i = 0; i < _dbfMap.numObjects(); i++)
			{
				DBFMapObject mapObj = _dbfMap.getMapObject(i);
				DBFFieldDescriptor fd = mapObj.cbFieldDescriptor;
				_dbfFields.add(fd.getFieldName(), fd.getFieldType(), fd.getFieldSize(), fd.getNumDecimal(), mapObj.allowNull);
			}
		}
		catch(Error4usage e)
		{
			LOGGER.log(Level.SEVERE,"Fatal Error creating fields and TAGS for DBF file " + _fileName + " in DBFDataStorage constructor", e);
		}
		
		for(int i = 0; i < _dbfMap.numObjects(); i++)
		{
			DBFMapObject mapObj = _dbfMap.getMapObject(i);
			Field jField = DBFMapObject.getJField(cls, mapObj.jFieldName);
			
			if(jField != null)
				_jName2FieldMap.put(mapObj.jFieldName, jField);
		}
		_serializedObj = dbfObj;
	}
	
	/**
	 * Initialises if needed, stamps the object with the next id and stores it. It returns that id,
	 * or -1 for a non-DBFSerializable object or a failed init. The id is consumed even if
	 * storeObject then fails.
	 */
	@Override
	public long addNewObject(Object obj)
	{
		if(obj instanceof DBFSerializable)
		{
			DBFSerializable dbfObj = (DBFSerializable)obj;
			if(!_hasBeenInit && !init())
				return -1;
			long id = nextId();
			dbfObj.setId(id);
			storeObject(obj);
			return id;
		}
		return -1;
	}
	
	@Override
	public boolean backupData(String backupDir, IdWritable obj)
	{
		return true;
	}
	
	@Override
	public Object callNativeMethod(Object obj)
	{
		return null;
	}
	
	/**
	 * objClass only has to resolve; the returned rows are built from this storage's own prototype
	 * class, not from objClass.
	 */
	@Override
	public Object[] getDataObjectIdList(String objClass)
	{
		try{
			Class.forName(objClass);
		}
		catch(ClassNotFoundException cfe){
			LOGGER.info("AsciiDataStorage.getDataObjectIdList: can't find class "+objClass+" "+cfe);
			return null;
		}
		return getObjectList(objClass);
	}
	
	@Override
	public int getObjectCount()
	{
		return numberRecords();
	}
	
	@Override
	public Method[] getMethodsByName(String methodName)
	{
		return null;
	}
	
	/**
	 * Returns every row in ID-tag order. The array is sized by numberRecords first, and rows whose
	 * load throws are skipped, so trailing slots stay null. A failure to select the tag is logged,
	 * and the walk continues in whatever ordering is then active.
	 */
	@Override
	public IdReadable[] getObjectList(String objClass)
	{
		if(!_hasBeenInit && !init())
			return new IdReadable[0];
		
		IdReadable[] objs = new IdReadable[numberRecords()]; 
		int i = 0;
		try
		{
			_dbfFile.select(_TAGID);
		} catch (Error4usage ex) {
			LOGGER.log(Level.SEVERE,"Ussage error when loading data for " + objClass,ex);
		} catch (Error4unexpected ex) {
			LOGGER.log(Level.SEVERE,"Unexpected error when loading data for " + objClass,ex);
		} catch (Error4tagName ex) {
			LOGGER.log(Level.SEVERE,"Bad Tag " + _TAGID + " used by dataobject " + objClass,ex);
		}
			
		try
		{
			// A return code of 0 means the cursor is on a row; any other code ends the walk.
			for(int rc = _dbfFile.top(); rc == 0; rc = _dbfFile.skip(1))
			{
				try
				{
				Object dataObj = loadCurrentObject();
				objs[i] = (IdReadable)dataObj;
				i++;
				}catch(Exception e){}
			}
			return objs;
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"ERROR: Trying to load object list",e);
			return null;
		}
	}
	
	/**
	 * Takes the append lock on the file and then a lock on the session; unlock calls only the
	 * session's unlock. Failures are logged, not thrown.
	 */
	public void lockAddAll()
	{
		try {
			_dbfFile.lockAddAppend();
			_database.lock();
		} catch (Error4usage | Error4unexpected | Error4locked ex) {
			Logger.getLogger(DBFDataStorage.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public void unlock()
	{
		try {
			_database.unlock();
		} catch (Error4unexpected ex) {
			Logger.getLogger(DBFDataStorage.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Counts rows by walking from the top with skip(1). This moves the current record, follows
	 * whatever tag is selected, and returns 0 on any failure.
	 */
	public int numberRecords()
	{
		try
		{
			int recCount = 0;
			for(int rc = _dbfFile.top(); rc == 0; rc = _dbfFile.skip(1))
				try
				{
					recCount++;
				} catch(Exception e){}

			return recCount;
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"ERROR: Trying to count records",e);
			return 0;
		}
	}	
	
	/**
	 * Reads the column descriptors of an existing file straight from its dBase header and compares
	 * them with the mapping. If they differ, it renames the file to a numbered copy and hands both
	 * paths to DBaseIVMemoUpdate. It then lists the tag names in the matching .mdx file and queues
	 * any mapping index missing there in mIndexesToAdd. Returns false when the file is missing,
	 * when the descriptors are not followed by a carriage return, or on any exception.
	 */
	private boolean checkForDbfChanges(File dbFile)
	{
		Vector fieldDescriptors = new Vector();
		if (!dbFile.exists()) {
			LOGGER.info("File Does Not Exist");
			return false; //should never get here
		}
		try {
			FileInputStream fis = new FileInputStream(dbFile);
			EndianInputStream input = new EndianInputStream(fis);
			input.readByte();
			input.readByte();
			input.readByte();
			input.readByte();
			input.readInt(200);
			// This header length sizes the descriptor area: subtract the 32-byte fixed header and
			// the one-byte terminator, then divide by 32. For example, a header length of 97
			// leaves 64 bytes, which is two descriptors.
			int nbytesH = (int) input.readShort(200);
			input.readShort(200);
			input.skipBytes(20);
			int fieldLen = (nbytesH - 32 - 1);
			byte[] field = new byte[fieldLen];
			int nFieldDescr = fieldLen / 32;
			
			for (int i = 0; i < nFieldDescr; i++) {
				input.read(field, 0, 32);
				int n = 0;
				// A name is at most 10 bytes and ends at the first zero byte, so "ID" padded with
				// zeros yields a length of 2.
				for (n = 0; n < 10; n++) {
					if (field[n] == 0) break;
				}
				DBFFieldDescriptor dbfDc = new DBFFieldDescriptor();
				dbfDc.fieldName = new String(field, 0, n);
				dbfDc.fieldType = (char) field[11];
				dbfDc.fieldSize = (field[16] & 0xFF);
				dbfDc.numDecimal = field[17];
				fieldDescriptors.addElement(dbfDc);
			}
			
			// The byte after the last descriptor must be a carriage return. Otherwise the header
			// is reported as unreadable and nothing is changed.
			byte ibyte = input.readByte();
			if (ibyte != '\r') {
				LOGGER.severe("Error reading " + dbFile.getPath());
				LOGGER.info("Did not find field descriptor terminator");
				return false;
			}
			input.close();
			
			// One flag per map object for columns to add, and one per file column for removal and
			// for resize; matchFieldDescriptors fills them.
			boolean[] dbMapAdd = new boolean[_dbfMap.numObjects()];
			boolean[] fdMapRemove = new boolean[fieldDescriptors.size()];
			boolean[] fdMapResize = new boolean[fieldDescriptors.size()];

			Arrays.fill(dbMapAdd,false);
			Arrays.fill(fdMapRemove,false);
			
			
			// A true result means at least one column is added, removed or resized.
			if (matchFieldDescriptors(fieldDescriptors,dbMapAdd,fdMapRemove,fdMapResize))
			{
				File oldDbfile = null;
				// Picks the first unused backup name by inserting a counter before ".dbf": for
				// "data.dbf" it tries "data1.dbf", then "data2.dbf", and so on.
				int index = _id.toLowerCase().indexOf(".dbf");
				StringBuffer strBuf = new StringBuffer(_id);
				int cnt = 1;
				boolean fileExist=true;
				while (fileExist)
				{
					strBuf.insert(index, cnt);
					oldDbfile = new File(strBuf.toString());
					fileExist = oldDbfile.exists();
					cnt++;
					strBuf.deleteCharAt(index);
				}
				// The current file is moved aside first so the original path is free, and
				// DBaseIVMemoUpdate receives both the original and the renamed file.
				dbFile.renameTo(oldDbfile);
		
				DBaseIVMemoUpdate dbaseUpdate = new DBaseIVMemoUpdate(dbFile,oldDbfile,fdMapRemove,dbMapAdd,
											fdMapResize,_dbfMap.getFieldDescriptorList());
				dbaseUpdate.runUpdate();
				// Tells init to pack, compress memos and reindex once the rewritten file is open.
				_serializeUpdate = true;
			}
			// check MDX
			String mdxFilePath = dbFile.getAbsolutePath();
			// The index file shares the table's base name, with a .mdx extension.
			mdxFilePath = mdxFilePath.substring(0,mdxFilePath.toLowerCase().indexOf(".dbf")) + ".mdx";
			File mdxFile = new File(mdxFilePath);
			// Only the mapping's separate index list is compared here; tags defined on map objects
			// are not checked. Tag names are read from fixed positions in the .mdx file and
			// trimmed before comparison.
			if(mdxFile.exists()) {
				fis = new FileInputStream(mdxFilePath);
				FileChannel channel = fis.getChannel();
				
				channel.position(28);
				int numTags = 0;
				ByteBuffer buff = ByteBuffer.allocate(1);
				channel.read(buff);
				buff.rewind();
				numTags = buff.get();

				buff = ByteBuffer.allocate(32);
				channel.position(544);
				List<String> existingTags = new ArrayList<String> ();
				for(int i = 0; i < numTags; i++) {
					channel.read(buff);
					buff.rewind();
					byte[] tagNameBytes = new byte[10];
					buff.position(4);
					buff.get(tagNameBytes,0,tagNameBytes.length);
					String tagName = new String(tagNameBytes);
					existingTags.add(tagName.trim());
					buff.rewind();
				}
				List<DBFIndexObject> dbfMapTags = _dbfMap.getIndex();
				DBFIndexObject indexObj = null;
				for (int jj = 0; jj < dbfMapTags.size(); jj++) {
					indexObj = dbfMapTags.get(jj);
					boolean found = false;
					for (int z = 0; z < existingTags.size(); z++)
					{
						if (indexObj.cbTagName.equals(existingTags.get(z)))
						{
							found = true;
							break;
						}
					}
					if (!found) {
						mIndexesToAdd.add(indexObj);
					}
				}
				
				channel.close();
			}
			return true;
		} catch (Exception e) {
			LOGGER.severe("Error reading " + dbFile.getPath());
			Logger.getLogger(getClass().getName()).log(Level.SEVERE,e.getMessage(),e);
			return false;
		}

	}
	
	/**
	 * Compares file columns with mapped columns in both directions and returns true when anything
	 * differs. A column with the same name, type and decimals but a different size counts as a
	 * resize: it sets fdMapResize and is neither removed nor added. Otherwise, a file column with
	 * no equal mapped column is flagged in fdMapRemove, and a mapped column with no equal file
	 * column in dbMapAdd. For example, character column NAME of size 20 in the file and 40 in the
	 * mapping gives a resize only, and still returns true.
	 */
	private boolean matchFieldDescriptors(Vector fdVec,
										  boolean[] dbMapAdd,
										  boolean[] fdMapRemove,
										  boolean[] fdMapResize)
	{
		boolean error = false;
		for(int i = 0; i < fdVec.size(); i++)
		{
			DBFFieldDescriptor fd = (DBFFieldDescriptor)fdVec.elementAt(i);
			boolean found = false;
			boolean resize = false;
			// The resize test runs before the equality test for each candidate, so the first
			// mapped column that matches by either rule ends the search.
			for(int j = 0; j < _dbfMap.numObjects(); j++)
			{
				DBFMapObject mapObject = _dbfMap.getMapObject(j);
				DBFFieldDescriptor mapObjFd = mapObject.cbFieldDescriptor;
				// need to see if this is the resize option
				if(	mapObjFd.fieldName.equals(fd.fieldName) &&
					mapObjFd.fieldType==fd.fieldType &&
					mapObjFd.fieldSize!=fd.fieldSize &&
					fd.numDecimal==mapObjFd.numDecimal)
				{
					// This is a resize option
					resize = true;
					break;
				}
				// normal search path
				if(mapObject.cbFieldDescriptor.equals(fd))
				{
					found = true;
					break;
				}
			}
			if (resize)
				fdMapResize[i] = true;
			if(found)
			{
				fdMapRemove[i] = false;
			}
			else
			{
				fdMapRemove[i] = true;
				// A resize also reaches this branch because found stays false. It therefore marks
				// the result as changed before the removal flag is cleared again.
				error = true;
				// remove the resize option if true
				if (resize)
				{
					fdMapRemove[i] = false;
				}
			}
		}
		
		// Second pass: a mapped column matched either by equality or by the resize rule needs no
		// new column.
		for(int i = 0; i < _dbfMap.numObjects(); i++)
		{
			DBFMapObject mapObject = _dbfMap.getMapObject(i);
			boolean found = false;
			for(int j = 0; j < fdVec.size(); j++)
			{
				DBFFieldDescriptor fd = (DBFFieldDescriptor)fdVec.elementAt(j);
				DBFFieldDescriptor mapObjFd = mapObject.cbFieldDescriptor;
				boolean resize = false;
				if(	mapObjFd.fieldName.equals(fd.fieldName) &&
					mapObjFd.fieldType==fd.fieldType &&
					mapObjFd.fieldSize!=fd.fieldSize &&
					fd.numDecimal==mapObjFd.numDecimal)
				{
					// This is a resize option
					found = true;
					// no other action is necessary
					break;
				}
				if(fd.equals(mapObject.cbFieldDescriptor))
				{
					found = true;
					break;
				}
			}
			
			// note: already checked for resize!
			if(found)
				dbMapAdd[i] = false;
			else
			{
				dbMapAdd[i] = true;
				error = true;
			}
		}
		return error;
	}
	
	public boolean isInitialized(){
		return _hasBeenInit;
	}
	
	/**
	 * Opens the file once and is a no-op afterwards. The session is created under the class-wide
	 * syncObject, and the rest runs under the session lock. An existing file may first be migrated
	 * by checkForDbfChanges and have its .mdx rebuilt if tags are missing; a new file is created
	 * along with its parent directories. The Field4 accessors are then bound and _nextId and
	 * _currentRow are set. Any codebase or I/O error is logged and returns false, leaving
	 * _hasBeenInit false so a later call retries.
	 */
	@Override
	public boolean init()
	{
		if(_hasBeenInit)
			return _hasBeenInit;
		
		synchronized (syncObject)
		{
			if(_database == null)
			{
				try {
					_database = new Code4jni();
					_database.accessMode((byte)0); //use comptible fileMode as java jdbf
				} catch (Error4usage error4usage) {
				} catch (IOException e) {
					LOGGER.log(Level.SEVERE,"Critical Error trying to open the database",e);
				}
			}
			
			// Session creation failures are only logged, so a session that is still null ends init
			// here.
			if(_database == null) return false;
		}
		try
		{
			synchronized (_database)
			{
				// Where the separator is a backslash, forward slashes in the path are converted
				// before the file is checked and opened.
				if(File.separatorChar == '\\')
					_id = _id.replace('/', File.separatorChar);
				File file = new File(_id);
				if(file.exists())
				{
					if(_checkForDifferences)
						checkForDbfChanges(file);
					// Missing index tags: the file is opened with access mode 1, packed and
					// memo-compressed. A fresh index holding all tags is written to a temporary
					// "temp.mdx" file, which then replaces the old .mdx. Afterwards the access
					// mode is restored, safety is turned back on, and the file is reopened below.
					if (mIndexesToAdd.size()>0) {
						byte accessmode = _database.accessMode();
						_database.accessMode((byte) 1);
						_dbfFile = new Data4jni(_database, _id);
						try {
							_dbfFile.pack();
							_dbfFile.memoCompress();
						} catch (Exception ex) {
							LOGGER.log(Level.SEVERE, null, ex);
						}
						// write the index into a temporary mdx file and swap it in
						String mdxFilePath = _id;
						mdxFilePath = mdxFilePath.substring(0,mdxFilePath.toLowerCase().indexOf(".dbf")) + ".mdx";
						String mdxFilePathTemp = mdxFilePath.substring(0,mdxFilePath.toLowerCase().indexOf(".mdx"))  + "temp.mdx";
						Tag4info createTagInfo = createTagInfo(_serializedObj);
						try {
							_database.safety(false);
							_dbfFile.createIndex(mdxFilePathTemp, createTagInfo);
							_dbfFile.close();
							File oldMdxFile = new File(mdxFilePath);
							oldMdxFile.delete();
							File createdIndexFile = new File(mdxFilePathTemp);
							createdIndexFile.renameTo(oldMdxFile);
							// The byte is written after the rename, so it lands in the final .mdx
							// file rather than the temporary one.
							RandomAccessFile randomAccessFile = new RandomAccessFile(oldMdxFile,"rw");
							FileChannel fc = randomAccessFile.getChannel();
							ByteBuffer allocate = ByteBuffer.allocate(1);
							allocate.put((byte)1);
							allocate.rewind();
							fc.position(24).write(allocate);
							fc.close(); 
						} catch (Exception ex) {
							LOGGER.log(Level.SEVERE, null, ex);
						}
						_database.accessMode(accessmode);
						_database.safety(true);
					}
					_dbfFile = new Data4jni(_database, _id);	
				}
				else
				{
					// New file: it is created with tags only when the mapping defines any. Missing
					// parent directories are made first, and a failure there ends init with false.
					_dbfFile = new Data4jni(_database);
					File jfile = new File(_id);
					File parent = jfile.getParentFile();
					if (null != parent && !parent.exists())
					{
						if (!parent.mkdirs())
						{
							LOGGER.info(" <DBFDataStorage.openNewFile> : Cannot create parent directory structure.");
							return false;
						}
					}
					if(_hasTags)
					{
						_dbfFile.create(_id, _dbfFields, _dbfTags);
					}
					else
					{
						_dbfFile.create(_id, _dbfFields);
					}
					
				}
				if(_serializeUpdate)
				{
					try
					{
						_dbfFile.pack();
						_dbfFile.memoCompress();
						_dbfFile.reindex();
						_dbfFile.top();	
					}
					catch(Exception e)
					{
						LOGGER.severe("ERROR: trying to reindex after a serialization update");
						return false;
					}
					_serializeUpdate = false;
				}
				// mapBaseFields must run after the file is open, because each Field4 is bound to
				// _dbfFile.
				mapBaseFields();
				// The last row seeds the id counter. If entry 0 of _field4List is numeric and the
				// bottom row holds 41, _nextId becomes 42. Without a numeric first column the
				// counter falls back to the row count plus one, and an empty file starts at 1.
				_dbfFile.bottom();
				if(_dbfFile.recCount() == 0)
				{
					_nextId = 1;
					_dbfFile.top();
				}
				else
				{
					Object ID_COL = _field4List.get(0);
					if(ID_COL instanceof Field4double)
					_nextId = ((Field4double)ID_COL).get().longValue() + 1;
					else
					_nextId = _dbfFile.recCount() + 1;
				}
				// The current row starts where init left the cursor: the last row, or the top of
				// an empty file.
				_currentRow = _dbfFile.recNo();
				_dbfFile.recCount();
			}
		}
		catch (Error4file e4f)
		{
			int error = _database.getLastError();
			String msg = "Error trying to create DBF file in DBFDataStorage.init()-> " + _id + ".\n Error Code (" + error + ") " + CodebaseErrorTable.getErrorCodeString(error);
			Logger.getLogger(getClass().getName()).log(Level.SEVERE,msg, e4f);
			return false;
		}
		catch(Error4usage e4u)
		{
			int error = _database.getLastError();
			LOGGER.log(Level.SEVERE,"Incorrect Codebase Method called in DBFDataStorage.init(). Error Code (" + error + ") " + CodebaseErrorTable.getErrorCodeString(error), e4u);
			return false;
		}
		catch(RemoteException re)
		{
			LOGGER.log(Level.SEVERE,"Remote Excetion in DBFDataStorage.init()",re);
			return false;
		}
		catch(Error4unexpected e4ue)
		{
			int error = _database.getLastError();
			String msg = "Unexpected Error in DBFDataStorage.init() - " + _id + ".\nError Code (" + error + ") " + CodebaseErrorTable.getErrorCodeString(error);
			
			Logger.getLogger(getClass().getName()).log(Level.SEVERE,msg, e4ue);
			return false;
		}
		catch(Error4message e4m)
		{
			int error = _database.getLastError();
			LOGGER.log(Level.SEVERE,"Misunderstood or incorrect Message passed in DBFDataStorage.init(). Error Code (" + error + ") " + CodebaseErrorTable.getErrorCodeString(error), e4m);
			return false;
		}
		catch(java.io.IOException ioe)
		{
			LOGGER.log(Level.SEVERE,"IO Excetion in DBFDataStorage.init()",ioe);
			return false;
		}
		catch (Error4locked e4lock)
		{
			int error = _database.getLastError();
			LOGGER.log(Level.SEVERE,"Error 4 Lock occurred in DBFDataStorage.init(). Error Code (" + error + ") " + CodebaseErrorTable.getErrorCodeString(error), e4lock);
			return false;
		}
		
		_hasBeenInit = true;
		return true;
	}
	
	/**
	 * Rebuilds _field4List in map order, one Field4 per map object, choosing the accessor class
	 * from the column's dBase type. A Java field annotated with Type always gets a
	 * Field4byteArray, which matches how serializeData and instantiateDataObject treat custom
	 * types. A failed constructor call stores null, keeping later entries aligned with their map
	 * objects. Any other failure stops the loop and is logged. The deletion-flag accessor is bound
	 * last.
	 */
	protected void mapBaseFields()
	{
		_field4List.clear();
		if(_dbfMap == null || _dbfMap.numObjects() == 0)
			return;
		
		try
		{
			synchronized(_database)
			{
				Class recordClass = Class.forName(_classType);
				for(int i=0; i<_dbfMap.numObjects(); i++)
				{
					DBFMapObject dbfMapObj = _dbfMap.getMapObject(i);
					_field4ConstParam[0] = Class.forName("codebase.Data4");
					_field4ConstParam[1] = Class.forName("java.lang.String");
					Class field4Class = getDeclaredFieldClass(dbfMapObj.cbFieldDescriptor.getFieldType());
					
					// for conditions that have a DBF field that can be used to store any data, create a byte array field.
					Field f = mil.peldaren.usace.hec.dbf.DBFMapObject.getJField(recordClass, dbfMapObj.jFieldName);
					if (f != null && f.getAnnotation(Type.class) != null) {
						field4Class = Class.forName("codebase.Field4byteArray");
					}
					
					Constructor field4Constructor = field4Class.getDeclaredConstructor(_field4ConstParam);
					Object fieldPointer = null;
					try
					{
						fieldPointer = field4Constructor.newInstance(new Object[] {_dbfFile, dbfMapObj.cbFieldDescriptor.getFieldName()});
					}
					catch(Exception e)
					{
						// CAUTION: What happen IF the real ID isn't found or mapped right?
						if(DEBUG)
							LOGGER.warning("Warning: mapping DBF Column - " + _dbfFile + " -> " + dbfMapObj.cbFieldDescriptor.getFieldName());
					}
					_field4List.add(fieldPointer);
				}
				_deleteFlag = new Field4deleteFlag(_dbfFile);
			}
		}
		catch(Exception e)
		{
			LOGGER.severe("Error Mapping ID field in DBFDataStorage");
			Logger.getLogger(getClass().getName()).log(Level.WARNING,e.getMessage(),e);
		}
		return;	
	}
	
	/**
	 * Maps a dBase type letter to its accessor class. C, M and G use a string buffer, N and F a
	 * double, L a boolean, D a date and B a byte array. Any other letter returns null.
	 */
	private Class getDeclaredFieldClass(char ft)
	{
		try
		{
		switch(ft)
		{
		case 'C':
			return Class.forName("codebase.Field4stringBuffer");
		case 'N':
			return Class.forName("codebase.Field4double");
		case 'L':
			return Class.forName("codebase.Field4boolean");
		case 'D':
			return Class.forName("codebase.Field4date");
		case 'M':
			return Class.forName("codebase.Field4stringBuffer");
		case 'G':
			return Class.forName("codebase.Field4stringBuffer");
		case 'B':
			return Class.forName("codebase.Field4byteArray");
		case 'F':
			return Class.forName("codebase.Field4double");
		default:
			return null;
		}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"ERROR: getting declared field 4 class",e);
			return null;
		}
	}
	
	/**
	 * Creates a fresh instance of the named class, which must implement DBFSerializable, and
	 * delegates to loadObject(long, DBFSerializable). A null class name returns null; class lookup
	 * and instantiation failures become RuntimeExceptions.
	 */
	@Override
	public Object loadObject(long id, String objClass)
	{
		if(objClass == null)
			return null;
		
		if(!_hasBeenInit && !init())
			return false;
		
		Class ICls = null;
		Class cls = null;
		try
		{
			ICls = Class.forName("mil.peldaren.usace.hec.dbf.DBFSerializable");
			cls = Class.forName(objClass);
			if(!ICls.isAssignableFrom(cls))
				throw new IllegalArgumentException(objClass + " is not instance of mil.peldaren.usace.hec.dbf.DBFSerializable");
			DBFSerializable dbfObj = (DBFSerializable)cls.newInstance();
			
			return loadObject(id,dbfObj);
		}
		catch(ClassNotFoundException cnfe)
		{
				LOGGER.log(Level.SEVERE,cnfe.getMessage(),cnfe);
				throw new RuntimeException("Error finding class for object " + objClass + " Error " + cnfe.toString());
		}
		catch(java.lang.InstantiationException | java.lang.IllegalAccessException e)
		{
			LOGGER.log(Level.SEVERE,e.getMessage(),e);
			throw new RuntimeException("Error creating object " + cls.getName() + " Error " + e.toString());
		}
		
	}
	
	/**
	 * Seeks the id, as text, on the object's ID tag. On a hit it fills the object from that row
	 * and returns it; undefined ids and misses return null. The object's ID tag also replaces
	 * _TAGID, which later lookups in this storage use.
	 */
	public Object loadObject(long id, DBFSerializable dbfObj)
	{
		if(!_hasBeenInit && !init())
			return false;
		
		if(DbfConst.isUndefined(id))
			return null;		
		
		_TAGID = dbfObj.getIDTag();
		if (findObject(_TAGID, Long.toString(id)))
		{
			assignObjectValues(dbfObj);
			return dbfObj;
		}
		return null;
	}
	
	
	  
	   /**
	    * Iterator over query results that also reports the match count, and must be closed to free
	    * the underlying relation.
	    */
	   public interface DBFIterator<T> extends Iterator  {
		 public int getRecordCount();
		 public void close();
		 public boolean isClosed();
	   };
	   
	/**
	 * Returns an iterator over rows matching a dBase filter expression, each built as a new
	 * instance of clazz; a null or empty expression sets no filter. If building the iterator fails
	 * for any reason, including a file that was never opened, the error is logged and an empty
	 * iterator that reports itself closed is returned.
	 */
	public <T> DBFIterator<T> loadObjects(String expression, Class<T> clazz) {
		if(!_hasBeenInit) init();
		
		try {
			IteratorImpl<T> iterator = new IteratorImpl<T>(_dbfFile, expression, clazz);
			return iterator;
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE,e.getMessage(),e);
			
			return new DBFIterator<T>() {
				@Override
				public int getRecordCount() {
					return 0;
				}

				@Override
				public void close() {
					return;
				}

				@Override
				public boolean isClosed() {
					return true;
				}

				@Override
				public boolean hasNext() {
					return false;
				}

				@Override
				public T next() {
					return null;
				}

				@Override
				public void remove() {
					return;
				}
			};
		}
	}
	
	
	/**
	 * Reads the current record into dbfObj one map object at a time, pairing map object i with
	 * _field4List entry i. Map objects without a resolved Java field or a bound accessor are
	 * skipped. A null converted value leaves the Java field untouched.
	 */
	protected void assignObjectValues(DBFSerializable dbfObj)
	{
		if(dbfObj == null)
			return;
		Field4 fld4 = null;
		for(int i = 0; i < _dbfMap.numObjects(); i++)
		{
			DBFMapObject mapObject = _dbfMap.getMapObject(i);
			String jFldName = mapObject.jFieldName;			
			Field jfld = _jName2FieldMap.get(jFldName);			
			if(jfld != null)
			{
				fld4 = (Field4)_field4List.get(i);
				if(fld4 != null)
				{   
					Object data = instantiateDataObject(fld4,jfld);
					if(data != null)
						DBFMapObject.setFieldObject(dbfObj, jFldName, jfld, data);
				}				
			}
		}	
	}
	
	/**
	 * Treats both stored markers, -901.0 and -922.0, as undefined; the other overloads do the same
	 * for each boxed type.
	 */
	private boolean isUndefined(Double d) {
		return DBF_UNDEF_DOUBLE.equals(d) ||  DBF_UNDEF_DOUBLE2.equals(d);
	}
	
	private boolean isUndefined(Float d) {
		return DBF_UNDEF_FLOAT.equals(d) ||  DBF_UNDEF_FLOAT2.equals(d);
	}	
	
	private boolean isUndefined(Integer d) {
		return DBF_UNDEF_INT.equals(d) ||  DBF_UNDEF_INT2.equals(d);
	}
	
	private boolean isUndefined(Long d) {
		return DBF_UNDEF_LONG.equals(d) ||  DBF_UNDEF_LONG2.equals(d);
	}
	
	/**
	 * Converts the accessor's current value into the Java field's type. Custom-typed fields are
	 * decoded from bytes by the annotated UserType, configured with its parameters. Primitive
	 * numbers are read from a numeric accessor, with stored markers mapped to this class's UNDEF
	 * values. Strings are trimmed, dates rebuilt and enums matched by text ignoring case. Types
	 * with no branch, such as byte, short and collections, log a warning and return null.
	 */
	protected Object instantiateDataObject(Field4 data, Field fieldObj)
	{
		Class classTypeObj = fieldObj.getType();
		Class userTypeClass = data.getClass();
		synchronized (_database)
		{
		try
		{
			// if we are dealing with a CustomType
			Type customType = fieldObj.getAnnotation(Type.class);
			if (customType != null) {
				String customTypeStr = customType.type();
				Parameter[] parameters = customType.parameters();
				Properties properties = new Properties();
				for (int pIter = 0; pIter < parameters.length; ++pIter) {
					Parameter p = parameters[pIter];
					properties.put(p.name(), p.value());
				}
				UserType type = (UserType) Class.forName(customTypeStr).newInstance();
				type.setParameterValues(properties);
				// The column holds the bytes that nullSafeSet wrote in serializeData; they are
				// handed back to the UserType as a stream.
				return type.nullSafeGet(new ByteArrayInputStream(((Field4byteArray)data).get()));
			}
			
			//if it is a primitive type figure out how to convert it
			if(classTypeObj.isPrimitive())
			{				
				if(classTypeObj == long.class)
				{
					try {
						// For example, a stored -901.0 returns UNDEF_LONG (Long.MIN_VALUE), while
						// 12.0 returns 12.
						Double dbl = ((Field4double)data).get();	
						if (isUndefined(dbl)){
							return UNDEF_LONG;
						}
						else
							return new Long(dbl.longValue());
					} catch (NumberFormatException e) {
						return UNDEF_LONG;
					}					
				}
				else if(classTypeObj == int.class)
				{
					try {
						Double dbl = ((Field4double)data).get();	
						if (isUndefined(dbl)){
							return UNDEF_INT;
						}
						else
							return new Integer(dbl.intValue());
					} catch (NumberFormatException e) {
						return UNDEF_INT;
					}
				}
				else if(classTypeObj == double.class)
				{
					try {
						Double dbl = ((Field4double)data).get();	
						if (isUndefined(dbl)){
							return UNDEF_DOUBLE;
						}
						else
							return dbl;
					} catch (NumberFormatException e) {
						return UNDEF_DOUBLE;
					}
				}
				else if(classTypeObj == float.class)
				{
					try {
						Double dbl = ((Field4double)data).get();	
						if (isUndefined(dbl)){
							return UNDEF_FLOAT;
						}
						else
							return new Float(dbl.floatValue());
					} catch (NumberFormatException e) {
						return UNDEF_FLOAT;
					}
				}
				else if(classTypeObj == boolean.class)
				{
					return new Boolean(((Field4boolean)data).get().booleanValue());
				}
				else if(classTypeObj == byte.class)
				{
					// not implemented;
				}
				else if(classTypeObj == short.class)
				{
					// not implemented;
				}
				else if(classTypeObj == char.class)
				{
					// An empty string gives the character 'z' rather than failing on charAt(0).
					StringBuffer st = ((Field4stringBuffer)data).get();
					if( st.length() == 0)
						return new Character('z');
					return new Character(st.charAt(0));
				}
			}
			// strings are read from the string buffer field
			else if(classTypeObj == String.class)
			{
				String retval = ((Field4stringBuffer)data).get().toString().trim();
				if(0==retval.length())
					retval= "";
				return retval;
			}
			
			else if(classTypeObj == java.util.Date.class)
			{
				// Builds a new Date from the accessor's time, so the Java field receives its own
				// instance.
				return new Date (((Field4date)data).get().getTime());
			}
			
			//check to see if the object is an array
			else if(classTypeObj.isArray())
			{
				return readArray(classTypeObj, data);
			}
			
			//check to see if the object is an instance of a collection
			else if(Class.forName("java.util.Collection").isAssignableFrom(classTypeObj))
			{
				// special case needs to be written!
			}
			else if(classTypeObj.isEnum())
			{
				Object[] enumConstants = classTypeObj.getEnumConstants();
				// Matching uses each constant's toString, so an enum that overrides toString is
				// matched by that text rather than by its name.
				String enumNameObj = ((Field4stringBuffer)data).get().toString().trim();
				for(Object enumObj : enumConstants)
				{
					if(enumObj.toString().equalsIgnoreCase(enumNameObj.toString()))
					{
						return enumObj;
					}
				}
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"ERROR: An error occurred instantiating a data object from the database for Object - "
			+ _serializedObj.getClass().getName(), e);
			return null;
		}
		}
		LOGGER.warning("WARNING: Data Object " + classTypeObj.getName() + " not recognized in instantiateDataObject()");
		return null;
	}
	/**
	 * The string should be a tab delimited 2D array with each column delimited with a newline
	 * for example the string should look like
	 * line 1[0]col1\tline1[0]col2\tline[0]col3\n
	 * line 2[1]col1\tline2[0]col2\tline[2]col3\n
	 * line 3[2]col1\tline3[0]col2\tline[3]col3\n
	 * @param classObj
	 * @param fld4
	 * @return
	 */
	private Object readArray(Class classObj,Field4 fld4)
	{
		if(!(fld4 instanceof Field4stringBuffer))
			throw new IllegalArgumentException("ERROR: Cannont read Array from a non Field4stringBuffer");
		
		StringBuffer strBuf = null;
		try
		{
			synchronized (_database) {
				strBuf = ((Field4stringBuffer)fld4).get();
			}
			
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"ERROR: Error getting array from data storage. Returning NULL",e);
			return null;
		}
		if(strBuf.length() == 0)
		{
			return Array.newInstance(classObj.getComponentType(), 0);
		}
		strBuf.setLength(strBuf.length() - 1); //remove trailing newline
		StringTokenizer strTok = new StringTokenizer(strBuf.toString(), System.getProperty("line.separator"), false);
		int length = strTok.countTokens();
		Object arrayObj = null;
		try
		{
			arrayObj = Array.newInstance(classObj.getComponentType(), length);
		}
		catch(NegativeArraySizeException e)
		{
			LOGGER.info("readArrayOBJECT() negative array error for " + classObj.getName() + " error " + e.toString());
			return null;
		}
		catch(IllegalArgumentException e)
		{
			LOGGER.severe("readArrayOBJECT() IllegalArgumentException error for " + classObj.getName() + " error " + e.toString());
			return null;
		}
		
		if(classObj.getComponentType().isPrimitive())
			readArrayElements(strTok,arrayObj,classObj.getComponentType().getName());
		else if(classObj.getComponentType().isArray())
			readMultiDimensionalArray(strTok,arrayObj);
		else
			LOGGER.severe("ERROR: DBFStorage Does not Support Reading Object Arrays");
		return arrayObj;
	}
	
	/**
	 * Fills a two-dimensional array row by row. Each line token is split on tabs into a new inner
	 * array sized by its own token count, so rows may differ in length: "1\t2\n3\n" read as
	 * int[][] gives {{1,2},{3}}. With deeper nesting, each line is consumed and its slot is left
	 * null.
	 */
	private void readMultiDimensionalArray(StringTokenizer strTok, Object arrayObj)
	{
		Class arrayClass = arrayObj.getClass();
		Class type = arrayClass.getComponentType().getComponentType();
		int pos = 0;
		Object arrayObj2 = null;
		while(strTok.hasMoreElements())
		{
			if(type.isArray())
			{
				strTok.nextToken();
				continue;
			}
			else
			{
				StringTokenizer strTok2 = new StringTokenizer(strTok.nextToken(), TAB_CHAR);
				arrayObj2 = Array.newInstance(type, strTok2.countTokens());
				readArrayElements(strTok2, arrayObj2, type.getName());
				Array.set(arrayObj, pos, arrayObj2);
				pos++;
			}
		}
	}
	
	/**
	 * Parses each token as the named primitive type and stores it at the next index, so arrayObj
	 * must be at least as long as the token count.
	 */
	private void readArrayElements(StringTokenizer strTok, Object arrayObj, String type)
	{
		int pos = 0;
		while(strTok.hasMoreElements())
		{
			Object elem = getArrayElement(type, strTok.nextToken());
			Array.set(arrayObj, pos, elem);
			pos++;
		}
	}

	/**
	 * In-memory undefined values returned to callers. UNDEF_DOUBLE and UNDEF_FLOAT equal
	 * -Float.MAX_VALUE; UNDEF_INT and UNDEF_LONG are the minimum of their type. getArrayElement
	 * returns the infinity and NaN boxes.
	 */
	Double UNDEF_DOUBLE = new Double(-3.4028234663852886E38);
	Double NEG_INFIN_D = new Double(Double.NEGATIVE_INFINITY);
	Double POS_INFIN_D = new Double(Double.POSITIVE_INFINITY);
	Double  NAN_D = new Double (Double.NaN);	
	Float UNDEF_FLOAT = new Float(-3.4028235E38f);
	Float NEG_INFIN_F = new Float(Float.NEGATIVE_INFINITY);
	Float POS_INFIN_F = new Float(Float.POSITIVE_INFINITY);
	Float NAN_F = new Float(Float.NaN);	
	Integer UNDEF_INT = new Integer(Integer.MIN_VALUE);
	Long UNDEF_LONG = new Long(Long.MIN_VALUE);
	
	/**
	 * Parses one text token as the named primitive type. A numeric token equal to a stored marker
	 * becomes the UNDEF value; for example, "-901" read as int returns Integer.MIN_VALUE. If
	 * parsing throws NumberFormatException, double and float tokens spelled "Infinity",
	 * "-Infinity" or "NaN" still map to the matching constant. Other unparsable tokens and unknown
	 * type names return null.
	 */
	private Object getArrayElement(String primType, String value)
	{
		try
		{
			if(primType.equals("byte"))
				return Byte.valueOf(value.trim());
			else if(primType.equals("char"))
				return value.charAt(0);
			else if(primType.equals("double"))
			{
				Double d = Double.valueOf(value.trim());
				if(isUndefined(d))
					d = UNDEF_DOUBLE;
				return d;
			}
			else if(primType.equals("float"))
			{
				Float f = new Float(value.trim());
				if(isUndefined(f))
					f = UNDEF_FLOAT;
				return f;
			}
			else if(primType.equals("int"))
			{
				Integer i = new Integer(value.trim());
				if(isUndefined(i))
					i = UNDEF_INT;
				return i;
			}
			else if(primType.equals("long"))
			{
				Long l = Long.valueOf(value.trim());
				if(isUndefined(l))
					l = UNDEF_LONG;
				return l;
			}
			else if(primType.equals("short"))
				return Short.valueOf(value.trim());
			else if(primType.equals("boolean"))
				return Boolean.valueOf(value.trim());
			else
			{
				LOGGER.severe("ERROR: Undefined primitve type in getArrayElement() " + primType);
			}
		}
		catch(java.lang.NumberFormatException e)
		{
			if(primType.equals("double"))
			{
				if(value.equals("-Infinity"))
					return NEG_INFIN_D;
				else if(value.equals("Infinity"))
					return POS_INFIN_D;
				else if(value.equals("NaN"))
					return NAN_D;
			}
			else if(primType.equals("float"))
			{
				if(value.equals("-Infinity"))
					return NEG_INFIN_F;
				else if(value.equals("Infinity"))
					return POS_INFIN_F;
				else if(value.equals("NaN"))
					return NAN_F;
			}
		}
		catch(Exception e)
		{
			LOGGER.info("getArrayElement: error creating object for type " + primType + " value " + value);
			LOGGER.info("\terror " + e);
		}
		return null;
	}
	
	/**
	 * Looks a row up by name on the name tag of a new instance of objClass. The name is
	 * upper-cased before the seek, so "River" searches for "RIVER". Null arguments and misses
	 * return null.
	 */
	@Override
	public Object loadObject(String name, String objClass)
	{
		if(objClass==null || name==null)
			return null;
		if(!_hasBeenInit && !init())
			return false;
		
		DBFSerializable dbfObj = null;
		Class ICls = null;
		Class cls = null;
		try
		{
			ICls = Class.forName("mil.peldaren.usace.hec.dbf.DBFSerializable");
			cls = Class.forName(objClass);
			if(!ICls.isAssignableFrom(cls))
				throw new IllegalArgumentException(objClass + " is not instance of mil.peldaren.usace.hec.dbf.DBFSerializable");
			
			dbfObj = (DBFSerializable)cls.newInstance();
			_TAGNAME = dbfObj.getNameTag();
		}
		catch(ClassNotFoundException cnfe)
		{
			LOGGER.log(Level.SEVERE,cnfe.getMessage(),cnfe);
			throw new RuntimeException("Error finding class for object " + objClass + " Error " + cnfe.toString());
		}
		catch(java.lang.InstantiationException | java.lang.IllegalAccessException e)
		{
			LOGGER.log(Level.SEVERE,e.getMessage(),e);
			throw new RuntimeException("Error creating object " + cls.getName() + " Error " + e.toString());
		}
		
		if(findObject(_TAGNAME,name.toUpperCase()))
		{
			assignObjectValues(dbfObj);
			
			return dbfObj;
		}
		return null;
	}
	
	/**
	 * Seeks key on tag and, on a hit, makes that row current and records its number in
	 * _currentRow. The tag is selected only when the file has tags; otherwise the seek uses
	 * whatever ordering is active. Because the null check comes before init, it returns false
	 * until the file has been opened. It also returns false on any exception.
	 */
	public boolean findObject(String tag, String key)
	{
		if(_dbfFile == null) 
			return false;
		
		if(!_hasBeenInit && !init())
			return false;
		try
		{
			synchronized(_database)
			{
				if(_hasTags)
				{
					if(_dbfFile == null)
						return false;
					_dbfFile.select(tag);
				}
				if(_dbfFile.seek(key) != 0)
					return false;
				_currentRow = _dbfFile.recNo();
			}
		}
		catch(Error4 e)
		{
			int error = _database.getLastError();
			LOGGER.log(Level.SEVERE,"Exception when seeking for record in FindObject(tag,key). Error Code (" + error + ") " + CodebaseErrorTable.getErrorCodeString(error), e);
			LOGGER.info("Filename - " + _id);
			LOGGER.info("Tag Name - " + tag + " Key - " + key);
			return false;
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"Non-Codebase Exception in FindObject(tag,key)", e);
			LOGGER.info("Filename - " + _id);
			LOGGER.info("Tag Name - " + tag + " Key - " + key);
			return false;
		}
		return true;
	}
	
	/**
	 * Deletes each id, then packs and compresses once, so the file is compacted a single time for
	 * the whole batch. Returns true only if every id was found and flagged. Pack failures are
	 * logged without changing the result.
	 */
	@Override
	public boolean removeObject(long[] objIds, String objClass)
	{
		if(objIds == null)
			return false;
		
		boolean success = true;
		for(int i = 0; i < objIds.length; i++)
			success &= removeObject(objIds[i], objClass);
		
		try
		{
			synchronized(_database)
			{   
				_dbfFile.pack();
				_dbfFile.memoCompress();
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"There was an error trying to compress the database", e);
		}
		
		return success;
	}
	
	/**
	 * Opens the file if needed, then packs it. Errors are only logged.
	 */
	public void pack(){
			
		if(!_hasBeenInit && !init())
			return;
		
		try {
			_dbfFile.pack();
		} catch (Error4usage ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		} catch (Error4unexpected ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		} catch (Error4locked ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		} catch (Error4unique ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Opens the file if needed, then compresses memo storage. Errors are only logged.
	 */
	public void memoCompress(){
			
		if(!_hasBeenInit && !init())
			return;
		
		try {
			_dbfFile.memoCompress();
		} catch (Error4usage ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		} catch (Error4locked ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		} catch (Error4unexpected ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Flags the row with the given id as deleted and writes it back; the row stays in the file
	 * until a pack. Setting _recordDeleted makes workspaceClosing pack before closing. Undefined
	 * ids, misses and write errors return false.
	 */
	@Override
	public boolean removeObject(long objId, String objClass)
	{
		if(DbfConst.isUndefined(objId))
			return false;
		
		if(!_hasBeenInit && !init())
			return false;
		
		if(!findObject(_TAGID, Long.toString(objId)))
			return false;
		
		try
		{
			synchronized(_database)
			{ 
				
				// Only the deletion flag changes, and update writes it to the row that findObject
				// made current.
				_deleteFlag.set(true);
				_dbfFile.update();
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"There was an error trying to Delete record ID=" + objId, e);
			return false;
		}
		
		_recordDeleted = true;
		return true;
	}
	
	/**
	 * Updates the current record in the dbf file.
	 */
	@Override
	public boolean save()
	{
		// Writes the values held by the bound fields into whichever record findObject, top, end or
		// the stepping methods left current.
		if(!_hasBeenInit && !init())
			return false;
		
		try
		{
			synchronized(_database)
			{
				_dbfFile.update();
			}
			
		}catch(Exception e){
			int error = _database.getLastError();
			LOGGER.severe("There was an error trying to Update the current record in " + _id + ". Error Code (" + error + ") " + CodebaseErrorTable.getErrorCodeString(error));
			return false;
		}
		return true;
	}
	
	/**
	 * Check to see if the data exists in the database by searching the id tag for the id
	 * @param dbfObj
	 * @return
	 */
	public boolean doesExist(DBFSerializable dbfObj)
	{
		// The seek also makes the matching row current when found, which storeObject relies on.
		String ID_TAG = dbfObj.getIDTag();
		long id = dbfObj.getId();
		boolean objExist = false;
		objExist = findObject(ID_TAG, Long.toString(id));
		
		return objExist;
	}
	
	/**
	 * Writes an object's mapped fields to the file: the existing row with the same id is updated,
	 * otherwise a new row is appended. doesExist runs first so its seek lands on the matching row
	 * before serializeData sets the values that update then writes. A unique-key violation or any
	 * other error is logged and returns false.
	 */
	@Override
	public boolean storeObject(Object obj)
	{
		if(!(obj instanceof DBFSerializable))
			return false;
		
		if(!_hasBeenInit && !init())
			return false;

		DBFSerializable dbfObj = (DBFSerializable)obj;
		
		synchronized(_database)
		{ 
			try
			{
				boolean objExist = doesExist(dbfObj);
				// assign all the values in the object to the dbf file
				serializeData(dbfObj);
				// if the id exists then just update the data
				synchronized (_database){
					if(objExist)
						_dbfFile.update();
					else
						_dbfFile.append();
				}
			}catch(Error4unique e4unique)
			{
				LOGGER.log(Level.SEVERE, "Unique key constraint is violated in DBFDataStorage.storeObject()", e4unique);
				LOGGER.severe(String.valueOf(obj));
				LOGGER.severe(String.valueOf(((DBFSerializable)obj).getId()));
				
				return false;
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Fatal Error Saving Data", e);
				LOGGER.severe(String.valueOf(obj));
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Appends the data to the dbf file without checking to see if it exists.
	 * This is a faster method of writing data but can result in more than one entry of the same object
	 * existing in the database.
	 * 
	 * @param obj
	 * @return
	 */
	public boolean appendData(Object obj)
	{
		// No seek happens here, so the values set by serializeData are always appended as a new
		// row.
		if(!(obj instanceof DBFSerializable))
			return false;
		
		if(!_hasBeenInit && !init())
			return false;
		
		DBFSerializable dbfObj = (DBFSerializable)obj;
		
		synchronized(_database)
		{ 
			try
			{
				// assign all the values in the object to the dbf file
				serializeData(dbfObj);
				synchronized (_database)
				{
					_dbfFile.append();
				}
			}catch(Error4unique e4unique)
			{
				LOGGER.log(Level.SEVERE, "Unique key constraint is violated in DBFDataStorage.storeObject()", e4unique);
				LOGGER.severe(String.valueOf(obj));
				LOGGER.severe(String.valueOf(((DBFSerializable)obj).getId()));
				
				return false;
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Fatal Error Saving Data", e);
				LOGGER.severe(String.valueOf(obj));
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Copies each writable mapped Java field into its bound accessor. It skips read-only map
	 * objects, unresolved fields, null values and null accessors. Dotted field names are read
	 * through DBFMapObject.getFieldObject, plain names through the object itself. The write path
	 * is chosen in this order: custom UserType bytes, array text, collection (nothing written),
	 * then by accessor kind. An error on one field is logged and the loop moves on to the next.
	 */
	private void serializeData(DBFSerializable dbfObj)
	{
		Class cls = dbfObj.getClass();
		Object jFldObj = null;
		Field4 fld4 = null;
		for(int i = 0; i < _dbfMap.numObjects(); i++)
		{
			// Read-only map objects are still filled by assignObjectValues but are never written
			// back.
			if (_dbfMap.getMapObject(i).readOnly) continue;
			String jFldName = _dbfMap.getMapObject(i).jFieldName;
			Field jfld = DBFMapObject.getJField(cls, jFldName);
			
			if(jfld == null)
			{
				if(DEBUG) LOGGER.warning("Possible error, field " + jFldName + " does not have a corresponding field in " + dbfObj.toString());
			}
			else
			{
				if(jFldName.indexOf('.') == -1)
					jFldObj = dbfObj.getFieldObject(jfld);
				else
					jFldObj = DBFMapObject.getFieldObject(dbfObj, jFldName, jfld);
				
				if(jFldObj != null)
				{
					Type customType = (Type)jfld.getAnnotation(Type.class);
					Class c = null;
					try
					{
						c = jFldObj.getClass();
						// The accessor index matches the map index, which is why mapBaseFields
						// keeps null placeholders.
						fld4 = (Field4)_field4List.get(i);
						if(fld4 != null)
						{
							if (customType != null) {
								// CUSTOM DATATYPE!
								String customTypeStr = customType.type();
								Parameter[] parameters = customType.parameters();
								Properties properties = new Properties();
								for (int pIter = 0; pIter < parameters.length; ++pIter) {
									Parameter p = parameters[pIter];
									properties.put(p.name(), p.value());
								}
								UserType type = (UserType) Class.forName(customTypeStr).newInstance();
								type.setParameterValues(properties);
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								type.nullSafeSet(stream, jFldObj);
								((Field4byteArray)fld4).set(stream.toByteArray()); // write it
							}
							else if(c.isArray())
							{
								// Arrays are stored as text: the int array {1,2,3} becomes
								// "1\n2\n3\n", which readArray splits back into three elements.
								StringBuffer temp = writeArray(jFldObj, "\n"); 
								((Field4stringBuffer)fld4).set(temp);
							}
							else if(Class.forName("java.util.Collection").isAssignableFrom(c))
							{
								writeCollection((java.util.Collection)jFldObj);
							}
							else if(fld4 instanceof Field4stringBuffer)
								((Field4stringBuffer)fld4).set(new StringBuffer(jFldObj.toString()));
							else if(fld4 instanceof Field4double)
							{
								Double dbl = null;
								try
								{
									// need to use the particular undefined values
									if(jFldObj instanceof Long && DbfConst.isUndefined(((Long)jFldObj).longValue()))
									{
										dbl = new Double(DBF_UNDEF_LONG.doubleValue());
									}
									else if(jFldObj instanceof Integer && DbfConst.isUndefined(((Integer)jFldObj).intValue()))
									{
										dbl = new Double(DBF_UNDEF_INT.doubleValue());
									}
									else if(jFldObj instanceof Float && DbfConst.isUndefined(((Float)jFldObj).floatValue()))
									{
										dbl = new Double(DBF_UNDEF_FLOAT.doubleValue());
									}
									else if(jFldObj instanceof Double && DbfConst.isUndefined(((Double)jFldObj).doubleValue()))
									{
										dbl = DBF_UNDEF_DOUBLE;
									}
									else
									{
										// Other values are widened if they are numbers, otherwise
										// parsed from their text; unparsable text leaves the field
										// unchanged.
										dbl = jFldObj instanceof Number ? 
												new Double(((Number)jFldObj).doubleValue()):
													new Double(jFldObj.toString());
									}
									((Field4double)fld4).set(dbl);
								}
								catch(java.lang.NumberFormatException e)
								{
									
								}
								
							}
							else if(fld4 instanceof Field4boolean)
							{
								Boolean bool = null;
								if(jFldObj instanceof Boolean)
									bool = (Boolean)jFldObj;
								else
									bool = Boolean.valueOf(jFldObj.toString());
								
								((Field4boolean)fld4).set(bool);
							}
							else if(fld4 instanceof Field4date)
							{
								Date date = null;
								if(jFldObj instanceof Date)
									date = (Date)jFldObj;
								else
									date = new Date(jFldObj.toString());
								
								((Field4date)fld4).set(date);
							}
						}
					}
					catch(Exception e)
					{
						if(fld4 != null)
							LOGGER.log(Level.SEVERE,"ERROR: Error Setting the Database Field: " + c.getName() + " in field " + fld4.name(), e);
						else
							LOGGER.log(Level.SEVERE,"ERROR: Error Setting the Database Field: " + c.getName() + " field is null.", e);
					}
				}
			}
		}
	}
	
	/**
	 * Has no body, so collection fields are not written.
	 */
	public void writeCollection(Collection c)
	{
		// not implemented
	}
	
	/**
	 * Writes each non-null row with tab separators and a trailing newline, concatenated in order.
	 * Null rows and rows that cannot be written are left out, so {{1,2},{3}} becomes "1\t2\n3\n".
	 */
	private StringBuffer writeMultiDemsionalArray(Object jFldObj)
	{
		if(jFldObj == null)
		{
			LOGGER.severe("ERROR: writeMultiDemsionalArray called with NULL data - " + jFldObj.toString());
			LOGGER.severe("ERROR: This data is will not be saved");
			return null;
		}
		
		Class objClass = jFldObj.getClass();
		if(!objClass.isArray())
		{
			LOGGER.severe("ERROR: writeMultiDemsionalArray called with non Array - " + jFldObj.toString());
			LOGGER.severe("ERROR: This data is will not be saved");
			return null;
		}
		
		Object[] array = (Object[])jFldObj;
		Class type = objClass.getComponentType();
		
		//check to make sure we have a multidimensional array
		if(type == null || !type.isArray())
		{
			LOGGER.severe("ERROR: writeMultiDemsionalArray called with non MultiDemnsional Array - " + jFldObj.toString());
			LOGGER.severe("ERROR: This data is will not be saved");
			return null;
		}
		
		StringBuffer data = new StringBuffer(); 
		for(int i = 0; i < array.length; i++)
		{
			if(array[i] != null)
			{
				StringBuffer temp = writeArray(array[i], TAB_CHAR);
				if(temp == null)
					continue;
				else
					data.append(temp);
			}
		}
		return data;
	}
	
	/**
	 * Joins primitive elements with delim, drops the last delimiter and ends the text with a
	 * newline. Nested arrays go to writeMultiDemsionalArray, and object arrays return null.
	 * Undefined int, float, double and long elements, as judged by DbfConst, are written as -901
	 * in the element's own type.
	 */
	private StringBuffer writeArray(Object jFldObj,String delim)
	{
		Class objClass = jFldObj.getClass();
		if(!objClass.isArray())
		{
			LOGGER.severe("ERROR: writeArray called with non Array - " + jFldObj.toString());
			LOGGER.severe("ERROR: This data is will not be saved");
			return null;
		}
		StringBuffer outline = new StringBuffer();
		outline.setLength(0);
		Class c = jFldObj.getClass();
		Class type = c.getComponentType();
		if(type.isPrimitive())
		{
			int i = 0;
			if(type == int.class)
			{
				int[] array = (int[])jFldObj;
				int length = array.length;
				for(i = 0; i < length; i++)
				{
					int d = array[i];
					if(DbfConst.isUndefined(d))
						d = DBF_UNDEF_DOUBLE.intValue();
					outline.append(d + delim);
				}
			}
			else if(type == byte.class)
			{
				byte[] array = (byte[])jFldObj;
				int length = array.length;
				for(i = 0; i < length; i++)
				{
					outline.append(array[i] + delim);
				}
			}
			else if(type == float.class)
			{
				float[] array = (float[])jFldObj;
				int length = array.length;
				for(i = 0; i < length; i++)
				{
					float f = array[i];
					if(DbfConst.isUndefined(f))
					{
						f = DBF_UNDEF_DOUBLE.floatValue();
					}
					outline.append(f + delim);
				}
			}
			else if(type == double.class)
			{
				double[] array = (double[])jFldObj;
				int length = array.length;
				for(i = 0; i < length; i++)
				{
					double d = array[i];
					if(DbfConst.isUndefined(d))
					{
						d = DBF_UNDEF_DOUBLE;
					}
					outline.append(d + delim);
				}
			}
			else if(type == long.class)
			{
				long[] array = (long[])jFldObj;
				int length = array.length;
				for(i = 0; i < length; i++)
				{
					long l = array[i];
					if(DbfConst.isUndefined(l))
					{
						l = DBF_UNDEF_DOUBLE.longValue();
					}
					outline.append(l + delim);
				}
			}
			else if(type == short.class)
			{
				short[] array = (short[])jFldObj;
				int length = array.length;
				for(i = 0; i < length; i++)
				{
					outline.append(array[i] + delim);
				}
			}
			else if(type == char.class)
			{
				char[] array = (char[])jFldObj;
				int length = array.length;
				for(i = 0; i < length; i++)
				{
					outline.append(array[i] + delim);
				}
			}
			else if(type == boolean.class)
			{
				boolean[] array = (boolean[])jFldObj;
				int length = array.length;
				for(i = 0; i < length; i++)
				{
					outline.append(array[i] + delim);
				}
			}
			
			// For an empty array the trim is skipped and the result is just a newline, which
			// readArray turns back into a zero-length array.
			if(outline.length() != 0)
				outline.setLength(outline.length() - 1);
			outline.append(NEW_LINE); 
			return outline;
		}
		else if(type.isArray())
		{
			return writeMultiDemsionalArray(jFldObj);
		}
		else
		{
			LOGGER.warning("WARNING: Object Arrays not supported");
			return null;
		}
	}
	
	/**
	 * If a row was deleted since the last close, the file is first packed and memo-compressed. It
	 * is then closed and dropped, and the init flag is cleared so the next guarded call reopens
	 * it; the session itself is kept. Codebase errors are logged with the session's last error
	 * code, formatted by _errorCodeFormat.
	 */
	@Override
	public void workspaceClosing()
	{
		if (_database == null)
			return;
		
		synchronized (_database){
			if (_dbfFile == null) {
				return;
			}
			
			try {
				if(_recordDeleted)
				{
					LOGGER.info("PACKING AND CLOSING DBF FILE" + (_id != null ? (" - " + _id): ""));
					_dbfFile.pack();
					_dbfFile.memoCompress();
					_recordDeleted = false;
				}
				else
					LOGGER.info("CLOSING DBF FILE" + (_id != null ? (" - " + _id): ""));
				try {
					_dbfFile.close();
				} catch (SecurityException e) {
					LOGGER.log(Level.SEVERE,e.getMessage(),e);
				}
				_dbfFile = null;
				_hasBeenInit = false;
			} catch (Error4unexpected e4unex) {
				LOGGER.severe("Unexcpected Error encountered when closing the database:" + e4unex.getMessage());
				String error = _errorCodeFormat.format(new String[]{Short.toString(_database.getLastError()), CodebaseErrorTable.getErrorCodeString(_database.getLastError())});
				LOGGER.severe(String.valueOf(error));
				LOGGER.severe("DBF File: " + (_id != null ? _id : "DBF FILE UNDEFINED"));
				LOGGER.log(Level.SEVERE,e4unex.getMessage(),e4unex);
			} catch (Error4usage e4usage) {
				LOGGER.severe("Usage error occurred when closing the database file:" + e4usage.getMessage());
				String error = _errorCodeFormat.format(new String[]{Short.toString(_database.getLastError()), CodebaseErrorTable.getErrorCodeString(_database.getLastError())});
				LOGGER.severe(String.valueOf(error));
				LOGGER.severe("DBF File: " + (_id != null ? _id : "DBF FILE UNDEFINED"));
				LOGGER.log(Level.SEVERE,e4usage.getMessage(),e4usage);
			} catch (Error4locked e4lock){
				LOGGER.warning("WARNING: DBF File was locked and could do a pack when workspace closed"+ e4lock.getMessage());
				String error = _errorCodeFormat.format(new String[]{Short.toString(_database.getLastError()), CodebaseErrorTable.getErrorCodeString(_database.getLastError())});
				LOGGER.severe(String.valueOf(error));
				LOGGER.severe("DBF File: " + (_id != null ? _id : "DBF FILE UNDEFINED"));
				LOGGER.log(Level.SEVERE,e4lock.getMessage(),e4lock);
			} catch (Error4unique e4unique) {
				LOGGER.severe("ERROR: Unique Error occured when packing the DBF File on workspace close"+ e4unique.getMessage());
				String error = _errorCodeFormat.format(new String[]{Short.toString(_database.getLastError()), CodebaseErrorTable.getErrorCodeString(_database.getLastError())});
				LOGGER.severe(String.valueOf(error));
				LOGGER.severe("DBF File: " + (_id != null ? _id : "DBF FILE UNDEFINED"));
				LOGGER.log(Level.SEVERE,e4unique.getMessage(),e4unique);
			}
		}
		
	}
	
	/**
	 * Class-wide lock shared by all instances, used only while init creates a session.
	 */
	static final Object syncObject = "1";
	
	/**
	 * Returns the current counter and advances it under _idLock, so two callers on one instance
	 * never receive the same id.
	 */
	private long nextId()
	{
		long currentId;
		synchronized (_idLock){
			currentId = _nextId;
			_nextId++;	
			_idLock.notifyAll();
		}
		return currentId;
	}
	
	/**
	 * Moves to the next record number and returns false past recCount. Records are visited by
	 * number, not in tag order.
	 */
	public boolean nextRecord()
	{
		synchronized (_database)
		{
			try
			{
				if(_currentRow + 1 > _dbfFile.recCount())
				{
					return false;
				}
				_dbfFile.go(++_currentRow);
				return true;
			}
			catch(Exception e)
			{
				LOGGER.severe("Error trying to go to the next row in the database");
			}
			return false;
		}
	}
	
	/**
	 * Moves back one record number, stopping at record 1.
	 */
	public boolean previousRecord()
	{
		synchronized (_database)
		{
			try
			{
				if(_currentRow - 1 < 1)
				{
					return false;
				}
				
				_dbfFile.go(--_currentRow);
				return true;
			}
			catch(Exception e)
			{
				LOGGER.severe("Error trying to go to the previous row in the database");
			}
			
			return false;
		}
	}
	
	/**
	 * Builds a new instance of the prototype's class from the current record. Returns null when
	 * instantiation or reading fails.
	 */
	public Object loadCurrentObject()
	{
		synchronized (_database){
			try				{
				if(!_hasBeenInit && !init())
					return false;
				
				Class cls = _serializedObj.getClass();
				Object obj = cls.newInstance();
				
				assignObjectValues((DBFSerializable)obj);
				
				return obj;
				
			} catch(Exception e){
				LOGGER.log(Level.SEVERE,"ERROR: Error instantiating new Serialized Object to load",e);
			}
			return null;
		}
		
	}
	
	/**
	 * Moves to the first row in the active ordering and records its number. Exceptions are
	 * swallowed and return false.
	 */
	public boolean top()
	{
		synchronized (_database)
		{
			try
			{
				_dbfFile.top();
				_currentRow = _dbfFile.recNo();
				return true;
			}
			catch(Exception e)
			{
			}
			
			return false;
		}
		
	}
	
	/**
	 * Moves to the last row in the active ordering and records its number. Exceptions are
	 * swallowed and return false.
	 */
	public boolean end()
	{
		synchronized (_database)
		{
			try
			{
				_dbfFile.bottom();
				_currentRow = _dbfFile.recNo();
				return true;
			}
			catch(Exception e)
			{
			
			}
			
			return false;
		}
	}
	
	@Override
	public String getFilename()
	{
		return _fileName;
	}
	/**
	 * Unlike pack and memoCompress, this does not call init, so the file must already be open.
	 */
	@Override
	public void compress() {
		try {
			_dbfFile.pack();
			_dbfFile.memoCompress();
		} catch (Error4usage ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		} catch (Error4unexpected ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		} catch (Error4locked ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		} catch (Error4unique ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Rebuilds the indexes and rethrows any failure as an IOException.
	 */
	public void reindex() throws java.io.IOException {
		try {
			_dbfFile.reindex();
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw new java.io.IOException(ex.getLocalizedMessage(),ex);
		}
	}
	/**
	 * Walks a Relate4jni query over the storage's own open file, so iterating moves the same
	 * current record that findObject and the other methods use. hasNext advances the relation and
	 * caches the status; next only builds an object from the record that hasNext reached.
	 */
	private class IteratorImpl<T> implements DBFIterator<T>  {
		Data4jni mDb = null;;
		int mCurrentPos = -1;
		int mCurrentStatus = 0;
		Class mClazz = null;
		Relate4jni mRelate4;
		boolean mIteratorOpen = false;
		int mRecordCount = 0;
		boolean mAdvanced = false;
			
		
		/**
		 * Selects no tag, replacing one chosen by earlier lookups. A non-empty expression is
		 * wrapped so deleted rows are excluded: "ID > 5" becomes "(ID > 5) .AND. .NOT. DELETED()".
		 * Matches are counted by walking the relation once, and the relation is then returned to
		 * the top.
		 */
		public IteratorImpl(Data4jni db, String expression, Class<T> clazz) throws Error4usage, Error4usage, Error4unexpected, Error4tagName{
			mDb = db;
			db.select(null);
			mClazz = clazz;
			mRelate4 = new Relate4jni(mDb);
			if (expression != null && !expression.isEmpty()){
				expression = "(" + expression + ") .AND. .NOT. DELETED()";
				mRelate4.querySet(expression);
			}
			mIteratorOpen = true;
			
			try {
				mRelate4.top();
				mRecordCount = 0;
				for(int rc = mRelate4.top(); rc == 0; rc = mRelate4.skip(1))
					try
					{
						mRecordCount++;
					} catch(Exception e){}
				
				mRelate4.top();
			} catch (Error4relateMatch ex) {
				Logger.getLogger(DBFDataStorage.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		
		/**
		 * Frees the relation on the first call; later calls return at once.
		 */
		@Override
		public void close() {
			if (!mIteratorOpen) {
				return;
			}
			mRelate4.free();
			mIteratorOpen = false;
		}
		
		@Override
		public boolean isClosed() {
			return !mIteratorOpen;
		}
		
		@Override
		public int getRecordCount() {
			return mRecordCount;
		}
		
		/**
		 * Advances at most once per call to next. The first call goes to the top and later calls
		 * skip one, while repeated calls before next return the cached status. A zero status means
		 * a match is current; relation errors return false.
		 */
		@Override
		public boolean hasNext() {
			try {
				if (!mIteratorOpen){
					return false;
				}
				if (mAdvanced) {
					return mCurrentStatus == 0;
				}
				if (mCurrentPos == -1) {
					mCurrentStatus = mRelate4.top();
				}
				else{
					mCurrentStatus = mRelate4.skip(1);
				}
				mCurrentPos = mDb.recNo();
				mAdvanced = true;
				
			} catch (Error4relateMatch ex) {
				LOGGER.log(Level.SEVERE, null, ex);
				return false;
			} catch (Error4usage ex) {
				LOGGER.log(Level.SEVERE, null, ex);
				return false;
			}
			
			boolean hasNext = mCurrentStatus == 0;
			return hasNext;
		}

		/**
		 * Requires an earlier hasNext and throws NoSuchElementException before the first one. It
		 * clears the advance flag so the following hasNext moves on, and returns null if clazz
		 * cannot be instantiated.
		 */
		@Override
		public T next() {
			
			if (mCurrentPos == -1) {
				throw new NoSuchElementException();
			}
			mAdvanced = false;
			
			T t = null;
			try {
				t = (T) mClazz.newInstance();
			} catch (InstantiationException ex) {
				LOGGER.log(Level.SEVERE, null, ex);
				return null;
			} catch (IllegalAccessException ex) {
				LOGGER.log(Level.SEVERE, null, ex);
				return null;
			}
			assignObjectValues((DBFSerializable) t);
			
			return t;
		}

		@Override
		public void remove() {
			
			throw new UnsupportedOperationException("Not supported yet."); 
		}
		
	}
}
