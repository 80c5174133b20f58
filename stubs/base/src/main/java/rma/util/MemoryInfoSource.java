// Stand-in for RMA's rma.util.MemoryInfoSource (not served): where a memory display reads free and total memory.
package rma.util;

public interface MemoryInfoSource
{
	boolean canGC();

	void doGC();

	long getFreeMemory();

	long getTotalMemory();
}
