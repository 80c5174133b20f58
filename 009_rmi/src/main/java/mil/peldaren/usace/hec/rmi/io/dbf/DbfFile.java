package mil.peldaren.usace.hec.rmi.io.dbf;

import codebase.Error4;

import com.google.common.flogger.FluentLogger;

import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;
import hec.io.FileLock;
import hec.io.FilePath;
import mil.peldaren.usace.hec.dbf.DBFHeader;
import mil.peldaren.usace.hec.dbf.DbfQueryResultSet;
import mil.peldaren.usace.hec.dbf.DbfRecordIndexSet;
import mil.peldaren.usace.hec.dbf.DbfRecordQuery;
import mil.peldaren.usace.hec.dbf.DbfRecordSet;
import mil.peldaren.usace.hec.dbf.DbfResultSet;
import mil.peldaren.usace.hec.rmi.io.dbf.DbfUtil;
import mil.peldaren.usace.hec.rmi.io.dbf.DbfWriteResultSet;
import mil.peldaren.usace.hec.dbf.Tag4infoContainer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.RmiDbfFile;
import mil.peldaren.usace.hec.rmi.io.HecFileImpl;
import mil.peldaren.usace.hec.rmi.server.RemoteWrapper;

public class DbfFile extends HecFileImpl implements Serializable {

	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
	static final long serialVersionUID = -4249333838973072119L;

	public DbfFile(RemoteWrapper rmiDbfFileImpl, String clientUserId) {
		super(rmiDbfFileImpl, clientUserId);
	}

	public DbfFile(FilePath filePath) {
		super(filePath);
	}

	/**
	 *  Create a new DBF file using the supplied header.
	 *
	 *	@param header		Header information for file.
	 *
	 *	@return				True if the file is successfully created.
	 */
	public boolean createDbfFile(DBFHeader header)  {
		return createDbfFile(header, null);
	}

	/**
	 *  Create a new DBF file using the supplied header.
	 *
	 *	@param header		Header information for file.
	 *	@param tag4infoContainer     A container holding the names, expressions, and types of tags
	 * 			for the index of the data file; may be null.
	 *
	 *	@return				True if the file is successfully created.
	 */
	public boolean createDbfFile(DBFHeader header, Tag4infoContainer tag4infoContainer) {
		if (_local) {
			LOGGER.atWarning().log("DBF File Creation not supported in Local mode!");
			return false;
		}
		if (!getLock(4)) {
			return false;
		}
		RmiDbfFile file = (RmiDbfFile) _rmiFile.getRemote();
		try {
			file.createDbfFile(header, tag4infoContainer);
			return true;
		}
		catch (RemoteException re) {
			LOGGER.atWarning().withCause(re).log("createDbfFile: RMI Error creating file.");
		}
		catch (IOException ioe) {
			LOGGER.atWarning().withCause(ioe).log("createDbfFile: IOException creating file.");
		}
		catch (Error4 e4) {
			LOGGER.atWarning().withCause(e4).log(
				"createDbfFile: Error4 creating file. May be caused by dbt or mdx file already being present.");
		}
		finally {
			if (unlockFile(FileLock.getUnlockForLock(_fileLock))) {
				_fileLock = null;
			}
		}
		return false;
	}

	/**
     * Create the given codebase index file using the supplied tag information.
	 *
	 * @param indexFileName Name of the index file to create.
     *
     * @param tagContainer The names, expressions and types of the index tags.
	 *
     * @return false in local mode or if the lock could not be obtained; otherwise true,
     *         errors during creation are only printed.
	 */
	 public boolean createIndex(String indexFileName, Tag4infoContainer tagContainer)
	 {
	 	if (_local) return false;
		if (!getLock(6)) {
			return false;
		}
		RmiDbfFile file = (RmiDbfFile) _rmiFile.getRemote();
		try {
			file.createIndex(indexFileName, tagContainer);
		}
		catch (RemoteException re) {
			System.out.println("createIndex: RMI Error creating index. " + re);
		}
		catch (Error4 e4) {
			System.out.println("createIndex: Error4 creating index. " + e4);
		}
		catch (IOException ioe) {
			System.out.println("createIndex: IOException creating index. " + ioe);
		}		
		if (unlockFile(FileLock.getUnlockForLock(_fileLock))) {
			_fileLock = null;
		}
		return true;
	}


