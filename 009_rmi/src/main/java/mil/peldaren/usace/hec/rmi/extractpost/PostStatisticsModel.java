/*
 * Writes a post-specific report header: "Post " placed in front of the base header, then a count
 * of posted series out of all entries, plus syntax and run-time error counts when they are
 * non-zero.
 */
package mil.peldaren.usace.hec.rmi.extractpost;

import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * used to report statistics for a list.
 */
public final class PostStatisticsModel
       extends ListStatisticsModel
{
    public PostStatisticsModel()
    {
       this(50);
    }

    public PostStatisticsModel(int size)
    {
        super(size);
    }

    @Override
    public void writeHeaderToStream(
               BufferedWriter bw)
               throws IOException
    {
        if ( bw == null )
            return;
        bw.write("Post ");
        super.writeHeaderToStream(bw);
        PostStatistic ps;
        int numDefined = 0;
        int dataWritten = 0;
        int syntaxError = 0;
        int runTimeError = 0;
        // An entry counts as posted only when it is a PostStatistic that retrieved values.
        // SyntaxError is tested before ListError because it is a subclass, and would otherwise be
        // counted as a run-time error.
        for(ListStatistic ls : _statList)
        {
            if ( ls instanceof PostStatistic )
            {
                ps = (PostStatistic) ls;
                if ( ps.dataRetrieved() )
                    numDefined++;
            }
            else if ( ls instanceof SyntaxError )
                syntaxError++;
            else if ( ls instanceof ListError )
                runTimeError++;
        }
        bw.write(" " + RMAIO.toTable(numDefined));
        bw.write(" time series out of ");
        // The total includes error entries, so five lines with one syntax error and four
        // retrievals read "4 time series out of 5 were posted."
        bw.write(RMAIO.toTable(_statList.size()));
        bw.write(" were posted.");
        if ( syntaxError > 0 )
        {
            bw.newLine();
            bw.write(" " + RMAIO.toTable(syntaxError));
            bw.write(" syntax errors occured.");
        }
        if ( runTimeError > 0 )
        {
            bw.newLine();
            bw.write(" " + RMAIO.toTable(runTimeError));
            bw.write(" run time errors occured.");
        }
        bw.newLine();
        // The second line break leaves a blank line between the header and the body.
        bw.newLine();
    }
}
