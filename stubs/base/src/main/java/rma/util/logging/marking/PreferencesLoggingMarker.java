// Stand-in for RMA's rma.util.logging.marking.PreferencesLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(PreferencesLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class PreferencesLoggingMarker
{
	private PreferencesLoggingMarker()
	{
	}
}
