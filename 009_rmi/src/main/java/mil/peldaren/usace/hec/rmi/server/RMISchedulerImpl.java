/*
 * Runs scheduled jobs on a daemon java.util.Timer and keeps the list of their tasks in a file
 * reached through a remote file manager. At construction the scheduler looks up that file manager
 * from its own URL, then opens or creates an entries file; if one exists, the saved tasks are
 * deserialized into _currentTasks and put back on the timer. scheduleJob wraps each ScriptJob in a
 * ServerScriptJobTask, schedules it, records it and rewrites the whole file; deleteJob cancels,
 * removes and rewrites. Pausing and lookup search the shared task vector by name under its lock.
 * Messages go to standard output until a log stream has been opened.
 */
package mil.peldaren.usace.hec.rmi.server;

import hec.io.HecFile;
import hec.lang.Identifier;
import hec.model.JobTask;
import hec.model.SchedulableJob;
import hec.model.Scheduler;
import hec.script.ScriptJob;
import hec.script.ServerScriptJobTask;
import hec.util.LogPrintStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.PrintStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import mil.peldaren.usace.hec.rmi.csinterface.Naming;
import mil.peldaren.usace.hec.rmi.csinterface.RMIScheduler;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.io.HecAsciiDeserializer;
import mil.peldaren.usace.hec.rmi.io.HecAsciiSerializer;

import rma.util.RMAIO;

/**
 * RMIScheduler is an RMI method that provides for the running of Jython scripts at a prescribed time interval
 * eg:"RMIScheduler"
 */
public class RMISchedulerImpl extends PortableRmiObject implements RMIScheduler, Scheduler {
    /**
     * identifier of the file the scheduled jobs are saved to
     */
    protected Identifier _stateId = null;
    /**
     * the RMIServer url
     */
    protected String _serverUrl = null;
    /**
     * Identifier name for this scheduler
     */
    private String _name = "RMIScheduler";
    /**
     * Vector of ChangeListeners
     */
    private Vector _listenerList = new Vector();
    /**
     * log file stream
     */
    private LogPrintStream _logFileStream;
    /**
     * Print stream over _logFileStream; stays null unless openLog succeeds, and while it is null
     * logMessage writes to standard output instead.
     */
    private PrintStream _log;
    /**
     * working date object
     */
    private Date _date = new Date();
    /**
     * working timer
     */
    private Timer _timer = new Timer(true);
    /**
     * current tasks
     */
    private Vector _currentTasks = new Vector();
    /**
     * task is modified flag, indicates that tasks have been modified and need to be saved
     */
    private boolean _isModified = false;
    /**
     * Log directory resolved by openLog and returned by getLogDirectory; null until openLog runs.
     */
    private String _logdir = null;
    /**
     * Whole hours of the default zone's offset at the last scheduled job's start. Integer division
     * truncates, so a +5:30 zone gives 5.
     */
    private int _tzOffset;

    public RMISchedulerImpl(int port) throws RemoteException {
        super(port);
        // Field initializers have already run after super(port), so the timer and task vector
        // exist before saved jobs are read and scheduled.
        initializeScheduler();
    }

    public RMISchedulerImpl() throws RemoteException {
        // Without an explicit port the object is exported on 8089.
        this(8089);
    }

