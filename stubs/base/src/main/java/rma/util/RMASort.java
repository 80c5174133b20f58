// Stand-in for RMA's rma.util.RMASort (not served): sorts lists and arrays in place.
package rma.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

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

	/**
	 * Sorts rows, each a List of column values, by the values of the columns in turn (Comparable values of one class
	 * by their order, others by their text, nulls first).
	 */
	public static void multipleColumnSort(int[] columns, Vector rows, boolean ascending)
	{
		Comparator<Object> byColumns = (a, b) ->
		{
			for (int column : columns)
			{
				int c = compare(((List) a).get(column), ((List) b).get(column));
				if (c != 0)
				{
					return c;
				}
			}
			return 0;
		};
		rows.sort(ascending ? byColumns : byColumns.reversed());
	}

	@SuppressWarnings("unchecked")
	private static int compare(Object a, Object b)
	{
		if (a == null || b == null)
		{
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Comparable && a.getClass().isInstance(b))
		{
			return ((Comparable<Object>) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}
}
