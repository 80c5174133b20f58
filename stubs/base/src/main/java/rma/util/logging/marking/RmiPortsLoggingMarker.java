// Stand-in for RMA's rma.util.logging.marking.RmiPortsLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(RmiPortsLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class RmiPortsLoggingMarker
{
	private RmiPortsLoggingMarker()
	{
	}
}
