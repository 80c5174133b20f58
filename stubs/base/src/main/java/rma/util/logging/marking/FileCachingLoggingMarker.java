// Stand-in for RMA's rma.util.logging.marking.FileCachingLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(FileCachingLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class FileCachingLoggingMarker
{
	private FileCachingLoggingMarker()
	{
	}
}
