// Stand-in for RMA's rma.util.logging.MarkingClassLogger (not served): a Flogger logger named after a marker class
// rather than the class that logs, so that one subject (file locking, caching...) is switched on in one place.
package rma.util.logging;

import com.google.common.flogger.AbstractLogger;
import com.google.common.flogger.LogContext;
import com.google.common.flogger.LoggingApi;
import com.google.common.flogger.backend.LoggerBackend;
import com.google.common.flogger.backend.Platform;
import com.google.common.flogger.parser.DefaultPrintfMessageParser;
import com.google.common.flogger.parser.MessageParser;

import java.util.logging.Level;

public final class MarkingClassLogger extends AbstractLogger<MarkingClassLogger.Api>
{
	public interface Api extends LoggingApi<Api>
	{
	}

	private static final class NoOp extends LoggingApi.NoOp<Api> implements Api
	{
	}

	private static final NoOp NO_OP = new NoOp();

	private MarkingClassLogger(LoggerBackend backend)
	{
		super(backend);
	}

	public static MarkingClassLogger forMarkingClass(Class<?> markerClass)
	{
		return new MarkingClassLogger(Platform.getBackend(markerClass.getName()));
	}

	@Override
	public Api at(Level level)
	{
		boolean isLoggable = isLoggable(level);
		boolean isForced = Platform.shouldForceLogging(getName(), level, isLoggable);
		return (isLoggable || isForced) ? new Context(level, isForced) : NO_OP;
	}

	private final class Context extends LogContext<MarkingClassLogger, Api> implements Api
	{
		private Context(Level level, boolean isForced)
		{
			super(level, isForced);
		}

		@Override
		protected MarkingClassLogger getLogger()
		{
			return MarkingClassLogger.this;
		}

		@Override
		protected Api api()
		{
			return this;
		}

		@Override
		protected Api noOp()
		{
			return NO_OP;
		}

		@Override
		protected MessageParser getMessageParser()
		{
			return DefaultPrintfMessageParser.getInstance();
		}
	}
}
