// Stand-in for HEC's hec.gfx2d.G2dGlyphFactory (not served): the glyph class that draws each data class (registered
// by the data classes), and the glyph made for a data set.
package hec.gfx2d;

import hec.geometry.Scale;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class G2dGlyphFactory
{
	private static final Map<Class, Class> _glyphClasses = new HashMap<>();

	public static synchronized void addMapping(Class dataClass, Class glyphClass)
	{
		_glyphClasses.put(dataClass, glyphClass);
	}

	/**
	 * Makes the glyph of the class mapped to the data's class (or its nearest superclass mapped), through its
	 * constructor (Viewport, data class, Scale).
	 * @throws IllegalArgumentException when no glyph class is mapped or it cannot be made
	 */
	public static G2dGlyph createGlyph(Viewport view, G2dData data, Scale scale)
	{
		Class glyphClass = null;
		for (Class c = data.getClass(); glyphClass == null && c != null; c = c.getSuperclass())
		{
			synchronized (G2dGlyphFactory.class)
			{
				glyphClass = _glyphClasses.get(c);
			}
		}
		if (glyphClass == null)
		{
			throw new IllegalArgumentException("no glyph for " + data.getClass().getName());
		}
		for (Constructor constructor : glyphClass.getConstructors())
		{
			Class[] types = constructor.getParameterTypes();
			if (types.length == 3 && types[0].isAssignableFrom(Viewport.class) && types[1].isInstance(data)
				&& types[2].isAssignableFrom(Scale.class))
			{
				try
				{
					return (G2dGlyph) constructor.newInstance(view, data, scale);
				}
				catch (ReflectiveOperationException e)
				{
					throw new IllegalArgumentException("cannot make " + glyphClass.getName() + " for " + data.getName(),
						e.getCause() == null ? e : e.getCause());
				}
			}
		}
		throw new IllegalArgumentException(glyphClass.getName() + " has no constructor (Viewport, "
			+ data.getClass().getSimpleName() + ", Scale)");
	}
}
