/*
 * Collects an ordered list of ListStatistic entries, together with a run name, DSS file, time
 * window and time zone, and writes them out as a text report made of a header, a body and an error
 * section. Subclasses fill the list through add or addAll and may override writeHeaderToStream.
 * getHeaderString renders whichever header writer the runtime class supplies into memory. Index
 * accessors answer out-of-range requests with null or false instead of throwing.
 */
package mil.peldaren.usace.hec.rmi.extractpost;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * used to report statistics for a list.
 * Not thread safe.
 */
public abstract class ListStatisticsModel implements Serializable
{
    /**
     * The pattern is shared by the start and end stamps of the header's time window.
     */
    public static String DATE_FORMAT = "ddMMMyyyy HHmm z";

    protected List<ListStatistic> _statList = null;
    protected String _name = null;
    /**
     * Long.MIN_VALUE marks an unset time, and the header leaves out the time window while either
     * end is unset.
     */
    protected long _startTime = Long.MIN_VALUE;
    protected long _endTime = Long.MIN_VALUE;
    protected TimeZone _tz = null;
    protected String _dssFile = null;

    public ListStatisticsModel()
    {
        this(50);
    }

    public ListStatisticsModel(int size)
    {
        _statList = new ArrayList<>(size);
    }

    public void setName(
               String s)
    {
        _name = s;
    }
    public String getName()
    {
        return _name;
    }

    public void setDSSFile(
               String s)
    {
        _dssFile = s;
    }
    public String getDSSFile()
    {
        return _dssFile;
    }

    public void setStartTime(
               long t)
    {
        _startTime = t;
    }

    public long getStartTime()
    {
        return _startTime;
    }

    public void setEndTime(
               long t)
    {
        _endTime = t;
    }

    public long getEndTime()
    {
        return _endTime;
    }

    public void setTimeZone(
               TimeZone tz)
    {
        _tz = tz;
    }

    public TimeZone getTimeZone()
    {
        return _tz;
    }

    public ListStatistic get(
               int ii)
    {
        // With three entries, index 3 or -1 returns null here instead of raising
        // IndexOutOfBoundsException.
        if ( ii < 0 || ii >= _statList.size() )
            return null;
        return _statList.get(ii);
    }

    public boolean set(
               int ii,
               ListStatistic ls)
    {
        // An out-of-range index leaves the list unchanged and reports false.
        if ( ii < 0 || ii >= _statList.size() )
            return false;
        _statList.set(ii, ls);
        return true;
    }

    public void clear()
    {
        if ( _statList != null )
            _statList.clear();
    }

    public ListIterator<ListStatistic> listIterator()
    {
        return _statList.listIterator();
    }

    public int size()
    {
        if ( _statList != null )
            return _statList.size();
        return 0;
    }

    public List<ListStatistic> getStatisticsList()
    {
        // Callers get a read-only view, so later add calls show through it but callers cannot
        // modify the list themselves.
        return Collections.unmodifiableList(_statList);
    }

    public boolean addAll(
               Collection<ListStatistic> vals)
    {
        if ( _statList == null)
            return false;
        return _statList.addAll(vals);
    }

    public void add(
               ListStatistic ls)
    {
        if ( _statList != null )
            _statList.add(ls);
    }

    public void writeHeaderToStream(
               BufferedWriter bw)
               throws IOException
    {
        if ( bw == null )
            return;
        if ( _name != null )
        {
            bw.write(_name);
            bw.write(".");
            bw.newLine();
        }
        // The window is written only when both ends are set, as "Time Window: " followed by start,
        // two spaces and end, each formatted with DATE_FORMAT in _tz.
        if ( !(_startTime == Long.MIN_VALUE ||
                _endTime == Long.MIN_VALUE) )
        {
            bw.write("Time Window: ");
            bw.write(RMAIO.formatDate(_startTime, DATE_FORMAT, _tz));
            bw.write("  ");
            bw.write(RMAIO.formatDate(_endTime, DATE_FORMAT, _tz));
        }
        // The line break is written in every case, so the header ends with a line break even when
        // there is neither a name nor a window.
        bw.newLine();
    }

    public void writeBodyToStream(
               BufferedWriter bw)
               throws IOException
    {
        ListStatistic ls;
        // Every entry's toString is written in insertion order, one per line.
        for(int ii=0; ii < _statList.size(); ii++)
        {
            ls = _statList.get(ii);
            bw.write(ls.toString());
            bw.newLine();
        }
    }

    public void writeErrorsToStream(
               BufferedWriter bw)
               throws IOException
    {
        ListStatistic ls;
        for(int ii=0; ii < _statList.size(); ii++)
        {
            ls = _statList.get(ii);
            // SyntaxError extends ListError, so syntax errors are listed here along with other
            // list errors.
            if ( ls instanceof ListError )
            {
                bw.write(ls.toString());
                bw.newLine();
            }
        }
    }

    /**
     * Creates a string that represents the header of the
     * List Extract/Post statistics, as written by writeHeaderToStream.
     * @return String representation of the Extract/Post statistics header,
     *         or null if it could not be generated
     */
    public String getHeaderString()
    {
        try
        {
            StringWriter sw = new StringWriter();
            BufferedWriter bw = new BufferedWriter(sw);
            writeHeaderToStream(bw);
            // Closing the BufferedWriter flushes its buffer into the StringWriter; without this
            // the header text could still be held in the buffer and come back empty.
            bw.close();
            sw.close();
            String header = sw.toString();
            return header;
        }
        catch(IOException e)
        {
            Logger logger =
                    Logger.getLogger(ListStatisticsModel.class.getName());
            logger.log(Level.FINE, "Error generating extract header", e);
            // A failure is logged only at FINE, and callers receive null instead of an exception.
            return null;
        }
    }
}
