package mil.peldaren.usace.hec.rmi.server;

import com.google.common.flogger.FluentLogger;
import com.google.common.flogger.LazyArgs;

import hec.io.FileLock;
import hec.io.FileLockInfo;
import hec.io.FileOffsetError;
import hec.io.FileOffsets;
import hec.io.StatusObject;
import hec.lang.Identifier;
import hec.model.FileChangeInfo;
import hec.server.ServerFileListener;
import hec.server.TimeWindowFileReader;
import hec.util.FileUtilities;
import hec.util.ZipUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import mil.peldaren.usace.hec.rmi.admin.FileManagerStatus;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFile;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.csinterface.RmiLoginListener;
import mil.peldaren.usace.hec.rmi.io.HecFileImpl;
import mil.peldaren.usace.hec.rmi.io.dbf.DbfFile;
import mil.peldaren.usace.hec.rmi.io.dbf.DbfIdentifier;
import mil.peldaren.usace.hec.rmi.proxy.LogProxy;
import mil.peldaren.usace.hec.rmi.proxy.NotifyUserProxy;
import mil.peldaren.usace.hec.rmi.proxy.ReconnectProxy;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.FileLockingLoggingMarker;

/**
 * Class RmiFileManager
 *
 */
public class RmiFileManagerImpl extends StatusReportingServer implements RmiFileManager {
  private static final MarkingClassLogger FILE_LOCKING_LOGGER =
      MarkingClassLogger.forMarkingClass(FileLockingLoggingMarker.class);

  private static final MarkingClassLogger STATUS_REPORTING_LOGGER = MarkingClassLogger.forMarkingClass(StatusReportingServer.class);

  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

  public static String sep = "/";
  public static String abs = ":";
  public static String ext = ".";

  /**
   * Static, so it is shared by every instance. Keys are processPath results with '/' separators,
   * and values are RemoteWrapper.
   */
  protected static Hashtable _fileWrappers = new Hashtable();
  protected String _workingDirectory = "";
  private Identifier _myId = new Identifier("FileManager.state");

  transient String _rmiObjName = "FileManager";

  transient ServerFileListener _fileListener = new ServerFileListener();

  public RmiFileManagerImpl(int port) throws RemoteException {
    super(port);
    setName(_rmiObjName);
    LOGGER.atFine().log("Starting RmiFileManager()");
  }

  @Override
  protected MarkingClassLogger getStatusLogger() {
    return STATUS_REPORTING_LOGGER;
  }

  public RmiFileManagerImpl() throws RemoteException {
    this(8089);
  }

  /**
   * Get a remote file and checks out the file for the current user
   * @throws RemoteException
   * @returns Identifier - Identifier corresponding to remote file.
   * @param       user - user account name.
   *
   * @param       openFileId - Remote Identifier init'ed with file path
   *
   */
  public Identifier openFile(String user, Identifier openFileId) throws RemoteException {
    // Lock type 0 opens the file without asking for a lock.
    return openFile(openFileId, new FileLock(user, 0));
  }

  /**
   * Used to open and lock the file at the same time
   * @param openFileId
   * @param flock
   * @return
   * @throws RemoteException
   */
  public Identifier openAndLockFile(Identifier openFileId, FileLock flock) throws RemoteException {
    return openFile(openFileId, flock);
  }
  /**
   * Returns null for a null lock, a null id, a path that processPath rejects, an unreadable file,
   * or a denied lock.
   */
  private synchronized Identifier openFile(Identifier openFileId, FileLock fLock) throws RemoteException {
    if (fLock == null) {
      return null;
    }
    String user = fLock.getUserId();
    if (openFileId == null)
      return null;

    String relativePath = openFileId.getPath();
    String truePath = processPath(relativePath);

    if (truePath == null) {
      return null;
    }

    File checkFile = new File(truePath);
    if (checkFile.canRead() == false) {
      return null;
    }

    Identifier idToReturn;
    if (openFileId instanceof DbfIdentifier) {
      // A copy is returned so the caller's identifier is not initialised. A DbfIdentifier is kept
      // as one so setFile attaches a DbfFile.
      idToReturn = new DbfIdentifier((DbfIdentifier) openFileId);
    } else {
      idToReturn = new Identifier(openFileId);
    }
    // The wrapper is put in the table before locking, so changeLockStatus finds it through
    // findFileInterface instead of opening the file a second time.
    RemoteWrapper openWrapper = findFileWrapper(truePath);
    if (openWrapper == null) {
      openWrapper = new RemoteWrapper();
      // the true file path.
      buildFileWrapper(openWrapper, user, openFileId, truePath, relativePath);
      putFileWrapper(truePath, openWrapper);
      addRemoteWrapper(openWrapper);
    }
    // Lock type 0 only registers the file and adds a reference. Any other type must be granted, or
    // null is returned. In that case the wrapper stays in the table.
    if (fLock.getLockType() != 0 && changeLockStatus(openFileId, fLock) == false) {
      return null;
    }
    File file = new File(truePath);
    idToReturn.initToFile(file);
    setFile(idToReturn, openWrapper, user);

    // wrappers are only created by the server on this end.
    // don't to unwrapping.

    Remote remoteRef = openWrapper.getRemote();
    // Every open adds a reference for the user. unlockAll and removeReference drop a wrapper only
    // when its count is 0. If buildFileWrapper failed and left no remote, this is only logged and
    // the identifier is still returned.
    if (remoteRef instanceof RmiFile) {
      RmiFile fileInterface = (RmiFile)remoteRef;
      try {
        fileInterface.addRefCount(user);
      } catch (RemoteException e) {
        LOGGER.atWarning().withCause(e).log("openFile:RemoteException");
      }
    } else {
      FILE_LOCKING_LOGGER.atInfo().log("%s remoteRef is a %s", truePath, remoteRef);
    }
    return idToReturn;
  }

  /**
   * creates a new file on the server and then returns an identifier for it.
   * @param     user - user account name.
   * @param     newFileId - Identifier initialized with file path
   * @return    Identifier of the new file, or null if it couldn't be created.
   * @throws    RemoteException
   */
  public synchronized Identifier newFile(String user, Identifier newFileId)
                 throws RemoteException {
    // newFileId must be non-null. An existing path gives null. checkFile makes the parent folders
    // and, for a directory id, the directory itself; a regular file is not created on disk here.
    String relativePath = newFileId.getPath();
    String truePath = processPath(relativePath);

    if (truePath == null) {
      return null;
    }

    File checkFile = new File(truePath);
    if (checkFile.exists()) {
      return null;
    }

    boolean isDirectory = newFileId._directory;
    checkFile(isDirectory, truePath);

    Identifier idToReturn;
    if (newFileId instanceof DbfIdentifier) {
      idToReturn = new DbfIdentifier((DbfIdentifier) newFileId);
    } else {
      idToReturn = new Identifier(newFileId);
    }
    File file = new File(truePath);
    idToReturn.initToFile(file);

    RemoteWrapper fileWrapper = findFileWrapper(truePath);
    if (fileWrapper == null) {
      // Unlike openFile, the reference is added before the wrapper is put in the table.
      RemoteWrapper newFileWrapper = new RemoteWrapper();
      buildFileWrapper(newFileWrapper, user, newFileId, truePath, relativePath);
      ((RmiFile) newFileWrapper.getRemote()).addRefCount(user);
      // put the wrapper in the hash using
      // the true path.
      putFileWrapper(truePath, newFileWrapper);
      addRemoteWrapper(newFileWrapper);
      setFile(idToReturn, newFileWrapper, user);
    } else {
      setFile(idToReturn, fileWrapper, user);
      ((RmiFile) fileWrapper.getRemote()).addRefCount(user);
    }
    return idToReturn;
  }

  private void setFile(Identifier idToReturn, RemoteWrapper fileWrapper, String clientUserId) {
    if (idToReturn == null || fileWrapper == null) {
      return;
    }
    if (idToReturn instanceof DbfIdentifier) {
      idToReturn.setFile(new DbfFile(fileWrapper, clientUserId));
    } else {
      idToReturn.setFile(new HecFileImpl(fileWrapper, clientUserId));
    }
  }

  /**
   * @return non-null String[] names of files and directories contained in dirName, if successful,
   * null if failure.
   * @param dirName absolute path name of directory to be listed.
   * Note: This method is probably deprecated as it does not handle
   * errors well.
   */
  @Deprecated
  public String[] list(String dirName) throws RemoteException {
    String truePath = processPath(dirName);

    if (truePath == null) {
      return null;
    }
    File dir = new File(truePath);
    if (dir.isDirectory()) {
      return dir.list();
    } else {
      return null;
    }
  }

  /**
   * @return non-null String[] names of files and directories contained in dirName if successful.
   * null if failure.
   * @param dirName absolute path name of directory to be listed.
   * @param stringFilter only list files and directories that match stringFilter
   */
  @Deprecated
  public String[] list(String dirName, String stringFilter) throws RemoteException {
    String truePath = processPath(dirName);

    if (truePath == null) {
      return null;
    }
    // init the filter and set flag to ignore directories
    WildCardFileFilter filter = new WildCardFileFilter(stringFilter);
    filter.setAcceptDirectories(false);
    File dir = new File(truePath);
    if (dir.isDirectory()) {
      return dir.list(filter);
    } else {
      return null;
    }
  }

