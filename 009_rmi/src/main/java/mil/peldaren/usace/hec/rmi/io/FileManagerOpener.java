/*
 * Adapts a remote file manager to the FileOpener interface, so callers can open, create, lock,
 * unlock and list files over RMI. Each method forwards to the RmiFileManager given at construction
 * and passes the stored user name with the open, create and listing calls. A RemoteException is
 * caught and printed to standard output. The method then returns null or false, so callers see no
 * exception.
 */
package mil.peldaren.usace.hec.rmi.io;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.lang.Identifier;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

public class FileManagerOpener implements FileOpener, Serializable {

    /**
     * A fixed value keeps previously serialized instances readable after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 2841817484931239336L;
    private RmiFileManager _fileManager;
    
    /**
     * Sent as the first argument of the open, create and listing requests; lock and unlock pass
     * only the file id and lock.
     */
    private String _user;

    public FileManagerOpener(RmiFileManager fm, String user) {
        super();
        _fileManager = fm;
        _user = user;
    }
 
    public Identifier openFile(Identifier fileToOpenId, boolean useCache) {
        Identifier fileId = null;
        
        try {
            fileId = _fileManager.openFile(_user, fileToOpenId);
        } 
        catch(RemoteException e) {
            System.out.println("Error opening file: " +
                fileToOpenId.getPath() + " Error: " + e.getMessage());
        }
        return fileId;
    }
  
    public Identifier createFile(Identifier fileToCreateId) {
        Identifier fileId = null;
        
        try {
            fileId = _fileManager.newFile(_user, fileToCreateId);
        } 
        catch(RemoteException e) {
            System.out.println("Error creating file: " +
                fileToCreateId.getPath() + " Error: " + e.getMessage());
        }
        return fileId;
    }
    
    /**
     * False covers both a refusal from the manager and a failed remote call.
     */
    public boolean lockFile(Identifier fileId, FileLock fileLock) {
        boolean bStatus = false;
        
        try {
            bStatus = _fileManager.lockFile(fileId, fileLock);
        }
        catch(RemoteException re) {
            System.out.println("Error locking file: " + fileId.getPath() +
                " Error:" + re.getMessage());            
        }
        return bStatus;    
    }
    
    public boolean unlockFile(Identifier fileId, FileLock fileLock) {
        boolean bStatus = false;
        
        try {
            bStatus = _fileManager.unlockFile(fileId, fileLock);
        }
        catch(RemoteException re) {
            System.out.println("Error unlocking file: " + fileId.getPath() +
                " Error: " + re.getMessage());
        }
        return bStatus;       
    }

    public List getFileList(String path, String filter) {
        
        List fileList = null;
        
        try {
            // Path and filter go to the manager unchanged; a null result after a failure must be
            // checked before iterating.
            fileList = _fileManager.getRemoteFileIDList(_user, path, filter);
        }
        catch(RemoteException re) {
            System.out.println("Error getting file list for " + path +
                " Error: " + re.getMessage());
        }        
        return fileList;
    }
        
    public List getDriveList() {
        List driveList = null;
        
        try {
            driveList = _fileManager.getRemoteDriveIDList(_user);
        }
        catch(RemoteException re) {
            System.out.println("Error getting drive list. Error: " + 
                re.getMessage());            
        }        
        return driveList;
    }
    
    /**
     * Gives callers the same manager instance for remote operations this adapter does not wrap.
     */
    public RmiFileManager getRmiFileManager() {
        return _fileManager;
    }
}
