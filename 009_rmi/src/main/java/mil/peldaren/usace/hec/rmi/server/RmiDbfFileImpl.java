package mil.peldaren.usace.hec.rmi.server;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4entry;
import codebase.Error4field;
import codebase.Error4file;
import codebase.Error4locked;
import codebase.Error4message;
import codebase.Error4tagName;
import codebase.Error4unexpected;
import codebase.Error4unique;
import codebase.Error4usage;
import codebase.Field4deleteFlag;
import codebase.Field4info;
import codebase.Tag4info;

import hec.io.RmiFileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import mil.peldaren.usace.hec.dbf.DBFHeader;
import mil.peldaren.usace.hec.dbf.DbfNestedException;
import mil.peldaren.usace.hec.dbf.DbfQueryResultSet;
import mil.peldaren.usace.hec.dbf.DbfRecordIndexSet;
import mil.peldaren.usace.hec.dbf.DbfRecordQuery;
import mil.peldaren.usace.hec.dbf.DbfRecordSet;
import mil.peldaren.usace.hec.dbf.DbfResultSet;
import mil.peldaren.usace.hec.dbf.Field4infoContainer;
import mil.peldaren.usace.hec.dbf.Tag4infoContainer;
import mil.peldaren.usace.hec.rmi.csinterface.RmiDbfFile;
import mil.peldaren.usace.hec.rmi.io.dbf.DbfRecordQueryException;
import mil.peldaren.usace.hec.rmi.io.dbf.DbfUtil;
import mil.peldaren.usace.hec.rmi.io.dbf.DbfWriteResultSet;
import mil.peldaren.usace.hec.rmi.io.dbf.DeleteRecordHandler;
import mil.peldaren.usace.hec.rmi.io.dbf.IndexTagKeyNotFoundException;
import mil.peldaren.usace.hec.rmi.io.dbf.QueryRecordHandler;
import mil.peldaren.usace.hec.rmi.io.dbf.RecordHandler;
import mil.peldaren.usace.hec.rmi.io.dbf.WriteRecordHandler;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.CodebaseLoggingMarker;

/**
 * Implementation of RmiDbfFile for codebase (dbf and mdx) files
 */
@SuppressWarnings("serial")
public class RmiDbfFileImpl extends RmiFileImpl implements RmiDbfFile, Serializable {

  private static final MarkingClassLogger CODEBASE_LOGGER = MarkingClassLogger.forMarkingClass(
      CodebaseLoggingMarker.class);

  /**
   * Files with these extensions, next to the dbf, are removed along with it by delete().
   */
  public static final String[] INDEX_EXTENSIONS = new String[]{".mdx"};
  /**
   * _data4Allocated is true once _data4Jni exists, and _data4Opened once the dbf has been opened
   * or created through it. Every close path resets both together, so the next operation allocates
   * and opens again.
   */
  boolean _data4Allocated;
  boolean _data4Opened;
  DBFHeader _header;
  Data4jni _data4Jni;
  /**
   * One Code4jni is shared by every instance. Its safety and access-mode setters therefore affect
   * all dbf files, not just this one. If the static setup fails, the cause is only logged at fine
   * level.
   */
  static Code4jni _code4Jni;

  static {
    try {
      _code4Jni = new Code4jni();
      _code4Jni.safety(true);
      _code4Jni.accessMode((byte) 0);
    } catch (Exception e) {
      CODEBASE_LOGGER.atFine().withCause(e).log();
    }
  }

  /**
   * Nothing native is allocated here; the data object is created on the first create, index or
   * record operation.
   */
  public RmiDbfFileImpl(String owner, String fileName, String relativePath) {
    super(owner, fileName, relativePath);
    _data4Allocated = false;
    _data4Opened = false;
    _writeToTmp = false;
  }

  /**
   * set the safety attribute
   *
   * @param tf true = safety on
   */
  public synchronized void setSafety(boolean tf) {
    _code4Jni.safety(tf);
  }

  /**
   * set the code access mode for this dbffile
   *
   * @param b the access mode as defined by codebase
   */
  public synchronized void setAccessMode(byte b) throws Error4usage {
    _code4Jni.accessMode(b);
  }

  /**
   * get the safety attribute
   */
  public boolean getSafety() {
    return _code4Jni.safety();
  }

  /**
   * get the code access mode for this dbffile
   */
  public byte getAccessMode() {
    return _code4Jni.accessMode();
  }