  /**
   * @return non-null Vector of RemoteIdentifiers, init'ed with files in places in dirName if successful,
   * a Vector of length 0, otherwise.
   * @param user          username who is making the request
   * @param dirName       absolute path name of directory to be listed.
   * @param filtersList   Vector of filters to apply
   */
  public synchronized Vector<Identifier> getRemoteFileIDList(String user, String dirName, Vector filtersList) throws RemoteException {
    // A null list gives an empty result, and null elements are skipped. A name matching several
    // filters appears once per filter.
    Vector<Identifier> vectorList = new Vector<>();
    if (filtersList == null) {
      return vectorList;
    }
    int size = filtersList.size();
    for (int i = 0; i < size; i++) {
      Object filter = filtersList.get(i);
      if (filter != null) {
        vectorList.addAll(getRemoteFileIDList(user, dirName, filter.toString()));
      }
    }
    vectorList.trimToSize();
    return vectorList;
  }


  /**
   * @return non-null Vector of RemoteIdentifiers, init'ed with files in places in dirName if successful, a
   * Vector of length 0, otherwise.
   * @param user          username who is making the request
   * @param dirName       absolute path name of directory to be listed.
   * @param filtersList   Vector of filters to apply
   * @param recurse       whether or not to recurse. If recurse then any folders returned
   *                      are walked to get all files under them that meet the filter criteria.
   */
  public synchronized Vector<Identifier> getRemoteFileIDList(String user, String dirName, Vector filtersList,
                                                             boolean recurse) throws RemoteException {
    Vector<Identifier> vectorList = new Vector<Identifier>();
    // Unlike the overload without recurse, a null or empty filter list here lists every entry.
    if (filtersList == null || filtersList.isEmpty()) {
      // just get all files if there are no filters to apply.
      String filter = null;
      vectorList.addAll(getRemoteFileIDList(user, dirName, filter, recurse));
    } else {
      // apply each filter and add results to the list.
      int size = filtersList.size();
      for (int i = 0; i < size; i++) {
        Object filter = filtersList.get(i);
        if (filter != null) {
          vectorList.addAll(getRemoteFileIDList(user, dirName, filter.toString(), recurse));
        }
      }
    }
    vectorList.trimToSize();
    return vectorList;
  }

  /**
   * @return non-null Vector of RemoteIdentifiers, init'ed with files in places in dirName if successful, a
   * Vector of length 0, otherwise.
   * @param user         username who is making the request
   * @param dirName      absolute path name of directory to be listed.
   * @param stringFilter only list files and directories that match stringFilter
   */
  public Vector<Identifier> getRemoteFileIDList(String user, String dirName, String stringFilter) throws RemoteException {
    String truePath = processPath(dirName);
    Vector<Identifier> vectorList = new Vector<Identifier>();
    if (truePath == null) {
      return vectorList;
    }

    WildCardFileFilter filter = null;
    if (stringFilter != null) {
      filter = new WildCardFileFilter(stringFilter);
    }
    File dir = new File(truePath);
    if (dir == null) {
      return vectorList;
    }
    if (dir.isDirectory()) {
      String[] stringList = null;
      if (filter == null) {
        stringList = dir.list();
      } else {
        stringList = dir.list(filter);
      }
      if (stringList == null) {
        return vectorList;
      }
      vectorList.ensureCapacity(stringList.length);
      // For example, "C:/data/" would give "C:/data//a.dss"; after trimming it gives
      // "C:/data/a.dss".
      if (truePath.endsWith(sep)) {
        // getting rid of trailing '/' it
        // later uses as an index separator.
        truePath = truePath.substring(0, truePath.length() - 1);
      }
      for (int ii = 0; ii < stringList.length; ii++) {
        String fileRelativePath = truePath + sep + stringList[ii];
        Identifier pathId = new Identifier(fileRelativePath);
        pathId.setName(stringList[ii]);
        File file = new File(fileRelativePath);
        pathId.initToFile(file);
        vectorList.addElement(pathId);
      }
    }
    vectorList.trimToSize();
    return vectorList;
  }

  public Vector<Identifier> getRemoteFileIDList(String user, String dirName,
                                                String stringFilter, boolean recurse)
      throws RemoteException {
    String truePath = processPath(dirName);
    Vector<Identifier> vectorList = new Vector<Identifier>();

    if (truePath == null) {
      return vectorList;
    }

    WildCardFileFilter filter = null;
    if (stringFilter != null) {
      filter = new WildCardFileFilter(stringFilter);
    }
    File dir = new File(truePath);
    if (dir == null) {
      return vectorList;
    }
    if (dir.isDirectory()) {
      String[] stringList;
      if (filter == null) {
        stringList = dir.list();
      } else {
        stringList = dir.list(filter);
      }
      if (stringList == null) {
        return vectorList;
      }
      vectorList.ensureCapacity(stringList.length);
      if (truePath.endsWith(sep)) {
        // getting rid of trailing '/' it
        // later uses as an index separator.
        truePath = truePath.substring(0, truePath.length() - 1);
      }
      for (int ii = 0; ii < stringList.length; ii++) {
        String fileRelativePath = truePath + sep + stringList[ii];
        Identifier pathId = new Identifier(fileRelativePath);
        pathId.setName(stringList[ii]);
        File file = new File(fileRelativePath);
        pathId.initToFile(file);
        vectorList.addElement(pathId);
        if (recurse) {
          if (pathId.isDirectory()) {
            // Only subdirectories that passed the filter are entered, and the same filter applies
            // at each level. A directory is listed before its contents.
            Vector<Identifier> remoteFileIDList = getRemoteFileIDList(user, fileRelativePath, stringFilter, recurse);
            vectorList.addAll(remoteFileIDList);
          }
        }
      }

    }
    vectorList.trimToSize();
    return vectorList;
  }

  /**
   * @return byte[] ziped up list of file names and information.
   * 		   null if there were no files in baseDir that meet the qualifications.
   * @param user - the user that is making the request.
   * @param baseDir - the subdir in which to get list of files.
   * @param exclusionExtensions - the extensions to exclude from the list.
   */
  @Override
  public byte[] getCompressedFileNamesAndInfo(String user, String baseDir, String[] exclusionExtensions) throws RemoteException {

    String[] names = getFileNamesInfo(user, baseDir, exclusionExtensions);

    byte[] compressedNames = null;
    if (names == null || names.length == 0) {
      return null;
    }
    // estimate the buffer size and zip the names up into a byte array.
    int size = 1000; // default

    // The buffer size is only a starting capacity; the builder grows as needed. For 50 names whose
    // first two are 30 and 34 chars, it is 50 * 64 = 3200. Fewer than three names, or a smaller
    // product, uses 1000.
    if( names.length > 2) {
      size = names.length*(names[0].length()+names[1].length());
      if( size < 1000 ) size = 1000;
    }

    StringBuilder sb = new StringBuilder( size );
    for (int i = 0; i < names.length; i++) {
      sb.append( names[i] );
      sb.append( "\n");
    }

    // One line per file. getBytes() uses the platform default charset, so the receiving side must
    // decode with the same one.
    compressedNames = ZipUtility.zip(sb.toString().getBytes() );

    return compressedNames;
  }

  /**
   * Each regular file gives "lastModified size name", with the name relative to baseDir. A
   * 512-byte file "/data/run/a.log" under "/data" modified at time 123 gives "123 512 run/a.log".
   */
  protected String[] getFileNamesInfo(String user, String baseDir,
                                      String[] exclusionExtensions) {
    File file = new File(baseDir);
    if (file == null) {
      return null;
    }
    // baseDir is not passed through processPath; a relative one resolves against the server's
    // working directory.
    baseDir = file.getAbsolutePath();
    Vector<File> files = FileUtilities.listAllFiles(file);
    Vector<String> names = new Vector<String>();
    for (int i = 0; i < files.size(); i++) {
      file = (File)files.elementAt(i);
      if (file.isFile()) {
        String name = file.getAbsolutePath();
        boolean exclusionFile = false;
        // exclusionExtensions must be non-null. Matching is plain endsWith, so the entry "log"
        // also excludes "catalog".
        for (int j = 0; j < exclusionExtensions.length; j++) {
          if (name.endsWith(exclusionExtensions[j])) {
            exclusionFile = true;
            break;
          }
        }
        if (exclusionFile == false) {
          long time = file.lastModified();
          long size = file.length();
          if( name.startsWith( baseDir) ) {
            if( baseDir.length() < name.length()) {
              name = name.substring( baseDir.length() + 1);
            } else {
              name = "";
            }
          }
          String result = time + " " + size + " " + name;
          names.add(result);
        }
      }
    }
    return (String[])names.toArray(new String[0]);
  }

  @Override
  public String[] getAllFileNames(String user, String baseDir) {
    // Unlike getFileNamesInfo, this returns absolute paths and includes whatever listAllFiles
    // returns, not only regular files.
    File file = new File(baseDir);
    if (file == null) {
      return null;
    }
    baseDir = file.getAbsolutePath();
    Vector<File> files = FileUtilities.listAllFiles(file);
    Vector<String> names = new Vector<String>();
    for (int i = 0; i < files.size(); i++) {
      file = (File)files.elementAt(i);
      String name = file.getAbsolutePath();
      names.add(name);
    }
    return (String[])names.toArray(new String[0]);
  }

