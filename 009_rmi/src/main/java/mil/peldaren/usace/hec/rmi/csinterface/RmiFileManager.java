package mil.peldaren.usace.hec.rmi.csinterface;

import hec.io.FileLock;
import hec.io.FileOffsets;
import hec.lang.Identifier;
import hec.model.FileChangeInfo;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 *<p>
 * This interface is used to send file commands to the server over the socket.
 * Each remote procedure is for on socket connection.
 *<p>
 */
public interface RmiFileManager extends ControllableServer {
    /** the name of the object exported via RMI */
    String FILEMANAGER_NAME = "FileManager";

    /**
     * @param fileName
     * @param user
     * @return the file identifier
     * @throws RemoteException
     */
    Identifier openFile(String fileName, Identifier user) throws RemoteException;
    
    /**
     * @param fileName
     * @param user
     * @return the file identifer
     * @throws RemoteException
     */
    Identifier newFile(String fileName, Identifier user) throws RemoteException;

    /**
     * @param identifier the file identifer
	 * @param fileLock how the file will be locked
	 * @return null if the lock failed, else a file identifer for the locked
	 *         file. Note. Locks do not have a backup. The exception to this
	 *         is in a group lock, see the group section.
     * @throws RemoteException
     */
    Identifier openAndLockFile(Identifier identifier, FileLock fileLock) throws RemoteException;


    /**
     * @deprecated
     * @param directoryPath
     * @return the list of files int the directory
     * @throws RemoteException
     */
    @Deprecated
    String[] list(String directoryPath) throws RemoteException;

    /**
     * @deprecated
     * @param startDir
     * @param filter
     * @return the list of files in the directory
     * @throws RemoteException
     */
    @Deprecated
    String[] list(String startDir, String filter) throws RemoteException;

    /**
     * @param basePath
     * @param remainingPath
     * @param extensions
     * @return a list of identifiers for the files in the directory
     * @throws RemoteException 
     */
    Vector<Identifier> getRemoteFileIDList(String basePath, String remainingPath, Vector extensions) 
        throws RemoteException;
    
    Vector<Identifier> getRemoteFileIDList(String user, String dirName, String stringFilter) throws RemoteException;
    
    /**
     * @param basePath
     * @param remainingPath
     * @param extensions
     * @return a list of identifiers for the files in the directory
     * @throws RemoteException 
     */
    Vector<Identifier> getRemoteFileIDList(String basePath, String remainingPath, Vector extensions, 
        boolean includeSubfolders) throws RemoteException;
    
    /**
     * @param basePath
     * @param remainingPath
     * @return a compressed list of file names and last modified time relative
     *         to basePath
     * @throws RemoteException 
     */
    byte[] getCompressedFileNamesAndInfo(String basePath, String remainingPath, String fileExt[]) 
        throws RemoteException;
    
    /**
     * @param basePath
     * @param fileExt
     * @return a list of all fileNames at the directory
     * @throws RemoteException
     */
    String[] getAllFileNames(String basePath, String fileExt) throws RemoteException;

    
    /**
     * @param basePath
     * @return a list of identifiers for the drives on the system base path
     * @throws RemoteException
     */
    Vector<Identifier> getRemoteDriveIDList(String basePath) throws RemoteException;
    
    /**
     * @param from
     * @param to
     * @return true was successfully copied, false on failure.
     * @throws RemoteException
     */
    boolean copyFile(Identifier from, Identifier to) throws RemoteException;

    /**
     * Attempts to lock the file at the fileID using fileLock
     * @param fileId The file to lock.
     * @throws RemoteException
     * @return true if the lock was successful, false if it unsuccessful
     */
    boolean lockFile(Identifier fileId, FileLock fileLock) throws RemoteException;

    /**
     * Unlock the file.
     * @param fileId The file ID.
     * @param fileLock The lock to unlock.
     * @throws RemoteException
     * @return true if the fileLock was not there. True does not necessary 
     * indicate that the file was locked. Non false return will indicate 
     * successful unlocking of a file. 
     */
    boolean unlockFile(Identifier fileId, FileLock fileLock) throws RemoteException;