	/**
	 * Controls how codebase reacts to errors. When codebase encounters an error, it
	 * raises and error with the error2() function. If codebase_safety is set to 1,
	 * codebase takes care of displaying the error message and terminating the
	 * program. However, if codebase_safety is set to 0, the programmer's error2()
	 * function must handle all error conditions.
	 *
	 * @param tf true to turn codebase safety on, false to turn it off
	 */

	public void setSaftey(boolean tf)
	{
		if (_local) return;
		if (!getLock(6)) {
			return;
		}
		RmiDbfFile file = (RmiDbfFile) _rmiFile.getRemote();
		try {
			file.setSafety(tf);
		}
		catch (RemoteException re) {
			System.out.println("Error setting codebase safety. " + re);
		}
		finally {
			if (unlockFile(FileLock.getUnlockForLock(_fileLock))) {
				_fileLock = null;
			}
		}
	}

	/**
	 * Determine whether codebase_safety is on or off.
	 *
	 * @return boolean type whether code base saftey is on or not
	 *
	 */
	public boolean getSafety()
	{
		if (_local) return false;
		RmiDbfFile file = (RmiDbfFile) _rmiFile.getRemote();
		if (file == null) return false;
		boolean safety = false;
		try {
			safety = file.getSafety();
		}
		catch (RemoteException re) {
			System.out.println("Error getting codebase safety. " + re);
		}
		return safety;
	}	

	/**
	 * Sets the shared access mode. A shared access mode contains flags
	 * combined by logical OR. The following Flags are defined:
	 * 		OPEN4LOCK - Close file after each lock.
     * 		ONELOCK - Allow only one lock per file.
     * 		OPTIMIZED_INDEX_OPEN - Optimize opening multiple index files contain a tagname that is common to them all
     * 		INDEX_UNIQUE - Specifies that all records to be unique (no matter if the unique specification in the INFO_PTR is set).
	 */
	public void setAccessMode(byte b)
	{
		if (_local) return;
		if (!getLock(6)) {
			return;
		}
		RmiDbfFile file = (RmiDbfFile) _rmiFile.getRemote();
		try {
			file.setAccessMode(b);
		}
		catch (RemoteException re) {
			System.out.println("Error setting codebase safety. " + re);
		}
		catch (Error4 e4) {
			System.out.println("Error setting codebase safety. " + e4);
		}
		finally {
			if (unlockFile(FileLock.getUnlockForLock(_fileLock))) {
				_fileLock = null;
			}
		}
	}

	/**
	 * Returns the shared access mode. A shared access mode contains flags
	 * combined by logical OR. If 
	 * the value of shared_access is SH_COMPATIBLE, 
	 * then the shared access mode will be the compatible mode. The following 
	 * are values for shared_access:
	 * 		SH_COMPATIBLE - open files in compatability mode.
     * 		SH_DENYNONE - allow acceses by all to the same file.
     * 		SH_DENYREAD - prevent read acccess.
     * 		SH_DENYRW - prevent read and write acccess.
     * 		SH_DENYWRITE - prevent write acccess.
	 * 
	 * @return b shared_access value, 1 in local mode or on error
	 */
	public byte getAccessMode()
	{
		if (_local) return 1;
		RmiDbfFile file = (RmiDbfFile) _rmiFile.getRemote();
		if (file == null) return 1;
		byte b = 1;
		try {
			b = file.getAccessMode();
		}
		catch (RemoteException re) {
			System.out.println("Error getting codebase safety. " + re);
		}
		return b;
	}	

