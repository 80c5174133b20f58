/*
 * Creates server sockets and swaps a request for port 0 with a port fixed through setPort, which
 * is held in static state shared by all instances. Nonzero requests, and any request made while no
 * port is set, bind exactly the requested port.
 */
package mil.peldaren.usace.hec.rmi.server;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

public class SinglePortServerSocketFactory implements RMIServerSocketFactory, Serializable
{

  private static final long serialVersionUID = -8610167813081195856L;

  /**
   * 0 means no port has been set.
   */
  private static int _port = 0;
  private static boolean _debug = false;

  static
  {
    _debug = Boolean.getBoolean("hec.rmi.server.logCalls");
  }

  @Override
  public synchronized ServerSocket createServerSocket(int port)
      throws IOException
  {
    // For example, after setPort(6000) a request for 0 binds 6000, but a request for 7000 still
    // binds 7000.
    if (port == 0 && _port != 0)
    {
      if (_debug)
      {
        System.out.println("createServerSocket: request for port " +
          port + " returning ServerSocket on " + _port);
      }
      return new ServerSocket(_port);
    }
    if (_debug)
    {
      System.out.println("createServerSocket: return ServerSocket on port "
          + port);
    }
    return new ServerSocket(port);
  }

  /**
   * Calling this with 0 restores plain pass-through of port 0.
   */
  public static void setPort(int port)
  {
    _port = port;
    if (_debug)
    {
      System.out.println("SinglePortServerSocketFactory: port set to " + _port);
    }
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (o == null || !o.getClass().equals(getClass()))
    {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode()
  {
    return getClass().getName().hashCode();
  }

}
