// Stand-in for HEC's hec.model.SchedulableJob (not served): a job handed to the RMI scheduler: its name, its start
// (as a date and as "ddMMMyyyy,HHmm" text, with the time zone's offset in hours), and its period when it recurs.
package hec.model;

import java.io.Serializable;
import java.util.Date;

public interface SchedulableJob extends Serializable
{
	String getName();

	Date getStartDate();

	String getStartDateString();

	/** @return the offset of the start's time zone from UTC, in hours */
	int getTimezoneOffset();

	boolean isRecurring();

	/** @return the milliseconds between runs of a recurring job */
	long getPeriod();

	/** @return the period as text, e.g. "1HOUR" */
	String getIntervalString();
}
