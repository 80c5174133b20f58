// Stand-in for HEC's hec.server.RmiUserPrintStream (not served): a server's standard output; the maker's version tags
// each line with the calling RMI client, which this one leaves to the stream it wraps.
package hec.server;

import java.io.PrintStream;

public class RmiUserPrintStream extends PrintStream
{
	public RmiUserPrintStream(PrintStream out)
	{
		super(out, true);
	}
}
