// Stand-in for RMA's rma.util.logging.OutputStreamLogger (not served): an OutputStream whose lines go to
// java.util.logging (logger "OutputStreamLogger", level INFO).
package rma.util.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public class OutputStreamLogger extends OutputStream
{
	private static final Logger LOGGER = Logger.getLogger("OutputStreamLogger");
	private final ByteArrayOutputStream _line = new ByteArrayOutputStream();

	@Override
	public synchronized void write(int b)
	{
		if (b == '\n')
		{
			flush();
		}
		else if (b != '\r')
		{
			_line.write(b);
		}
	}

	@Override
	public synchronized void flush()
	{
		if (_line.size() > 0)
		{
			LOGGER.info(_line.toString());
			_line.reset();
		}
	}
}
