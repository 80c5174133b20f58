// Stand-in for HEC's hec.io.StatusObject (not served): a server's status, sent to a client that shows it.
package hec.io;

import java.awt.Frame;
import java.io.Serializable;

public interface StatusObject extends Serializable
{
	String getClassName();

	void displayStatus(Frame callerFrame);

	void setStartTime(String startTime);
}