	/**
	 * Delete one or more records given a DbfRecordIndexSet.
	 *
	 * @param recordIndexSet a DbfRecordIndexSet of at least one index of interest
	 */
	public DbfResultSet deleteRecords(DbfRecordIndexSet recordIndexSet)
	{
		if (_local) return null;
		if (!getLock(4)) {
			return null;
		}
		try
		{
			RmiDbfFile file = (RmiDbfFile) _rmiFile.getRemote();
			return file.deleteRecords(recordIndexSet);
		}
		catch(Exception e)
		{
			System.out.println("Error trying to read DBF records. " + e);
			e.printStackTrace();
			return null;
		}
		finally {
			if (unlockFile(FileLock.getUnlockForLock(_fileLock))) {
				_fileLock = null;
			}
		}
	}

	
	/**
	 * Get one or more records given a DbfRecordQuery. The union of all the field indices into all teh DbfRecordQueryEntry
	 * should not exceed the number fields given in the DBF header.
	 *
	 * @param query a DbfRecordQuery of at least one DbfRecordQuery entry
	 *
	 * @return a DbfQueryResultSet holding the field names, field values and field indices
	 */
	public DbfQueryResultSet queryRecords(DbfRecordQuery query)
	{
		if (_local) return null;
		if (!getLock(3)) {
			return null;
		}
		try
		{
			RmiDbfFile file = (RmiDbfFile) _rmiFile.getRemote();
			return file.queryRecords(query);
		}
		catch(Exception e)
		{
			System.out.println("Error trying to read DBF records. " + e);
			e.printStackTrace();
			return null;
		}
		finally {
			if (unlockFile(FileLock.getUnlockForLock(_fileLock))) {
				_fileLock = null;
			}
		}
	}

	public boolean pack()
	{
		if (_local) return false;
		if (!getLock(4)) {
			return false;
		}
		try
		{
			RmiDbfFile file = (RmiDbfFile) _rmiFile.getRemote();
			file.pack();
			return true;
		}
		catch(Exception e)
		{
			System.out.println("Error trying to pack DBF records. " + e);
			e.printStackTrace();
			return false;
		}
		finally {
			if (unlockFile(FileLock.getUnlockForLock(_fileLock))) {
				_fileLock = null;
			}
		}
	}
	
	/**
	 * Write one or more records given a DbfRecordSet
	 *
	 * @param records a DbfRecordSet of at least one DbfRecord
	 */
	public DbfWriteResultSet writeRecords(DbfRecordSet records)
	{
		if (_local) return null;
		if (!getLock(4)) {
			return null;
		}
		try
		{
			RmiDbfFile file = (RmiDbfFile) _rmiFile.getRemote();
			return file.writeRecords(records);
		}
		catch(Exception e)
		{
			System.out.println("Error trying to write DBF records. " + e);
			e.printStackTrace();
			return null;
		}
		finally {
			if (unlockFile(FileLock.getUnlockForLock(_fileLock))) {
				_fileLock = null;
			}
		}
	}

	/**
	 *
	 * Read in and return the DBF header.
	 *
	 * @return  DbfHeader DBF header
	 */

	public synchronized DBFHeader getHeader()
	{
		DBFHeader header = null;
		if (_local) return DbfUtil.readHeader(this);
		if (!getLock(3)) {
			return null;
		}
		try {
			RmiDbfFile file = (RmiDbfFile) _rmiFile.remote;
			header = file.getHeader();
		}
		catch (Exception e) {
			System.out.println (e);
			e.printStackTrace();
		}
		if (unlockFile(FileLock.getUnlockForLock(_fileLock))) {
			_fileLock = null;
		}
		return header;
	}
	
	/**
	 * Returns an object that provides Intel little Endian input.
	 * @return An object that provides Intel little Endian input.
	 */
	@Override
	public synchronized EndianInputStream getEndianInputStream() {
		return super.getEndianInputStream();
	}

	/**
	 * Returns an object that provides Intel little Endian output.
	 * @return An object that provides Intel little Endian output.
	 */
	@Override
	public synchronized EndianOutputStream getEndianOutputStream() {
		return super.getEndianOutputStream();
	}

	@Override
	public synchronized BufferedWriter getBufferedWriter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public synchronized BufferedWriter getAppendedBufferedWriter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public synchronized DataOutputStream getDataOutputStream() {
		throw new UnsupportedOperationException();
	}

	@Override
	public synchronized DataOutputStream getAppendedDataOutputStream() {
		throw new UnsupportedOperationException();
	}

	@Override
	public synchronized ObjectOutputStream getObjectOutputStream()
			throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public synchronized ByteArrayOutputStream getByteArrayOutputStream() {
		throw new UnsupportedOperationException();
	}

	@Override
	public synchronized ByteArrayInputStream getByteArrayInputStream() {
		throw new UnsupportedOperationException();
	}

	@Override
	public synchronized BufferedReader getBufferedReader() {
		throw new UnsupportedOperationException();
	}

}
