// Stand-in for HEC's hec.appio.AsciiSerializer (not served): writes an object as "TYPE=value" text lines, read back
// by hec.io.AsciiDeserializer. An object is a block "{=class", "ID=n", its fields ("FLD=name" and the value's lines),
// "}"; a collection's elements follow "{COLLECT=size", a map's keys and values "{MAP=size", an array's elements
// "{[=length", each up to its "}"; an object written before is "REF=n". Fields are those of the object's own classes
// (not of the JDK's), neither static nor transient. Subclasses write the value lines (writeObject).
package hec.appio;

import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

public abstract class AsciiSerializer
{
	/** the version of the text written, the first line "VERSION=n" */
	public static final int VERSION = 5;

	protected BufferedWriter _out;
	protected StringBuffer _outLine = new StringBuffer();
	protected String _strIndent = "";
	private final Map<Object, Integer> _objectTable = new IdentityHashMap<>();

	public AsciiSerializer(BufferedWriter out)
	{
		_out = out;
	}

	/** Writes to another writer, forgetting the objects written. */
	public void reset(BufferedWriter out)
	{
		_out = out;
		_objectTable.clear();
		_strIndent = "";
	}

	/** Writes the version line and the object, and flushes. @return true when written */
	public boolean serializeObject(Object obj) throws IOException
	{
		writeTypeParamLine("VERSION", String.valueOf(VERSION));
		writeObject(obj);
		_out.flush();
		return true;
	}

	/** Writes the value lines of an object (or null, a boxed value, ...). */
	protected abstract void writeObject(Object obj) throws IOException;

	protected Integer getTableObjectIndex(Object obj)
	{
		return _objectTable.get(obj);
	}

	protected Integer addTableObject(Object obj)
	{
		Integer id = _objectTable.size() + 1;
		_objectTable.put(obj, id);
		return id;
	}

	protected void incrementRecursion()
	{
		_strIndent = _strIndent + "  ";
	}

	protected void decrementRecursion()
	{
		_strIndent = _strIndent.substring(Math.min(2, _strIndent.length()));
	}

	protected void writeTypeParamLine(String type, String param) throws IOException
	{
		_out.write(_strIndent + type + "=" + param);
		_out.newLine();
	}

	/** "ENUM=class:CONSTANT" */
	protected void writeEnumData(Object obj) throws IOException
	{
		Enum<?> e = (Enum<?>) obj;
		writeTypeParamLine("ENUM", e.getDeclaringClass().getName() + ":" + e.name());
	}

	/** "{[=length", a value per element, "}" */
	protected void writeArray(Object array) throws IOException
	{
		int length = Array.getLength(array);
		writeTypeParamLine("{[", String.valueOf(length));
		incrementRecursion();
		for (int i = 0; i < length; i++)
		{
			writeObject(Array.get(array, i));
		}
		decrementRecursion();
		_out.write(_strIndent + "}");
		_out.newLine();
	}

	/** The elements of a collection, the entries of a map, else the fields of the object's own classes. */
	protected void writeObjectFields(Object obj) throws IOException
	{
		if (obj instanceof Collection || obj instanceof Map)
		{
			boolean map = obj instanceof Map;
			Collection<?> values = map ? ((Map<?, ?>) obj).entrySet() : (Collection<?>) obj;
			writeTypeParamLine(map ? "{MAP" : "{COLLECT", String.valueOf(values.size()));
			incrementRecursion();
			for (Object value : values)
			{
				if (map)
				{
					writeObject(((Map.Entry<?, ?>) value).getKey());
					writeObject(((Map.Entry<?, ?>) value).getValue());
				}
				else
				{
					writeObject(value);
				}
			}
			decrementRecursion();
			_out.write(_strIndent + "}");
			_out.newLine();
			return;
		}
		for (Class<?> c = obj.getClass(); c != null && !c.getName().startsWith("java"); c = c.getSuperclass())
		{
			writeFields(obj, c.getDeclaredFields());
		}
	}

	/** Writes the fields that are neither static nor transient and not null. */
	protected void writeFields(Object obj, Field[] fields) throws IOException
	{
		for (Field field : fields)
		{
			int mods = field.getModifiers();
			if (Modifier.isStatic(mods) || Modifier.isTransient(mods))
			{
				continue;
			}
			try
			{
				field.setAccessible(true);
				Object value = field.get(obj);
				if (value != null)
				{
					writeField(field, value);
				}
			}
			catch (IllegalAccessException | RuntimeException e)
			{
				throw new IOException("cannot read field " + field + ": " + e, e);
			}
		}
	}

	/** "FLD=name" and the value's lines. @return true when written */
	protected boolean writeField(Field field, Object value) throws IOException
	{
		writeTypeParamLine("FLD", field.getName());
		incrementRecursion();
		writeObject(value);
		decrementRecursion();
		return true;
	}
}
