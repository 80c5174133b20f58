/*
 * Carries a file manager, its file table and its start time, and displayStatus hands all three to
 * a new FileManagerInfoJDialog, which fills itself from the Hashtable and is then shown.
 */
package mil.peldaren.usace.hec.rmi.admin;

import hec.io.StatusObject;

import java.awt.Frame;
import java.io.Serializable;
import java.util.Hashtable;

import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

public class FileManagerStatus implements StatusObject , Serializable {
	Hashtable _table;
	RmiFileManager _fm;
    String _startTime;

	/**
	 * Names the dialog class that displays this status.
	 */
	public String getClassName() { return FileManagerInfoJDialog.class.getName(); }

    public void displayStatus(Frame parent) {
        FileManagerInfoJDialog fmd = new FileManagerInfoJDialog(parent);
        fmd.setFileManager(_fm);
        fmd.setStartTime(_startTime);
        fmd.setFileList( _table );
        fmd.setVisible(true );
    }

	public void setFileList( Hashtable table )
	{
		_table = table;
	}

	public void setFileManager( RmiFileManager fm )
	{
		_fm = fm;
	}

	public void setStartTime( String stime )
	{
		_startTime = stime;
	}

	public String toString( )
	{
		// Gives "Started=<time>" and "Number of Files=<n>" on two lines; it needs setFileList to
		// have stored a non-null table first.
		StringBuffer buf = new StringBuffer();
		buf.append("Started=");
		buf.append(_startTime);
		buf.append("\nNumber of Files=");
		buf.append(_table.size());
		return buf.toString();
	}

}
