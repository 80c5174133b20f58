/*
 * Serves one file on disk to remote clients: whole or ranged reads and writes of byte arrays
 * (optionally deflate-compressed), appends, direct random-access writes, a table of read, write
 * and edit locks, and a list of callbacks that hear about changes. Writes normally go to a sibling
 * ".tmp" file, and close() then moves the old file to ".bak" (or deletes it) and renames the tmp
 * file into place, so readers see the old contents until close. Lock changes, deletes, closes and
 * changes reported by the shared FileMonitor all end in notify(), which sends a text message to
 * each callback and drops any callback that fails. Users who read or write through this object are
 * recorded in a reference list.
 */
package mil.peldaren.usace.hec.rmi.server;

import com.google.common.flogger.LazyArgs;
import com.google.common.flogger.StackSize;

import hec.io.FileListener;
import hec.io.FileLock;
import hec.io.FileMonitor;
import hec.io.RmiFileInfo;
import hec.io.RmiFileSizeInfo;
import hec.lang.NoSuchObjectException;
import hec.util.CRC32Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.server.Unreferenced;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import mil.peldaren.usace.hec.rmi.csinterface.RmiFile;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileCallBack;

import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.ManagerLoadingLoggingMarker;

/**
 * Extends File, so path, existence and length calls act directly on the served file.
 */