    /**
     * Looks up the file manager and reads the saved jobs from the entries file
     */
    protected void initializeScheduler() {
        RmiFileManager fm;
        Remote remote;
        try {
            _serverUrl = getUrl();
            // A URL ending in a slash gets FileManager appended, so the lookup targets that
            // binding; any other URL is looked up unchanged.
            if (_serverUrl.endsWith("/")) {
                _serverUrl = _serverUrl.concat("FileManager");
            }
            logMessage("RMISchedulerImpl URL is " + _serverUrl);
            remote = Naming.lookup(_serverUrl);
            if (remote instanceof RmiFileManager) {
                fm = (RmiFileManager)remote;
                String cwmshome = System.getProperty("CWMS_HOME");
                String path;
                if (cwmshome == null) {
                    path = System.getProperty("user.dir");
                } else {
                    path = cwmshome;
                }
                String dir = System.getProperty("schedulerEntries.directory","dated/scheduler/");
                // The directory property is joined with no separator of its own, so it must end in
                // a slash. With the default this gives
                // <home>/dated/scheduler/RMIScheduler.entries.
                path = path + "/"+ dir + _name + ".entries";

                Identifier id = new Identifier(path);
                _stateId = fm.openFile(_name, id);
                // A null from openFile leads to creating a new file, which has no jobs to read;
                // otherwise the saved jobs are loaded and rescheduled.
                if (_stateId == null) {
                    _stateId = fm.newFile(_name, id);
                } else {
                    readJobs(_stateId);
                }
            } else {
                logMessage("init:failed to find RmiFileManager at " + _serverUrl);
            }

        } catch (Exception e) {
            // Any failure here is only logged. _stateId then stays null, so readJobs and writeJobs
            // return at once and jobs are neither loaded nor saved.
            logMessage("init:Exception during startup " + e);
        }
    }

    /**
     * @param task
     * @param startMillis
     * @return
     */
    protected boolean scheduleTask(JobTask task, long startMillis) {
        // Used by readJobs to start a recurring task at a start time it has already computed. No
        // time zone adjustment is done here, unlike the one-argument overload.
        boolean added = false;
        if (task == null || task.getJob() == null) return (added);

        // get the cyclic nature of the job
        SchedulableJob job = task.getJob();
        if (job == null) return (added);
        added = true;
        Date startDate = new Date(startMillis);
        // Links the task back to this scheduler before the timer can run it.
        task.setParent(this);
        if (job.isRecurring()) {
            // Fixed-rate scheduling sets each run at startDate plus a whole number of periods, so
            // late runs do not shift later ones.
            _timer.scheduleAtFixedRate(task, startDate, job.getPeriod());
            logMessage("scheduleTask: scheduled recurring job " + task.getName() + " for " + startDate + " interval " + job
                    .getIntervalString() + "(" + job.getPeriod() + " ms)");
        } else {
            _timer.schedule(task, startDate);
            logMessage("scheduleTask: scheduled job " + task.getName() + " for " + startDate);
        }
        return (added);
    }

