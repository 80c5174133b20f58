package mil.peldaren.usace.hec.rmi.csinterface;

import hec.io.FileLock;
import hec.io.RmiFileInfo;
import hec.io.RmiFileSizeInfo;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 *		Remote interface for the File Hierarchy.
 */
public interface RmiFile extends Remote {
	/**
	 * Status texts shared by client and server. As interface constants they are compiled into each
	 * class that uses them. A changed value reaches the other side only after that side is
	 * rebuilt, so both ends must agree on the exact text.
	 */
	public static final String MODIFIED_MSG = "Modified";
	public static final String DELETED_MSG = "Deleted";
	public static final String UNLOCKED_MSG = "Unlocked";
	/**
	 * Lower case, unlike the other texts; keep the case as written.
	 */
	public static final String UNBOUND_MSG = "unbound";
	public final static String WRITE_LOCKED_MSG = "Write Locked by";
	public final static String EDIT_LOCKED_MSG = "Edit Locked by";
	/**
	 * Command codes are chars, not Strings. To test a message against one, compare a char taken
	 * from it, because String.equals never matches a Character.
	 */
	public final static char WRITECMD = 'W';
	public final static char READCMD = 'R';

    /**
     * Every getter here is a separate remote call, with its own round trip and possible
     * RemoteException. When several values are needed together, getFileInfo returns them as one
     * snapshot taken at a single moment.
     */
    String getFileName() throws RemoteException;

    boolean getIsDirectory() throws RemoteException;

    String getRelativePath() throws RemoteException;

    String getTruePath() throws RemoteException;

    /**
     * RemoteException is itself an IOException, so one catch of IOException handles both a failed
     * close and a lost connection.
     */
    void close(String clientId) throws RemoteException, IOException;

    /**
     * Closes by lock rather than by client id. The FileLock is sent to the server as a serialized
     * copy, so the server never sees the caller's own instance.
     */
    boolean closeAndUnlock(FileLock fileLock) throws RemoteException, IOException;

    /**
     * @return the user of the open file
     * @throws RemoteException
     */
    String getUser() throws RemoteException;
    
    /**
     * Sets what getUser later reports. The value lives in the remote object on the server, so
     * every client holding this reference sees the change.
     */
    void setUser(String user) throws RemoteException;

    /**
     * Retrieves a MAXIMUM of FILE_BLOCK_SIZE bytes of the file
     * @return byte[] The byte array to be retrieved.
     * @param clientId Name of client doing operation.
     * @throws RemoteException For connection problems
     */
    byte[] getByteArray(String clientId) throws RemoteException;

    /**
     * Retrieves FILE_BLOCK_SIZE bytes of the file
     * @return byte[8 * FILE_BLOCK_SIZE] The byte array to be retrieved.
     * @param fileLock
     * @param clientId Name of client doing operation.
     * @throws RemoteException For connection problems
     */
    byte[] getByteArray(boolean fileLock, String clientId) throws RemoteException;

    /**
     * Retrieves the number of bytes specified by dataSize starting at
     * startAddress.
     * @return byte[] The byte array to be retrieved.
     * @param startAddress The index to start the getByte
     * @param dataSize Number of bytes to retrieve.
     * @param clientId Name of client doing operation.
     * @throws RemoteException For connection problems
     */
    byte[] getByteArray(long startAddress, int dataSize, String clientId)
        throws RemoteException;

    /**
     * Retrieves the number of bytes specified by dataSize starting at
     * startAddress.
     * @return byte[] The byte array to be retrieved.
     * @param startAddress The index to start the get
     * @param dataSize Number of bytes to retrieve.
     * @param lockFile if true, it needs to get a write lock on the file
     * @param clientId Name of client doing operation.
     * @throws RemoteException For connection problems
     */
    byte[] getByteArray(long startAddress, int dataSize, boolean lockFile, String clientId) 
        throws RemoteException;

    /**
     * Save the entire byte array to the file.
     * @param data Byte array to write.
     * @param clientId Name of client doing operation.
     * @return boolean If the write was successful.
     * @throws RemoteException For connection problems
     */
    boolean setByteArray(byte[] data, String clientId) throws RemoteException;

