// Stand-in for HEC's hec.map.ModelDrawingAttributeSet (not served): named drawing attributes of a model glyph, each
// shown or not, telling its listeners when one changes.
package hec.map;

import hec.event.AttributeChangedListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelDrawingAttributeSet
{
	private final String _model;
	private final Map<String, Boolean> _shown = new LinkedHashMap<>();
	private final List<AttributeChangedListener> _listeners = new ArrayList<>();

	public ModelDrawingAttributeSet(String model)
	{
		_model = model;
	}

	public void addAttributeChangedListener(AttributeChangedListener listener)
	{
		_listeners.add(listener);
	}

	public void setShown(String attrName, boolean shown)
	{
		_shown.put(attrName, shown);
		for (AttributeChangedListener l : new ArrayList<>(_listeners))
			l.attributeChanged(_model, attrName, shown);
	}

	public boolean isShown(String attrName)
	{
		return _shown.getOrDefault(attrName, true);
	}
}
