// Stand-in for HEC's hec.map.LayerSelectionFactory (not served): makes the layer tree's entry for a glyph, by the
// selection class registered for the glyph's class (or one of its superclasses); the selection class has a
// constructor (JLayerSelectionParent, JFrame, MapPanel, MapGlyph).
package hec.map;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public final class LayerSelectionFactory
{
	private static final Map<String, String> MAPPINGS = new HashMap<>();

	private LayerSelectionFactory()
	{
	}

	public static void addMapping(String glyphClassName, String selectionClassName)
	{
		MAPPINGS.put(glyphClassName, selectionClassName);
	}

	public static Object buildSelection(JLayerSelectionParent parent, JFrame frame, MapPanel panel, MapGlyph glyph)
	{
		for (Class<?> c = glyph.getClass(); c != null; c = c.getSuperclass())
		{
			String selectionClass = MAPPINGS.get(c.getName());
			if (selectionClass == null)
				continue;
			try
			{
				return Class.forName(selectionClass)
						.getConstructor(JLayerSelectionParent.class, JFrame.class, MapPanel.class, MapGlyph.class)
						.newInstance(parent, frame, panel, glyph);
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("Cannot make a " + selectionClass + " for " + glyph.getClass().getName(), e);
			}
		}
		return new JLayerSelection(parent, frame, panel, glyph);
	}
}
