/*
 * Runs a command line as an operating-system process, shaped by the type RMAIO.getOSType reports,
 * and can wait for it to finish. When waiting, two ReaderThreads drain the output and error
 * streams line by line into printMessage and printErrorMessage. These send text to a UserInterface
 * if one is set, else to an RmiProgress remote held by the RemoteWrapper, else to standard output.
 * execute returns the exit code when waiting and 0 when not. It returns -1 for an unknown OS type,
 * -2 if interrupted and -3 if launching fails.
 */
package mil.peldaren.usace.hec.rmi.io;

import hec.model.UserInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.RmiProgress;
import mil.peldaren.usace.hec.rmi.server.RemoteWrapper;

import rma.util.RMAIO;

/**
 * <p>
 * Description: Class to run a system process.
 * </p>
 */
public class RunProcess
{
    private String _cmdLine;
    /**
     * When false, waitForProcess returns 0 right after launch, and no output is read.
     */
    private boolean _waitForProcess;
    private UserInterface _userInterface;

    //  For RemoteWrapper...
    private RemoteWrapper _uiWrapper;

    public RunProcess( String cmdLine )
    {
        this( cmdLine, true );
    }

    public RunProcess( String cmdLine, boolean waitForProcess )
    {
        _cmdLine = cmdLine;
        _waitForProcess = waitForProcess;
    }


    //   For RemoteWrapper...
    public void setUserInterface( RemoteWrapper uiWrapper )
    {
        _uiWrapper = uiWrapper;
    }

    public void setUserInterface( UserInterface ui )
    {
        _userInterface = ui;
    }


    /**
     *  Run the process and return a status value, if the process was instantiated using the "waitfor"
     *  constructor
     */

    public int execute()
    {
	int major = RMAIO.getOSType();

	String cmd = null;
	// For type 0, forward slashes become File.separatorChar and the line is handed to "cmd /c".
	// For example, "bin/run a" becomes "cmd /c bin" + separator + "run a".
	if ( major == 0 )
	{
            cmd = _cmdLine.replace( '/', File.separatorChar );
	  cmd = "cmd /c " + cmd;
	  
	  System.out.println( "exec:" + _cmdLine );
	  return exec( cmd );
        }
        else if( major == 2 )
        {
            // For type 2, backslashes become File.separatorChar, and the line runs directly.
            cmd = _cmdLine.replace( '\\', File.separatorChar );
            System.out.println( "exec:" + _cmdLine );
            return exec( cmd );
	}
        else if ( major == 1 )
        {
            // need command line of this form ("start", "/wait", cmd )
			cmd = _cmdLine.replace( '/', File.separatorChar );

			// The array form keeps cmd as one argument after "start /wait", whereas
			// Runtime.exec(String) splits on whitespace.
			String cmdLine[] = {"start", "/wait", cmd };
            System.out.println( "exec: " + String.join( " ", cmdLine ) );

            return exec(cmdLine);
        }

	System.out.println( "Unknown OS Type " + major );

	return -1; 
    }

    private int exec(String[] cmdline )
    {
	Runtime rt = Runtime.getRuntime();
        try
        {
            Process proc = rt.exec(cmdline );

	    return waitForProcess( proc );
        }
        catch( IOException ioe )
        {
            printErrorMessage( "Exec failed " + ioe );
            return -3;
        }
    }


  private int exec(String cmdline )
  {
    // Runtime.exec(String) tokenizes the line on whitespace, so quoting does not keep an argument
    // that contains spaces together.
    Runtime rt = Runtime.getRuntime();
    try
    {
      Process proc = rt.exec(cmdline );

      return waitForProcess( proc );
    }
    catch( IOException ioe )
    {
      printErrorMessage( "Exec (" + cmdline + ") failed " + ioe );
      return -3;
    }
  }

    /**
     *  could be static but might need instance data at some point.
     */
    private int waitForProcess( Process proc )
    {
	if ( proc == null )
	    return -1;

	if ( !_waitForProcess )
	    return 0;

	try
	{
	    // Read the InputStream.
	    ReaderThread inThread = new ReaderThread( proc.getInputStream(), false );
	    ReaderThread errThread = new ReaderThread( proc.getErrorStream(), true );

	    // Start the threads reading the input and error streams.
	    inThread.start();
	    errThread.start();

	    // Wait for the process to finish.
	    proc.waitFor();
	    int istatus = proc.exitValue();
	    System.out.println( " Process status = " + Integer.toString( istatus ) );
	    return istatus;
	}
	catch( InterruptedException e )
	{
	    System.out.println( e );
	}


	return -2;
    }

    protected void printErrorMessage( String msg )
    {
	if ( _userInterface == null )
        {
            // The remote is used only when the wrapper holds an RmiProgress. A RemoteException
            // falls back to standard output.
            if ( _uiWrapper == null || _uiWrapper.getRemote() == null || !( _uiWrapper.getRemote() instanceof RmiProgress ) )
            {
                // No UserInterface, print to standard out
                System.out.println( "ERROR " + msg + "\n" );
            }
            else
            {
                try
                {
                    ((RmiProgress)_uiWrapper.getRemote()).printErrorMessage( msg );
                }
                catch( RemoteException re )
                {
                    System.out.println( "ERROR " + msg + "\n" );
                }
            }
        }
	else {
	    // UserInterface has no separate error channel here, so errors go through printMessage with
	    // an "ERROR" prefix.
	    _userInterface.printMessage( "ERROR "+ msg + "\n" );
        }
    }

    protected void printMessage( String msg )
    {
	if ( _userInterface == null )
        {
            if ( _uiWrapper == null || _uiWrapper.getRemote() == null || !( _uiWrapper.getRemote() instanceof RmiProgress ) )
            {
                // No UserInterface, print to standard out
                System.out.println( msg + "\n" );
            }
            else
            {
                try
                {
                    ((RmiProgress)_uiWrapper.getRemote()).printMessage( msg );
                }
                catch( RemoteException re )
                {
                    System.out.println( msg + "\n" );
                }
            }
        }
	else {
	    _userInterface.printMessage( msg + "\n" );
        }
    }

    class ReaderThread extends Thread
    {
	private InputStream _is;
	private boolean _isErrorStream;

	public ReaderThread( InputStream is, boolean isErrorStream )
	{
	    super( isErrorStream ? "ErrorReaderThread" : "InputReaderThread" );

	    _is = is;
	    _isErrorStream = isErrorStream;
	    // The priority is raised one step above normal.
	    super.setPriority( Thread.NORM_PRIORITY + 1 );
	}

	public void run()
	{
	    try
	    {
		BufferedReader reader = new BufferedReader( new InputStreamReader( _is ) );

		String line;
		// readLine returns null once the process closes the stream, which ends the thread.
		while( ( line = reader.readLine() ) != null )
		{
		    if ( _isErrorStream )
			printErrorMessage( line );
		    else
			printMessage( line );
		}

		reader.close();
	    }
	    catch( IOException ioe )
	    {
		System.out.println( "run: IOError reading process output " + ioe );
	    }
	}


    }

    public static void main( String args[] )
    {
	// Build the cmdLine.
	StringBuffer buf = new StringBuffer();
	// Each argument is followed by a space, so "a b" becomes "a b " before execute runs it and
	// waits. The exit status is discarded.
	for ( int i = 0; i < args.length; i++ )
	{
	    buf.append( args[ i ] );
	    buf.append( " " );
	}

	RunProcess proc = new RunProcess( buf.toString() );
	proc.execute();
    }
}
