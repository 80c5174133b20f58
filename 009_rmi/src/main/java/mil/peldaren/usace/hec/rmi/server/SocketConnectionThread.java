package mil.peldaren.usace.hec.rmi.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;

/**
 * A sub-class of the java.lang.Thread class.
 * This is used by the server to open a socket and read or write from it.
 */
public class SocketConnectionThread extends Thread
{
  /**
   * The socket is bound in the constructor, so getPort is valid before the thread starts. A port
   * of 0 lets the system choose, and getPort reports the actual port.
   */
  private final String _clientUserId;
  ServerSocket _serverSocket = null;
  RmiFileImpl _rmiFile;

  /**
   * Constructor - opens the socket on the specified port
   * @param port the port to open the socket on
   * @param clientUserId the user id of the client connecting
   * @throws Exception IOException if there is any error opening the socket.
   */
  public SocketConnectionThread(int port, String clientUserId) throws Exception
  {
    _clientUserId = clientUserId;
    try
    {
      _serverSocket = new ServerSocket(port);
    }
    catch (Exception e)
    {
      System.out.println("SocketConnectionThread:<init> error creating socket " + e);
      throw e;
    }
  }
  /**
   * Gets the port number the socket is listening to
   * @return the port number the socket is listening to
   */
  public synchronized int getPort()
  {
    if (_serverSocket != null)
    {
      return _serverSocket.getLocalPort();
    }
    return -1;
  }
  /**
   * Closes the server socket.
   */
  public synchronized void close()
  {
    try
    {
      _serverSocket.close();
    }
    catch (IOException ioe)
    {
      System.out.println("close: IOException closing socket " + ioe);
    }
    // Setting this to null ends the run loop after the current connection. A blocked accept() on
    // the closed socket throws, which also ends the loop.
    _serverSocket = null;
  }
  /**
   * Returns the ServerSocket this thread is associated with.
   * @return the ServerSocket this thread is associated with.
   */
  public synchronized ServerSocket getServerSocket()
  {
    return _serverSocket;
  }
  /**
   * sets the RmiFileImpl object that is the parent of this thread
   * @param rmiFile the RmiFileImpl that is the parent of this thread
   */
  public void setRmiFile( RmiFileImpl rmiFile )
  {
    _rmiFile = rmiFile;
  }
  /**
   * The main method of this thread.
   * This will keep reading socket connections as they come in and will
   * either read or write to the file or file buffer
   */
  @Override
  public void run()
  {
    // Each connection carries exactly one command, a char (two bytes) 'R' or 'W'. The socket is
    // closed after that command.
    while (_serverSocket != null) //May get set to null if closed
    {
      Socket s = null;
      try
      {
        s = _serverSocket.accept();
      }
      catch (Exception e)
      {
        // Any accept failure closes the server socket and ends the thread.
        System.out.println("Error on accept() " + e);
        close();
        return;
      }
      try
      {
      DataInputStream sis = null;
      DataOutputStream sos = null;
      char command = java.lang.Character.MAX_VALUE ;
      try
      {
        sos = new DataOutputStream(s.getOutputStream());
        sis = new DataInputStream(s.getInputStream());
      }
      catch(IOException ioe)
      {
        System.out.println("run: error getting input or output stream " + ioe);
        // continue still runs the finally block, so the client socket is closed.
        continue;
      }
      try
      {
        command = sis.readChar();
      }
      catch (IOException ioe)
      {
        System.out.println("run: error reading from socket " + ioe);
        continue;
      }
      if (command == 'R')
      {
        readFromFile(sis, sos);
      }
      else if (command == 'W')
      {
        writeToFile(sis);
      }
      else
      {
        System.out.println("unknown command " + command);
      }
      }
      finally
      {
        try
        {
          s.close();
        }
        catch (IOException ioe)
        {
          System.out.println("run: IOException closing socket " + ioe);
        }
      }
    }
  }

  private void writeToFile( DataInputStream sis )
  {
    char newFile = java.lang.Character.MAX_VALUE ;
    int length = -1;
    try
    {
      // The 'W' header is a char flag followed by an int length and then length bytes of data. 'N'
      // replaces the file contents; any other flag appends.
      newFile = sis.readChar();
      length = sis.readInt();
    }
    catch( IOException ioe )
    {
      System.out.println("writeToFile: IOException error reading header info " + ioe);
      return;
    }
    if (newFile == -1 || length < 1)
    {
      System.out.println("writeToFile: invalid header read. newFile Indicator =" +
                         newFile + " length=" + length);
      return;
    }
    byte [] data = new byte[length];
    try
    {
      int numRead = 0;
      int n;
      // read() may return fewer bytes than asked, so the loop keeps reading until length bytes
      // arrive or the stream ends. Short data is dropped and nothing is stored.
      while (numRead < length && (n = sis.read(data, numRead, length - numRead)) > 0)
      {
        numRead += n;
      }
      if (numRead != length)
      {
        System.out.println("writeToFile: only read " + numRead + " of " + length + " expected");
        return;
      }
      if (newFile == 'N')
      {
        _rmiFile.setByteArray(data, _clientUserId);
      }
      else
      {
        _rmiFile.appendByteArray(data, _clientUserId );
      }
    }
    catch( RemoteException re )
    {
      // ignored
    }
    catch( Exception e )
    {
      System.out.println("writeToFile: Error reading from socket " + e);
    }
  }

  private void readFromFile( DataInputStream sis, DataOutputStream sos )
  {
    int offset = -1;
    int len = -1;
    try
    {
      // The 'R' header is an int offset and an int length. The reply is the raw bytes with no
      // length prefix, so the client must know how many to expect.
      offset = sis.readInt();
      len = sis.readInt();
    }
    catch( IOException ioe )
    {
      System.out.println("readFromFile: error reading offset/len from socket " + ioe);
      return;
    }
    if (offset < 0 || len < 1)
    {
      System.out.println("readFromFile: invalid offset " + offset +
                         " or length " + len + " read from socket");
      return;
    }
    try
    {
      sos.write(_rmiFile.getByteArray(offset, len, _clientUserId) );
    }
    catch(RemoteException re)
    {
      // ignored
    }
    catch(Exception e)
    {
      System.out.println("readFromFile: Error on socket write " + e);
    }
  }
}
