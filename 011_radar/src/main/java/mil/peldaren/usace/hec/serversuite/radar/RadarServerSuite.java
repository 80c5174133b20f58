/*
 * Server suite for a CWMS RADAR source that connects through the database-access layer rather than
 * through remote servers. The builder casts the source, and the constructor fills a DbConnection
 * named "db-radar" with its root URL and office id. Login then obtains a DataAccessFactory for
 * that connection, connects it, and builds a profile from the local user name. Login state changes
 * reach listeners through setLoginState and notifyStatusChanged. Before login,
 * getDataAccessFactory and getUserProfile return null, and the file, DSS, login-server and
 * scheduler services throw UnsupportedOperationException.
 */
package mil.peldaren.usace.hec.serversuite.radar;

import hec.appInterface.FileOpener;
import mil.peldaren.usace.hec.rmi.csinterface.ControllableServer;
import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.RMIScheduler;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.csinterface.RmiLogin;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbPluginNotFoundException;
import hec.db.InvalidDbConnectionException;
import hec.lang.LoginException;
import hec.security.UserProfile;
import hec.serversuite.ClientAuthenticationException;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteBuilder;
import hec.serversuite.ServerSuiteStatus;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.ServerLoginState;
import hec.serversuite.impl.AbstractServerSuite;

import java.util.logging.Logger;

import rma.util.RMAIO;

public class RadarServerSuite extends AbstractServerSuite {
  private static final Logger LOGGER = Logger.getLogger(RadarServerSuite.class.getName());
  private final RadarAuthenticationSource _radarAuthenticationSource;
  private final DbConnection _dbConnection;
  private UserProfile _userProfile;
  private DataAccessFactory _dataAccessFactory;

  private RadarServerSuite(RadarAuthenticationSource radarAuthenticationSource) throws ClientAuthenticationException {
    _radarAuthenticationSource = radarAuthenticationSource;
    // The connection carries the radar root URL as its database URL and the office id as its
    // session office, and login hands it to ConnectionFactory.
    _dbConnection = new DbConnection("db-radar");
    _dbConnection.setDatabaseUrl(_radarAuthenticationSource.getRadarRootUrl());
    _dbConnection.setSessionOfficeId(_radarAuthenticationSource.getOfficeId());
  }

  @Override
  public void login(char[] userId, char[] passwd, String appName) throws LoginException {
    // The user id and password are ignored; only the app name is used, because the profile comes
    // from the local system user.
    login(appName);
  }

  @Override
  public void login(String appName) throws LoginException {
    ServerLoginState status = ServerLoginState.FAILED;
    try {
      // A factory already registered for this connection is reused; a new one is created only when
      // none exists.
      _dataAccessFactory = ConnectionFactory.getInstance(_dbConnection);
      if (_dataAccessFactory == null) {
        _dataAccessFactory = ConnectionFactory.newInstance(_dbConnection);
      }
      _dataAccessFactory.connect(appName);

      // The user profile is built from the local system user name
      String userName = System.getProperty("user.name");
      _userProfile = new UserProfile(userName, userName, userName, "", "");

      // The connected factory is registered again for this connection, so a later login can reuse
      // it.
      ConnectionFactory.updateInstance(_dbConnection, _dataAccessFactory);
      status = ServerLoginState.LOGGED_IN;
    } catch (DbConnectionException | DbPluginNotFoundException | InvalidDbConnectionException e) {
      // Connection and plugin failures become a LoginException; status is still FAILED at this
      // point, so the finally block records the failure.
      throw new LoginException("CWMS DBI server is down", e);
    } finally {
      // Listeners are notified only on a real change, with both the old and new state. Status
      // becomes LOGGED_IN only as the last step of the try, so any exception, unchecked ones
      // included, moves the state to FAILED. A repeated failed login sends no second notice.
      if (getState() != status) {
        ServerSuiteStatus serverStatus = new ServerSuiteStatus(this, getState(), status);
        setLoginState(status);
        notifyStatusChanged(serverStatus);
      }
    }
  }

  @Override
  public void logoff() throws LoginException {
    // Logging off does nothing unless the suite is LOGGED_IN with a profile. It then steps through
    // LOGGING_OFF to LOGGED_OFF, sending one notification for each step.
    if (getState() == ServerLoginState.LOGGED_IN && _userProfile!=null) {
      ServerSuiteStatus loggingOff = new ServerSuiteStatus(this, getState(), ServerLoginState.LOGGING_OFF);
      setLoginState(ServerLoginState.LOGGING_OFF);
      notifyStatusChanged(loggingOff);

      // getState is already LOGGING_OFF here, so this notice reports the LOGGING_OFF to LOGGED_OFF
      // step.
      ServerSuiteStatus logoffStatus = new ServerSuiteStatus(this, getState(), ServerLoginState.LOGGED_OFF);
      setLoginState(ServerLoginState.LOGGED_OFF);
      notifyStatusChanged(logoffStatus);
    }
  }

  @Override
  public CwmsAuthenticationSource getServer() {
    return _radarAuthenticationSource;
  }

  @Override
  public void updateStatus() {

  }

  @Override
  public UserProfile getUserProfile() {
    return _userProfile;
  }

  @Override
  public String getCWMSHome() {
    return RMAIO.getSystemHomeDirectory();
  }

  @Override
  public RmiFileManager getFileManager() {
    throw new UnsupportedOperationException("File Manager not available with RadarServerSuite");
  }

  @Override
  public FileOpener getRemoteFileOpener() {
    throw new UnsupportedOperationException("Remote File Opener not available with RadarServerSuite");
  }

  @Override
  public RmiLogin getLoginServer() {
    throw new UnsupportedOperationException("Login Server not available with RadarServerSuite");
  }

  @Override
  public DataAccessFactory getDataAccessFactory() {
    return _dataAccessFactory;
  }

  @Override
  public DSSManager getDSSManager() {
    throw new UnsupportedOperationException("DSS Manager not available with RadarServerSuite");
  }

  @Override
  public RMIScheduler getScheduler() {
    throw new UnsupportedOperationException("RMI Schedule not available with RadarServerSuite");
  }

  @Override
  public <T extends ControllableServer> T getServerInstance(Class<T> clazz, String serverName, Integer portOffsetFromLoginServer) {
    // Returns null for every class, server name and port offset.
    return null;
  }

  public static class RadarServerSuiteBuilder implements ServerSuiteBuilder {
    @Override
    public ServerSuite build(CwmsAuthenticationSource cwmsAuthenticationSource) throws ClientAuthenticationException {
      // Passing any source that is not a RadarAuthenticationSource fails here with a
      // ClassCastException.
      return new RadarServerSuite((RadarAuthenticationSource) cwmsAuthenticationSource);
    }
  }
}