public class RmiFileImpl extends File implements RmiFile, Serializable, Unreferenced,
		FileListener {
	private static final MarkingClassLogger MANAGER_LOADING_LOGGER =
			MarkingClassLogger.forMarkingClass(ManagerLoadingLoggingMarker.class);
	/** RMI Props **/
	public static final String CREATEBAK_PROP = "RmiFile.createBackup";
	/**
	 * System property names; each is read as a boolean, and any value other than "true"
	 * (case-insensitive) turns the feature off.
	 */
	public static final String CREATETMP_PROP = "RmiFile.writeToTmp";
	public static final String INTERNOWNER_PROP = "RmiFile.internOwner";

	/**
	 * One monitor is shared by all instances; each monitored file registers itself as its own
	 * listener, so outside changes arrive in fileChanged().
	 */
	private static FileMonitor _fileMonitor = new FileMonitor(10000);
	
	/**
	 * Size of the two static scratch buffers that zip() and unzip() fill in chunks.
	 */
	public static final int BUFFER_SIZE = 32768;
	/**
	 * Set by append() and cleared by overwrite() and by a successful close(); while set,
	 * appendByteArray seeds a missing tmp file with the current contents.
	 */
	boolean _appendingWrite = false;
	
	protected static final String TMP_EXTENSION = ".tmp";
	protected static final String BAK_EXTENSION = ".bak";
	protected String _owner;
	protected String _relativePath;
	protected Vector<RmiFileCallBack> _callBackObjects = new Vector<>();
	/**
	 * Holds distinct user ids rather than a number; refCount() gives its size.
	 */
	protected Vector<String> _refCount = new Vector<>();
	protected static boolean _createBackups = true;
	protected static boolean _writeToTmpDefault = true;
	/**
	 * Copied from the static default when the instance is built, so later changes to the default
	 * do not affect existing instances.
	 */
	protected boolean _writeToTmp = _writeToTmpDefault;
	protected static boolean _debug = false;
	protected transient SocketConnectionThread _socket = null;
	protected static RmiFileSocketFactory _socketFactory;
	/**
	 * One FileLock per reading user, each carrying its own reference count; the list is also the
	 * monitor that guards all lock state, including the write and edit locks.
	 */
	protected Vector _readLockList = new Vector();
	/**
	 * Write and edit locks each have a single holder whose FileLock counts repeated grants.
	 */
	protected FileLock _writeLock = null;
	protected FileLock _editLock = null;
	private boolean _networked;
	/**
	 * Static buffers shared by every instance; zip and unzip synchronize on them before use.
	 */
	private static byte[] _unzippedByteArray = new byte[RmiFileImpl.BUFFER_SIZE];
	private static byte[] _zippedByteArray= new byte[RmiFileImpl.BUFFER_SIZE];
	/**
	 * Filled only by the deprecated setCallBack(Serializable); notify() never reads it.
	 */
	private List<Serializable> _callbackHandles = new ArrayList<>();
	
	static {
		String createBackups = System.getProperty(CREATEBAK_PROP,"true");
		_createBackups = Boolean.valueOf(createBackups).booleanValue();
		String writeToTmp = System.getProperty(CREATETMP_PROP, "true");
		_writeToTmpDefault = Boolean.valueOf(writeToTmp).booleanValue();
		_socketFactory = RmiFileSocketFactory.getInstance();
		// Without tmp writing close() returns at once, so the backup step could never run.
		if (!_writeToTmpDefault) {
			_createBackups = false; //backups are only made when writing to a tmp file
		}
		if (!_createBackups) {
			System.out.println("RmiFile: not creating backups");
		}
		// Debug output shares the flag of the lock classes.
		_debug = Boolean.getBoolean("hec.io.FileLock.debug");
	}

	/**
	 * fileName goes to File; owner is interned only when the intern property is true and the owner
	 * is not null.
	 */
	public RmiFileImpl(String owner,String fileName,String relativePath) {
		super(fileName);
		_owner = owner;
		if(Boolean.getBoolean(INTERNOWNER_PROP)  && (_owner != null)) {
			_owner = _owner.intern();
		}
		_relativePath = relativePath;
		// Only files that exist now are monitored; close() registers files that are created later.
		if(exists()) {
			_fileMonitor.addFile(this,this);
		}
	}
	/**
	 * The RMI runtime calls this once no remote client holds a reference: callbacks get "unbound"
	 * and the file leaves the monitor.
	 */
	public void unreferenced() {
		notify("unbound");
		_fileMonitor.removeFile(this);
	}
	/**
	 * Keeps the text after the last "/", so "dir/a.dss" gives "a.dss"; a name without "/" is
	 * returned whole.
	 */
	public String getFileName( ) {
		String name = getName();
		int index = name.lastIndexOf("/");
		return index < 0 ? name : name.substring(index+1);
	}
	public String getRelativePath() {
		return _relativePath;
	}
	public String getTruePath(){
		return super.getPath();
	}
	public boolean getIsDirectory() {
		return isDirectory();
	}
	/**
	 * Releases the lock before promoting the tmp file, and reports the change under the owner's id
	 * rather than the lock's user.
	 */
	public boolean closeAndUnlock(FileLock fLock) throws IOException{
		boolean b = unlock(fLock);
		close(_owner);
		return b;
	}
	/**
	 * Callbacks hear "Deleted" only when the delete succeeds; close() calls this when backups are
	 * off, so that path sends "Deleted" before "Modified".
	 */
	public boolean delete() {
		if(super.delete()) {
			notify("Deleted");
			return true;
		}
		return false;
	}
	/** used only if _writeToTmp is true **/
	public void close(String userId) throws IOException{
		if(!_writeToTmp) {
			return;
		}
		if(isDirectory()) {
			return;
		}
		// For "x.dss" the tmp file is "x.dss.tmp" and the backup "x.dss.bak".
		String tmpFileName = getPath()+TMP_EXTENSION;
		File tmpFile = new File(tmpFileName);
		// No tmp file means nothing was written since the last close, so the file, the monitor and
		// the callbacks are left alone.
		if(tmpFile.exists()) {
			// write a backup
			synchronized (this) { // so exists and delete are atomic from this's reference
				if(_createBackups) {
					String bakFileName = getPath()+BAK_EXTENSION;
					File bakFile = new File(bakFileName);
					if(bakFile.exists()) {
						bakFile.delete();
					}
					// Moving the live file to the backup name frees its path for the tmp rename
					// below; an older backup is deleted first.
					renameTo(bakFile);
				}
				else if((this.exists()) && (!delete())) {
					System.out.println("WARNING: close() - delete() returned failure.");
				}
				// On failure the tmp file stays in place, _appendingWrite keeps its value and no
				// notification is sent.
				if(!tmpFile.renameTo(this)){
					String msg = "close() - "+tmpFile.getPath()+".renameTo("+this.getPath()+") failed";
					System.out.println("WARNING: "+msg);
					throw new IOException(msg);
				}
				_appendingWrite = false;
			}
			// Gives the monitor the new modification time, or starts monitoring a file that did
			// not exist at construction.
			if(_fileMonitor.contains(this)) {
				_fileMonitor.updateLastModified(this,lastModified());
			}
			else{
				_fileMonitor.addFile(this,this);
			}
			
			// Message format is "Modified|" followed by the writer's user id.
			notify("Modified|"+userId);
		}
		else {
			if(_debug) {
				System.out.println("WARNING: close() can't find "+tmpFileName+
							" so no backup or rename will occur.");
			}
		}
	}
	
	public void append(){
		_appendingWrite = true;
	}
	
	public void overwrite(){
		_appendingWrite = false;
	}
	
	/**
	 * Interns the owner under the same rule as the constructor.
	 */
	public void setUser(String newOwner) {
		_owner = newOwner;
		if(Boolean.getBoolean(INTERNOWNER_PROP) && (_owner != null)) {
			_owner = _owner.intern();
		}
	}
	public String getUser() {
		return _owner;
	}
	public synchronized byte[] getByteArray(String userId) {
		return getByteArray(false, userId);
	}
	/**
	 * Sizes the array from available() and fills it with one read; any file error is printed and
	 * an empty array is returned, never null.
	 */
	public synchronized byte[] getByteArray(boolean compress, String userId) {
		addRefCount(userId);
		try {
			FileInputStream fis = new FileInputStream(this);
			int available = fis.available();
			byte[] byteArray = new byte[available];
			fis.read(byteArray);
			fis.close();
			if(compress) {
				return zip(byteArray);
			}
			return byteArray;
		}
		catch(FileNotFoundException fnfe) {
			System.out.println("getByteArray: File Not Found: "+getPath());
			System.out.println(fnfe.getMessage());
		}
		catch(IOException ioe) {
			System.out.println("getByteArray: File IO Exception: "+getPath());
			System.out.println(ioe.getMessage());
			ioe.printStackTrace(System.out);
		}
		return new byte[0];
	}
	public synchronized byte[] getByteArray(long off,int len,String userId) {
		return getByteArray(off,len,false,userId);
	}
	/**
	 * Unlike the whole-file version, this returns null for a negative offset or length and on file
	 * errors.
	 */
	public synchronized byte[] getByteArray(long off,int len,boolean compress,String userId) {
		addRefCount(userId);
		if(off < 0 || len < 0) {
			System.out.println("getByteArray: invalid range off="+off+" len="+len+": "+getPath());
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(this);
			long available = length();
			if(_debug) {
				System.out.println(getPath()+".getByteArray off="+off+" len="+len+" avail="+available);
			}
			
			// Clamps the request to the bytes past off: with length 100, off 90 and len 50 it
			// reads 10 bytes; with off 150 it returns an empty array.
			long newLen = Math.min((long)len, Math.max(0L, available-off));
			byte[] byteArray = new byte[(int)newLen];
			fis.skip(off);
			fis.read(byteArray);
			fis.close();
			if(compress) {
				byteArray = zip(byteArray);
			}
			if(_debug) {
				System.out.println(getPath()+".getByteArray: returning "
				+ byteArray.length + " of "+len+" available");
			}
			return byteArray;
		}
		catch(FileNotFoundException fnfe) {
			System.out.println("getByteArray:File Not Found: "+getPath());
			System.out.println(fnfe.getMessage());
		}
		catch(IOException ioe) {
			System.out.println("getByteArray:File IO Exception: " + getPath());
			System.out.println(ioe.getMessage());
			ioe.printStackTrace(System.out);
		}
		return null;
	}
	public boolean setByteArray(byte[] byteArray, String userId) {
		return setByteArray(byteArray, false, userId);
	}
	/**
	 * Replaces the whole target with byteArray; with tmp writing on, the real file changes only at
	 * close(). Compressed input is inflated first.
	 */
	public synchronized boolean setByteArray(byte[] byteArray, boolean compressed, String userId) {
		addRefCount(userId);
		// With tmp writing off, the bytes go straight into the served file.
		String tmpFileName = _writeToTmp ? getPath()+TMP_EXTENSION : getPath();
		if(isDirectory()) {
			System.out.println("************ RMI File : \""+tmpFileName+
									"\". Is a Directory ************");
			return false;
		}
		try {
			FileOutputStream fos = new FileOutputStream(tmpFileName);
			if(compressed) {
				byteArray = unzip(byteArray);
			}
			fos.write(byteArray);
			fos.close();
			return true;
		}
		catch (Exception e) {
			System.out.println(e);
			// After a failure these checks only choose the message; every failure returns false.
			if(!isFile()) {
				System.out.println("********** RMI File : \""+tmpFileName+
									"\". Is not a File **********");
				return false;
			}
			if(!canWrite()) {
				System.out.println("********** RMI File : \""+tmpFileName+
									"\" is *READ-ONLY*. **********");
				return false;
			}
			e.printStackTrace(System.out);
		}
		return false;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, then flushes and closes both streams.
	 */
	protected void copyFile(File src, File dest) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(src));
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dest));
		int len = 1024;
		byte[] b = new byte[len];
		int ibytes = 0;
		ibytes = in.read(b,0,len);
		while (ibytes > -1) {
			out.write(b,0,ibytes);
			ibytes = in.read(b,0,len);
		}
		out.flush();
		in.close();
		out.close();
	}
	
	public boolean appendByteArray(byte[] byteArray, String userId) {
		return appendByteArray(byteArray, false, userId);
	}
	/**
	 * Opens the target read-write and seeks to its end, so each call adds after whatever the
	 * target holds.
	 */
	public synchronized boolean appendByteArray(byte[] byteArray, boolean compressed, String userId) {
		addRefCount(userId);
		String tmpFileName = _writeToTmp ? getPath()+TMP_EXTENSION : getPath();
		try {
			//create a new tmp file with the current contents
			if (_writeToTmp && _appendingWrite) {
				File tmpFile = new File(tmpFileName);
				if (!tmpFile.exists()) {
					this.copyFile(this, tmpFile);
				}
			}
			RandomAccessFile raFile = new RandomAccessFile(tmpFileName,"rw");
			long length = raFile.length();
			raFile.seek(length);
			if(compressed) {
				byteArray = unzip(byteArray);
			}
			raFile.write(byteArray);
			raFile.close();
			return true;
		}
		catch (Exception e) {
			System.out.println(e);
			if(!isFile()) {
				System.out.println("********** RMI File : \""+tmpFileName+
									"\". Is not a File **********");
				return false;
			}
			if(!canWrite()) {
				System.out.println("********** RMI File : \""+tmpFileName+
									"\" is *READ-ONLY*. **********");
				return false;
			}
			e.printStackTrace(System.out);
		}
		return false;
	}
	
	/**
	 * Stores each non-null handle once.
	 */
	@Deprecated
	public void setCallBack(Serializable callbackHandle) {
		if (callbackHandle == null) return;
		synchronized (_callbackHandles) {
			if (_callbackHandles.contains(callbackHandle)) return;
			_callbackHandles.add(callbackHandle);
		}
	}

	/**
	 * Registration runs on a new thread, so the caller returns before any remote getCBHashCode
	 * call is made.
	 */
	public void setCallBack(final RmiFileCallBack callBack) {
		if(callBack == null) {
			return; //ignore null callbacks
		}
		Thread t = new Thread(getName()+".setCallBack") {
			public void run( ) {
				// The callback is listed before the checks, so it stays registered if its hash
				// code cannot be fetched.
				_callBackObjects.add(callBack);
				if(_debug) {
					System.out.println(getPath()+" setCallBack "+_callBackObjects.size());
				}
				int callbackHashcode;
				try { // must check for remote connect error
					callbackHashcode = callBack.getCBHashCode();
				}
				catch(Exception e) {
					if(_debug) {
						System.out.println("setCallBack: RMI Error getting callback's hashcode "+e);
					}
					return; //must be a not found or connect error
				}
				int cnt = 0;
				// Scans backward so removing entry i does not shift entries still to be visited;
				// the count includes the new callback itself, so a second match marks a duplicate.
				for(int i = _callBackObjects.size()-1 ; i >= 0 ; --i) {
					RmiFileCallBack otherCb = (RmiFileCallBack)_callBackObjects.get(i);
					if(otherCb != null) {
						try {
							if((otherCb.getCBHashCode() == callbackHashcode) && (++cnt > 1)) {
								if(_debug) { //dup call back
									System.out.println(getPath()+" setCallBack: duplicate callback");
								}
								// Vector.remove(Object) drops the first element equal to callBack.
								_callBackObjects.remove(callBack);
								return;
							}
						}
						catch(RemoteException re) {
							if(_debug) {
								System.out.println(getPath()+" setCallBack: found bad callback");
							}
							// A listed callback whose hash-code call throws RemoteException is
							// dropped.
							_callBackObjects.remove(i);
						}
					}
				}
			}
		};
		t.start();
	}
	public int getCallBackCount() {
		return _callBackObjects.size();
	}
	public void removeCallBack(String callbackHandle) {
		synchronized (_callbackHandles) {
			_callbackHandles.remove(callbackHandle);
		}
	}

	/**
	 * Entries whose equality check throws are dropped; the first match is told to remove its
	 * interface, then removed, and the scan stops.
	 */
	public void removeCallBack(RmiFileCallBack callBack) {
		Iterator iter = _callBackObjects.iterator();
		while(iter.hasNext()) {
			RmiFileCallBack cb = (RmiFileCallBack)iter.next();
			boolean found;
			try {
				found = callBack.equals(cb);
			}
			catch(Exception e) {
				if(_debug) {
					System.out.println("removeCallback("+getPath()+"):Error checking on callback "+e);
				}
				iter.remove();
				continue;
			}
			if(found) {
				try {
					cb.removeCallbackInterface();
				}
				catch(RemoteException re) {
					System.out.println("removeCallBack:RMI Error (probably OK) removing callback for "+
							getPath()+" Error:"+re);
				}
				if(_debug) {
					System.out.println("Removing callback for "+getPath());
				}
				iter.remove();
				return;
			}
		}
	}
	/**
	 * When not networked, callbacks are notified synchronously on the calling thread; when
	 * networked, a non-empty callback list only gets a warning and no message is sent.
	 */
	public void notify(String message) {
		MANAGER_LOADING_LOGGER.atFine().log("notify(%s) %s networked=%s", LazyArgs.lazy(this::getAbsolutePath),
				message, _networked);
		if (!_networked) {
			new Notifier(message, _callBackObjects).run();
		}
        else if (_callBackObjects != null && !_callBackObjects.isEmpty()) {
			MANAGER_LOADING_LOGGER.atWarning().withStackTrace(StackSize.MEDIUM).log("Remote file notifier " +
					"callbacks are not supported for RmiFileImpl");
        }
	}
	
	public boolean canReadFile() throws RemoteException{
		return super.canRead();
	}
	
	/**
	 * Applies a write-lock change and returns the message to send, or null when nothing visible
	 * changed. It acts only when no write lock is held or the same user holds it; lock type 1
	 * returns at once.
	 */
	protected String setLockedBy(FileLock fLock) {
		String notifyMsg = null;
		if(fLock == null) {
			return notifyMsg;
		}
		if(_writeLock == null || _writeLock.getUserId().equals(fLock.getUserId())) {
			switch(fLock.getLockType()) {
				case 1:
					return notifyMsg;
				// UNLOCK clears the write lock whatever its count; WRITE_UNLOCK clears it only
				// when its count reaches zero, so two grants need two WRITE_UNLOCKs.
				case FileLock.UNLOCK:
					break;
				case FileLock.WRITE_UNLOCK:
					_writeLock.decrementRefCount();
					if(_writeLock.getRefCount() > 0) { // still locked
						if(_debug) {
							System.out.println(getName()+".setLockedBy: unlocked. Locks left "
								+_writeLock.getRefCount());
						}
						return notifyMsg;
					}
					break;
				// Any other type takes the lock if it is free (message "<path>|Write Locked
				// by|<user>") and always adds one reference.
				default:
					if(_writeLock == null) {
						_writeLock = fLock;
						notifyMsg = getPath() +"|Write Locked by|"+getUserId(fLock);
					}
					_writeLock.incrementRefCount();
					if(_debug) {
						System.out.println(getName()+".setLockedBy: now locked by "+_writeLock);
					}
					return notifyMsg;
			}
			//unlock the file
			if(_debug) {
				System.out.println(getName()+".setLockedBy: write unlock "+_writeLock);
			}
			_writeLock = null;
			notifyMsg = getPath() +"|Unlocked|"+getUserId(fLock);
		}
		return notifyMsg;
	}
	
	/**
	 * Same rules as setLockedBy, applied to the edit lock with EDIT_UNLOCK as the counted release.
	 */
	protected String setEditLockedBy(FileLock fLock) {
		String notifyMsg = null;
		if(fLock == null) {
			return notifyMsg;
		}
		if(_editLock == null || _editLock.getUserId().equals(fLock.getUserId())) {
			switch(fLock.getLockType()) {
				case 1:
					return notifyMsg;
				case FileLock.UNLOCK:
					break;
				case FileLock.EDIT_UNLOCK:
					_editLock.decrementRefCount();
					if(_editLock.getRefCount() > 0) { // still locked
						if(_debug) {
							System.out.println(getName()+".setEditLockedBy: unlocked. Locks left "
								+_editLock.getRefCount());
						}
						return notifyMsg;
					}
					break;
				default:
					if(_editLock == null) {
						_editLock = fLock;
						notifyMsg = getPath() +"|Edit Locked by|"+getUserId(_editLock);
					}
					_editLock.incrementRefCount();
					if(_debug) {
						System.out.println(getName()+".setEditLockedBy: now locked by "+_editLock);
					}
					return notifyMsg;
			}
			//unlock the file
			if(_debug) {
				System.out.println(getName()+".setEditLockedBy: edit unlock "+_editLock);
			}
			_editLock = null;
			notifyMsg = getPath() +"|Unlocked|"+getUserId(fLock);
		}
		return notifyMsg;
	}
	/**
	 * Both getters return an empty string when the lock is free.
	 */
	public String getEditLockedBy() {
		if(_editLock != null) {
			return _editLock.getUserId();
		}
		return "";
	}
	public String getLockedBy() {
		if(_writeLock != null) {
			return _writeLock.getUserId();
		}
		return "";
	}
	public boolean hasWriteLock() {
		return _writeLock != null;
	}
	/**
	 * Ignores null and the user name of the server's own JVM; each other user is kept once.
	 */
	public void addRefCount(String userId) {
		if(userId == null || userId.equals(System.getProperty("user.name"))) {
			return;
		}
		if(_refCount.contains(userId)) {
			return;
		}
		_refCount.add(userId);
	}
	/**
	 * Returns true once no user remains.
	 */
	public boolean removeRefCount(String userId) {
		_refCount.removeElement(userId);
		return _refCount.isEmpty();
	}
	public int refCount() {
		return _refCount.size();
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public Vector getRefCount() {
		return _refCount;
	}
	public boolean fileExists() {
		return super.exists();
	}
	public boolean getIsFile() {
		return super.isFile();
	}
	public boolean canWriteFile() {
		return super.canWrite();
	}
	public boolean fmkdirs() {
		return super.mkdirs();
	}
	public String getAbsolutePath() {
		return super.getAbsolutePath();
	}
	public String lnSeparator() {
		return System.getProperty("line.separator");
	}
	public long modifiedTime() {
		return super.lastModified();
	}
	public long fileSize() {
		long size = super.length();
		return size;
	}
	/**
	 * Reads the whole file to compute a CRC-32; returns -1 if reading fails.
	 */
	public long getCheckSum() {
		CRC32Util crc = new CRC32Util();
		try {
			crc.computeFileCRC32(getPath());
		}
		catch(IOException e) {
			return -1;
		}
		return crc.getFileCRC();
	}
	/**
	 * Returns "host:port" for a socket connection: the host comes from java.rmi.server.hostname or
	 * the local address, and the socket thread is reused while alive, else obtained from the
	 * factory. On an exception the host is returned without a port, or null if no host was found.
	 */
	public String getHostAndPort(String clientUserId){
		String hostname = null;
		try {
			hostname = System.getProperty("java.rmi.server.hostname");
			if(hostname == null) {
				hostname = InetAddress.getLocalHost().getHostAddress();
			}
        	if(_socket == null || !_socket.isAlive()) {
				_socket = _socketFactory.getServerConnection(clientUserId);
			}
			hostname += ":"+_socket.getPort();
		}
		catch (Exception e) { 
			System.out.println("Exception trying to get LocalHost");
			System.out.println(e.getMessage()+"...."+e.toString());
			e.printStackTrace(System.out);
		}
		return hostname;
	}
	/**
	 * Read locks count for both checks, so any reader makes the file look locked.
	 */
	public boolean isLocked() {
		return _writeLock != null || _readLockList.size() != 0;
	}
	public boolean isEditLocked() {
		return _editLock != null || _readLockList.size() != 0;
	}
	/**
	 * Answers whether addLock would grant fLock without changing state; the checks run in the same
	 * order as in addLock.
	 */
	public boolean isLockableBy(FileLock fLock) {
		if(fLock == null || fLock.getUserId() == null) {
			return false;
		}
		synchronized(_readLockList) {
			// check for write locks first
			if(_writeLock != null) {
				if(_writeLock.getUserId().equals(fLock.getUserId())) {
					return true;
				}
				return false; // write locked by another user
			}
			// check for edit locks second
			if(_editLock != null) {
				if(_editLock.getUserId().equals(fLock.getUserId())) {
					return true;
				}
				if(fLock.getLockType() == FileLock.READ_LOCK) {// can always read during edit
					return true;
				}
				return false; // edit locked by another user & this is not a read lock
			}
			int size = _readLockList.size();
			// no read locks so lock Ok
			if(size < 1) {
				return true;
			}
			if(size == 1 && fLock.getLockType() == FileLock.WRITE_LOCK) {
				FileLock fl = (FileLock)_readLockList.get(0);
				if(fl.getUserId().equals(fLock.getUserId())) {
					return true; // user only has read lock
				}
				return false; //read locked by another user
			}
			if(size > 1 && fLock.getLockType() == FileLock.WRITE_LOCK) {
				return false; //other users have read locks
			}
			// With two users reading, a write request gets false while a read or edit request gets
			// true.
			if(size > 0 && fLock.getLockType() != FileLock.WRITE_LOCK) {
				return true; //other users have read locks
			}
		}
		return false;
	}
	
	/**
	 * Unlock types are handed to unlock(); other types are checked and applied under the lock-list
	 * monitor, and the finally block sends any message after that monitor is released.
	 */
	public boolean addLock(FileLock fLock) {
		if(fLock == null || fLock.getUserId() == null) {
			System.out.println("addLock: null FileLock or userId");
			return false;
		}
		if(FileLock.isUnlockType(fLock.getLockType())) {
			return unlock(fLock);
		}
		String notifyMsg = null;
		try {
			synchronized(_readLockList) {
				int lockType = fLock.getLockType();
				// While a write lock is held only its holder gets more locks, stacking write, edit
				// or read.
				if(_writeLock != null) { // if write locked by someone else then done
					if(_debug) {
						System.out.println(getName()+".addLock: already have writeLock "+_writeLock);
					}
					if(_writeLock.getUserId().equals(fLock.getUserId())) {
						if(lockType == FileLock.WRITE_LOCK){// just incrementing count
							notifyMsg = setLockedBy(fLock);
							if(_debug) {
								System.out.println(getName()+".addLock: user already has write lock");
							}
						}
						else if(lockType == FileLock.EDIT_LOCK){ // add an edit lock
							notifyMsg = setEditLockedBy(fLock);
							if(_debug) {
								System.out.println(getName()+".addLock: added edit lock");
							}
						}
						else { // only read lock left
							addReadLock(fLock);
						}
						return true;
					}
					if(_debug) {
						System.out.println(getName()+".addLock: write locked by "+_writeLock+" not "+fLock);
					}
					return false;
				}
				// next check edit locks
				if(_editLock != null) { // if edit locked by someone else then done
					if(_debug) {
						System.out.println(getName()+".addLock: already have editLock "+_editLock);
					}
					if(_editLock.getUserId().equals(fLock.getUserId())) {
						if(lockType == FileLock.WRITE_LOCK){// just incrementing count to write
							notifyMsg = setLockedBy(fLock);
							if(_debug) {
								System.out.println(getName()+".addLock: user already has edit lock");
							}
						}
						else if(lockType == FileLock.EDIT_LOCK){ // incrementing count to edit
							notifyMsg = setEditLockedBy(fLock);
							if(_debug) {
								System.out.println(getName()+".addLock: added edit lock");
							}
						}
						else { // only read lock left
							addReadLock(fLock);
						}
						return true;
					}
					else if(lockType == FileLock.EDIT_LOCK || lockType == FileLock.WRITE_LOCK) {
						if(_debug) {
							System.out.println(getName()+".addLock: edit locked by "+_writeLock+" not "+fLock);
						}
						return false;
					}
					if(lockType == FileLock.WRITE_LOCK) {
						if(_debug) {
							System.out.println(getName()+".addLock: edit locked by "+_editLock+" not "+fLock);
						}
						return false;
					}
				}
				int size = _readLockList.size();
				if(_debug) {
					System.out.println(getName()+".addLock: have "+size+" read locks");
				}
				// With no locks at all, every type is granted.
				if(size == 0) {
					if(lockType == FileLock.WRITE_LOCK) {
						notifyMsg = setLockedBy(fLock);
					}
					else if(lockType == FileLock.EDIT_LOCK) {
						notifyMsg = setEditLockedBy(fLock);
					}
					else { // only read lock can be added
						addReadLock(fLock);
					}
					return true;
				}
				// A lone read lock by the same user can be raised to write or edit; a lone read
				// lock by another user refuses only write requests.
				if(size == 1) { // only a single read lock if by user then OK
					FileLock fl = (FileLock)_readLockList.get(0);
					if(fl.getUserId().equals(fLock.getUserId())) {
						if(_debug) {
							System.out.println(getName()+".addLock: user already has readLock");
						}
						if(lockType == FileLock.READ_LOCK) {
							addReadLock(fLock);
							if(_debug) {
								System.out.println(getName()+".addLock: cnt=1 added read lock "+fLock);
							}
							return true;
						}
						else if(lockType == FileLock.WRITE_LOCK) {
							notifyMsg = setLockedBy(fLock);
							if(_debug) {
								System.out.println(getName()+".addLock: cnt=1 added Write lock "+fLock);
							}
							return true;
						}
						else if(lockType == FileLock.EDIT_LOCK) {
							notifyMsg = setEditLockedBy(fLock);
							if(_debug) {
								System.out.println(getName()+".addLock: cnt=1 added Edit lock "+fLock);
							}
							return true;
						}
					}
					else {
						if(lockType == FileLock.WRITE_LOCK) {
							if(_debug) {
								System.out.println(getName()+".addLock: have a read lock "+
									_readLockList.get(0)+" can't grant write locks");
							}
							return false;
						}
					}
				}
				if(size > 1) { // several read locks, so no write lock
					if(lockType == FileLock.WRITE_LOCK) {
						if(_debug) {
							System.out.println(getName()+".addLock: have read locks can't grant write locks");
						}
						return false;
					}
				}
				// A read request raises the count on the user's existing entry or adds a new one;
				// an edit request is granted even while other users read.
				if(lockType == FileLock.READ_LOCK) {
					for(int i = 0 ; i < size; ++i) {
						FileLock fl = (FileLock)_readLockList.get(i);
						if(fl.getUserId().equals(fLock.getUserId())) {
							fl.incrementRefCount();
							if(_debug) {
								System.out.println(getName()+".addLock: user already has read lock");
							}
							return true;
						}
					}
					addReadLock(fLock);
					if(_debug) {
						System.out.println(getName()+size+".addLock: added read lock "+fLock);
					}
				}
				else if(lockType == FileLock.EDIT_LOCK) { // add to edit 
					notifyMsg = setEditLockedBy(fLock);
					if(_debug) {
						System.out.println(getName()+size+".addLock: added edit lock "+fLock);
					}
				}
			}
		}
		finally {
			if(notifyMsg != null) {
				notify(notifyMsg);
			}
		}
		return true;
	}
	
	/**
	 * Returns true when a read entry was removed or when a write or edit lock held by this user
	 * was passed on for release, even if its count stays above zero.
	 */
	public boolean unlock(FileLock fLock) {
		boolean rv = false; //true if a lock was removed
		if(fLock == null) {
			return rv;
		}
		String notifyMsg = null;
		try {
			synchronized(_readLockList) {
				if(_debug) {
					System.out.println(getName()+".unlock trying "+fLock);
				}
				int size = _readLockList.size();
				if(size == 0 && _writeLock == null && _editLock == null) {
					if(_debug) {
						System.out.println(getName()+".unlock: no locks to unlock");
					}
					return rv;
				}
				int lockType = fLock.getLockType();
				// UNLOCK releases write, edit and read locks together; WRITE_UNLOCK or EDIT_UNLOCK
				// returns after its lock when that lock exists, and otherwise falls through to the
				// read locks.
				if( (lockType == FileLock.UNLOCK || 
					lockType == FileLock.WRITE_UNLOCK ||
					lockType == FileLock.EDIT_UNLOCK)) {
					if( (lockType == FileLock.UNLOCK || 
					lockType == FileLock.WRITE_UNLOCK)) {
						if(_debug) {
							System.out.println(getName()+".unlock: writeLock is "+_writeLock);
						}
						if(_writeLock != null) {
							if(_writeLock.getUserId().equals(fLock.getUserId())) {
								notifyMsg = setLockedBy(fLock);
								rv = true;
							}
							if(lockType == FileLock.WRITE_UNLOCK){
								return rv;
							}
						}
					}
					if(lockType == FileLock.UNLOCK || 
					lockType == FileLock.EDIT_UNLOCK) {
						if(_debug) {
							System.out.println(getName()+".unlock: editLock is "+_editLock);
						}
						if(_editLock != null) {
							if(_editLock.getUserId().equals(fLock.getUserId())) {
								notifyMsg = setEditLockedBy(fLock);
								rv = true;
							}
							if(lockType == FileLock.EDIT_UNLOCK){
								return rv;
							}
						}
					}
				}
				// UNLOCK drops the user's read entry outright; any other type lowers its count and
				// drops it at zero.
				for(int i = size-1 ; i >= 0 ; --i) {
					FileLock fl = (FileLock)_readLockList.get(i);
					if(fl.getUserId().equals(fLock.getUserId())) {
						if(fLock.getLockType() == FileLock.UNLOCK) {
							_readLockList.remove(i);
							rv = true;
						}
						else {
							fl.decrementRefCount();
							if(fl.getRefCount() == 0) {
								_readLockList.remove(i);
								rv = true;
							}
						}
						if(_debug) {
							System.out.println(getName()+".unlock: removed "+ fl+" locks left "
								+_readLockList.size());
						}
					}
				}
			}
		}
		finally {
			if(notifyMsg != null) {
				notify(notifyMsg);
			}
		}
		return rv;
	}
	
	/**
	 * Returns the lock type this user holds, or 0; a write or edit lock held by another user
	 * yields 0 even when this user also reads.
	 */
	public int getLocked(String userId) {
		if(userId == null) {
			return 0;
		}
		synchronized(_readLockList) {
			if(_writeLock != null) {
				if(_writeLock.getUserId().equals(userId)) {
					return FileLock.WRITE_LOCK;
				}
				return  0;
			}
			if(_editLock != null) {
				if(_editLock.getUserId().equals(userId)) {
					return FileLock.EDIT_LOCK;
				}
				return  0;
			}
			int size = _readLockList.size();
			for(int i = 0 ; i < size; ++i) {
				FileLock fl = (FileLock)_readLockList.get(i);
				if(fl.getUserId().equals(userId)) {
					return FileLock.READ_LOCK;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Keeps one entry per user; a new entry is fLock itself, counted once.
	 */
	protected void addReadLock(FileLock fLock) {
		int size = _readLockList.size();
		String userId = fLock.getUserId();
		for(int i = 0 ; i < size; ++i) {
			FileLock fl = (FileLock)_readLockList.get(i);
			if(fl.getUserId().equals(userId)) {
				fl.incrementRefCount();
				if(_debug) {
					System.out.println(getName()+".addReadLock: incremented read lock "+fl);
				}
				return;
			}
		}
		fLock.incrementRefCount();
		_readLockList.add(fLock);
		if(_debug) {
			System.out.println(getName()+".addReadLock: added read lock "+fLock);
		}
	}
	
	/**
	 * Builds a new list holding the write lock, then the edit lock, then the read locks; the
	 * FileLock objects themselves are shared.
	 */
	public Vector getLockers() {
		// copy all current locks into a new list
		Vector v = new Vector(_readLockList.size()+2);
		if(_writeLock != null) {
			v.add(_writeLock);
		}
		if(_editLock != null) {
			v.add(_editLock);
		}
		v.addAll(_readLockList);
		if(_debug) {
			System.out.println(getName()+".getLockers: returning "+v.size());
		}
		return v;
	}

	public RmiFileSizeInfo getFileSizeInfo() {
		RmiFileSizeInfo info = new RmiFileSizeInfo();
		return getFileSizeInfo(info);
	}

	/**
	 * Fills the passed object so getFileInfo can reuse it; the checksum step reads the whole file.
	 */
	protected RmiFileSizeInfo getFileSizeInfo(RmiFileSizeInfo info) {
		info.lastModDate = lastModified();
		info.length = length();
		info.checkSum = getCheckSum();
		return info;
	}

	public RmiFileInfo getFileInfo() {
		RmiFileInfo info = new RmiFileInfo();
		getFileSizeInfo(info); //fill in the file size info
		info.fileName = getFileName();
		info.lockedBy = getLockedBy();
		info.editLockedBy = getEditLockedBy();
		info.truePath = getTruePath();
		info.user = getUser();
		info.callbackCnt = getCallBackCount();
		info.refCount = _refCount.size();
		Vector v = new Vector();
		// From each callback's text only what lies between "endpoint:[" and the next "]" is kept,
		// so "...endpoint:[host:port](local)" gives "host:port"; 10 is the length of "endpoint:[".
		// Text without both markers is kept whole.
		for(int i = 0; i < _callBackObjects.size(); ++i) {
			String s = _callBackObjects.get(i).toString();
			int idx = s.indexOf("endpoint:[");
			if(idx > -1) {
				int idx2 = s.indexOf("]",idx);
				if(idx2 > -1) {
					s = s.substring(idx+10,idx2);
					v.add(s);
				}
				else {
					v.add(s);
				}
			}
			else {
				v.add(s);
			}
		}
		info.callbacks = v;
		// Clones the list so later reference changes do not show in the returned info.
		info.referenceUsers = (Vector)_refCount.clone();
		return info;
	}

	/**
	 * Returns null or empty input unchanged and null on malformed data. The loop stops when the
	 * stream ends or inflation stalls needing input or a dictionary, so truncated input yields
	 * only the bytes decoded so far.
	 */
	protected byte[] unzip(byte[] zipped) {
		if(zipped == null || zipped.length == 0)
			return zipped;
		// Synchronizing on the static buffer serializes all unzips across instances.
		synchronized(_unzippedByteArray) {
			Inflater _inflater  = new Inflater();
			_inflater.setInput(zipped);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				while(!_inflater.finished()) {
					int cnt = _inflater.inflate(_unzippedByteArray);
					if(cnt == 0 && (_inflater.needsInput() || _inflater.needsDictionary())) {
						break;
					}
					out.write(_unzippedByteArray,0,cnt);
				}
			}
			catch(DataFormatException dfe){
				System.out.println("unzip: error unzipping: "+dfe);
				_inflater.end();
				return null;
			}
			_inflater.end();
			byte[] newUnZipped  = out.toByteArray();
			return newUnZipped;
		}
	}
	
	protected byte[] zip(byte[] unzipped) {
		if(unzipped == null || unzipped.length == 0)
			return unzipped;
		
		// BEST_SPEED trades size for speed; finish() is called before the loop so deflate() can
		// reach the finished state.
		Deflater _deflater  = new Deflater(Deflater.BEST_SPEED);//1
		_deflater.setInput(unzipped);
		_deflater.finish();
		byte[] actualDeflated;
		synchronized(_zippedByteArray) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while(!_deflater.finished()) {
				int deflateCnt = _deflater.deflate(_zippedByteArray);
				out.write(_zippedByteArray,0,deflateCnt);
			}
			actualDeflated = out.toByteArray();
		}
		_deflater.end();
		return actualDeflated;
	}	
	
	/**
	 * Writes the float as four big-endian bytes into the served file itself, bypassing any tmp
	 * file, and grows the file when bytePos is past its end. A pending tmp file makes it refuse,
	 * since close() would replace the file and lose this write.
	 */
	@Override
	public void writeFloat(long bytePos, float f) throws IOException {
		if (_writeToTmp) {
			String tmpFileName = getPath()+TMP_EXTENSION;
			File tmpFile = new File(tmpFileName);
			if (tmpFile.exists()) {
				throw new IllegalStateException("Unable to write to this file because a Stream is currently writing.");
			}
		}
		RandomAccessFile raFile = new RandomAccessFile(this, "rw");
		try {
			raFile.seek(bytePos);
			raFile.writeFloat(f);
		}
		finally {
			raFile.close();
		}
	}

	/**
	 * Same rules as writeFloat for a byte array written at bytePos.
	 */
	@Override
	public void writeBytes(long bytePos, byte[] bytes) throws IOException {
		if (_writeToTmp) {
			String tmpFileName = getPath()+TMP_EXTENSION;
			File tmpFile = new File(tmpFileName);
			if (tmpFile.exists()) {
				throw new IllegalStateException("Unable to write to this file because a Stream is currently writing.");
			}
		}
		RandomAccessFile raFile = new RandomAccessFile(this, "rw");
		try {
			raFile.seek(bytePos);
			raFile.write(bytes, 0, bytes.length);
		}
		finally {
			raFile.close();
		}
	}

	/**
	 * With no lock it falls back to the server JVM's user name.
	 */
	private String getUserId(FileLock fLock) {
		if(fLock == null) {
			return System.getProperty("user.name");
		}
		return fLock.getUserId();
	}

	/**
	 * The FileMonitor calls this for outside changes; the message carries no user id.
	 */
	public void fileChanged(File file) {
		notify("Modified");
	}

// Inner Classes
	public class Notifier implements Runnable {
		private String _msg;
		private Vector<RmiFileCallBack> _callbacks;
		
		public Notifier(String message, Vector<RmiFileCallBack> callBackObjects) {
			_msg = message;
			_callbacks = callBackObjects;
		}
		
		public void run() {
			if(_debug) {
				System.out.println("Notifier.run:msg="+_msg);
			}
			if(_debug) {
				// getPath() here belongs to the enclosing file.
				System.out.println(getPath()+" Notifier.run:have "+_callbacks.size()+" to notify");
			}
			synchronized(_callbacks) {
				Iterator<RmiFileCallBack> iter = _callbacks.iterator();
				while(iter.hasNext()) {
					RmiFileCallBack callBack = iter.next();
					try {
						callBack.notify(_msg);
					}
					catch(ConnectException ce) { // RMI Specific 
						if(_debug) {
							System.out.println(getPath()+" RMI connect error with rmi file call back  "+ce);
							ce.printStackTrace(System.out);
						}
						iter.remove();
					}
					catch(RemoteException re) {
						System.out.println(getPath()+" RMI Error with rmi file call back  "+re);
						if(_debug) {
							re.printStackTrace(System.out);
						}
						iter.remove();
					}
					catch(NoSuchObjectException nse) {
						iter.remove();
					}
					catch(Exception e) { // catch any other exceptions
						System.out.println(getPath()+" Error with rmi file call back "+e);
						if(_debug) {
							e.printStackTrace(System.out);
						}
						iter.remove();
					}
				}
			}
			if(_debug) {
				System.out.println("Notifier.run:done. msg="+_msg);
			}
		}
	}

	/**
	 * While set to true, notify() delivers no callback messages.
	 */
	public void setNetworked(boolean networked) {
		_networked = networked;
	}
}
