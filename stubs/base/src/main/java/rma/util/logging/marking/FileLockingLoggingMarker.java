// Stand-in for RMA's rma.util.logging.marking.FileLockingLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(FileLockingLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class FileLockingLoggingMarker
{
	private FileLockingLoggingMarker()
	{
	}
}