    /**
     * @param task
     * @return
     */
    protected boolean scheduleTask(JobTask task) {
        boolean added = false;
        SimpleDateFormat sdf;

        if (task == null) {
            logMessage("scheculeTask:  Null task received.");
        } else {
            SchedulableJob job = task.getJob();
            if (job == null) {
                logMessage("scheculeTask:  Task with null job received.");
            } else {
                // calculate the local time start
                int tzOffset = job.getTimezoneOffset();
                // Offset of this JVM's zone, in whole hours, at the job's own start instant, so
                // daylight saving at that instant is used.
                _tzOffset = TimeZone.getDefault().getOffset(job.getStartDate().getTime()) / 3600000;
                int tzDiff = tzOffset - _tzOffset;
                logMessage("scheduleTask: " + task.getName() + " tzoffset=" + tzOffset);
                logMessage("scheduleTask: job tzoffset=" + tzOffset + " my tzOffset=" + _tzOffset);
                logMessage("scheduleTask: job start=" + job.getStartDate() + " start date string=" + job.getStartDateString());

                long startMillis = job.getStartDate().getTime();
                // Moves the start by the zone difference. For a job at offset -5 and a local zone
                // at -8, tzDiff is 3 and 10,800,000 ms is added.
                startMillis = startMillis + (long)(tzDiff * 3600000);
                TimeZone tz = new SimpleTimeZone(tzDiff * 3600000, "foo");
                Date startDate = new Date(startMillis);
                // A nonzero difference keeps the start taken from the shifted millisecond value.
                if (tzDiff != 0) {
                    GregorianCalendar cal = new GregorianCalendar(tz);
                    cal.setTime(startDate);
                    cal.setTimeZone(tz);
                    startDate = cal.getTime();
                } else {
                    // When the zones agree, the start is instead parsed from the job's date string
                    // in this JVM's default zone.
                    sdf = new SimpleDateFormat();
                    String startDateString = job.getStartDateString();
                    try {
                        // ddMMMyyyy,HHmm is 14 characters, so an 18-character string is taken to
                        // carry a space and a three-letter zone suffix.
                        if (startDateString.length() == 18) {
                            sdf.applyPattern("ddMMMyyyy,HHmm zzz");
                            startDate = sdf.parse(startDateString);
                        } else {
                            sdf.applyPattern("ddMMMyyyy,HHmm");
                            startDate = sdf.parse(startDateString);
                        }
                    } catch (Exception e) {
                        System.out.println("scheduleTask:exception parsing date " + startDateString + " error:" + e);
                        // A start string that cannot be parsed leaves the task off the timer, and
                        // scheduleJob then neither records nor saves it.
                        return (false);
                    }
                }
                logMessage("scheduleTask: scheduling " + job.getName() + " for " + startDate);

                if (startDate != null) {
                    // get the cyclic nature of the job
                    added = true;
                    // Links the task back to this scheduler before the timer can run it.
                    task.setParent(this);
                    if (job.isRecurring()) {
                        _timer.scheduleAtFixedRate(task, startDate, job.getPeriod());
                        logMessage("scheduleTask: scheduled recurring job " + task.getName() + " for " + startDate + " interval " + job
                                .getIntervalString() + "(" + job.getPeriod() + " ms)");
                    } else {
                        _timer.schedule(task, startDate);
                        logMessage("scheduleTask: scheduled job " + task.getName() + " for " + startDate);
                    }
                } else {
                    logMessage("scheduleTask: no start date for " + task.getName());
                }
            }
        }
        return (added);
    }

    /**
     * Schedule a job
     */
    public boolean scheduleJob(SchedulableJob job) {
        boolean added = false;
        JobTask task = null;

        if (job == null) {
            logMessage("scheduleJob: recieved null job");
            return (added);
        }
        logMessage("scheduleJob: recieved job " + job.getName() + " to run at " + job.getStartDate());

        // Only ScriptJob instances are accepted; each gets a task that carries the server URL. Any
        // other job type returns false.
        if (job instanceof ScriptJob) {
            task = new ServerScriptJobTask((ScriptJob)job, _serverUrl);
            added = scheduleTask(task);
        } else {
            logMessage("scheduleJob: received job of unsupported type " + job.getClass());
        }

        // Only tasks that reached the timer are recorded, and the whole task vector is rewritten
        // to the entries file each time.
        if (added) {
            _currentTasks.addElement(task);
            writeJobs(_stateId);
        }

        return (added);
    }

    /**
     * @param jobName
     * @return
     */
    public boolean deleteJob(String jobName) {
        JobTask jobTask;
        int size;
        boolean deleted = false;

        if (jobName == null || jobName.length() < 1) {
            logMessage("deleteJob: recieved null or empty jobname to delete");
            return (deleted);
        }
        logMessage("deleteJob: asked to delete " + jobName);
        // Holding the vector's lock keeps the scan and the removal together, so other name
        // searches see the list either before or after the change.
        synchronized (_currentTasks) {
            size = _currentTasks.size();
            for (int i = 0; i < size; i++) {
                jobTask = (JobTask)_currentTasks.elementAt(i);
                if (jobTask.getName().equals(jobName)) {
                    // Cancel stops all future timer runs of this task. The break matters because
                    // remove shifts the later elements and the cached size would then overrun the
                    // vector.
                    jobTask.cancel();
                    _currentTasks.remove(jobTask);
                    logMessage("deleteJob: removed job " + jobName);
                    deleted = true;
                    break;
                }
            }
        }
        // The file is rewritten only when a task was removed, and after the lock is released.
        if (deleted) {
            writeJobs(_stateId);
        }
        return (deleted);
    }

