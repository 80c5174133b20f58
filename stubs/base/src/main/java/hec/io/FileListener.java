// Stand-in for HEC's hec.io.FileListener (not served): told by a FileMonitor when a watched file changed.
package hec.io;

import java.io.File;

public interface FileListener
{
	void fileChanged(File file);
}
