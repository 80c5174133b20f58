// Stand-in for RMA's rma.util.logging.marking.DataStorageLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(DataStorageLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class DataStorageLoggingMarker
{
	private DataStorageLoggingMarker()
	{
	}
}
