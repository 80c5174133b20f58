// Stand-in for HEC's hec.gfx2d.G2dGlyphFactory (not served): the glyph class that draws each data class (registered
// by the data classes, by class or by class name), and the glyph made for a plot object.
package hec.gfx2d;

import hec.geometry.Scale;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class G2dGlyphFactory
{
	private static final Map<Class, Class> _glyphClasses = new HashMap<>();

	private static final Map<String, String> _glyphClassNames = new HashMap<>();

	public static synchronized void addMapping(Class dataClass, Class glyphClass)
	{
		_glyphClasses.put(dataClass, glyphClass);
	}

	/** Maps by class names; the glyph class is loaded (by the data class's loader) when a glyph is first made. */
	public static synchronized void addMapping(String dataClassName, String glyphClassName)
	{
		_glyphClassNames.put(dataClassName, glyphClassName);
	}

	private static synchronized Class glyphClass(Class dataClass)
	{
		Class glyphClass = _glyphClasses.get(dataClass);
		String name = _glyphClassNames.get(dataClass.getName());
		if (glyphClass == null && name != null)
		{
			try
			{
				glyphClass = Class.forName(name, true, dataClass.getClassLoader());
				_glyphClasses.put(dataClass, glyphClass);
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalArgumentException("no glyph class " + name, e);
			}
		}
		return glyphClass;
	}

	/**
	 * Makes the glyph of the class mapped to the data's class (or its nearest superclass mapped), through its
	 * constructor (Viewport, data class, Scale).
	 * @throws IllegalArgumentException when no glyph class is mapped or it cannot be made
	 */
	public static G2dGlyph createGlyph(Viewport view, G2dObject data, Scale scale)
	{
		Class glyphClass = null;
		for (Class c = data.getClass(); glyphClass == null && c != null; c = c.getSuperclass())
		{
			glyphClass = glyphClass(c);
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