  /**
   * @return non-null Vector of RemoteIdentifiers, init'ed with remote drives if successful, a
   * Vector of length 0, otherwise.
   * @param user username who is making the request
   */
  @Override
  public Vector<Identifier> getRemoteDriveIDList(String user) throws RemoteException {
    Vector<Identifier> driveList = new Vector<Identifier>();
    File[] rootList = File.listRoots();
    for (int i = 0; i < rootList.length; i++) {
      Identifier pathId = new Identifier(rootList[i].getPath());
      driveList.addElement(pathId);
    }
    driveList.trimToSize();
    return driveList;
  }

  /**
   * Get a list of who has the file locked
   *
   * @param lockFileId - Identifier init'ed with file path. The Identifier should have no flags set
   * @return list of lockers or null if none
   */
  public Vector getLockers(Identifier lockFileId) throws RemoteException {
    // lockFileId must be non-null. A file is known here only after openFile or newFile put it in
    // the table.
    String relativePath = lockFileId.getPath();
    relativePath = relativePath.replace('\\', '/');
    String truePath = processPath(relativePath);

    FILE_LOCKING_LOGGER.atFine().log("Getting lockers for %s",truePath);
    if (truePath == null) {
      return null;
    }

    RmiFileImpl fileInterface = findFileInterface(truePath);
    if (fileInterface == null) {
      FILE_LOCKING_LOGGER.atFine().log("failed to find fileInterface for %s", truePath);
      return null;
    }

    return fileInterface.getLockers();
  }

  /**
   * get info about who has the file edit-locked
   *
   * @param lockFileId - Identifier init'ed with file path. The Identifier should have no flags set
   * @return name of user who checked the file out.  "" if lockFileId is null, null if not found
   */
  public String getEditLockedBy(Identifier lockFileId) throws RemoteException {
    // A null id gives "", while a path that cannot be resolved or is not open gives null.
    if (lockFileId == null) {
      return "";
    }
    String relativePath = lockFileId.getPath();
    String truePath = processPath(relativePath);

    FILE_LOCKING_LOGGER.atFine().log("Checking edit locked status on %s",truePath);
    if (truePath == null) {
      return null;
    }

    RmiFile fileInterface = findFileInterface(truePath);
    if (fileInterface == null) {
      return null;
    }

    String lockedBy = fileInterface.getEditLockedBy();
    FILE_LOCKING_LOGGER.atFine().log("%s is edit locked by %s", truePath, lockedBy);
    return lockedBy;
  }

  /**
   * get list of the open files that are locked with the given lock type
   *
   * @param lockType - 6 for edit locked files, 4 for locked files; any other type returns an empty list.
   * @return list of FileLockInfo for the locked files.
   */
  public List getLockedFiles(int lockType) {
    List lockedFiles = new ArrayList();

    // Only 6 (edit locks) and 4 (locks) are handled. An empty or null lockedBy counts as not
    // locked.
    if (lockType != 6 && lockType != 4) {
      return lockedFiles;
    }

    Enumeration e = _fileWrappers.elements();
    Object remoteObj;
    String lockedBy = null;
    while (e.hasMoreElements()) {
      RemoteWrapper openWrapper = (RemoteWrapper) e.nextElement();
      if (openWrapper == null) {
        continue;

      }
      if (networked) {
        remoteObj = openWrapper.getObject();
      } else {
        remoteObj = openWrapper.getRemote();
      }
      if (remoteObj instanceof RmiFileImpl) {
        RmiFileImpl fileImpl = (RmiFileImpl) remoteObj;
        if (lockType == 6) {
          lockedBy = fileImpl.getEditLockedBy();
        } else if (lockType == 4) {
          lockedBy = fileImpl.getLockedBy();
        }
        if (lockedBy != null && lockedBy.length() != 0) {
          FileLockInfo lockInfo = new FileLockInfo(fileImpl.getPath(), lockedBy);
          lockedFiles.add(lockInfo);
        }
      }
    }
    return lockedFiles;
  }

  /**
   * get info about who has the file lock-locked
   *
   * @param lockFileId - Identifier init'ed with file path. The Identifier should have no flags set
   * @return name of user who checked the file out.  "" if lockFileId is null, null if not found
   */
  public String getLockedBy(Identifier lockFileId) throws RemoteException {
    if (lockFileId == null) {
      return "";
    }
    String relativePath = lockFileId.getPath();
    String truePath = processPath(relativePath);

    FILE_LOCKING_LOGGER.atFine().log("Checking locked status on %s",truePath);
    if (truePath == null) {
      return null;
    }

    RmiFile fileInterface = findFileInterface(truePath);
    if (fileInterface == null) {
      return null;
    }

    String lockedBy = fileInterface.getLockedBy();
    FILE_LOCKING_LOGGER.atFine().log("%s is edit locked by %s", truePath, lockedBy);
    return lockedBy;
  }
  /**
   * get the remote files that are currently referenced (have a open)
   *
   * @return vector containing RemoteObjects
   */
  public Vector<RemoteWrapper> getRemoteObjects() throws RemoteException {
    // This returns the field itself, so callers see later additions and removals.
    return _remoteObjects;
  }

