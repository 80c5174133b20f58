// Stand-in for RMA's rma.swing.list.RmaListModel (not served): a list model over a copy of the items it is given,
// kept in the order of their text when asked to be sorted.
package rma.swing.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import javax.swing.AbstractListModel;

public class RmaListModel<E> extends AbstractListModel<E>
{
	private final List<E> _items = new ArrayList<>();

	/** @param items the items shown; null shows none */
	public RmaListModel(boolean sorted, Collection<? extends E> items)
	{
		if (items != null)
		{
			_items.addAll(items);
		}
		if (sorted)
		{
			_items.sort(Comparator.comparing(String::valueOf));
		}
	}

	@Override
	public int getSize()
	{
		return _items.size();
	}

	@Override
	public E getElementAt(int index)
	{
		return _items.get(index);
	}
}
