package mil.peldaren.usace.hec.rmi.extractpost;

import com.google.common.flogger.FluentLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import mil.peldaren.usace.hec.rmi.msgsystem.Msg;

/**
 * Message File Importer
 */
public final class MessageFileImporter
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    /**
     * Replaced on every buildDssActions call, so it holds only the latest parse.
     */
    private List<DssAction> _dssActionList = new ArrayList<>();

    /**
     * Parses the incoming data file and creates list of valid Dss Actions for processing.
     * @param bin  The reader being handed in from stdin.
     * @return Was there a valid msg processed?  true or false
     * @throws java.io.IOException  Throw if IO error
     */
    public boolean parseMsg(
    		BufferedReader bin)
    		throws IOException
    {
    	String addressing;
    	// The first line is addressing, "From;TupleHost;TupleSpace". Only the first field is used,
    	// as the sender.
    	addressing = bin.readLine();
    	if (addressing == null)
    	{
    		LOGGER.atWarning().log("Extract/Post: no data available on stdin.");
    		return false;
    	}

    	StringTokenizer st = new StringTokenizer(addressing, ";");
    	// Fewer than three ';' fields rejects the whole input.
    	if (st.countTokens() < 3)
    	{
    		String message = "Extract/Post: Addressing data not properly formated. \n" +
                    "Expected: From;TupleHost;TupleSpace\n Extract/Post Received: " +
    				addressing;

    		LOGGER.atWarning().log("%s", message);
    		return false;
    	}
    	// For "proc;host;space" this gives "proc".
    	String nameOfProcess = st.nextToken(";");
    	// Build an array of messages.
    	String[] stringMsgs;
    	String line = bin.readLine();
    	if (line == null)
    	{
    		LOGGER.atInfo().log("Extract/Post: No Extract/Post Requests.");
    		return false;
    	}
    	List<String> list = new ArrayList<>();
    	while (line != null)
    	{
    		// Blank and whitespace-only lines are skipped. Kept lines are not trimmed.
    		if (!line.trim().isEmpty())
    		{
    			list.add(line);
    		}
    		line = bin.readLine();
    	}
    	int size = list.size();
    	// Input where every request line is blank is treated like input with no request lines.
    	if (size < 1)
    	{
    		LOGGER.atInfo().log("Extract/Post: No Extract/Post Requests.");
    		return false;
    	}
    	stringMsgs = new String[size];
        list.toArray(stringMsgs);

        // True only if at least one line became a valid DssAction. Invalid lines are logged and
        // dropped.
        return (buildDssActions(nameOfProcess, stringMsgs) > 0);
    }

    /**
     * builds the list of Dss Actions for processing.
     * @param from  String with the name of the sending process
     * @param stringMsgs An array of strings containing Extract/Post
     * @return number of Dss Actions to be processed.
     */
    private synchronized int buildDssActions(
    		String from,
    		String[] stringMsgs)
    {
        _dssActionList = new ArrayList<>();
        // The recipient ID comes from a system property and defaults to "DBDSS".
        String to = System.getProperty("cwms.process.ID.dbdss", "DBDSS");
        for (String stringMsg : stringMsgs)
        {
            // make msg
            Msg msg = new Msg(to, from, stringMsg, 5);
            // make DssAction
            DssAction dssAction = new DssAction(msg);
            if (!dssAction.isSet())
            {
                LOGGER.atWarning().log("Extract/Post: Received Invalid Request.\nRequest is: %s", stringMsg);
            }
            else
            {
                _dssActionList.add(dssAction);
            }
        }
        return _dssActionList.size();
    }

    public List<DssAction> getDssActionList()
    {
    	// Read-only view of the current list. A later parse swaps in a new list, so an old view
    	// will not show it.
    	return Collections.unmodifiableList(_dssActionList);
    }
}
