package mil.peldaren.usace.hec.rmi.server;

import com.google.common.flogger.LazyArgs;

import hec.server.MessageReporter;

import java.rmi.RemoteException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

/**
 * This is a high level server that sends information at regular intervals about the
 * process it is embedded in.
 */
public abstract class StatusReportingServer extends ControllableServerImpl
  implements MessageReporter
{
  /** Message Type status */
  public static final String STATUS_TYPE = "Status";
  private static final String STATUS_INTERVAL_MINUTES_TYPE = "StatusIntervalMinutes";
  private static final String TERMINATION_TYPE = "Terminated";
  private static final String SHUTTING_DOWN_TYPE = "Shutting Down";
  private static final String STATE_TYPE = "State";
  /** Default Status Interval */
  private static final int DEFAULT_STATUS_INTERVAL_MINUTES = 5;
  /**
   * Control characters in the body are replaced with markers so each message stays on one line.
   * MessageLength is measured after replacement, so "a\nb" becomes "a^LFb" with length 5.
   */
  private static final String [][] REPLACE_CODES = { { "\n",  "^LF" },
                                                     { "\t",  "^HT" },
                                                     { "\r",  "^CR" },
                                                     { "\b",  "^BS" } };
  /**
   * The same Instant is formatted in both zones, so the two time fields describe one moment.
   */
  private static final DateTimeFormatter LOCAL_DATE_FORMAT =
      DateTimeFormatter.ofPattern("ddMMMyyyy HH:mm:ss z")
          .withZone(ZoneId.systemDefault());
  private static final DateTimeFormatter UTC_DATE_FORMAT =
      DateTimeFormatter.ofPattern("ddMMMyyyy HH:mm:ss z")
          .withZone(NumericalConstants.UTC_ZONEID);

  private ScheduledExecutorService _statusExecutor;

  /**
   * Constructor
   * @throws RemoteException seems to be thrown for RMI stuff
   * (needs to be declared in constructors for RMI stuff)
   */
  protected StatusReportingServer() throws RemoteException
  {
  }

  /**
   * Constructor
   * @param rmiPort the port to export the remote object on
   *          (0 means the system will choose a port for it)
   * @throws RemoteException seems to be thrown for RMI stuff
   * (needs to be declared in constructors for RMI stuff)
   */
  protected StatusReportingServer(int rmiPort) throws RemoteException
  {
    super(rmiPort);
  }

  protected abstract MarkingClassLogger getStatusLogger();

//************************************************************************//
//  get status
//************************************************************************//
  /**
   * Subclasses should append their status to the passed in StringBuilder
   * and then return a reference to the StringBuilder
   * @param sb StringBuilder to append status to
   * @return the StringBuilder passed in
   */
  protected abstract StringBuilder getStatus(StringBuilder sb);

  protected StringBuilder getCurrentState(StringBuilder sb)
  {
    if (isShuttingDown())
    {
      sb.append("Server=Shutting down;");
    }
    else
    {
      if (isPaused())
      {
        sb.append("Server=Paused;");
      }
      else
      {
        sb.append("Server=Running;");
      }
    }
    return sb;
  }

  //************************************************************************//
  //  start and stop status reporting
  //************************************************************************//
  /**
   * @return The From= tag to use in the status message
   */
  protected String getStatusReportingName()
  {
    // Produces name@host:port for the From= field.
    return this.getName() + "@" + this.getHost() + ":" + this.getPort();
  }

  /**
   * This starts Status reporting at a specified interval.
   * @param statusIntervalMinutes send status every this many minutes
   * NOTE: You really don't typically call this.<BR>
   * This is typically only used if you want to avoid reading
   * properties and bypass it.
   */
  public synchronized void startStatusReporting(int statusIntervalMinutes)
  {
    // Any previous executor is shut down so a restart doesn't leave two schedules running.
    // shutdown() lets a report already in progress finish.
    if (_statusExecutor != null)
    {
      _statusExecutor.shutdown();
    }
    _statusExecutor = Executors.newSingleThreadScheduledExecutor((r) -> {
      Thread thread = new Thread(r, StatusReportingServer.this.getClass().getSimpleName() + " Thread");
      // The thread is a daemon so status reporting never keeps the JVM alive.
      thread.setDaemon(true);
      return thread;
    });
    // The first report comes after one full interval, not immediately. The interval must be
    // positive or scheduleAtFixedRate throws IllegalArgumentException.
    _statusExecutor.scheduleAtFixedRate(this::reportStatus, statusIntervalMinutes, statusIntervalMinutes, TimeUnit.MINUTES);
    getStatusLogger().atInfo().log("%s", LazyArgs.lazy(() -> constructMessage(getStatusReportingName(),
                STATUS_INTERVAL_MINUTES_TYPE,
                STATUS_INTERVAL_MINUTES_TYPE + "=" + statusIntervalMinutes + " minutes")));
  }

  /**
   * Reports the status. Reconstructs the message every call, not intended for public
   * use other than for testing or if you want receive the status immediately.
   */
  void reportStatus()
  {
    // The subclass status is gathered eagerly on the calling thread. Only building the final
    // message string is deferred until the logger is enabled.
    StringBuilder sb = getStatus(new StringBuilder());
    getStatusLogger().atInfo().log("%s", LazyArgs.lazy(() -> constructMessage(getStatusReportingName(), STATUS_TYPE, sb.toString())));
  }


  /**
   * This starts Status reporting at a specified interval.
   * Call this method to start status reporting using the value from the
   * system property "message.StatusIntervalMinutes", or use
   * the default of 5 minutes if it has not been set.
   */
  public void startStatusReporting()
  {
    // A missing or unparseable property gives the undefined value, which falls back to 5 minutes.
    int status = RMAIO.parseInt(System.getProperty("message.StatusIntervalMinutes"));
    if (RMAConst.isUndefinedValue(status))
    {
      status = DEFAULT_STATUS_INTERVAL_MINUTES;
    }
    startStatusReporting(status);
  }

  /**
   * Stops status reporting - will stop the next status message from being sent.
   */
  public synchronized void stopStatusReporting()
  {
    if (_statusExecutor != null)
    {
      // The executor is left in place after shutdown. A later startStatusReporting replaces it
      // with a new one.
      _statusExecutor.shutdown();
    }
  }
//************************************************************************//
//  MessageReporter implementation
//************************************************************************//
  /**
   * Add an error message.
   * @param type The message type
   * @param o The message text
   */
  public void addErrorMessage(Object type, Object o)
  {
    // A message with a null type or text is dropped without logging.
    if (type == null || o == null)
    {
      return;
    }
    // The body is prefixed with the current state, e.g. "Server=Paused;" followed by the text.
    StringBuilder sb = getCurrentState(new StringBuilder()).append(o);
    getStatusLogger().atWarning().log("%s", LazyArgs.lazy(() -> constructMessage(getStatusReportingName(), type.toString(), sb.toString())));
  }

  /**
   * Add an information message.
   * @param o The message text
   */
  public void addInformationMessage(Object o)
  {
    if (o == null)
    {
      return;
    }
    StringBuilder sb = getCurrentState(new StringBuilder()).append(o);
    getStatusLogger().atInfo().log("%s", LazyArgs.lazy(() -> constructMessage(getStatusReportingName(), STATE_TYPE, sb.toString())));
  }

  @Override
  protected void shutdown(int waitSeconds)
  {
    // Periodic status is stopped before the termination message is logged and the base shutdown
    // runs.
    stopStatusReporting();
    // The name is taken once, so the From field and the message body show the same value.
    final String statusReportingName = getStatusReportingName();
    getStatusLogger().atWarning().log("%s", LazyArgs.lazy(() -> constructMessage(statusReportingName,
        TERMINATION_TYPE, statusReportingName)));
    super.shutdown(waitSeconds);
  }

  protected void shutdownInitiated()
  {
    // The shutdown-initiated event fires before the warning is logged.
    super.fireShutdownInitiatedEvent();
    final String statusReportingName = getStatusReportingName();
    getStatusLogger().atWarning().log("%s", LazyArgs.lazy(() -> constructMessage(statusReportingName,
            SHUTTING_DOWN_TYPE, statusReportingName)));
  }

  /**
   * Constructs a status message.
   * @param src the from part of the message
   * @param typeAndAggData the message type
   * @param body the body of the message
   * @return the constructed message
   */
  public static String constructMessage( String src, String typeAndAggData, String body )
  {
    for (int i = 0; i < REPLACE_CODES.length; i++)
    {
      body = body.replace(REPLACE_CODES[i][0], REPLACE_CODES[i][1]);
    }
    Instant now = Instant.now();
    // The result has the form
    // UTCTime=...;LocalTime=...;From=name@host:port;MessageLength=n;MessageType=type;Message=body.
    // ';' in the body is not escaped, so Message must stay the last field.
    return "UTCTime=" + UTC_DATE_FORMAT.format(now) +
           ";LocalTime=" + LOCAL_DATE_FORMAT.format(now) +
           ";From=" + src +
           ";MessageLength=" + body.length() +
           ";MessageType=" + typeAndAggData +
           ";Message=" + body;
  }

}
