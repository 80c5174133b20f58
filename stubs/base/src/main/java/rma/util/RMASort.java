// Stand-in for RMA's rma.util.RMASort (not served): sorts lists and arrays in place.
package rma.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RMASort
{
	private RMASort()
	{
	}

	/** Sorts the list by the natural order of its (Comparable) elements. */
	public static void quickSort(List list)
	{
		list.sort(null);
	}

	/** Sorts the array by the comparator, ascending or descending. */
	public static <T> void quickSort(T[] array, boolean ascending, Comparator<? super T> comparator)
	{
		Arrays.sort(array, ascending ? comparator : Collections.reverseOrder(comparator));
	}
}
