/*
 * Keeps DataObject instances of one class in a single DBF table, one record per object, holding
 * its id, name, description and full ASCII-serialized text. New objects and deletions are held in
 * two in-memory buffers keyed by id and are written to the file only by save(); the load methods
 * check those buffers before the file. The methods that touch the file open it lazily through
 * init(), which opens or creates it, binds the fields and works out the next free id. Each then
 * closes it in a finally block through closeDatabase(), which clears m_hasBeenInitd so the next
 * call reopens the file. Calls on the native handle are synchronized on the static m_database
 * shared by every instance, and setup() must have run before init(), because init() needs m_id.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4;
import codebase.Error4locked;
import codebase.Error4unexpected;
import codebase.Error4unique;
import codebase.Error4usage;
import codebase.Field4deleteFlag;
import codebase.Field4double;
import codebase.Field4stringBuffer;

import com.google.common.flogger.LazyArgs;

import hec.io.AsciiSplitFileNameFactory;
import hec.io.FileListener;
import hec.io.FileMonitor;
import hec.lang.Identifier;
import hec.lang.LongContainer;
import hec.model.DataObject;
import hec.model.DataStruct;
import hec.model.StreamSegmentIdentifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.dbf.AbstractDataStorage;
import mil.peldaren.usace.hec.dbf.CodebaseErrorTable;
import mil.peldaren.usace.hec.dbf.IdWritable;
import mil.peldaren.usace.hec.rmi.io.HecAsciiDeserializer;
import mil.peldaren.usace.hec.rmi.io.HecAsciiSerializer;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.DataStorageLoggingMarker;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AsciiDBFDataStorage extends AbstractDataStorage implements FileListener {

    // Fine-level open, close, store and remove messages go through this logger tagged with the
    // data-storage marker, so they can be switched on separately from other logging.
    private static final MarkingClassLogger DATA_STORAGE_LOGGER = MarkingClassLogger
            .forMarkingClass(DataStorageLoggingMarker.class);

    static final boolean CREATE_THREAD = false;
    // fields
    protected static Code4jni m_database = null;
    // Supplies the field and index-tag definitions passed to create() whenever a new DBF file has
    // to be made.
    AsciiDbfDataStorageHeader _header = new AsciiDbfDataStorageHeader();
    // Open table handle, replaced on every open and closed by closeDatabase(); the field bindings
    // below are built against this particular instance.
    Data4jni m_dataFile = null;

    // The F_ID, F_NAME, F_DESC and F_OBJ bindings and the delete flag are rebuilt by mapFields()
    // after every open, because each is tied to the m_dataFile it was constructed with.
    Field4double m_objIdField = null;
    Field4stringBuffer m_objNameField = null;
    Field4stringBuffer m_objDescField = null;
    Field4stringBuffer m_objSerializeField = null;
    Field4deleteFlag m_deleteFlag = null;
    // Holds the DBF path built in setup(); init() also locks on it and may rewrite its separators.
    Identifier m_id = null;
    File m_file;
    // Shared by all instances; the static block builds it with the poll interval read from system
    // properties.
    static FileMonitor m_fileMonitor;

    // True only while the file is open and its fields are mapped; closeDatabase() resets it, so
    // most public methods reopen the file on every call.
    boolean m_hasBeenInitd = false;
    boolean m_createFileInit = false;
    // Tracks whether m_dataFile is open, so closeDatabase() does nothing when there is nothing to
    // close.
    boolean m_dbfFileOpen = false;
    protected String m_objClass = null;
    // Next id to hand out. It starts at 1, and initializeDataVariables() only ever raises it to
    // one past the highest stored id, so ids already given to buffered objects are not reused
    // after a reopen.
    long m_nextId = 1;

    // Both are created once in setup() and pointed at a fresh reader or writer for each record,
    // instead of being rebuilt per object.
    HecAsciiDeserializer m_deSerializer;
    HecAsciiSerializer m_Serializer;
    // Set when a record is flagged deleted; closeDatabase() checks it to pack the file and reclaim
    // memo space before closing.
    boolean m_recordDeleted = false;

    String _fileName;

    // Used only by createDataFileInit(); for example a 12 ms create prints "Time To Create file
    // <path> = 12".
    MessageFormat mf = new MessageFormat("Time To {0} = {1}");

    // Both buffers map a LongContainer holding the object id to the DataObject; additions wait
    // here until save() appends them, deletions until save() flags their records.
    private Hashtable m_addbuffer = null;
    private Hashtable m_deleteBuffer = null;

    static {
        // Long.getLong reads the Codebase.FileMonitorInterval system property as a long and falls
        // back to 30 * 1000 = 30000 when it is unset or not a number.
        Long pollInterval = Long.getLong("Codebase.FileMonitorInterval",
                30 * 1000);
        m_fileMonitor = new FileMonitor(pollInterval);
    }

    /** Creates new AsciiDBFDataStorage */
    public AsciiDBFDataStorage() {
        // m_database is static, so only the first instance built in the JVM creates the native
        // handle and sets its access mode; later instances reuse it.
        if (m_database == null) {

            try {
                try {
                    m_database = new Code4jni();
                } catch (UnsatisfiedLinkError ule) {
                    // Got an unsatisfied linkError...
                    // May need to review java.library.path setup
                    String php = System.getProperty("java.library.path");
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                            ule.getMessage() + ":" + php, ule);
                    // Returning here leaves m_database null, so the next constructor call tries to
                    // load the native handle again.
                    return;
                }

                // Locks the shared handle so the access mode is not changed while another thread
                // is using it.
                synchronized (m_database) {
                    try {
                        // read-only mode denies other read/write access
                        if (System.getProperty("Codebase.readonly") != null
                                && Boolean.getBoolean("Codebase.readonly")) {
                            // Chosen only when Codebase.readonly is set to "true" (any case),
                            // since Boolean.getBoolean returns false for any other value.
                            m_database.accessMode((byte) 2);
                        } else {
                            m_database.accessMode((byte) 0);
                        }

                    } catch (Error4usage e) {
                        System.out.println("Error4usage " + e);
                        e.printStackTrace();
                    }

                }

            } catch (IOException e) {
                System.out
                        .println("Critical Error trying to open the database");
                System.out.println(e.getMessage());
            }
        }

    }

    // Runs the no-argument constructor first so the shared handle exists before setup() works out
    // the file path.
    public AsciiDBFDataStorage(String workspacePath, String clsType) {
        this();

        setup(workspacePath, clsType);
    }

    // Builds the DBF path from the workspace and the file name the factory gives for the class.
    // For example, a factory name "cp/points.asc" in workspace "/ws" becomes "/ws/cp/points.asc"
    // and then "/ws/cp/points.dbf".
    protected void setup(String wkspPath, String clsType) {
        m_addbuffer = new Hashtable();
        m_deleteBuffer = new Hashtable();

        _fileName = AsciiSplitFileNameFactory.getFileNameforClass(clsType);
        // On failure m_id stays null, so every later init() prints an error and returns false,
        // while the buffers created above still let objects be added and looked up in memory.
        if (_fileName == null) {
            System.out
                    .println("AsciiSplitDataStorage.<init>: failed to get filename for "
                            + clsType);
            return;
        }
        _fileName = wkspPath + "/" + _fileName;

        m_objClass = clsType;

        // replace the extension with .dbf
        int index = -1;
        // Drops everything from the last dot onward before ".dbf" is appended; with no dot, ".dbf"
        // is simply appended to the whole name.
        if ((index = _fileName.lastIndexOf('.')) >= 0) {
            _fileName = _fileName.substring(0, index);
        }
        _fileName += ".dbf";
        m_id = new Identifier(_fileName);

        // Starts with an empty reader because loadCurrentRecord() resets it to each record's text
        // before use.
        m_deSerializer = new HecAsciiDeserializer(new BufferedReader(
                new StringReader("")));
        // Makes serialized text that names hec.watershed.model.StreamSegmentIdentifier deserialize
        // into the StreamSegmentIdentifier class imported here.
        m_deSerializer
                .addClassMapping("hec.watershed.model.StreamSegmentIdentifier",
                        StreamSegmentIdentifier.class.getName());

        m_Serializer = new HecAsciiSerializer(new BufferedWriter(
                new StringWriter()));

    }

    // Returns at once while the file is already open. Otherwise it opens the file if it exists or
    // creates it with the header's layout, and it can also register the file with the shared
    // monitor; false means the file is not usable.
    public synchronized boolean init() {
        if (m_hasBeenInitd) {
            return m_hasBeenInitd;
        }

        if (m_id == null) {
            System.out
                    .println("AsciiDBFDataStorage.init: Error no id. can't init");
            return false;
        }
        // Locks on m_id because the steps below can rewrite its path in place.
        synchronized (m_id) {
            try {
                DATA_STORAGE_LOGGER
                        .atFine()
                        .log("OPENING DBF FILE %s",
                                LazyArgs.lazy(() -> (m_id != null ? " - " + m_id
                                        .getPath() : "")));

                // use backslashes on Windows
                if ((RMAIO.getOSType() == 1)
                        || (RMAIO.getOSType() == 0)) {
                    // The path is changed inside m_id itself, so later getPath() calls, including
                    // those in error messages, return the backslashed form.
                    m_id.setPath(m_id.getPath().replace('/', '\\'));
                }
                m_file = new File(m_id.getPath());

                if (m_file.exists()) {
                    m_hasBeenInitd = openExistingFile(m_database,
                            m_id.getPath());
                } else {
                    m_hasBeenInitd = openNewFile(m_database, m_id.getPath());
                }

                // init() runs again after every close, so the listener is removed before it is
                // added to avoid registering this object twice for the same file.
                if (System.getProperty("Codebase.MonitorFile") != null
                        && Boolean.getBoolean("Codebase.MonitorFile")) {
                    DATA_STORAGE_LOGGER.atFine().log("****Adding monitor for %s", m_file.getPath());
                    m_fileMonitor.removeListener(m_file, this);
                    m_fileMonitor.addFile(m_file, this);
                }
            } catch (Exception e) {
                System.out.println("init(" + m_id.getPath() + "): ERROR:"
                        + e.getMessage());
                e.printStackTrace(System.out);
                return false;
            }
        }

        return m_hasBeenInitd;
    }

    // Opens the file at m_id's path; the path argument appears only in the error message. On
    // success the fields are bound and the next id is worked out.
    private boolean openExistingFile(codebase.Code4jni database, String path) {
        try {
            synchronized (m_database) {
                m_dataFile = new Data4jni(database, m_id.getPath());
            }
        } catch (Exception e) {
            System.out
                    .println("AsciiDBFDataStorage.openExistingFile(" + path
                            + "): ERROR:" + e.getMessage() + " Error Code = ("
                            + m_database.getLastError() + ") - "
                            + CodebaseErrorTable.getErrorCodeString(m_database.getLastError()));
            e.printStackTrace(System.out);
            return false;
        }
        m_dbfFileOpen = true;
        return initializeDataVariables();
    }

    // Creates any missing parent directories, then creates an empty table with the header's field
    // and tag definitions before binding the fields and working out the next id like an existing
    // file.
    private boolean openNewFile(codebase.Code4jni database, String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();

            // Returning false here leaves m_dbfFileOpen false and m_dataFile unset, so init()
            // reports failure without a handle to close.
            if (!parent.exists() && !parent.mkdirs()) {
                System.out
                        .println("AsciiDBFDataStorage.openNewFile("
                                + m_id.getPath() + "): "
                                + "Cannot create parent directory structure.");
                return false;
            }

            synchronized (m_database) {
                m_dataFile = new Data4jni(m_database);
                m_dataFile.create(m_id.getPath(),
                        _header.getField4infoContainer().getField4info(),
                        _header.getTag4infoContainer().getTag4info());
            }

        } catch (Exception e) {
            System.out.println("AsciiDBFDataStorage.openNewFile(" + path
                    + "): ERROR:" + e.getMessage() + " Error Code = ("
                    + m_database.getLastError() + ") - "
                    + CodebaseErrorTable.getErrorCodeString(m_database.getLastError()));
            e.printStackTrace(System.out);
            return false;
        }
        m_dbfFileOpen = true;
        return initializeDataVariables();
    }

    // The field bindings must exist first, because the highest id is read through m_objIdField.
    private boolean initializeDataVariables() {

        if (!mapFields()) {
            return false;
        }

        /* Establish the value of the next ID */
        try {
            synchronized (m_database) {
                // With TAG_ID selected, bottom() moves to the record with the largest id. If it
                // holds 41, nextId is 42, which replaces m_nextId unless m_nextId is already
                // higher, for example 45 after ids were handed to buffered objects.
                m_dataFile.select("TAG_ID");
                m_dataFile.bottom();

                if (m_dataFile.recCount() != 0) {
                    long nextId = (long) m_objIdField.get().longValue() + 1;
                    if (m_nextId < nextId) {
                        m_nextId = nextId;
                    }
                }
                // Moves back to the first record, so callers that scan from the current position
                // start at the beginning.
                m_dataFile.top();
            }
            return true;
        } catch (Exception e) {
            System.out.println("AsciiDBFDataStorage.init(" + m_id.getPath()
                    + ") : ERROR computing the next ID value.");
            System.out.println(e.getMessage());
            e.printStackTrace(System.out);
            return false;
        }
    }

    // Creates a new table, prints how long creation took and binds the fields, then marks the
    // storage initialized and clears m_createFileInit; unlike openNewFile() it does not set
    // m_dbfFileOpen or work out the next id.
    private boolean createDataFileInit() {
        try {
            long t1 = System.currentTimeMillis();
            synchronized (m_database) {
                m_dataFile = new Data4jni(m_database);
                m_dataFile.create(m_id.getPath(),
                        _header.getField4infoContainer().getField4info(),
                        _header.getTag4infoContainer().getTag4info());
            }
            long t2 = System.currentTimeMillis();
            System.out.println(mf.format(new Object[] {
                    "Create file " + m_id.getPath(), new Long(t2 - t1) }));
        } catch (Exception e) {
            System.out.println("createDataFileInit(" + m_id.getPath()
                    + ") ERROR:" + e.getMessage());
            e.printStackTrace(System.out);

            return false;
        }
        if (!mapFields()) {
            return false;
        }

        m_createFileInit = false;
        m_hasBeenInitd = true;
        return true;
    }

    // The field names here must match the ones in the header's field definitions; a name missing
    // from the file throws, and the exception is reported as false.
    private boolean mapFields() {
        try {
            synchronized (m_database) {

                m_objIdField = new Field4double(m_dataFile, "F_ID");
                m_objNameField = new Field4stringBuffer(m_dataFile, "F_NAME");
                m_objDescField = new Field4stringBuffer(m_dataFile, "F_DESC");
                m_objSerializeField = new Field4stringBuffer(m_dataFile,
                        "F_OBJ");
                m_deleteFlag = new Field4deleteFlag(m_dataFile);
            }
            return true;
        }

        catch (Exception e) {
            System.out.println("AsciiDBFDataStorage.mapFields("
                    + m_id.getPath() + ") ERROR: " + e.getMessage());
            e.printStackTrace(System.out);
            return false;
        }
    }

    // A separate lock lets addNewObject() take ids without holding the monitor of this object.
    Object _idLock = new Object();

    // Post-increment returns the current value and then advances it: with m_nextId at 42 the
    // caller gets 42 and m_nextId becomes 43.
    private long nextId() {
        long currentId;
        synchronized (_idLock) {
            currentId = m_nextId++;
            _idLock.notifyAll();
        }
        return currentId;

    }

    // Returns 0 while the file is closed or when counting fails, so callers size their arrays to 0
    // rather than failing.
    private int numberRecords() {
        if (!m_hasBeenInitd) {
            return 0;
        }

        try {
            synchronized (m_database) {
                m_dataFile.bottom();
                int recCount = m_dataFile.recCount();
                m_dataFile.top();
                return recCount;
            }

        } catch (Exception e) {
            System.out.println("numberRecords(" + m_id.getPath()
                    + ") ERROR: Trying to count records");
            System.out.println(e.getMessage());
            return 0;
        }
    }

    // Returns null when the class name cannot be loaded; otherwise it returns the full objects
    // from getObjectList(), not bare ids.
    public Object[] getDataObjectIdList(String objClass) {

        try {
            // test to make sure we have the correct class
            Class.forName(objClass);
        } catch (ClassNotFoundException cfe) {
            System.out.println("AsciiDataStorage.getDataObjectIdList("
                    + m_id.getPath() + "): can't find class " + objClass + " "
                    + cfe);
            return null;
        }

        // retrieve the objects
        return getObjectList(objClass);
    }

    /** Here's the real work */
    @Override
    public synchronized DataStruct[] getObjectList(String objClass) {

        // return an empty array if
        // the object hasn't been initialized
        // and can't be initialized
        if (!m_hasBeenInitd && !init()) {
            // An empty array, not null, is the result when the file cannot be opened.
            return new DataStruct[0];
        }
        // The file is closed after every listing, so the next call reopens it and works out the
        // next id again.
        try {
            return getObjectListLocked(objClass);
        } finally {
            closeDatabase();
        }

    }

    // Reads every file record in id order. The array is sized to the record count and then trimmed
    // to the entries kept: for example 10 records with 2 pending deletion give an array of 8.
    // Objects that exist only in the add buffer are not included.
    private DataStruct[] getObjectListLocked(String objClass) {

        DataStruct objs[];

        if (!m_hasBeenInitd) {
            objs = new DataStruct[0];
            return objs;
        }

        objs = new DataStruct[numberRecords()];

        try {
            synchronized (m_database) {
                // A failure to select the id tag is only logged; the scan below still runs on
                // whichever tag is active.
                m_dataFile.select("TAG_ID");
            }
        } catch (Exception e4) {
            System.out.println("ERROR AsciiDBFDataStorage.getObjectList("
                    + m_id.getPath() + ") : Error selecting ID tag - "
                    + e4.getMessage());
            e4.printStackTrace(System.out);
        }

        int i = 0;
        try {
            synchronized (m_database) {
                int rc = 0;
                // One container is reused for every lookup; the Hashtable finds buffered entries
                // through LongContainer's equals and hashCode, so setting _value works as a new
                // key would.
                LongContainer longCont = new LongContainer();

                // top() and skip(1) return 0 while positioned on a record; any other code ends the
                // loop.
                for (rc = m_dataFile.top(); rc == 0; rc = m_dataFile.skip(1)) {
                    try {
                        // A record that fails to load throws here and is skipped silently by the
                        // empty catch, so the result can be shorter than the record count.
                        DataStruct dataObj = (DataStruct) loadCurrentRecord(objClass);
                        longCont._value = dataObj.getId();
                        // skip records that are pending deletion
                        if (m_deleteBuffer.get(longCont) == null) {
                            objs[i++] = dataObj;

                        }
                    } catch (Exception ex) {

                    }
                }
            }
        } catch (Exception e) {
            System.out.println("getObjectList(" + m_id.getPath()
                    + ") ERROR: Trying to load object list");
            System.out.println(e.getMessage());
            return null;
        }

        // Trims the array to the i objects actually kept, dropping trailing null slots.
        return Arrays.copyOf(objs, i);
    }

    /** Load Object based on name */
    public synchronized Object loadObject(String name, String objClass) {

        if (name == null) {
            return null;
        }

        Enumeration enumeration = m_deleteBuffer.elements();
        while (enumeration != null && enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            DataObject dObj = (DataObject) obj;
            if (dObj != null && dObj.getName().equals(name)) {
                return null;
            }
        }

        enumeration = m_addbuffer.elements();
        while (enumeration != null && enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            DataObject dObj = (DataObject) obj;
            if (dObj != null && dObj.getName().equals(name)) {
                return dObj;
            }
        }

        if (!m_hasBeenInitd && !init()) {
            return null;
        }

        try {
            // The name is uppercased before seeking on the name tag, and a successful seek leaves
            // the match as the current record for loadCurrentRecord().
            if (!findObjectLocked("TAG_NAME", name.toUpperCase())) {
                return null;
            }

            return loadCurrentRecord(objClass);

        } finally {
            closeDatabase();
        }

    }

    /**
     * Load Object based on id
     */
    public synchronized Object loadObject(long id, String objClass) {
        // Same order as the name lookup: a pending deletion hides the object, then the add buffer
        // is tried, and the file is searched only when both miss.
        if (m_deleteBuffer.get(new LongContainer(id)) != null) {
            return null;
        }
        LongContainer lc = new LongContainer(id);
        if (m_addbuffer.get(lc) != null) {
            // The buffered instance itself is returned, so changes the caller makes to it are what
            // save() will write.
            return m_addbuffer.get(lc);
        }

        if (!m_hasBeenInitd && !init()) {
            return null;
        }

        try {
            if (!findObjectLocked("TAG_ID", Long.toString(id))) {
                return null;
            }

            return loadCurrentRecord(objClass);
        } finally {
            closeDatabase();
        }

    }

    /**
     * Fill in objects for which the record is currently pointing
     */
    private Object loadPartialCurrentRecord(String objClass) {

        if (!m_hasBeenInitd) {
            return null;

        }

        DataObject dObj = null;

        try {
            synchronized (m_database) {
                dObj = (DataObject) Class.forName(objClass).newInstance();
                dObj.setId(m_objIdField.get().longValue());
                dObj.setName(m_objNameField.get().toString());
                dObj.setDescription(m_objDescField.get().toString());
                return dObj;
            }

        } catch (Error4 e) {
            System.out.println("ERROR AsciiDBFDataStorage."
                    + "loadPartialCurrentRecord(" + m_id.getPath()
                    + ") : Database Error " + e.getMessage());
            return null;
        } catch (Exception cnfe) {
            System.out
                    .println("ERROR <AsciiDBFDataStorage.loadPartialCurrentRecord("
                            + m_id.getPath()
                            + ")> : class "
                            + objClass
                            + " does not exist. Returning NULL!");
            return null;
        }

    }

    /**
     * Fill in objects for which the record is currently pointing
     */
    private Object loadCurrentRecord(String objClass) {

        if (!m_hasBeenInitd) {
            return null;
        }
        Object obj;
        try {

            StringReader strReader = new StringReader(m_objSerializeField
                    .get().toString());
            BufferedReader bufReader = new BufferedReader(strReader);
            // The deserializer is shared, so it is pointed at this record's text before every
            // read.
            m_deSerializer.reset(bufReader);
            obj = null;

        } catch (Exception e) {
            System.out
                    .println("ERROR <AsciiDataStorage.loadObject("
                            + m_id.getPath()
                            + ")> : Unable to get serialize object from "
                            + "data base -  " + e.getMessage());
            return null;
        }
        try {
            // construct an object of the correct type
            // and then pass it to the deserializer to
            // have it populated
            obj = Class.forName(objClass).newInstance();
            m_deSerializer.deserializeObject(obj);
            // discard any new mappings that might have been created
            m_deSerializer.clear();
            return obj;
        } catch (ClassNotFoundException e) {
            System.out.println("ERROR <AsciiDataStorage.loadObject("
                    + m_id.getPath() + ")> : Class not Found error for class "
                    + objClass);
            return null;
        } catch (Exception e) {
            System.out.println("ERROR <AsciiDataStorage.loadObject("
                    + m_id.getPath() + ")> : " + e.getMessage());
            return null;
        }

    }

    @Override
    public DataObject addNewObject2(IdWritable obj) {
        if (!(obj instanceof DataObject)) {
            throw (new IllegalArgumentException(
                    "CANNONT Store a non DataObject in AsciiDBFDataStorage"));
        }
        DataObject dataObj = (DataObject) obj;

        synchronized (this) {
            // Opening the file once makes initializeDataVariables() raise m_nextId past the
            // highest stored id before an id is taken. If the file's largest id is 41, the first
            // new object gets 42. The file is closed again right away.
            if (!m_hasBeenInitd && init()) {
                closeDatabase();
            }
        }
        // Called outside the lock on this object; nextId() relies on _idLock for mutual exclusion.
        long id = nextId();
        dataObj.setId(id);
        DATA_STORAGE_LOGGER.atFine().log("got new object %s id=%s", dataObj, id);

        m_addbuffer.put(new LongContainer(id), dataObj);

        return dataObj;

    }

    public boolean backupData(String backupDir, IdWritable obj) {
        // Backups are not supported here; the result is false for any input.
        return false;
    }

    // Same as addNewObject2() except that it returns the assigned id instead of the object.
    public long addNewObject(Object obj) {
        if (!(obj instanceof DataObject)) {
            throw (new IllegalArgumentException(
                    "CANNONT Store a non DataObject in AsciiDBFDataStorage"));
        }
        DataObject dataObj = (DataObject) obj;

        synchronized (this) {
            if (!m_hasBeenInitd && init()) {
                closeDatabase();
            }
        }
        long id = nextId();
        dataObj.setId(id);
        DATA_STORAGE_LOGGER.atFine().log("got new object %s id=%s", dataObj, id);

        m_addbuffer.put(new LongContainer(id), dataObj);

        return id;

    }


    // Writes buffered additions first and buffered deletions second, then closes once, which packs
    // the file if records were deleted. An entry leaves its buffer only when its write succeeds,
    // so failed entries stay for a later save(), and the result is false if any write failed.
    public synchronized boolean save() {
        // The keys are copied to an array so entries can be removed from the Hashtable while
        // looping.
        Object[] keys = m_addbuffer.keySet().toArray();
        boolean success = true;
        // return false if
        // the object hasn't been initialized
        // and can't be initialized
        if (!m_hasBeenInitd && !init()) {
            return false;
        }


        try {
            for (int ii = 0; ii < keys.length; ii++) {
                Object dObj = m_addbuffer.get(keys[ii]);
                if (dObj == null) {
                    continue;
                }
                DATA_STORAGE_LOGGER.atFine().log("saving new object %s", dObj);
                boolean tf = storeObjectLocked(dObj);
                if (tf) {
                    m_addbuffer.remove(keys[ii]);
                }
                success = (success && tf);
            }

            // Running the deletions after the additions means an object that was added and then
            // removed before saving is first appended and then flagged deleted.
            keys = m_deleteBuffer.keySet().toArray();

            for (int ii = 0; ii < keys.length; ii++) {
                DataObject dobj = (DataObject) m_deleteBuffer.get(keys[ii]);
                if (dobj == null) {
                    continue;
                }
                DATA_STORAGE_LOGGER.atFine().log("removing object %s id=%s", dobj, LazyArgs.lazy(dobj::getId));

                // Passes the storage's own class name; in removeRecordLocked() it is used only in
                // messages.
                boolean tf = removeRecordLocked(dobj.getId(), m_objClass);
                if (tf) {
                    m_deleteBuffer.remove(keys[ii]);
                }
                success = (success && tf);
            }
        } finally {
            closeDatabase();
        }
        return success;

    }

    /** This is the real work of storing the data struct */
    public synchronized boolean storeObject(Object obj) {
        // init the database -- returns true even if we couldn't init the db

        if (!m_hasBeenInitd && !init()) {
            // True is returned here even though nothing was stored.
            return true;
        }

        // Writes one object straight to the file, bypassing the add buffer, and closes the file
        // afterwards.
        try {
            return storeObjectLocked(obj);
        } finally {
            closeDatabase();
        }
    }

    // Seeks the id on TAG_ID. If found, that record becomes current and is overwritten in place;
    // otherwise the same field values are written as a new appended record. Any argument that is
    // not a DataObject throws IllegalArgumentException.
    private boolean storeObjectLocked(Object obj) {

        if (!(obj instanceof DataObject)) {
            throw (new IllegalArgumentException(
                    "CANNONT Store a non DataObject in AsciiDBFDataStorage"));
        }

        DataObject dObj = (DataObject) obj;

        String idStr = Long.toString(dObj.getId());
        boolean objExists = findObjectLocked("TAG_ID", idStr);

        DATA_STORAGE_LOGGER.atFine().log("storing %s id=%s objExists=%s", dObj, idStr, objExists);

        try {
            synchronized (m_database) {
                // set the fields

                m_objIdField.set(new Double(idStr));
                // These set calls fill the current record buffer; nothing is written until
                // update() or append() below.
                m_objNameField.set(new StringBuffer(dObj.getName()));
                String desc = dObj.getDescription();
                // A null description is stored as an empty string.
                if (desc != null) {
                    m_objDescField.set(new StringBuffer(desc));
                } else {
                    m_objDescField.set(new StringBuffer(""));
                }
                StringWriter strWriter = new StringWriter();
                BufferedWriter buffWriter = new BufferedWriter(strWriter);
                m_Serializer.reset(buffWriter);
                m_Serializer.serializeObject(dObj);
                // The BufferedWriter must be flushed, or part of the serialized text would still
                // be in its buffer when the StringWriter's contents are copied into F_OBJ.
                buffWriter.flush();

                m_objSerializeField.set(strWriter.getBuffer());

                if (objExists) {
                    m_dataFile.update();
                } else {
                    // Once the object is appended it is removed from the add buffer, so save()
                    // will not append it again.
                    m_addbuffer.remove(new LongContainer(dObj.getId()));
                    m_dataFile.append();
                }
            }
            // Records the write time with the shared file monitor.
            m_fileMonitor.updateLastModified(m_file, System
                    .currentTimeMillis());
        } catch (Error4unique e4unique) {
            System.out.println("ERROR <AsciiDBFDataStorage.storeObject("
                    + m_id.getPath()
                    + ")> : Unique key constraint is violated in"
                    + " DBFDataStorage.storeObject()");
            System.out
                    .println("ERROR Occured for object (" + dObj.getId() + ") - "
                            + dObj.getName());
            System.out.println(e4unique.getMessage());
            return false;
        } catch (Exception e) {
            System.out.println("ERROR <AsciiDBFDataStorage.storeObject("
                    + m_id.getPath() + ")> : Fatal Error Saving Data");
            System.out
                    .println("ERROR Occured for object (" + dObj.getId() + ") - "
                            + dObj.getName());
            System.out.println(e.getMessage());
            e.printStackTrace(System.out);

            return false;
        }
        return true;
    }

    /** find the object in the data base that has the key "tag" */
    public synchronized boolean findObject(String tag, String key) {

        // Like storeObject(), this reports true when the file cannot be opened.
        if (!m_hasBeenInitd && !init()) {
            return true;
        }
        try {
            return findObjectLocked(tag, key);
        } finally {
            closeDatabase();

        }

    }

    /** find the object in the data base that has the key "tag" */
    private boolean findObjectLocked(String tag, String key) {
        int rc = 0;

        if (!m_hasBeenInitd) {
            return false;
        }

        try {
            synchronized (m_database) {
                m_dataFile.select(tag);
                m_dataFile.top();
                rc = m_dataFile.seek(key);
                if (rc != 0) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            System.out.println("findObject(" + m_id.getPath()
                    + ") Exception when seeking for record. tag=" + tag
                    + " key=" + key);
            System.out.println(CodebaseErrorTable.getErrorCodeString(m_database.getLastError()));
            e.printStackTrace(System.out);
            return false;
        }
    }

    // Does nothing unless the file is both initialized and open. After a successful close both
    // flags are cleared, so the next file operation runs init() again and re-reads the highest id.
    private void closeDatabase() {
        if (!m_hasBeenInitd) {
            return;
        }

        if (!m_dbfFileOpen) {
            return;
        }
        DATA_STORAGE_LOGGER.atFine().log("CLOSING DBF FILE %s", LazyArgs.lazy(()-> (m_id != null ? " - " + m_id.getPath() : "")));
        try {
            synchronized (m_database) {
                // compact the file if records were deleted
                if (m_recordDeleted) {
                    m_dataFile.pack();
                    m_dataFile.memoCompress();
                    m_recordDeleted = false;
                }
                m_dataFile.close();
            }
            m_dbfFileOpen = false;
            m_hasBeenInitd = false;
            m_fileMonitor.updateLastModified(m_file, System
                    .currentTimeMillis());
        } catch (Error4unexpected e4unex) {
            System.out
                    .println("AsciiDBFDataStorage.workspaceClosing("
                            + m_id.getPath() + "): ERROR:"
                            + e4unex.getMessage() + " Error Code = ("
                            + m_database.getLastError() + ") - "
                            + CodebaseErrorTable.getErrorCodeString(m_database.getLastError()));
            e4unex.printStackTrace(System.out);
        } catch (Error4usage e4usage) {
            e4usage.printStackTrace(System.out);
        }catch (Exception ex) {

        }

    }

    // Closes the file without writing what is still in the add and delete buffers; only save()
    // writes those.
    public synchronized void workspaceClosing() {

        closeDatabase();

    }

    /** remove the object from the file */
    public boolean removeObject(long objId, String objClass) {

        LongContainer lc = new LongContainer(objId);
        // get the object
        Object obj = loadObject(objId, m_objClass);
        if (obj != null) {
            m_deleteBuffer.put(lc, obj);
        }

        return true;

    }

    // Flags one record as deleted straight away, opening the file if needed and closing it
    // afterwards, which packs the file.
    private synchronized boolean removeRecord(long objId, String objClass) {

        if (!m_hasBeenInitd && !init()) {
            return false;
        }
        try {
            return removeRecordLocked(objId, objClass);
        } finally {
            closeDatabase();
        }
    }

    // Marks the found record with the delete flag and rewrites it; the record stays in the file
    // until closeDatabase() packs it. An id that cannot be found gives false.
    private boolean removeRecordLocked(long objId, String objClass) {

        if (!m_hasBeenInitd) {
            return true;
        }

        // find the object (and make it the active record)
        if (!(findObjectLocked("TAG_ID", Long.toString(objId)))) {
            System.out.println("removeRecord(" + m_id.getPath()
                    + ") Data Object " + objClass + " with id=" + objId
                    + " was not found!");
            return false;
        }

        try {
            synchronized (m_database) {
                m_deleteFlag.set(true);
                m_dataFile.update();
            }
            m_recordDeleted = true;
            return true;
        } catch (Exception eMsg) {
            System.out
                    .println("ERROR <AsciiDBFDataStorage.removeObject("
                            + m_id.getPath()
                            + ")> : An error occurred when removeing object "
                            + objClass + " width id=" + objId);
            System.out.println(eMsg.getMessage());
            eMsg.printStackTrace(System.out);
            return false;
        }

    }

    // Discards all pending additions and deletions without touching the file, so later loads see
    // only what was saved.
    public boolean reload() {
        m_addbuffer.clear();
        m_deleteBuffer.clear();
        return true;
    }

    // Set by main(); nothing else shown reads it.
    static public boolean DEBUG = false;

    // Runs on the Swing event thread: it builds a storage with a null workspace, so the path
    // starts with the text "null", opens or creates that file and exits the JVM.
    public static void main(String[] args) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                AsciiDBFDataStorage.DEBUG = true;
                AsciiDBFDataStorage dbfDataStorage;
                dbfDataStorage = new AsciiDBFDataStorage(null,
                        "hec.watershed.model.ComputationPoint");
                dbfDataStorage.init();

                System.exit(0);
            }
        };
        SwingUtilities.invokeLater(run);
    }

    // Holds the ".dbf" path built by setup(), or null if setup() could not get a file name.
    public String getFilename() {
        return _fileName;
    }

    // Null until init() has run at least once.
    public File getFile() {
        return m_file;
    }

    // Called by the shared monitor when the file changes; it only prints the change and leaves the
    // buffers and the open state as they are.
    public void fileChanged(File file) {

        System.out.println("AsciiDBFDataStorage.fileChanged(" + m_objClass
                + "):" + file);

        System.out.println("fileChanged:no reload occurred");
    }

    /**
     * Compress The Database
     */
    public void compress() {
        // Works on m_dataFile directly, so the file must already be open. Unlike closeDatabase(),
        // it neither takes the m_database lock nor clears m_recordDeleted.
        try {
            m_dataFile.pack();
            m_dataFile.memoCompress();
        } catch (Error4usage ex) {
            Logger.getLogger(AsciiDBFDataStorage.class.getName()).log(
                    Level.SEVERE, null, ex);
        } catch (Error4unexpected ex) {
            Logger.getLogger(AsciiDBFDataStorage.class.getName()).log(
                    Level.SEVERE, null, ex);
        } catch (Error4locked ex) {
            Logger.getLogger(AsciiDBFDataStorage.class.getName()).log(
                    Level.SEVERE, null, ex);
        } catch (Error4unique ex) {
            Logger.getLogger(AsciiDBFDataStorage.class.getName()).log(
                    Level.SEVERE, null, ex);
        }
    }

    // Returns the current value and advances it like nextId(), but without taking _idLock, so each
    // call uses up one id.
    public long getnextId() {
        return m_nextId++;
    }

}
