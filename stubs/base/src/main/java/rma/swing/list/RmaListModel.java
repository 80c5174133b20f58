// Stand-in for RMA's rma.swing.list.RmaListModel (not served): a list model over a copy of the items it is given,
// kept in the order of their text when asked to be sorted; as a combo box's model, it holds the selected item.
package rma.swing.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

public class RmaListModel<E> extends AbstractListModel<E> implements MutableComboBoxModel<E>
{
	private final List<E> _items = new ArrayList<>();
	private final boolean _sorted;
	private Object _selected;

	public RmaListModel()
	{
		this(false);
	}

	public RmaListModel(boolean sorted)
	{
		this(sorted, null);
	}

	/** @param items the items shown; null shows none */
	public RmaListModel(boolean sorted, Collection<? extends E> items)
	{
		if (items != null)
		{
			_items.addAll(items);
		}
		_sorted = sorted;
		if (sorted)
		{
			_items.sort(Comparator.comparing(String::valueOf));
		}
	}

	public void clear()
	{
		int size = _items.size();
		_items.clear();
		_selected = null;
		if (size > 0)
		{
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	public void addAll(Collection<? extends E> items)
	{
		_items.addAll(items);
		if (_sorted)
		{
			_items.sort(Comparator.comparing(String::valueOf));
		}
		fireContentsChanged(this, 0, Math.max(0, _items.size() - 1));
	}

	@Override
	public void setSelectedItem(Object item)
	{
		_selected = item;
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public Object getSelectedItem()
	{
		return _selected;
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

	@Override
	public void addElement(E item)
	{
		insertElementAt(item, _items.size());
	}

	@Override
	public void insertElementAt(E item, int index)
	{
		_items.add(index, item);
		fireIntervalAdded(this, index, index);
	}

	@Override
	public void removeElement(Object item)
	{
		int index = _items.indexOf(item);
		if (index >= 0)
		{
			removeElementAt(index);
		}
	}

	@Override
	public void removeElementAt(int index)
	{
		Object item = _items.remove(index);
		if (item == _selected)
		{
			_selected = null;
		}
		fireIntervalRemoved(this, index, index);
	}

	/** Puts the item at the index. */
	public void add(int index, E item)
	{
		insertElementAt(item, index);
	}
}
