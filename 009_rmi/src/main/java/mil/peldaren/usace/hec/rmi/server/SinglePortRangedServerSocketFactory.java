/*
 * Supplies server sockets that stay on one port picked from a configured range. On class load it
 * reads the "Server" range and a port saved in a file under $CWMS_HOME. If that saved port plus
 * one lies in the range, the search begins there. The first createServerSocket call scans the
 * range, wrapping around, until a bind succeeds. It then stores the port in static state shared by
 * all instances and writes it back to the file, and later calls bind that same port. With no
 * range, the requested port is used unchanged.
 */
package mil.peldaren.usace.hec.rmi.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

import rma.util.RMAIO;

public class SinglePortRangedServerSocketFactory implements RMIServerSocketFactory
{

  private static boolean _debug = false;
  private static int _port = 0;
  private static int [] _range = null;
  /**
   * Once set to true this never resets, so every later createServerSocket call ignores its
   * argument and binds _port.
   */
  private static boolean _portSet = false;
  /**
   * -1 means no usable saved port, so the scan starts at _range[0].
   */
  private static int _startPort = -1;

  static
  {
    _debug = Boolean.getBoolean("hec.rmi.server.logCalls");
    System.out.println("SinglePortRangedServerSocketFactory: debug=" + _debug);
    _range = PortRange.getPortRange( "Server");
    // This must run after _range is assigned, because getLastPortUsed returns at once when _range
    // is null.
    getLastPortUsed();
  }

  private static File getLastPortFile( boolean mustExist )
  {
    String path = "$CWMS_HOME/users/lastRmiPortUsed";
    path = RMAIO.parsePathName(path);
    File f = new File(path);
    if (mustExist && !f.exists())
    {
      return null;
    }
    return f;
  }

  private static void getLastPortUsed()
  {
    if (_range == null)
    {
      return;
    }
    File f = getLastPortFile( true);
    if (f == null )
    {
      return;
    }
    if (_debug)
    {
      System.out.println("getLastPortUsed: reading " + f.getPath());
    }
    try
    {
       BufferedReader reader = new BufferedReader(new FileReader(f));
       String line = reader.readLine();
       if (_debug)
       {
         System.out.println("getLastPortUsed: read [" + line + "]");
       }
       reader.close();
       if (line == null)
       {
         return;
       }
       // Text that does not parse yields -1 here and is treated as having no saved port.
       int port = RMAIO.parseInt(line, -1);
       if (port != -1)
       {
         // The port after the saved one is tried first: saved 5001 with range [5000,5010] gives
         // start 5002, while saved 5010 gives 5011, which is outside the range and is ignored.
         port++;
         if (port >= _range[0] && port <= _range[1])
         {
           _startPort = port;
           if (_debug)
           {
             System.out.println("getLastPortUsed: startPort set to " + _startPort);
           }
         }
       }
    }
    catch (IOException ioe)
    {
      if (_debug)
      {
        System.out.println("getLastPortUsed: IOError reading " + f.getPath() + " Error:" + ioe);
      }
    }
  }

  private static void saveLastPortUsed()
  {
    File f = getLastPortFile(false);
    if (f == null )
    {
      return;
    }
    if (_debug)
    {
      System.out.println("saveLastPortUsed: writing port " + _port);
    }
    try
    {
       // FileWriter replaces the whole file, so it holds only the latest bound port.
       BufferedWriter writer = new BufferedWriter( new FileWriter(f) );
       RMAIO.fout(writer, String.valueOf(_port));
       writer.close();
    }
    catch (IOException ioe)
    {
      if (_debug)
      {
        System.out.println("saveLastPortUsed: Error writing to " + f.getPath() + " Error:" + ioe);
      }
    }
  }

  @Override
  public synchronized ServerSocket createServerSocket(int port)
      throws IOException
  {
    if (_debug)
    {
      System.out.println("createServerSocket: request for " + port);
    }
    if (_portSet)
    {
      if (_debug)
      {
        System.out.println("createServerSocket: request was for " +
            _port + " returning ServerSocket on port " + _port);
      }
      // The requested port is disregarded here; each call opens a new ServerSocket on the stored
      // port.
      return new ServerSocket(_port);
    }
    if (!_portSet && _range != null)
    {
      ServerSocket ss = null;
      int start = -1;
      if (_startPort != -1)
      {
        start = _startPort;
      }
      else
      {
        start = _range[0];
      }
      // The starting point is kept so that the scan stops after one full cycle: with range
      // [5000,5002] and start 5001 it tries 5001, 5002 and 5000, then returns to 5001 and rethrows
      // the last BindException.
      final int first = start;
      while (true)
      {
        if (_debug)
        {
          System.out.println("createServerSocket: port not set. Trying " + start);
        }
        try
        {
          ss = new ServerSocket(start);
          _port = start;
          _portSet = true;
          saveLastPortUsed();
          if (_debug)
          {
            System.out.println("createServerSocket: request was for " +
                port + " returning " +
                ss.getInetAddress().toString() + ":" + ss.getLocalPort());
          }
          return ss;
        }
        catch (IOException ioe)
        {
          if (_debug)
          {
            System.out.println("createServerSocket:Error trying port " + start +
              " Error:" + ioe);
          }
          // Only a BindException moves to the next port; any other IOException is rethrown at once
          // without trying further ports.
          if (ioe instanceof BindException)
          {
            if (_debug)
            {
              System.out.println(
                  "createServerSocket: port " + start + " already in use");
            }
            start++;
            if (start > _range[1])
            {
              start = _range[0];
            }
            if (start == first)
            {
              System.out.println(
                  "createServerSocket:ERROR tried all ports between " +
                  _range[0] + " and " + _range[1] + " Nothing available");
              throw ioe;
            }
            else
            {
              continue; //Try again
            }
          }
          throw ioe;
        }
      }
    }
    else if (_range == null)
    {
      if (_debug)
      {
        System.out.println(
            "createServerSocket: no range. returning ServerSocket on requested port " +
            port);
      }
      return new ServerSocket(port);
    }
    System.out.println("createServerSocket: WARNING returning ServerSocket on requested port " +
                     port);
    return new ServerSocket(port);
  }

  /**
   * Returns 0 until the first successful bind, then the chosen port.
   */
  public static int getRmiPort()
  {
    if (_portSet)
    {
      return _port;
    }
    return 0; //default
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    // Any two instances of exactly this class compare equal, since they share all state.
    if (o == null || !o.getClass().equals(getClass()))
    {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode()
  {
    // The hash depends only on the class name, which keeps it consistent with equals.
    return getClass().getName().hashCode();
  }

}
