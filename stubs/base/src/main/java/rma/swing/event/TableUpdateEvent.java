// Stand-in for RMA's rma.swing.event.TableUpdateEvent (not served): which cells of a table the user changed, and how.
package rma.swing.event;

import java.util.EventObject;

public class TableUpdateEvent extends EventObject
{
	public static final int COPY = 1;
	public static final int PASTE = 3;
	public static final int CLEAR = 4;
	public static final int FILL = 5;

	private final int _reason;
	private final int[] _start;
	private final int[] _stop;

	/** @param start {row, column} of the first cell changed; @param stop {row, column} of the last */
	public TableUpdateEvent(Object source, int reason, int[] start, int[] stop)
	{
		super(source);
		_reason = reason;
		_start = start;
		_stop = stop;
	}

	public int getChangeReason()
	{
		return _reason;
	}

	public int[] getStartPosition()
	{
		return _start;
	}

	public int[] getStopPosition()
	{
		return _stop;
	}
}