  /**
   * removes a reference on the file.
   * @param id Identifier of file that contains path
   * @param userId use making the request.
   * @return true if the file was no longer referenced and was released
   */
  public boolean removeReference(Identifier id, String userId) {
    // No reference is removed here. The file is dropped only if its count is already 0. It is
    // released first, then taken out of both tables.
    if (id == null || userId == null) {
      return false;
    }

    String truepath = processPath(id.getPath());

    RemoteWrapper wrapper = findFileWrapper(truepath);
    if (wrapper == null) {
      return false;
    }

    Object remoteObj;
    if (networked) {
      remoteObj = wrapper.getObject();
    } else {
      remoteObj = wrapper.getRemote();
    }

    if (remoteObj instanceof RmiFileImpl) {
      RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
      if (fileInterface.refCount() == 0) {
        fileInterface.unreferenced();
        LOGGER.atFiner().log("removeReference: removed %s from list of open files", truepath);
        _remoteObjects.remove(wrapper);
        _fileWrappers.remove(truepath);
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * removes ref count and unlocks all the files the user had locked.
   * Any files no longer referenced are released.
   * Any file listeners the user has set are cleaned up
   * @param userId   username who is making the request.
   */
  public void unlockAll(String userId) throws RemoteException {
    if (userId == null || userId.equals("")) {
      return;
    }

    // Folder listeners registered by startListeningForFileChanges for this user are cleared here
    // too.
    _fileListener.clearAllListenersForUser( userId);

    Object remoteObj;
    RmiFileImpl fileInterface;
    boolean refCntEmpty = false;

    FILE_LOCKING_LOGGER.atFine().log("Unlocking all for %s",userId);

    // Runs in three passes. First, the user's reference and lock (type 2) are dropped on every
    // open file. Next, files left with no references are taken out of the tables. Last, those
    // files are released. A null or empty user does nothing.
    FileLock fLock = new FileLock(userId, 2);
    Enumeration e = _fileWrappers.elements();

    while (e.hasMoreElements()) {
      RemoteWrapper openWrapper = (RemoteWrapper) e.nextElement();
      if (openWrapper == null) {
        continue;

      }
      if (networked) {
        remoteObj = openWrapper.getObject();
      } else {
        remoteObj = openWrapper.getRemote();
      }

      if (remoteObj instanceof RmiFileImpl) {
        fileInterface = (RmiFileImpl) remoteObj;
        refCntEmpty = fileInterface.removeRefCount(userId);

        String lockedBy = fileInterface.getLockedBy();
        if (fileInterface != null && fileInterface.unlock(fLock)) {
          FILE_LOCKING_LOGGER.atFine().log("unlocking file %s for user %s",fileInterface.getRelativePath(), userId);
        }
      }
    }

    int removeCnt = 0;
    // get a list of files that should be removed.
    List<RmiFileImpl> unreferencedFiles = new ArrayList<RmiFileImpl>();
    // Holding the Hashtable's monitor keeps other table calls out during this pass.
    // iterator.remove() lets entries be dropped while iterating without
    // ConcurrentModificationException. Each dropped wrapper is also taken out of _remoteObjects.
    synchronized( _fileWrappers) {
    Set s = _fileWrappers.entrySet();
      Iterator i = s.iterator();
      while (i.hasNext()) {
        Map.Entry entry = (Map.Entry) i.next();
        if (entry == null) {
          continue;
        }
        RemoteWrapper openWrapper = (RemoteWrapper) entry.getValue();
        if (openWrapper == null) {
          continue;
        }
        if (networked) {
          remoteObj = openWrapper.getObject();
        } else {
          remoteObj = openWrapper.getRemote();
        }
        if (remoteObj instanceof RmiFileImpl) {
          fileInterface = (RmiFileImpl) remoteObj;
          if (fileInterface != null && fileInterface.refCount() == 0) {
            i.remove();
            removeCnt++;
            unreferencedFiles.add(fileInterface);
            _remoteObjects.remove(openWrapper);

          }
        }
      }
    }

    // unreferenced() is called only after the table's monitor has been released.
    for( int u=0; u < unreferencedFiles.size(); u++) {
      fileInterface = unreferencedFiles.get(u);
      fileInterface.unreferenced();
    }

    LOGGER.atFine().log("unlockAll:Removed %d files for %s", removeCnt, userId);

    runGC();
  }

  /**
   * run the garbage collection on another thread. This makes it slightly
   * more likely that there is enough memory to do the garbage collection.
   * Sometimes when there is a lot of data the garbage collection thread
   * it doesn't have enough memory available to run garbage collection.
   */
  private void runGC() {
    // System.gc() is only a request the JVM may ignore. unlockAll does not wait for this thread.
    Thread t = new Thread() {
      public void run() {
        System.gc();
        System.gc();
      }
    };

    t.setPriority(Thread.NORM_PRIORITY - 1);

    t.start();
  }

  /**
   *  Sets the lockType field of the file, file should have extra flags set so
   *  it isn't garbage collected on the return trip.
   * @return Boolean - true if successful, false otherwise
   * @param lockFileId Identifier
   * @param fLock FileLock
   */
  public boolean lockFile(Identifier lockFileId, FileLock fLock)
      throws RemoteException {
    // lockFile and unlockFile are the same call. The lock type's FileLock.isUnlockType result
    // alone decides which happens.
    return changeLockStatus(lockFileId, fLock);
  }

  /**
   *  Sets the lockType field of the file, file should have extra flags set so
   *  it isn't garbage collected on the return trip.
   * @param unlockFileId Identifier
   * @param fLock FileLock
   * @return Boolean - true if successful, false otherwise
   */
  public boolean unlockFile(Identifier unlockFileId, FileLock fLock)
      throws RemoteException {
    return changeLockStatus(unlockFileId, fLock);
  }

  /**
   * Gets the lock state of the file, gets write lock unless user owns the
   * read lock. User would get a read lock if he had it already or write lock
   * was unavailable.
   * @param userId use who is making the request.
   * @param fileId identifier of the file
   * @return int (locktype)
   * @throws RemoteException
   */
  public int getLocked(String userId, Identifier fileId)
      throws RemoteException {
    // Returns 0 for null arguments, a path that cannot be resolved, or a file that is not open.
    if (fileId == null || userId == null) {
      return 0;
    }

    String relativePath = fileId.getPath();
    String truePath = processPath(relativePath);
    if (truePath == null) {
      return 0;
    }
    RmiFile fileInterface = findFileInterface(truePath);

    if (fileInterface == null) {
      FILE_LOCKING_LOGGER.atInfo().log("Didn't find existing fileInterface for %s",truePath);
      return 0;
    }

    return fileInterface.getLocked(userId);
  }

  /**
   * Removes the file from the table of open files if nobody references it.
   * @param userId     - name of the user who originally checked the file out.
   * @param removeFileId - Identifier corresponding to local file
   */
  public boolean removeFile(String userId, Identifier removeFileId)
      throws RemoteException {
    // A lockedBy shorter than two characters counts as not locked. removeFileId must be non-null,
    // since its path is read below.
    String lockedBy = getLockedBy(removeFileId);

    // first check if the file is currently exclusive locked by someone else.
    if(lockedBy != null && lockedBy.length() > 1 && !lockedBy.equals(userId)) {
      LOGGER.atInfo().log("removeFile(): file %s is currently locked by %s", removeFileId.getPath(), lockedBy);
      return false;
    }

    String relativePath = removeFileId.getPath();
    String truePath = processPath(relativePath);
    if (truePath == null) {
      return false;
    }
    RemoteWrapper wrapper = findFileWrapper(truePath);
    if (wrapper == null) {
      LOGGER.atFine().log("removeFile(): Didn't find existing remotewrapper for %s", truePath);
      return false;
    }
    RmiFile fileInterface = (RmiFile) wrapper.getRemote();
    // if ref cnt has a non null reference to it still.
    Vector refCnt = fileInterface.getRefCount();
    if(refCnt != null && !refCnt.isEmpty()) {
      LOGGER.atFine().log("removeFile(): %s still has reference to it",truePath);
      return false;
    }
    // if not, remove the fileInterface from the hashtable of file wrappers.
    // this fileInterface should get
    // garbage collected.
    _fileWrappers.remove(truePath);

    if (fileInterface instanceof RmiFileImpl) {
      ((RmiFileImpl) fileInterface).unreferenced();
    }

    return true;

  }
  /**
   *  Sets the lockType field of the file, file should have extra flags set so
   *  it isn't garbage collected on the return trip.
   * @param fileId identifier of the file
   * @param flock the lock being requested, including the user who is making the request.
   * @return Boolean - true if successful, false otherwise
   */
  private synchronized boolean changeLockStatus(Identifier fileId, FileLock flock)
      throws RemoteException {

    if (fileId == null || flock == null) {
      return false;
    }
    String relativePath = fileId.getPath();
    if (relativePath == null) {
      return false;
    }

    // path should always use '/' for separators.
    relativePath = relativePath.replace('\\','/');

    String truePath = processPath(relativePath);

    FILE_LOCKING_LOGGER.atFine().log("request %s for %s",flock, LazyArgs.lazy(() -> fileId.getPath()));

    if (truePath == null) {
      return false;
    }

    RmiFileImpl fileInterface = findFileInterface(truePath);
    int lockType = flock.getLockType();
    // Lock types 3, 4 and 6 open the file on demand when it is not in the table yet. Any other
    // type on a file that is not open fails.
    if (fileInterface == null
        && (lockType == 3
            || lockType == 4
            || lockType == 6)) {

      // This goes through openFile(user, id), which uses lock type 0. The guard in openFile skips
      // changeLockStatus for type 0, so this does not come back here. Both methods are
      // synchronized on this, so the nested call reenters the monitor it already holds.
      if (openFile(flock.getUserId(), fileId) == null) {
        FILE_LOCKING_LOGGER.atWarning().log("Failed to find existing file for %s, Lock failed for %s",truePath, flock);
        return false;
      }
      // Looked up again because openFile returns only the identifier. The lookup still fails if
      // the stored file's absolute path does not match truePath.
      fileInterface = findFileInterface(truePath);
      if (fileInterface == null) {
        FILE_LOCKING_LOGGER.atWarning().log("Didn't find existing FileInterface for %s, Lock failed for %s",truePath, flock);
        return false;
      }
    } else if (fileInterface == null) {
      // if looking for Lock, than it was supposed to be there.
      FILE_LOCKING_LOGGER.atInfo().log("Didn't find existing fileInterface for %s, Unlock failed for %s",truePath, flock);
      return false;
    }

    // look for unlock, unlock occurs locally to
    // keep fileInterface from getting wrapped.
    if (FileLock.isUnlockType(lockType)) {
      fileInterface.unlock(flock);
      return true;
    }

    // look for a typical lock.
    if (fileInterface.addLock(flock)) {
      FILE_LOCKING_LOGGER.atFine().log("%s lock granted for %s",fileInterface.getName(), flock);
      return true;
    }

    // well, look would not have been successful.
    saveState(_myId);
    String lockersInfo = getLockersInfo( fileInterface);
    FILE_LOCKING_LOGGER.atWarning().log("%s lock denied for %s, %s locked info:\n%s",fileInterface.getName(), flock, fileInterface.getName(), lockersInfo);
    return false;
  }
  /**
   * One "\t:locker" line per locker, or "" when there are none.
   */
  private static String getLockersInfo(RmiFileImpl fileInterface) {
    StringBuilder sb = new StringBuilder();
    Vector lockers = fileInterface.getLockers();
    if( lockers != null) {
      for( int i=0; i < lockers.size(); i++) {
        sb.append("\t:").append(lockers.get(i)).append("\n");
      }
    }
    return sb.toString();
  }
  /**
   * Returns a string representation of the parameter abstract path without
   * any OS specific path separators.
   * @param relativePath      the given path
   * @return String
   */
  protected String processPath(String relativePath) {
    // Turns a client path into the key used by the file table, or returns null for null or empty
    // input. Backslashes become '/'. A leading ':' marks a path under the server's user.dir. Only
    // the length of user.dir is skipped; its characters are not compared. For example, with
    // user.dir "/srv/hec" (8 chars), ":/srv/hec/base/a.dss" skips 1 + 8 = 9 chars and gives
    // "/base/a.dss". Paths starting with '/' and other paths pass through unchanged. A drive
    // letter is then upper-cased, so "c:/data" becomes "C:/data".
    if ((relativePath == null) || relativePath.length() < 1) {
      return null;
    }

    String truePath = null;
    relativePath = RMAIO.parsePathName( relativePath);

    // with this protocol, paths should always
    // be separated with '/'.
    relativePath = relativePath.replace('\\', ("/".charAt( 0)));

    if (relativePath.substring(0, 1).equals(abs)) {
      // remove server specific relative path info.
      String clip = System.getProperty("user.dir");
      int skip = abs.length() + clip.length();
      truePath = relativePath.substring(skip);
    } else if (relativePath.substring(0, 1).equals(sep)) {
      truePath = relativePath;
    } else {
      truePath = relativePath;
    }

    // the drive letters should be capitals, to keep things consistent
    // force them to be such.
    if (Character.isLetter(truePath.charAt(0)) && truePath.indexOf(':') == 1) {
      String s = truePath.substring(0, 1).toUpperCase();
      truePath = s + truePath.substring(1);
    }

    return truePath;
  }

  /**
   * Ensures that the directories in the absolute path "fileName" exist.
   * @param isDirectory if true the last element of the path is also created as a directory
   * @param fileName  the path
   */
  protected synchronized void checkFile(boolean isDirectory, String fileName) {
    // check to make sure that all directories in this filePath exist
    // go through and create any needed directories

    fileName = RMAIO.replace( fileName, "//", "/");

    // The tokenizer starts with whitespace delimiters. The first nextToken(sep) switches it to '/'
    // for the rest of the loop. The path is rebuilt one element at a time, so "/a/b/c.txt" checks
    // "/a", then "/a/b", then "/a/b/c.txt". Because "//" was collapsed above, the rebuilt path can
    // equal fileName at the last element. Empty segments are dropped by the tokenizer, so without
    // that step the last element would be made as a directory.
    StringTokenizer st = new StringTokenizer(fileName);
    String path = "";
    if (fileName.charAt(0) == "/".charAt(0)) {
      path = "/";
    }
    File file;
    while (st.hasMoreTokens()) {
      path = path + st.nextToken(sep);
      file = new File(path);
      // Stops at the first element that is an existing regular file. The last element is created
      // only when isDirectory is true. A regular file is never created here, and mkdir results are
      // not checked.
      if (file.isFile() == true) {
        break;
      }
      if (!file.exists()) {
        if (path.equals(fileName) == true) {
          if (isDirectory) {
            file.mkdir();
          }
          break;
        } else {
          file.mkdir();
        }
      }
      path += sep;
    }
  }

  /**
   * @param    fileWrapper the file wrapper to fill internals.
   * @param    user that is making request
   * @param    id - baby identifier of file object
   * @param    truePath -the true file path
   * @param    relativePath the relative path
   */
  protected synchronized void buildFileWrapper(RemoteWrapper fileWrapper, String user, Identifier id,
                                               String truePath, String relativePath) {
    try {
      String extension = RMAIO.getFileExtension(relativePath);
      Object obj = null;
      String[] args = new String[] { user, truePath, relativePath };
      // Identifier.instantiateRmiFile picks the implementation from the id and extension; the args
      // order is user, truePath, relativePath. A failure is only logged and leaves the wrapper
      // without a remote, which callers still put in the table.
      obj = Identifier.instantiateRmiFile(id, extension, args);
      if (obj instanceof RmiFileImpl) {
        RmiFileImpl file = (RmiFileImpl) obj;
        file.setNetworked(getNetworked());
        fileWrapper.setRemote(file);
        fileWrapper.setBindPort(0);
        fileWrapper.setName(file.getRelativePath());
      }
    } catch (Exception e) {
      LOGGER.atWarning().withCause(e).log("Error building file wrapper for %s %s",truePath, relativePath);
    }
  }

  /**
   * Copies a file to a new path. If directories in the new path don't exist, they are created.
   * @param oldPath   identifier containing the path of the file to copy.
   * @param newPath   identifier containing new path to write data to.
   * @return true if copy was successful.
   */
  public boolean copyFile(Identifier oldPath, Identifier newPath)
      throws RemoteException {

    if (oldPath == null || newPath == null) {
      return false;
    }

    return copyFile(oldPath.getPath(), newPath.getPath(), newPath._directory);
  }

  /**
   * this method doesn't change any other hash tables (wrappers, files, etc),
   * that point to its existence. data is copied as well.
   * If directories in newPath don't exist, they are created.
   * @param oldPath   path of the file to copy.
   * @param newPath   path to write data to.
   * @param isDirectory id newPath is a directory
   * @return true if copy was successful.
   */
  private boolean copyFile(String oldPath, String newPath, boolean isDirectory) {

    File src = new File(oldPath);
    File dest = new File(newPath);
    // File.equals compares the path text without touching the disk. Equal paths return true with
    // no copy. Two spellings of one file, such as "a/../b" and "b", are not caught.
    if( src.equals( dest)) {
      // files are already the same.
      return true;
    }
    int ibytes;
    int len = 1024;
    byte[] b = new byte[len];
    // The source is opened before checkFile runs, so a missing source fails without creating
    // destination directories.
    try (
      FileInputStream fis = new FileInputStream(oldPath); BufferedInputStream in = new BufferedInputStream(fis);) {

      try {
        // make sure directories in newPath exist.
        checkFile(isDirectory, newPath);
        // An existing destination is truncated and overwritten.
        try( FileOutputStream fos = new FileOutputStream(newPath); BufferedOutputStream out = new BufferedOutputStream(fos);) {
          ibytes = in.read(b, 0, len);
          while (ibytes > -1) {
            out.write(b, 0, ibytes);
            ibytes = in.read(b, 0, len);
          }
          out.flush();
        }
      }
      catch (IOException eio) {
        LOGGER.atWarning().withCause(eio).log("copyFile: IOException copying file %s to %s",oldPath, newPath);
        return false;
      }

    } catch (FileNotFoundException e) {
      LOGGER.atInfo().log("copyFile: source file not found %s. Error:%s",oldPath, e);
      return false;
    }
    catch (IOException eio) {
      LOGGER.atWarning().log("copyFile: IOException copying file %s to %s. Error:%s",oldPath, newPath, eio);
      return false;
    }
    return true;
  }

  /**
   * Copies all files and folders(if recurse is true) in the source dir (srcIdes) to the dest
   * folder.
   * @param Identifier srcId   identifier of directory to be copied. Directory will exists in directory
   *             represented by destId
   * @param Identifier destId   identifier containing path to copy files in.
   * @return true if successful. If successful, all files and folders succeeded. There is no
   *         indication if any files or folders failed.
   */
  public boolean copyDirectory(Identifier srcId, Identifier destId) {
    return copyDirectory( srcId, destId, true);
  }

  /**
   * Copies all of the files in the source dir (srcIdes) to the dest folder.
   * @param Identifier srcId   identifier of directory to be copied. Directory will exists in directory
   *             represented by destId
   * @param Identifier destId   identifier containing path to copy files in.
   * @param recurse If true all subfolders of src are also copied.
   * @return true if successful. If successful, all files and folders succeeded. There is no
   *             indication if any files or folders failed.
   */
  public boolean copyDirectory(Identifier srcId, Identifier destId, boolean recurse) {
    if (srcId == null || destId == null) {
      // should also check to make sure each file doesnt' exist already.
      return false;
    }

    // copy the dir from srcId to destId
    File srcDir = new File(srcId.getPath());
    if (srcDir.isDirectory() == false) {
      LOGGER.atInfo().log("copyDirectory: src dir %s isn't a directory", srcDir.getAbsolutePath());
      return false;
    }

    File destDir = new File(destId.getPath());
    if (destDir.exists() == false) {
      destDir.mkdirs();
    }

    if (destDir.isDirectory() == false) {
      LOGGER.atInfo().log("copyDirectory: dest dir %s isn't a directory", destDir.getAbsolutePath());
      return false;
    }
    return copyDirectory( srcDir, destDir, recurse);

  }

  /**
   * Copies all files and folders in the source dir (srcIdes) that match the filters to the dest
   * folder.
   * @param Identifier srcId   identifier of directory to be copied. Directory will exists in directory
   *             represented by destId
   * @param Identifier destId   identifier containing path to copy files in.
   * @param filters an array of search strings/expressions, in sql format (e.g. *.hec2)
   * @return count of files that were copied. -1 if an argument is null, -2 if src isn't a directory,
   *         -3 if dest isn't a directory.
   *
   */
  public int copyDirectory(Identifier srcId, Identifier destId, String[] filters) {
    if (srcId == null || destId == null || filters == null) {
      // should also check to make sure each file doesnt' exist already.
      return -1;
    }

    // copy the dir from srcId to destId
    File srcDir = new File(srcId.getPath());
    if (srcDir.isDirectory() == false) {
      LOGGER.atInfo().log("copyDirectory: src dir %s isn't a directory", srcDir.getAbsolutePath());
      return -2;
    }

    File destDir = new File(destId.getPath());
    if (destDir.exists() == false) {
      destDir.mkdirs();
    }

    if (destDir.isDirectory() == false) {
      LOGGER.atInfo().log("copyDirectory: dest dir %s isn't a directory", destDir.getAbsolutePath());
      return -3;
    }

    int cnt = 0;
    for (int i = 0; i < filters.length; i++) {
      // Each filter copies on its own and the counts are added. With filters {"*.dss", "a*"}, the
      // file "a.dss" is copied twice and counted 2.
      cnt += copyDirectory(srcDir,destDir,filters[i]);
    }

    return cnt;
  }

  /**
   * Copies all files in the source dir to the dest folder.
   * @param srcDir   directory to be copied.
   * @param destDir  directory to copy files in.
   * @param recurse If true all subfolders of src are also copied.
   * @return true if successful. If successful, all files and folders succeeded. There is no
   *         indication if any files or folders failed.
   */
  private boolean copyDirectory( File srcDir, File destDir, boolean recurse) {
    File[] srcFiles = srcDir.listFiles();
    // listFiles gives null when the path is not a directory or cannot be read; that counts as
    // success. The first failed file or subfolder stops the copy, and files already copied stay.
    if (srcFiles == null) {
      LOGGER.atInfo().log("copyDirectory: src dir %s is empty", srcDir.getAbsolutePath());

      return true;
    }
    for (int i = 0; i < srcFiles.length; i++) {
      String fileName = srcFiles[i].getName();
      File newDest = new File( destDir, fileName);
      if( srcFiles[i].isDirectory()) {
        // When recurse is false, subfolders are skipped entirely, not created empty.
        if ( recurse) {
          newDest.mkdirs();
          if (copyDirectory( srcFiles[i], newDest, recurse) == false) {
            return false;
          }
        }
      }
      else if (copyFile(srcFiles[i].getAbsolutePath(), newDest.getAbsolutePath(), false) == false) {
        return false;
      }
    }
    return true;
  }

  /**
   * Copies all files in the source dir that match the filter to the dest folder.
   * Matching subfolders are copied with the same filter.
   * @param srcDir   directory to be copied.
   * @param destDir  directory to copy files in.
   * @param filter   search string/expression the files must match.
   * @return count of files that were copied.
   */
  private int copyDirectory( File srcDir, File destDir, String filter) {
    WildCardFileFilter wFilter = new WildCardFileFilter(filter);
    File[] srcFiles = srcDir.listFiles(wFilter);
    if (srcFiles == null) {
      LOGGER.atInfo().log("copyDirectory: src dir %s is empty", srcDir.getAbsolutePath());
      return 0;
    }
    int cnt = 0;
    for (int i = 0; i < srcFiles.length; i++) {
      String fileName = srcFiles[i].getName();
      File newDest = new File( destDir, fileName);
      // A subfolder is entered only if its own name matches the filter. The same filter applies
      // below it, and only copied files are counted.
      if( srcFiles[i].isDirectory()) {
        newDest.mkdirs();
        cnt += copyDirectory( srcFiles[i], newDest, filter);
      }
      else  if (copyFile(srcFiles[i].getAbsolutePath(), newDest.getAbsolutePath(), false)) {
        cnt++;
      }
    }
    return cnt;
  }


  /**
   * @param    truePath -the true file path
   * @return   the file interface corresponding to the truePath or null.
   */
  private RmiFileImpl findFileInterface(String truePath) {
    // truePath must be non-null. The same key-to-path match as findFileWrapper applies, but this
    // returns the file implementation.
    truePath = truePath.replace('\\', '/');
    RemoteWrapper openWrapper = (RemoteWrapper) _fileWrappers.get(truePath);
    if (openWrapper == null) {
      return null;
    }
    if (openWrapper.getRemote() == null) {
      LOGGER.atWarning().log("Null wrapper found for path %s", truePath);
      return null;
    }

    Object remoteObj;

    // In networked mode the implementation is taken from getObject(), otherwise from getRemote().
    // Every lookup of an RmiFileImpl here makes the same choice.
    if (networked) {
      remoteObj = openWrapper.getObject();
    } else {
      remoteObj = openWrapper.getRemote();
    }
    RmiFileImpl fileInterface;
    if (remoteObj instanceof RmiFileImpl) {
      fileInterface = (RmiFileImpl) remoteObj;
      if (fileInterface != null) {
        String relPath = fileInterface.getAbsolutePath( );
        if(relPath != null) {
          relPath = relPath.replace('\\','/');
          if( relPath.equals(truePath)) {
            return fileInterface;
          }
        }
      }
    }
    return null;
  }

  private void putFileWrapper(String truePath, RemoteWrapper openWrapper) {
    _fileWrappers.put(truePath, openWrapper);
  }

  /**
   * Check to make sure the wrapper is is holding the correct file.
   * return the filewrapper if it is holding the correct file
   * @param    truePath -the true file path
   * @return   the file wrapper corresponding to the truePath or null.
   */
  private RemoteWrapper findFileWrapper(String truePath) {

    if(truePath == null) return null;

    // Keys are compared as exact text. processPath only upper-cases the drive letter, so "C:/Data"
    // and "C:/data" are different keys.
    truePath = truePath.replace('\\','/');
    RemoteWrapper openWrapper = (RemoteWrapper) _fileWrappers.get(truePath);

    if (openWrapper == null) {
      return null;
    }
    Object remoteObj;

    if (networked) {
      remoteObj = openWrapper.getObject();
    } else {
      remoteObj = openWrapper.getRemote();
    }
    // A wrapper is returned only when its file's absolute path, with '/' separators, equals the
    // key. A wrapper whose file no longer matches gives null, as if the path were not open.
    if (remoteObj instanceof RmiFileImpl) {
      RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
      String path = fileInterface.getAbsolutePath();
      path = path.replace( '\\', '/');

      if( path != null && path.equals(truePath)) {
        return openWrapper;
      }
    }
    return null;
  }


  /**
   * Always true; id is not used.
   */
  private boolean saveState(Identifier id) {
    return true;
  }

  /**
   * Renames an existing file to a new path and opens it.
   * @param user the user making the request.
   * @param existingId identifier containing the current path of the file.
   * @param destId   identifier containing new path of the file.
   * @return Identifier with the newPath, or null if there was an error.
   */
  public synchronized Identifier renameFile(String user, Identifier existingId,
                                            Identifier destId) throws RemoteException {

    if (user == null || existingId == null || destId == null) {
      return null;
    }

    String relativePath = existingId.getPath();
    String truePath = processPath(relativePath);
    if (truePath == null) {
      return null;
    }

    File checkFile = new File(truePath);
    if (checkFile.canRead() == false) {
      return null;
    }

    RemoteWrapper openWrapper = findFileWrapper(truePath);
    if (openWrapper != null) {
      // While the file is open, it is renamed under a lock of type 4, so the request fails if that
      // lock is denied. On success, openFile registers the new path and adds a reference for the
      // user.
      FileLock flock = new FileLock(user, 4);
      if (changeLockStatus(existingId, flock) == false) {
        return null;
      }

      boolean renamed = false;
      try {
        RmiFileImpl rmiFile;
        if (networked) {
          rmiFile = (RmiFileImpl) openWrapper.getObject();
        } else {
          rmiFile = (RmiFileImpl) openWrapper.getRemote();
        }

        relativePath = destId.getPath();
        String trueNewPath = processPath(relativePath);
        if (trueNewPath == null) {
          return null;
        }

        File destFile = new File(trueNewPath);
        if (rmiFile.renameTo(destFile) == false) {
          return null;
        }
        destId = openFile(user, destId);
        renamed = true;
        return destId;
      } finally {
        // This finally block runs even after the returns inside the try. The unlock is sent
        // against the old path while its entry is still in the table. The old key is dropped only
        // after a successful rename.
        changeLockStatus(existingId, FileLock.getUnlockForLock(flock));
        if (renamed) {
          // remove the old file wrapper, since we renamed it.
          _fileWrappers.remove(truePath);
        }
      }
    }
    else {
      // When the file is not open, destId's path is used as given, without processPath, and no
      // lock is taken.
      if (checkFile.renameTo( new File( destId.getPath()))) {
        return openFile(user, destId);
      }
    }
    return null;
  }

  /**
   * deletes a file.
   * NOTE the file doesn't need to exist in the _fileWrappers hash
   * @param path  - the absolute path of the file that needs deleting.
   */
  @Override
  public boolean deleteFile(String path) {
    String truePath = processPath(path);
    if (truePath == null) {
      LOGGER.atWarning().log("deleteFile: failed to find true path for %s", path);
      return false;
    }
    // An open file is deleted through its RmiFileImpl, and its key is dropped on success.
    // Otherwise the path is deleted as given, not truePath.
    RmiFileImpl rmifile = findFileInterface(truePath);
    boolean deleted = false;
    if (rmifile == null) {
      File file = new File(path);
      deleted = file.delete();
    } else {
      deleted = rmifile.delete();
    }

    if (deleted) {
      if (rmifile != null) {
        _fileWrappers.remove(truePath);
      }
    }
    return deleted;
  }


  /**
   * @return true if okay (will shutdown), throws remote exception if not ok
   * @param shutDownType type of shutdown requested.
   * @param waitSeconds seconds to wait before shutting down.
   * @param userId - the user asking for the shutdown.
   */
  public boolean shutdown(int shutDownType, int waitSeconds, String userId) throws RemoteException {
    String host = "unknown";
    try {
      host = getClientHost();
    } catch (Exception e) {
      LOGGER.atWarning().withCause(e).log("shutdown: failed to get client host.");
    }

    LOGGER.atInfo().log("%s told to shutDown in %d seconds from host %s user %s", getName(), waitSeconds, host, userId);

    // dont shutdown immediately, give guys time to finish thier thing.
    shutdown(waitSeconds);
    return true;
  }



  /**
   *
   * @param sb StringBuilder in which to place status info. If sb is null, one will be created.
   * @return non-null StringBuilder
   */

  public StringBuilder getStatus(StringBuilder sb) {

    // Gives e.g. "Total Files=3;Number of Write Locked Files=1;Time of last write lock=...;"
    // followed by the status text with newlines turned into ';'. The time part appears only when a
    // write lock was found.
    if( sb == null ) {
      sb = new StringBuilder();
    }

    sb.append( "Total Files=" );
    sb.append( _fileWrappers.size());

    sb.append(";Number of Write Locked Files=");
    Enumeration e = _fileWrappers.elements();

    Object remoteObj;

    int lockedByCnt = 0;
    long lastLockedTime = -1;

    FileLock lock;
    long lockedTime;
    for( int i=0; i < _fileWrappers.size(); i++) {
      RemoteWrapper openWrapper = (RemoteWrapper) e.nextElement();
      if (openWrapper != null && openWrapper.getRemote() != null) {
        if (networked) {
          remoteObj = openWrapper.getObject();
        } else {
          remoteObj = openWrapper.getRemote();
        }
        if (remoteObj instanceof RmiFileImpl) {
          RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
          if (fileInterface.getLockedBy() != null && fileInterface.hasWriteLock( ) ) {
            lockedByCnt++;
            lock = fileInterface._writeLock;
            lockedTime = lock.getLockedTime( );
            if( lockedTime > lastLockedTime) {
              lastLockedTime = lockedTime;
            }
          }
        }
      }
    }
    sb.append(lockedByCnt);

    if( lastLockedTime > -1) {
      sb.append( ";Time of last write lock=" );
      sb.append(new Date(lastLockedTime));
    }

    sb.append(";");
    try {
      StatusObject status = getStatusObject(0);
      String statusString = status.toString();
      sb.append(statusString.replace('\n',';'));
    } catch( RemoteException re) {
      LOGGER.atFinest().withCause(re).log("getStatus: failed to get status");
    }
    return sb;
  }

  @Override
  public String getStatusString(int statusType) throws RemoteException {

    if( isShuttingDown()) {
      return "Shutting Down";
    }

    // how many files do we have open?
    int size = _fileWrappers.size();

    String fileStr = " Files";
    // "OK" for no open files, "1 File" for one, "N Files" otherwise.
    if (size == 0) {
      return "OK";
    } else if (size == 1) {
      fileStr = " File";
    }
    return size + fileStr;
  }


  public StatusObject getStatusObject(int statusType) throws RemoteException {
    FileManagerStatus fms = new FileManagerStatus();
    fms.setFileList(getFileWrappersTable());
    fms.setStartTime(getControllableServerStartTime( ));
    fms.setFileManager( this);
    return fms;
  }

  @Override
  public String[] directoryListing(String directoryPath) {
    if (directoryPath == null) {
      return new String[0];
    }
    File f = new File(directoryPath);
    return f.list();
  }

  @Override
  public boolean fileExists(String path) {
    if (path == null) {
      return false;
    }
    File file = new File(path);
    return file.exists();
  }

  @Override
  @Deprecated
  public boolean fileExists(Identifier id) throws RemoteException {
    if (id == null) {
      return false;
    }
    return fileExists(id.getPath());
  }

  /**
   * @return the files that are currently checked out of the file manager.
   */
  public Vector getFileWrappers()
      throws RemoteException {
    Vector v = new Vector();
    Enumeration e = _fileWrappers.elements();
    for (int i = 0; i < _fileWrappers.size(); i++) {
      v.add(e.nextElement());
    }
    return v;
  }

  public Hashtable getFileWrappersTable() throws RemoteException {
    // Hashtable.clone is shallow: the keys and wrappers are shared with the live table.
    return (Hashtable) _fileWrappers.clone();
  }


  protected Remote getClientSideProxies(Remote remote) {
    try {
      remote = super.getClientSideProxies(remote);
      LOGGER.atFine().log("getClientSideProxies: %s", getUrl());

      // gotta cast remote in case it is an inner class.
      Class<?>[] interfaces = {RmiFileManager.class, RmiLoginListener.class};
      ClassLoader classLoader = remote.getClass().getClassLoader();

      // add reconnect prox as first proxy, it will prevent other proxies from being called when it is
      // determined that the connection can't be made to the server.
      remote = (RmiFileManager)Proxy.newProxyInstance(classLoader,interfaces,new ReconnectProxy(remote, getServerUrl()));

      remote = (RmiFileManager)Proxy.newProxyInstance(classLoader, interfaces, new NotifyUserProxy( remote, _ipUrl));

      // LogProxy is added only when the system property hec.rmi.server.logCalls is "true". Any
      // proxy failure is rethrown as IllegalStateException.
      if (Boolean.getBoolean( "hec.rmi.server.logCalls")) {
        remote = (RmiFileManager)Proxy.newProxyInstance(RmiFileManager.class.getClassLoader(), interfaces, new LogProxy(remote));
      }
    } catch (IllegalArgumentException | RemoteException e) {
      throw new IllegalStateException("getClientSideProxies: failed to create proxy", e);
    }
    return remote;

  }

  @Override
  public boolean filesEqual(String firstFile, String secondFile) {
    // Two nulls are equal, and one null is not. File.equals compares paths without touching the
    // disk, with case handled as the platform does.
    if (firstFile == null && secondFile == null) {return true;}
    if (firstFile == null || secondFile == null) {return false;}

    File file1 = new File(firstFile);
    File file2 = new File(secondFile);

    return file1.equals(file2);
  }

  @Override
  public boolean deleteDirectory(String dirToDelete) {
    if (dirToDelete == null) {
      return false;
    }
    File f = new File(dirToDelete);

    return deleteDir(f);
  }

  private boolean deleteDir(File dir) {
    boolean deleted;
    File candir;
    try {
      candir = dir.getCanonicalFile();
    } catch (IOException e) {
      LOGGER.atWarning().log("deleteDir:failed to get CanonicalFile for %s Error:%s", dir.getAbsolutePath(), e);
      return false;
    }
    LOGGER.atFine().log("deleteDir:deleting %s", candir.getAbsolutePath());
    // Refuses any path whose canonical form differs from its absolute form. This covers a symbolic
    // link and also a path containing ".." segments.
    if (!candir.equals(dir.getAbsoluteFile())) {
      // this is a symbolic link, don't follow it into the real directory.
      LOGGER.atInfo().log("deleteDir:trying to delete symbolic path %s real path=%s",dir.getAbsolutePath(), candir.getAbsolutePath());
      return false;
    }

    File[] files = candir.listFiles();
    int deleteFileCnt = 0;
    int deleteDirCnt = 0;
    if (files != null) {
      LOGGER.atFine().log("deleteDir:found %d items to delete in %s", files.length, dir.getAbsolutePath());
      File file;
      for (int i = 0; i < files.length; i++) {
        file = files[i];
        // Passed through processPath so the lookup uses the same key form as the file table.
        String path = processPath(file.getAbsolutePath( ));
        RmiFileImpl rmiFile = findFileInterface( path);
        if( rmiFile != null)  {
          deleted = rmiFile.delete();
          if( !deleted && !file.isDirectory()) {
            LOGGER.atInfo().log("deleteDir:Failed to delete file %s", rmiFile.getAbsolutePath());
          } else {
            deleteFileCnt ++;
          }
        } else {
          deleted = file.delete();
          if( !deleted && !file.isDirectory()) {
            LOGGER.atInfo().log("deleteDir:failed to delete file %s",file.getAbsolutePath( ));
          } else {
            deleteFileCnt ++;
          }
        }

        // A directory that could not be deleted directly, usually because it is not empty, is
        // emptied recursively. Failures there are only logged.
        if (!deleted && file.isDirectory()) {
          if (!deleteDir(file)) {
            LOGGER.atInfo().log("deleteDir:failed to delete directory %s", file.getAbsolutePath() );
          } else {
            deleteDirCnt ++;
          }
        }
      }
    }
    LOGGER.atFine().log("deleteDir:deleted %d files and %d directories", deleteFileCnt, deleteDirCnt);
    // The directory (hopefully) is now empty so delete it

    return dir.delete();
  }

  /**
   * Zips up the files in the file list.
   * @param destZipFile destination file. This should be the entire path
   * @param useFolderNames - if true directory names are added so they are saved in the zip file
   * @param baseDir - base directory to use for folder names. If the folder names passed in contain this file path, this part is removed.
   * @param files2Zip - files to zip up. These can be full file paths or relative paths.  If relative, they are relative to to
   *                  the basedir that is passed in.
   * @param deleteSrcFiles if true the source(unzipped files) are deleted.
   * @return Identfier for the zipped file, null if error, this is always on destzip file that was created.
   *           It is necessary to return it, so it can go into the fileFactory.
   * @throws RemoteException
   */
  public Identifier zipFiles( String destZipFile, boolean useFolderNames, String baseDir, List<String> files2Zip, boolean deleteSrcFiles, String userId)
      throws RemoteException {

    if( destZipFile == null || files2Zip == null || files2Zip.isEmpty()) {
      return null;
    }
    try (ZipOutputStream zout = new JarOutputStream(new FileOutputStream(destZipFile))) {
        int size = files2Zip.size();
        long bytes = 0;
        int len = 0;
        int fileCnt = 0;
        byte[] b = new byte[1024];

        // The archive starts with an empty "META_INF/" directory entry, then an empty
        // "manifest.mf" entry at the root. putNextEntry closes the open entry before starting the
        // next one.
        ZipEntry e = new ZipEntry("META_INF/");
        e.setTime(System.currentTimeMillis());

        e.setSize(0);
        e.setCrc(0);
        try {
          zout.putNextEntry(e);
        } catch (IOException e2) {
          LOGGER.atWarning().log("zipFiles: IOException %s", e2);
        }

        e = new ZipEntry("manifest.mf");
        e.setTime(System.currentTimeMillis());
        try {
          zout.putNextEntry(e);
          zout.closeEntry();
        } catch (IOException e2) {
          LOGGER.atWarning().log("zipFiles: IOException %s", e2);
        }

        ZipEntry fileEntry;
        for (int i = 0; i < size; i++) {
          String name = files2Zip.get(i);
          if (name == null || name.length() == 0) {
            continue;
          }
          // Relative names are resolved against baseDir: "/data" with "run/a.log" gives
          // "/data/run/a.log".
          if (baseDir != null && !new File(name).isAbsolute()) {
            name = new File(baseDir, name).getPath();
          }
          String zipFileName;
          if (useFolderNames) {
            if (baseDir != null) {
              zipFileName = RMAIO.getRelativePath(baseDir, name);
            } else {
              zipFileName = name;
            }
          } else {
            // Without folder names only the file name is kept. Two sources with the same name give
            // a duplicate entry. The ZipException that follows skips the second file and the loop
            // goes on.
            zipFileName = RMAIO.getFileFromPath(name);
          }

          try (FileInputStream in = new FileInputStream(name)) {
            File f = new File(name);
            long fsize = (f.isDirectory() ? 0 : f.length());
            fileEntry = new ZipEntry(zipFileName);
            fileEntry.setTime(f.lastModified());

            // A STORED entry needs its size and CRC before putNextEntry. For zero bytes both are
            // 0.
            if (fsize == 0) {
              fileEntry.setMethod(ZipEntry.STORED);
              fileEntry.setSize(0);
              fileEntry.setCrc(0);
            }
            try {
              zout.putNextEntry(fileEntry);
              len = 0;
              while ((len = in.read(b)) != -1) {
                zout.write(b, 0, len);
                bytes += len;
              }
              zout.closeEntry();
              fileCnt++;
              // A source is deleted only after its entry has been written and closed.
              if (deleteSrcFiles && !f.delete()) {
                LOGGER.atInfo().log("zipFiles:failed to delete src file %s", f.getAbsolutePath());
              }
            } catch (ZipException ze) {
              LOGGER.atWarning().log("zipFiles: Error creating Image file. Error:%s", ze);
              continue;
            } catch (IOException ioe) {
              LOGGER.atWarning().log("zipFiles: Error creating Image file %s. Error:%s", destZipFile, ioe);
              return null;
            }
          } catch (FileNotFoundException e1) {
            LOGGER.atWarning().log("zipFile: FileNotFoundException");
          }
        }
        LOGGER.atFine().log("zipFiles:zipped %d files into %s", fileCnt, destZipFile);
      }
    catch (FileNotFoundException nfe) {
      LOGGER.atWarning().log("zipFiles: Failed to find file %s Error:%s", destZipFile, nfe);
      return null;
    }
    catch (IOException e) {
      LOGGER.atWarning().withCause(e).log("zipFiles: IOException creating file %s Error:%s",
                                 destZipFile, e);
      return null;
    }

    // The new archive is opened for userId so it is registered with the file table. This is null
    // if it cannot be read.
    return openFile( userId, new Identifier(destZipFile));
  }
  /**
   * Unzip function for a single zip file.
   * @param fileName file name of the source(bundle)
   * @param baseDir base directory in which to unzip the file.
   * @param userId use making the request, will be used to open the files that were unzipped.
   * @return a list of identifiers, one for each file that was unzipped.
   */
  public List<Identifier> unzipFile( String fileName, String baseDir, String userId) {
    List<Identifier> files = new ArrayList();
    int fileCnt = 0;
    try (InputStream in = new BufferedInputStream(new FileInputStream(fileName));
         ZipInputStream zin = new ZipInputStream(in)) {
      ZipEntry e ;
      while ((e = zin.getNextEntry()) != null) {
        String target = RMAIO.makeAbsolutePath(baseDir, e.getName());
        // An entry whose path falls outside baseDir is skipped. With a null baseDir no such check
        // is made.
        if (baseDir != null && !isInsideDir(baseDir, target)) {
          LOGGER.atWarning().log("unzipFile: skipping entry %s outside of %s", e.getName(), baseDir);
          continue;
        }
        if( unzip( zin, files, target, userId)) {
          fileCnt++;
        }
      }
    }
    catch (FileNotFoundException nfe) {
      LOGGER.atWarning().log("unzipFile: ERROR failed to find file %s", fileName);
    }
    catch (IOException ioe) {
      LOGGER.atWarning().log("unzipFile: ERROR reading %s Error:%s", fileName, ioe);
    }
    return files;
  }

  /**
   * Uses canonical paths, so ".." and symbolic links are resolved before the check. The prefix
   * includes a separator, so "/data2/x" is not inside "/data", while "/data" itself is.
   */
  private static boolean isInsideDir(String baseDir, String target) throws IOException {
    String base = new File(baseDir).getCanonicalPath();
    String path = new File(target).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.equals(base) || path.startsWith(prefix);
  }

  private boolean unzip( ZipInputStream zin, List< Identifier> files, String file, String userId) throws IOException {

    File f = new File(file);
    if( !f.exists()) {
      // make sure parent folder exists.
      f.getParentFile().mkdirs();
    }
    // Directory entries end with '/' and only create the directory. Parent folders are made first
    // for both kinds of entry.
    if (file.endsWith("/")) {
      return f.mkdir();
    }

    try ( FileOutputStream out = new FileOutputStream(file)) {
        int len;
        byte[] b = new byte[1024];
        // On a ZipInputStream, read returns -1 at the end of the current entry, not the end of the
        // archive. An existing file is overwritten.
        while ((len = zin.read(b)) != -1) {
          out.write(b, 0, len);
        }
      }
    // open the unzipped file so it is registered with the file manager.
    if( f.exists()) {
      Identifier id = new Identifier(file);
      id = openFile(userId, id);
      if (id != null) {
        files.add(id);
      }
    }
    return true;

  }

  public boolean isDirectory(String path) {
    if (path == null) {
      return false;
    }
    File f = new File(path);
    return f.isDirectory();
  }

  /**
   * Get the next port offset. Each server controlled by this server needs a port.
   * Modifies super class to use different number. The nextPortOffset system
   * property overrides it.
   * @return int offset to get next port.
   */
  @Override
  public int getNextPortOffset() {
    // The nextPortOffset system property, when set, replaces the default of the superclass offset
    // + 3.
    return Integer.getInteger("nextPortOffset", super.getNextPortOffset( ) + 3);
  }

  /**
   * Starts listening for folder changes.
   * @param folderPath name of folder to listen for changes on.
   * @param userId name of user who is making the request.
   * @return true if the listener was added or it was already there.
   */
  @Override
  public boolean startListeningForFileChanges(String folderPath, String userId) {
    if( folderPath == null) return false;
    String truePath = processPath( folderPath);
    // Listeners are stored per user and processed path, and unlockAll clears them for the user.
    return _fileListener.addListener( userId, truePath);
  }

  /**
   * Stops listening for folder changes.
   * @param folderPath name of folder to stop listening for changes on.
   * @param userId name of user who is making the request.
   * @return true if the listener was removed or it wasn't there.
   */
  @Override
  public boolean stopListeningForFileChanges(String folderPath, String userId) {
    if( folderPath == null) return false;
    String truePath = processPath( folderPath);
    return _fileListener.removeListener( userId, truePath);
  }

  /**
   * Checks for fileChanges that have occurred for the specified user.
   * @param userId used to tag changes that have occurred up until now.
   * @return non-null list of FileChangeOBjects.
   */
  @Override
  public List<FileChangeInfo> checkForFileChanges(String userId) {
    return _fileListener.checkForFileChanges( userId);
  }

  @Override
  public FileOffsets getLogfileTimeOffsets(String filePath, String start, String end) {
    String truePath = processPath(filePath);
    if (truePath == null) {
      return null;
    }

    long startOffset = FileOffsetError.INVALID_ARGUMENTS.getErrorCode();
    TimeWindowFileReader timeWindowFileReader = new TimeWindowFileReader();
    if (start != null && start.length() > 0) {
      startOffset = timeWindowFileReader.findStartOffset(new File(truePath), start);
    }
    long endOffset = FileOffsetError.INVALID_ARGUMENTS.getErrorCode();
    if (end != null && end.length() > 0) {
      long binarySearchStart;
      // The end search starts at the start offset only when it is positive, otherwise from 0. A
      // missing or empty bound leaves its offset at the INVALID_ARGUMENTS code.
      if (startOffset > 0) {
        binarySearchStart = startOffset;
      } else {
        binarySearchStart = 0;
      }
      endOffset = timeWindowFileReader.findEndOffset(new File(truePath), end, binarySearchStart);
    }

    return new FileOffsets(startOffset, endOffset);
  }

}
