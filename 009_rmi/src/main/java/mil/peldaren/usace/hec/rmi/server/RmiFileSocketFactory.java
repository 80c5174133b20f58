/*
 * Keeps a single, lazily created pool of idle SocketConnectionThread objects. getServerConnection
 * hands out a pooled thread that is still alive, removing it from the pool, or starts a new one.
 * returnServerConnection puts a thread back while the pool holds fewer than MAX_SOCKETS and closes
 * it otherwise. Both methods synchronize on the one instance.
 */
package mil.peldaren.usace.hec.rmi.server;

import com.google.common.flogger.FluentLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RmiFileSocketFactory {

  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

  private static RmiFileSocketFactory _socketFactory;

  /**
   * At most five idle connections are kept; any further returned connection is closed instead.
   */
  private static int MAX_SOCKETS = 5;

  private final List<SocketConnectionThread> _sockets;

  private RmiFileSocketFactory() {
    _sockets = new CopyOnWriteArrayList<>();
  }

  public static synchronized RmiFileSocketFactory getInstance() {

    if (_socketFactory == null) {
      _socketFactory = new RmiFileSocketFactory();
    }

    return _socketFactory;
  }

  public synchronized SocketConnectionThread getServerConnection(String clientUserId) {
    SocketConnectionThread sc;

    if (_sockets.size() < 1) {
      return this.newSocketConnection(clientUserId);
    }

    // iterate over existing sockets: return an alive socket, or a new one if none is alive
    for (int i = _sockets.size() - 1; i >= 0; i--) {
      // The scan runs from the end, so removing an entry does not shift entries that have not been
      // visited yet; dead threads are dropped along the way.
      sc = _sockets.get(i);

      if (sc != null && sc.isAlive()) {
        _sockets.remove(i);
        return sc;
      }
      // drop dead sockets
      else if (sc != null && !sc.isAlive()) {
        _sockets.remove(sc);
      }
    }

    return this.newSocketConnection(clientUserId);
  }

  private SocketConnectionThread newSocketConnection(String clientUserId) {
    SocketConnectionThread sc;

    try {
      sc = new SocketConnectionThread(0, clientUserId);

      // 10 min timeout
      sc.getServerSocket().setSoTimeout(600000);
      sc.start();
      return sc;
    } catch (Exception se) {
      LOGGER.atWarning().withCause(se).log("Error creating new socket connection");
      // Any failure while creating or starting the connection yields null, so callers must check
      // the result.
      return null;
    }
  }

  public synchronized void returnServerConnection(SocketConnectionThread sc) {
    if (sc != null && _sockets.size() < MAX_SOCKETS) {
      _sockets.add(sc);
    } else if (sc != null) {
      sc.close();
    }
  }

}