  /**
   * Return the DBFHeader for this dbf file.
   *
   * @return returns the dbf file header
   * <p>If the file does not exist, null is returned.
   */
  @Override
  public synchronized DBFHeader getHeader() {
    // The header is read once and cached. While the file is missing, null is returned and not
    // cached, so the next call tries again.
    if (_header == null) {
      if (!exists()) {
        return null;
      }
      _header = DbfUtil.readHeader(this);
    }
    return _header;
  }

  /**
   * returns number of records
   */
  public int getRecordCount() {
    // The file must exist, because getHeader returns null otherwise.
    DBFHeader header = getHeader();
    return header.getNumRecords();
  }

  /**
   * overridden method to fill the FileInfo object for the file
   */
  @Override
  public RmiFileInfo getFileInfo() {
    RmiFileInfo info = new RmiFileInfo();
    info.fileName = this.getFileName();
    info.lockedBy = this.getLockedBy();
    info.editLockedBy = this.getEditLockedBy();
    info.truePath = this.getTruePath();
    info.user = this.getUser();
    info.callbackCnt = this.getCallBackCount();
    info.refCount = _refCount.size();

    // Each callback string is cut down to the text inside "endpoint:[...]". For example,
    // "...endpoint:[host:1099](remote)" gives "host:1099"; the 10 skipped characters are the
    // length of "endpoint:[". A string without the marker, or without the closing bracket, is kept
    // whole.
    Vector v = new Vector();
    for (int i = 0; i < _callBackObjects.size(); i++) {
      String s = _callBackObjects.get(i).toString();
      int idx = s.indexOf("endpoint:[");
      if (idx > -1) {
        int idx2 = s.indexOf("]", idx);
        if (idx2 > -1) {
          s = s.substring(idx + 10, idx2);
          v.add(s);
        } else {
          v.add(s);
        }
      } else {
        v.add(s);
      }
    }

    info.callbacks = v;
    // The clone keeps the returned info from sharing the live reference list.
    info.referenceUsers = (Vector) _refCount.clone();

    return info;
  }

  /**
   * override delete method of super class
   */
  @Override
  public synchronized boolean delete() {
    // The native handle is closed before the files are deleted, so the dbf is not still open
    // through it. The flags are reset even if close throws.
    if (_data4Allocated) {
      try {
        CODEBASE_LOGGER.atFine().log("DATA 4 IS CLOSING");
        _data4Jni.close();
      } catch (Exception e) {
        CODEBASE_LOGGER.atFine().withCause(e).log();
      } finally {
        _data4Allocated = false;
        _data4Opened = false;
      }
    }

    boolean tf = super.delete();
    // The memo and index files are removed only when the dbf itself was deleted, and their delete
    // results are ignored.
    if (tf) {
      //
      //delete the memo file (if it exists)
      //
      String thisNoExt = RMAIO.getPathNoExtension(getAbsolutePath());
      String dbtPath = thisNoExt + ".dbt";
      File dbtFile = new File(dbtPath);
      if (dbtFile.exists()) {
        dbtFile.delete();
      }

      for (int ii = 0; ii < INDEX_EXTENSIONS.length; ii++) {
        String indexPath = thisNoExt + INDEX_EXTENSIONS[ii];
        File indexFile = new File(indexPath);
        if (indexFile.exists()) {
          indexFile.delete();
        }
      }
    }
    return tf;
  }

  /**
   * Creates an empty dbf file.
   *
   * @param header contains column information for dbf file
   * @param tagContainer contains indexing tags for dbf file (Tag4infoContainer object)
   */
  public synchronized void createDbfFile(DBFHeader header, Tag4infoContainer tagContainer)
      throws IOException, Error4usage, Error4unexpected,
      Error4field, Error4message, Error4file {

    //
    //make sure the Data4jni object (_data4Jni) is allocated
    //
    initData4();

    // The access mode is set to 1 only around the create and is restored in finally. This leaves
    // the shared mode as it was, even when create throws.
    byte b = 0;
    try {
      b = getAccessMode();
      _code4Jni.accessMode((byte) 1);

      Field4infoContainer fieldContainer = DbfUtil.buildField4infoContainer(header);

      String path = getPath();
      // On OS types 0 and 1 the path is given backslash separators before it reaches the native
      // library.
      if (RMAIO.getOSType() == 1
          || RMAIO.getOSType() == 0) {
        path = path.replace('/', '\\');
      }
      Tag4info tag4info;
      // With tags, the dbf and its index are created in one call. If fieldContainer is null,
      // neither create runs and _data4Opened stays false.
      if (tagContainer != null && fieldContainer != null) {
        tag4info = tagContainer.getTag4info();
        Field4info f4info = fieldContainer.getField4info();
        CODEBASE_LOGGER.atFine().log("Creating Dbf File: %s", path);
        _data4Jni.create(path, f4info, tag4info);
        _data4Opened = true;
      } else if (fieldContainer != null) {
        Field4info f4info = fieldContainer.getField4info();
        _data4Jni.create(path, f4info);
        _data4Opened = true;
      }
    } finally {
      setAccessMode(b);
    }
    // The caller's header is cached so getHeader does not read the new file again.
    _header = header;
  }

