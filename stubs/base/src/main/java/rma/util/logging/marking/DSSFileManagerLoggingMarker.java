// Stand-in for RMA's rma.util.logging.marking.DSSFileManagerLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(DSSFileManagerLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class DSSFileManagerLoggingMarker
{
	private DSSFileManagerLoggingMarker()
	{
	}
}