    /**
     * @param clientId
     * @param fileId
     * @return the lock status of the file for the client
     * @throws RemoteException
     */
    int getLocked(String clientId, Identifier fileId) throws RemoteException;

    /**
     * @return the list of RMI objects the server is currently tracking.
     * @throws RemoteException
     */
    Vector getRemoteObjects() throws RemoteException;

    /**
     * Unlock all of the objects owned by clientId
     * @param clientId The lock owner.
     * @throws RemoteException For connection problems.
     */
    void unlockAll(String clientId) throws RemoteException;
    
    /**
     * @param fileId
     * @return a vector of the lockers
     * @throws RemoteException
     */
    Vector getLockers(Identifier fileId) throws RemoteException;
    
    /**
     * @param fileId
     * @return the clientId that currently has the file open for write.
     */
    String getLockedBy(Identifier fileId) throws RemoteException;

    /**
     * @param fileId
     * @return the clientId that currently has the file open for write.
     */
    String getEditLockedBy(Identifier fileId) throws RemoteException;

    /**
     * @param filePath
     * @return true if successful
     * @throws RemoteException
     */
    boolean deleteFile(String filePath) throws RemoteException; 
    /**
     * @param filePath
     * @param identifier
     * @return true if successful
     * @throws RemoteException
     */
    boolean removeFile(String filePath, Identifier identifier) throws RemoteException;
    
    /**
     * Checks if a file exists at the named path.
     * @param filePath The absolute path to the file.
     * @return True if the file exists.
     * @throws RemoteException For connection problems
     */
    boolean fileExists(String filePath) throws RemoteException;
    
    /**
     * Checks if a file exists at the named path.
     * @param fileID The file identifier to the file.
     * @return True if the file exists.
     * @throws RemoteException For connection problems
     */
    @Deprecated
    boolean fileExists(Identifier fileID) throws RemoteException; 
    
    /**
     * @return Vector of FileWrappers currently on the server
     * @throws RemoteException
     */
    Vector getFileWrappers() throws RemoteException;
    
    /**
     * @return Hashtable of FileWrappers currently on the server
     * @throws RemoteException
     */
    Hashtable getFileWrappersTable() throws RemoteException;

    /**
     * Copies a directory from the source Identifier to the destination
     * Identifier 
     * @param fileID the source file identifier path to the directory
     * @param to the destination file identifier path for the directory
     * @return true copied successfully, false if not
     * @throws RemoteException for remote connection errors
     */
    boolean copyDirectory(Identifier fileID, Identifier to) throws RemoteException;

    /**
     * Copies a directory from the source Identifier to the destination
     * Identifier 
     * @param fileID the source file identifier path to the directory
     * @param to the destination file identifier path for the directory
     * @param recursive, recurses through all directories if true
     * @return true copied successfully, false if not
     * @throws RemoteException
     */
    boolean copyDirectory(Identifier fileID, Identifier to, boolean recursive)
        throws RemoteException;  
    
    /**
     * @param            fileID
     * @param            to
     * @param            fileExtentions
     * @return int
     * @throws RemoteException
     */
    int copyDirectory(Identifier fileID, Identifier to, String[] fileExtentions) 
        throws RemoteException;

    /**
     * Renames a file or directory at source with the new name provided and 
     * moves the contents to the given destination
     * @param newName
     * @param source
     * @param destination
     * @return proper identifier if move is successful, else null
     * @throws RemoteException
     */
    Identifier renameFile(String newName, Identifier source, Identifier destination)
        throws RemoteException;

	 /**
	  * @param fileId the identifier of the file to remove from the server
	  *            memory.
	  * @param user
	  * @return true if successful
	  * @throws RemoteException if a remote communication failure occurs
	  */
	 boolean removeReference(Identifier fileId, String user) 
		 throws RemoteException;