  /**
   * creates index file
   *
   * @param indexFileName name of the index file to create
   * @param tagContainer contains indexing tags for the index file
   * @return true once the index has been created
   */
  public synchronized boolean createIndex(String indexFileName, Tag4infoContainer tagContainer)
      throws IOException, Error4usage, Error4unexpected,
      Error4unique, Error4file, Error4message {

    //make sure the Data4jni object (_data4Jni) is allocated
    //
    initData4();

    //Make sure the code file and data file are both opened
    //
    this.openDbfFile();

    // The dbf must already exist, since openDbfFile throws FileNotFoundException otherwise.
    // tagContainer must not be null.
    byte b = 0;
    try {
      b = getAccessMode();
      if (RMAIO.getOSType() == 1
          || RMAIO.getOSType() == 0) {
        indexFileName = indexFileName.replace('/', '\\');
      }
      Tag4info indexTags = tagContainer.getTag4info();
      _code4Jni.accessMode((byte) 1);
      _data4Jni.createIndex(indexFileName, indexTags);
    } finally {
      setAccessMode(b);
    }
    return true;
  }

  /**
   * Perform pack on dbf file
   *
   * @return success
   */
  public synchronized boolean pack()
      throws IOException, Error4usage, Error4unexpected,
      Error4file, Error4locked, Error4message,
      Error4unique {

    //make sure the Data4jni object (_data4Jni) is allocated
    //
    this.initData4();

    //Make sure the code file and data file are both opened
    //
    this.openDbfFile();

    _data4Jni.pack();

    return true;
  }

  /**
   * delete records from a dbf file.
   *
   * @param recordIndexSet contains number of records and indexing information
   * @return returns {@link mil.peldaren.usace.hec.dbf.DbfResultSet DbfResultSet Object}
   */
  public synchronized DbfResultSet deleteRecords(DbfRecordIndexSet recordIndexSet)
      throws IOException, Error4usage, Error4unexpected,
      Error4message, Error4field, Error4file,
      Error4tagName, Error4locked, Error4tagName,
      Error4unique, Error4entry {

    //make sure the Data4jni object (_data4Jni) is allocated
    //
    this.initData4();

    //Make sure the code file and data file are both opened
    //
    this.openDbfFile();

    DbfResultSet resultSet = new DbfResultSet(recordIndexSet);

    // The field list given to the delete handler holds only the record's delete flag.
    Field4deleteFlag deleteFlag = new Field4deleteFlag(_data4Jni);
    Vector fieldObjects = new Vector(1);
    fieldObjects.add(deleteFlag);

    DeleteRecordHandler recordHandler = new DeleteRecordHandler(_data4Jni,
        recordIndexSet, resultSet, fieldObjects);

    this.processRecords(recordIndexSet, recordHandler);

    return resultSet;
  }

  //----------------------------------------------------------------
  //
  // queryRecords
  //
  //----------------------------------------------------------------