    /**
     * Save the entire byte array to the file.
     * @param data Byte array to write.
     * @param lockFile if true, it needs to get a write lock on the file
     * @param clientId Name of client doing operation.
     * @return boolean If the write was successful.
     * @throws RemoteException For connection problems
     */
    boolean setByteArray(byte[] data, boolean lockFile, String clientId) throws RemoteException;

    /**
     * Appends data starting at the end of the file.
     * @param data Byte array to append.
     * @param clientId Name of client doing operation.
     * @return The status of this operation.
     * @throws RemoteException For connection problems
     */
    boolean appendByteArray(byte[] data, String clientId) throws RemoteException;

    /**
     * Appends data starting at the end of the file.
     * @param data Byte array to append.
     * @param lockFile if true, it needs to get a write lock on the file
     * @param clientId Name of client doing operation.
     * @return The status of this operation.
     * @throws RemoteException For connection problems
     */
    boolean appendByteArray(byte[] data, boolean lockFile, String clientId) throws RemoteException;

    /**
     * Set the call-back interface for the file. Generally called when the file
     * is opened
     * @param callBack The RMI interface to call..
     * @throws RemoteException For connection problems
     */
    void setCallBack(RmiFileCallBack callBack) throws RemoteException;

    /**
     * Set the call-back interface for the file. Generally called when the file
     * is opened
     * @param callBack The RMI interface to call can be one of the following two
     *            types RmiFileCallBack from the legacy code and RmiProgress
     *            from (forecast.ComputeProgressBar)
     * @throws RemoteException For connection problems
     */
    void setCallBack(Serializable callBack) throws RemoteException;

    /**
     * Remove the call back interface from the list of clients. This generally
     * called when the client closes the corresponding.
     * @param callBack THe interface to remove.
     * @throws RemoteException For connection problems
     */
    void removeCallBack(RmiFileCallBack callBack) throws RemoteException;

    /**
     * Notify all clients that the specified event has occurred. If the event is
     * DELETECMD then after all observers have been notified they will be
     * deleted.
     * @param s The message to send. It start with one of the predefined 
     *          commands on RmiFileCallBack interface.
     * @throws RemoteException For connection problems
     */
    void notify(String s) throws RemoteException;

    /**
     * Detects if other client changes the status to an unlock status i.e. would
     * allow client to continue, while it was executing a write command.
     * @return boolean true if we can currently write to the file
     * @throws RemoteException For connection problems
     */
    boolean canReadFile() throws RemoteException;

    /**
     * @return the clientId that currently has the file open for read/write
     *         legacy methods, works with the server to figure out what was 
     *         meant by it could be edit or lock or both
     */
    String getEditLockedBy() throws RemoteException;

    /**
     * @return the clientId that currently has the file open for write.
     */
    String getLockedBy() throws RemoteException;

    /**
     * Determines whether a host has logged onto the server
     * @param clientId the clientId to check for
     * @return integer values: 0 - unknown host 1 - logged in 2 - host level
     *         locked
     * @throws RemoteException if a remote communication failure occurs
     */
    int getLocked(String clientId) throws RemoteException;

    /**
     * Increment the number of clients (reference count) that have this file
     * open.
     * @param clientId Name of client doing operation.
     * @throws RemoteException For connection problems
     */
    void addRefCount(String clientId) throws RemoteException;

    /**
     * Decrement the number of clients (reference count) that have this file
     * open.
     * @param clientId Name of client doing operation.
     * @return If the client log in was valid.
     * @throws RemoteException For connection problems
     */
    boolean removeRefCount(String clientId) throws RemoteException;


    /**
     * @return the number of open file references.
     * @throws RemoteException For connection problems
     */
    int refCount() throws RemoteException;

    /**
     * @return the vector of objects used for reference counting
     * @throws RemoteException
     */
    Vector getRefCount() throws RemoteException;
    
    /**
     * Returns true if the file exists. Symbolic links are followed.
     * @return boolean
     * @throws RemoteException For connection problems
     */
    boolean fileExists() throws RemoteException;

    /**
     * Returns true if the file is a file. May work only on systems that
     * implement file braches.
     * @return The isFile value.
     * @throws RemoteException For connection problems
     */
    boolean getIsFile() throws RemoteException;

    /**
     * Returns true if the file can be written to.
     * @return The canWriteFile value.
     * @throws RemoteException For connection problems
     */
    boolean canWriteFile() throws RemoteException;

