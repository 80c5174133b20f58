// Stand-in for HEC's hec.appInterface.FileOpener (not served): opens, creates, locks and lists files for an application,
// locally or through a file manager.
package hec.appInterface;

import hec.io.FileLock;
import hec.lang.Identifier;

import java.util.List;

public interface FileOpener
{
	Identifier openFile(Identifier fileToOpenId, boolean useCache);

	Identifier createFile(Identifier fileToCreateId);

	boolean lockFile(Identifier fileId, FileLock fileLock);

	boolean unlockFile(Identifier fileId, FileLock fileLock);

	List getFileList(String path, String filter);

	List getDriveList();
}