    /**
     * @return
     */
    public Vector jobsStatus() {
        // Vector.clone is shallow: the caller gets a snapshot of the list, but it holds the same
        // task objects the timer runs.
        Vector v = (Vector)_currentTasks.clone();

        return (v);
    }

    /**
     * @param jobName
     * @param paused
     */
    public boolean setJobPaused(String jobName, boolean paused) {
        JobTask jobTask = null;
        int size;
        SchedulableJob job = null;

        if (jobName == null || jobName.length() < 1) {
            logMessage("pauseJob: recieved null or empty jobname");
            return (false);
        }
        logMessage("setJobPaused: job=" + jobName + " paused=" + paused);
        // Only the first task with a matching name is changed. The result is true when a match was
        // found. The pause state lives only on the task; the entries file is not rewritten.
        synchronized (_currentTasks) {
            size = _currentTasks.size();
            for (int i = 0; i < size; i++) {
                JobTask task = (JobTask)_currentTasks.elementAt(i);
                if (task.getName().equals(jobName)) {
                    jobTask = task;
                    jobTask.setPaused(paused);
                    break;
                }
            }
        }
        return (jobTask != null);
    }

    /**
     * @param jobName
     * @return
     */
    public SchedulableJob getJob(String jobName) throws RemoteException {
        JobTask jobTask;
        int size;
        SchedulableJob job = null;

        if (jobName == null || jobName.length() < 1) {
            logMessage("getJob: recieved null or empty jobname");
            return (job);
        }
        logMessage("getJob:jobName=" + jobName);
        // Returns the job of the first task with that name, or null when the name is empty or no
        // task matches.
        synchronized (_currentTasks) {
            size = _currentTasks.size();
            for (int i = 0; i < size; i++) {
                jobTask = (JobTask)_currentTasks.elementAt(i);
                if (jobTask.getName().equals(jobName)) {
                    job = jobTask.getJob();
                    break;
                }
            }
        }
        return (job);
    }

    /**
     * set up log file connections
     */
    private void openLog() {
        try {
            // get the log file stream
            _logdir = System.getProperty("logfile.directory", ".");
            _logdir = RMAIO.parsePathName(_logdir);
            String logName = _name;
            // If getName throws, the log name stays the scheduler's default name; otherwise the
            // logfile.schedulerFileName property may override the value getName returned.
            try {
                String name = getName();
                logName = System.getProperty("logfile.schedulerFileName", name);
            } catch (Exception e) {
            }
            String logTimeCycle = System.getProperty("logfile.timeCycle", "dy");
            // Boolean.getBoolean is true only when the system property is set to true, ignoring
            // case.
            boolean useUTC = Boolean.getBoolean("logfile.useUTC");
            System.out.println("setupLogfile(): dir=" + _logdir + " name=" + logName + " cycle=" + logTimeCycle);
            // assign the log file stream
            _logFileStream = new LogPrintStream(_logdir, logName, logTimeCycle, !useUTC, false);
            _log = new PrintStream(_logFileStream);
        } catch (Exception ioe) {
            // If the stream cannot be created, _log stays null and every message goes to standard
            // output.
            System.out.println("RMISchedulerImpl: failed to open logfile " + ioe);
        }
    }

    /**
     * Convienience method that logs an exception
     *
     * @param t
     */
    public void logException(Throwable t) {
        if (t == null) return;
        t.printStackTrace(_log);
    }

    /**
     * @param msg
     */
    public void logMessage(String msg) {
        if (_log == null) {
            System.out.println(_name + ":" + msg);
            return;
        }
        try {
            // One shared Date is reused to stamp each line with the current time instead of
            // creating a new one per message.
            if (_date == null) _date = new Date();
            _date.setTime(System.currentTimeMillis());
            _log.println(_date.toString() + ":" + msg);
        } catch (Exception ioe) {
            System.out.println(_name + ":Error writing to log " + ioe);
            System.out.println(_name + ":" + msg);
        }
    }