    /**
     * Creates the file. If the file already exists, false is returned.
     * @return The mkfile value.
     * @throws RemoteException For connection problems
     */
    boolean fmkdirs() throws RemoteException;

    /**
     * Returns the absolute file path.
     * @return The absolutePath value.
     * @throws RemoteException For connection problems
     */
    String getAbsolutePath() throws RemoteException;

    /**
     * Returns the line separator for the system.
     * @return The lnSeparator value.
     * @throws RemoteException For connection problems
     */
    String lnSeparator() throws RemoteException;

    
    /**
     * Returns the modified time in milliseconds
     * @return The modifiedTime value.
     * @throws RemoteException For connection problems
     */
    long modifiedTime() throws RemoteException;

    /**
     * Returns the size of the file in bytes.
     * @return The fileSize value.
     * @throws RemoteException For connection problems
     */
    long fileSize() throws RemoteException;

    /**
     * @return the checksum of the file. Zero length files always have a check
     *         sum of zero.
     * @throws RemoteException
     */
    long getCheckSum() throws RemoteException;

    /**
     * Returns the Server host and port information. The clientId parameter is
     * used to tell the difference between internal and external clients.
     * @param clientId The external client information
     * @return The internal host name and port separated by a colon.
     * @throws RemoteException For connection problems
     */
    String getHostAndPort(String clientId) throws RemoteException;

    /**
     * Returns true if the file is locked.
     * @return boolean
     * @throws RemoteException
     */
    boolean isLocked() throws RemoteException;

    /**
     * Returns true if a file can be locked by the FileLock.
     * @param fileLock The lock to check against.
     * @return True if the file is lockable.
     * @throws RemoteException
     */
    boolean isLockableBy(FileLock fileLock) throws RemoteException;

    /**
     * Adds the lock from the fileLock to the list of locks.
     * @param fileLock The lock to add.
     * @throws RemoteException Note if another lock of higher priority exists
     *             a runtime exception will be thrown.
     */ 
    boolean addLock(FileLock fileLock) throws RemoteException;

    /**
     * Removes the lock from the fileLock to the list of locks.
     * @param fileLock The lock to remove.
     * @throws RemoteException
     */
    boolean unlock(FileLock fileLock) throws RemoteException;

    /**
     * Returns a vector of the lockers. This is legacy method.
     * @return vector of the lockers
     * @throws RemoteException
     */
    Vector getLockers() throws RemoteException;

    /**
     * @return snapshot of all of the file data at this point
     * @throws RemoteException
     */
    RmiFileInfo getFileInfo() throws RemoteException;

    /**
     * Get the size information for this file.
     * @return The fileSizeInfo value.
     * @throws RemoteException For connection problems
     */
    RmiFileSizeInfo getFileSizeInfo() throws RemoteException;

    /**
     * gets the number of callbacks in the vector
     * @return the number of callbacks
     * @throws RemoteException
     */
    int getCallBackCount() throws RemoteException;

    /**
     * Declares that all subsequent data writes should be done by an append.
     * The file position is set to EOF
     */
    void append() throws RemoteException;

    /**
     * Declares that all subsequent data writes should be done by an
     * overwrite. The file position is set to BOF
     */
    void overwrite() throws RemoteException;

    /**
     * Write a float to the file. Int values can use this method using
     * (float)&lt;int&gt;
     * @param floatValue The value to write.
     * @param location The location to write to (0 based).
     * @throws RemoteException For connection problems
     * @throws IOException
     */
    void writeFloat(long location, float floatValue) 
        throws RemoteException, IOException;

    /**
     * Writes data to the file. The position to write to needs to be set
     * separately. The length of data to write is in the byte array.
     * @param location The location to write to (0 based).
     * @param byteValues The bytes to write to the file.
     * @throws RemoteException For connection problems
     * @throws IOException If an IO exception occurs
     */
    void writeBytes(long location, byte[] byteValues) 
        throws RemoteException, IOException;

	/**
	 * Sets the last modified time to the specified time
	 * @param tm the time to set
	 * @return true if it is able to set it, false if not
	 * @throws RemoteException
	 */
	boolean setLastModified(long tm) throws RemoteException;
}
