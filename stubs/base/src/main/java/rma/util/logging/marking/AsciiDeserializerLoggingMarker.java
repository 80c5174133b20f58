// Stand-in for RMA's rma.util.logging.marking.AsciiDeserializerLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(AsciiDeserializerLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class AsciiDeserializerLoggingMarker
{
	private AsciiDeserializerLoggingMarker()
	{
	}
}