  /**
   * query records from a dbf file.
   *
   * @param query contains number of records and indexing information
   * @return returns {@link mil.peldaren.usace.hec.dbf.DbfQueryResultSet DbfQueryResultSet Object}
   */
  public synchronized DbfQueryResultSet queryRecords(DbfRecordQuery query)
      throws IOException, Error4usage,
      Error4unexpected, Error4message,
      Error4field, Error4file,
      Error4tagName, Error4locked, Error4tagName,
      Error4unique, Error4entry {

    //make sure the Data4jni object (_data4Jni) is allocated
    //
    this.initData4();

    //Make sure the code file and data file are both opened
    //
    this.openDbfFile();

    DbfQueryResultSet resultSet = new DbfQueryResultSet(query);

    String[] fieldNames = query.getFieldNames();
    Vector fieldObjects = null;
    // Only the requested fields are bound. The header is available here because openDbfFile has
    // confirmed the file exists.
    fieldObjects = DbfUtil.buildField4Objects(_data4Jni, this.getHeader(), fieldNames);

    QueryRecordHandler recordHandler = new QueryRecordHandler(_data4Jni,
        query, resultSet, fieldObjects);

    this.processRecords(query, recordHandler);

    return resultSet;
  }

  //----------------------------------------------------------------
  //
  // writeRecords
  //
  //----------------------------------------------------------------

  /**
   * write records into a dbf file.
   *
   * @param recordSet contains number of records and indexing information
   * @return returns {@link mil.peldaren.usace.hec.rmi.io.dbf.DbfWriteResultSet DbfWriteResultSet Object}
   */
  public synchronized DbfWriteResultSet writeRecords(DbfRecordSet recordSet)
      throws IOException, Error4usage,
      Error4unexpected, Error4message,
      Error4field, Error4file,
      Error4tagName, Error4locked, Error4tagName,
      Error4unique, Error4entry {

    //make sure the Data4jni object (_data4Jni) is allocated
    //
    this.initData4();

    //Make sure the code file and data file are both opened
    //
    this.openDbfFile();

    DbfWriteResultSet resultSet = new DbfWriteResultSet(recordSet);

    String[] fieldNames = recordSet.getFieldNames();
    Vector fieldObjects = null;
    fieldObjects = DbfUtil.buildField4Objects(_data4Jni, this.getHeader(), fieldNames);

    WriteRecordHandler recordHandler = new WriteRecordHandler(_data4Jni,
        recordSet, resultSet, fieldObjects);

    this.processRecords(recordSet, recordHandler);

    return resultSet;
  }

  /**
   * override parent class method so that super.close(user) isn't called.
   */
  public void close(String userId)
      throws IOException {
    // The user id is ignored, so this closes the shared native handle whichever user asks.
    this.close();
  }

  /**
   * closes the codebase data object, if one is allocated
   */
  public synchronized void close()
      throws IOException {
    // Calling this when nothing is allocated does nothing. Close errors are logged, not thrown.
    if (!_data4Allocated) {
      return;
    }

    try {
      _data4Jni.close();
    } catch (Exception e) {
      CODEBASE_LOGGER.atFine().withCause(e).log();
    } finally {
      _data4Allocated = false;
      _data4Opened = false;
    }
  }