    /**
     * Reads the saved jobs and puts them on the timer
     */
    protected void readJobs(Identifier id) {
        int i, size;
        Object obj;
        JobTask task;
        BufferedReader reader;
        SchedulableJob job;
        long timeNow, millis;


        if (id == null) return;
        HecFile file = (HecFile)id.getFile();
        if (file == null) return;
        try {
            logMessage("readJobs: reading from " + file.getPath());
            reader = file.getBufferedReader();
            HecAsciiDeserializer serializer = new HecAsciiDeserializer(reader);
            // Fills _currentTasks in place from the entries file.
            serializer.deserializeObject(_currentTasks);
            reader.close();
        } catch (Exception e) {
            // A read error is only logged; any tasks already loaded are still scheduled below.
            logMessage("readJobs: error reading jobs " + e);
        }
        logMessage("readJobs: read in " + _currentTasks.size() + " jobs");

        synchronized (_currentTasks) {
            // put all the jobs on the timer
            timeNow = System.currentTimeMillis();
            size = _currentTasks.size();
            for (i = 0; i < size; i++) {
                obj = _currentTasks.elementAt(i);
                task = (JobTask)obj;
                job = task.getJob();
                if (job == null) {
                    continue;
                }
                if (task instanceof ServerScriptJobTask) {
                    ((ServerScriptJobTask)task).setServerUrl(_serverUrl);
                }
                // if its a non recurring, and it was suppossed to run in the past, don't run it
                if (job.getStartDate().getTime() < timeNow && !job.isRecurring()) {
                    logMessage("readJobs: dropped non recurring task " + job.getName() + " scheduled to start before now");
                    // A one-shot job whose start has passed stays in the list with this status but
                    // is never put on the timer.
                    task.setJobStatus("", "Client not logged in");
                    continue;
                }
                // it its a recurring job that started in the past, and did not finish in the past
                // start it at the next interval after now
                if (job.isRecurring() || task.getLastRunTime() <= 0) {
                    if (job.isRecurring() && job.getStartDate().getTime() < timeNow) {
                        // Steps forward from the original start by whole periods to the first run
                        // at or after now. With a one-hour period and now 2.5 hours past the
                        // start, the sum goes 1h, 2h, 3h and stops at 3h. The period must be
                        // positive or the loop never ends.
                        millis = job.getStartDate().getTime() + (long)job.getPeriod();
                        while (millis < timeNow) {
                            millis = millis + (long)job.getPeriod();
                        }
                        scheduleTask(task, millis);
                    } else {
                        // no more checks, schedule it as per entry
                        scheduleTask(task);
                    }
                }
            }
        }
    }

    /**
     * @param id
     */
    protected void writeJobs(Identifier id) {
        BufferedWriter writer = null;

        if (id == null) return;
        HecFile file = (HecFile)id.getFile();
        if (file == null) return;

        writer = file.getBufferedWriter();
        // A missing writer is only logged; the serializer is still created and any error it raises
        // is caught below.
        if (writer == null) {
            logMessage("writeJobs: WARNING. failed to get writer for " + file.getPath());
        }

        try {
            logMessage("writeJobs: saving to " + file.getPath());
            HecAsciiSerializer serializer = new HecAsciiSerializer(writer);
            if (serializer.serializeObject(_currentTasks)) {
                // The modified flag is cleared only when the serializer reports success.
                _isModified = false;
            }
        } catch (Exception e) {
            logMessage("writeJobs: error writing jobs to " + id.getPath() + " error " + e);
            e.printStackTrace(_log);
        } finally {
            // The writer is always closed; errors from close are ignored.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * isModified
     */
    public void setModified(boolean b) {
        // Only this setter sets the flag; a successful writeJobs clears it.
        _isModified = b;
    }

    /**
     * isModified
     *
     * @return
     */
    public boolean isModified() {
        return (_isModified);
    }

    public String getLogDirectory() throws RemoteException{
        return _logdir;
    }
    public boolean isAlive() throws RemoteException{
        // Always true: a caller that gets any answer knows the remote object is reachable.
        return true;
    }
}
