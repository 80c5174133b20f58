// Stand-in for RMA's rma.util.logging.marking.CodebaseLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(CodebaseLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class CodebaseLoggingMarker
{
	private CodebaseLoggingMarker()
	{
	}
}