  /**
   * Releases the native handle once this object is unreferenced. Errors are printed, not
   * propagated.
   */
  @Override
  public synchronized void unreferenced() {
    try {
      close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //----------------------------------------------------------------
  //
  // initData4
  //
  //----------------------------------------------------------------
  private void initData4()
      throws IOException, Error4usage, Error4unexpected,
      Error4file, Error4message {

    // This runs only under the instance lock, because every caller is synchronized. It allocates
    // at most once until the next close.
    if (_data4Allocated) {
      return;
    }

    _data4Jni = new Data4jni(_code4Jni);
    _data4Allocated = true;

  }

  //----------------------------------------------------------------
  //
  // openDbfFile
  //
  //----------------------------------------------------------------
  private void openDbfFile()
      throws IOException, Error4usage, Error4unexpected,
      Error4file, Error4message {
    // Opens at most once per allocation. initData4 must have run first, because _data4Jni is used
    // here.
    if (_data4Opened) {
      return;
    }

    if (!exists()) {
      throw new FileNotFoundException(this.getPath());
    } else {
      if (RMAIO.getOSType() == 1
          || RMAIO.getOSType() == 0) {
        _data4Jni.open(getPath().replace('/', '\\'));
      } else {
        _data4Jni.open(getPath());
      }
    }
    _data4Opened = true;
  }

  private synchronized boolean openIndex(String indexFileName)
      throws IOException, FileNotFoundException, Error4message, Error4usage,
      Error4unexpected, Error4file {
    //make sure the Data4jni object (_data4Jni) is allocated
    //
    initData4();

    //Make sure the code file and data file are both opened
    //
    openDbfFile();

    // A null index name is passed to openIndex unchanged.
    if (indexFileName != null) {
      if (RMAIO.getOSType() == 1
          || RMAIO.getOSType() == 0) {
        indexFileName = indexFileName.replace('/', '\\');
      }
    }
    _data4Jni.openIndex(indexFileName);
    return true;
  }

  //----------------------------------------------------------------
  //
  // processRecords
  //
  //----------------------------------------------------------------
  private void processRecords(DbfRecordIndexSet recordIndexSet, RecordHandler recordHandler)
      throws IOException, Error4usage,
      Error4unexpected, Error4message,
      Error4field, Error4file,
      Error4tagName, Error4locked, Error4tagName,
      Error4unique, Error4entry {

    if (recordIndexSet.hasIndex()) {

      if (recordIndexSet.getIndexFileName() != null) {
        try {
          this.openIndex(recordIndexSet.getIndexFileName());
        } catch (Error4file e) {
          // An open error with last error -69 is tolerated, and processing goes on to select the
          // tag. Any other error is added to the result set, and no record is processed.
          if (_code4Jni.getLastError() != -69) {
            CODEBASE_LOGGER.atFine().withCause(e).log();
            DbfNestedException dbfe = new DbfNestedException(e);
            recordHandler.getResultSet().add(dbfe);
            return;
          }
        }
      }

      //select the tag (a requirement for codebase)
      //
      _data4Jni.select(recordIndexSet.getIndexTagName());
      // A top() result of 3 ends a query here. Delete and write handlers continue to the key loop.
      if (_data4Jni.top() == 3) {
        if (recordHandler instanceof QueryRecordHandler) {
          //empty so just return
          return;
        }
      }

      int recNo = _data4Jni.recNo();

      Serializable[] tagKeys = recordIndexSet.getIndexTagKeys();
      // With no keys, processAllRecords runs, which acts only for query handlers. A delete or
      // write with no keys therefore changes nothing.
      if (tagKeys == null || tagKeys.length < 1) {
        this.processAllRecords(recordHandler);
      } else {
        for (int ii = 0; ii < tagKeys.length; ii++) {
          // A seek result of 0 counts as found. For a key that is not found, a query records
          // IndexTagKeyNotFoundException and moves on, while other handlers receive
          // Integer.MIN_VALUE as the record number.
          boolean found = (_data4Jni.seek(tagKeys[ii].toString()) == 0);
          if (found) {
            recNo = _data4Jni.recNo();
          } else {
            recNo = Integer.MIN_VALUE;

            if (recordHandler instanceof QueryRecordHandler) {
              recordHandler.getResultSet().add(new IndexTagKeyNotFoundException(tagKeys[ii].toString()));
              continue;
            }
          }
          // ii is the key's position in tagKeys, which lets the handler match each result to its
          // key.
          recordHandler.process(ii, recNo, tagKeys[ii]);
        }
      }
    } else {
      //select no tag before moving to the top record
      _data4Jni.select(null);
      // Without an index, only a query handler reaches any records.
      if (_data4Jni.top() == 3) {
        //empty so just return
        if (recordHandler instanceof QueryRecordHandler) {
          return;
        }
      } else {
        this.processAllRecords(recordHandler);
      }
    }

  }

  //
  //Processes all records in the dbf file
  //
  private void processAllRecords(RecordHandler recordHandler)
      throws IOException, Error4usage,
      Error4unexpected, Error4message,
      Error4field, Error4file,
      Error4tagName, Error4locked, Error4tagName,
      Error4unique, Error4entry {

    // Only queries walk every record; other handlers return without touching the file.
    if (!(recordHandler instanceof QueryRecordHandler)) {
      return;
    }

    int recNo = _data4Jni.recNo();
    // The first record is already current after top(), so it is handled before skip().
    // Integer.MIN_VALUE stands in for the key position because there is no key array. An error on
    // the first record propagates. Errors on later records are added to the result set, and the
    // walk continues until skip() returns 3.
    recordHandler.process(Integer.MIN_VALUE, recNo, null);

    while (_data4Jni.skip() != 3) {
      try {

        recNo = _data4Jni.recNo();
        recordHandler.process(Integer.MIN_VALUE, recNo, null);

      } catch (Exception e) {
        CODEBASE_LOGGER.atFine().withCause(e).log();
        DbfRecordQueryException dqe = new DbfRecordQueryException(null, e);
        recordHandler.getResultSet().add(dqe);
      }
    }
  }

}
