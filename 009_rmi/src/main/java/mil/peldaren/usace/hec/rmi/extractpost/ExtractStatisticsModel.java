package mil.peldaren.usace.hec.rmi.extractpost;

import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * This is the model of an Extract Statistics file.  This stores individual statistics as well.
 */
public final class ExtractStatisticsModel extends ListStatisticsModel
{
	/**
	 * Constructs a new list of statistics with default list size of 50.
	 */
	public ExtractStatisticsModel()
	{
		// 50 is the default initial size of the list.
		this(50);
	}

	/**
	 * Constructs a new list of statistics.
	 * @param size Number of statistics.
	 */
	public ExtractStatisticsModel(int size)
	{
		super(size);
	}
	
	@Override
	public void writeHeaderToStream(BufferedWriter bw)
		throws IOException
	{
		// A null writer makes this a no-op.
		if (bw == null) {
			return;
		}

		bw.newLine();
		bw.newLine();

		bw.write("Extract Time-Series Data");
		bw.newLine();

		// No newline follows this, so the first thing the superclass header writes continues on
		// the same line.
		bw.write("Extract ");

		super.writeHeaderToStream(bw);

		int numDefined = 0;
		int dataWritten=0;
		int syntaxError = 0;
		int runTimeError = 0;

		ListStatistic o = null;
		for (int i=0; i<_statList.size(); i++) {
			o = _statList.get(i);
			// Each statistic is counted by the first branch it matches only.
			if (o instanceof ExtractStatistic) {
				ExtractStatistic es = (ExtractStatistic)o;
				if(es.dataRetrieved()) {
					numDefined++;
				}
				if(es.dataWritten()) {
					dataWritten++;
				}
			} else if (o instanceof SyntaxError) {
				syntaxError++;
			} else if (o instanceof ListError) {
				runTimeError++;
			}
		}

		// The total includes error entries. For example, 10 entries with 2 syntax errors and 7
		// retrievals print "7 time series out of 10".
		bw.write(" " + RMAIO.toTable(numDefined));
		bw.write(" time series out of ");
		bw.write(RMAIO.toTable(_statList.size()));
		bw.write(" were extracted.");

		if(syntaxError > 0) {
			bw.newLine();
			bw.write(" " + RMAIO.toTable(syntaxError));
			bw.write(" syntax errors occured.");
		}
		if(runTimeError > 0) {
			bw.newLine();
			bw.write(" " + RMAIO.toTable(runTimeError));
			bw.write(" run time errors occured.");
		}
		bw.newLine();
		bw.newLine();
	}
}