	 /**
	  * Gets a list of lockedFiles. These files have the objectReference
	  * set to null if it was not found, or not "loaded" into the object
	  * yet.
	  * @param fileType The file type member from the LockedFileDescriptor
	  * @return A list of LockedFileDescriptor
	  * @throws RemoteException
	  */
	 List getLockedFiles(int fileType)
		 throws RemoteException;
         
	 /**
	  * Returns a list of files and directories at the specified path.  Paths are
	  * separated by two forward slashes "//".
	  * @param path
	  * @return A list of file and directory names separated by two forward slashes.
	  * @throws RemoteException
	  */
	 String[] directoryListing( String path ) 
	 	 throws RemoteException;
         
	 /**
	  * Compares two files to see if they are equal.  If one is a directory, returns false. If
	  * one or the other does not exist, returns false.
	  * @param file1 Absolute path of file 1
	  * @param file2 Absolute path of file 2
	  * @return true if the files are equal
	  * @throws RemoteException
	  */
	 boolean filesEqual( String file1, String file2 )
	 	 throws RemoteException;
         
	 /**
	  * Deletes a folder and its contents
	  * @param folderPath Absolute path of the folder to be deleted
	  * @return True for success and false for failure
	  * @throws RemoteException
	  */
	 boolean deleteDirectory( String folderPath )
	 	 throws RemoteException;
         
	 /**
	  * Creates a new File object and then uses a ZipUtil to extract all of the contents. 
	  * @param filePath Absolute path of the zip file to unzip
	  * @param destinationFolderPath Folder to unzip to
	  * @param user Name of user to pass to new file object
	  * @return A list of identifiers for all the files that were created and extracted.
	  * @throws RemoteException
	  */
	 List<Identifier> unzipFile( String filePath, String destinationFolderPath, String user )
	 	 throws RemoteException;
         
	 /**
	  * Create a zip file from a specific list of files.
	  * @param basePath The name of the folder the files are contained in.
	  * @param useBasePath flag controlling how the base path is used
	  * @param zipFileName Name of the zip file to create
	  * @param fileNames A list of files separated by two forward slashes.
	  * @param overwrite If true, will overwrite the existing file
	  * @param user Name of user to attach to records for owner of the file
	  * @return the identifier of the created zip file
	  * @throws RemoteException
	  */
	 Identifier zipFiles( String basePath, boolean useBasePath, String zipFileName, List<String> fileNames,
	         boolean overwrite, String user )
	 	 throws RemoteException;
         
	 /**
	  * @param relativePath relative path to directory
	  * @return true if is directory
	  * @throws RemoteException
	  */
	 boolean isDirectory( String relativePath ) throws RemoteException;
	 
     /**
      * Listen for changes (file renames) to a specific directory.  If found, will
      * be fired on a separate communications socket.
      * @param path
      * @param fileExtensions
      * @return true if listening was started
      * @throws RemoteException
      */
     boolean startListeningForFileChanges(String path, String fileExtensions) 
     	 throws RemoteException;
     
     /**
      * Stops listening for changes for the given directory and file extension
      * @param path Absolute path that has been watching.
      * @param fileExtensions Specific types of files to watch for
      * @return True:  Successfully stopped listening for fie changes.
      * @throws RemoteException
      */
     boolean stopListeningForFileChanges( String path, String fileExtensions )
         throws RemoteException;
     
	/**
	 * @param fileExtentions File extensions client checks
	 * @return List of changes
	 * @throws RemoteException
	 */
	List<FileChangeInfo> checkForFileChanges(String fileExtentions) 
		throws RemoteException;
		
    /**
     * Gets the file positions in the logfile for the start date/time and the end
     * date/time.  The positions may be -1 indicating the date/time was not found
     * in the logfile.  
     * @param fileName
     * @param startDateTime
     * @param endDateTime
     * @return the file offsets for the start and end date/time
     * @throws RemoteException
     */
    FileOffsets getLogfileTimeOffsets(String fileName, String startDateTime, String endDateTime)
    	 throws RemoteException;
}
