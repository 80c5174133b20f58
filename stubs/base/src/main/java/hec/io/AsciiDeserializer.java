// Stand-in for HEC's hec.io.AsciiDeserializer (not served): reads the "TYPE=value" text lines that
// hec.appio.AsciiSerializer writes back into objects (fields set by name, collections and maps filled, arrays made,
// "REF=n" resolved to the object read under "ID=n"). Subclasses read object blocks (readOBJECT).
package hec.io;

import hec.heclib.util.HecTime;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rma.util.RMAIO;

public abstract class AsciiDeserializer
{
	protected BufferedReader _in;
	protected String _curLine;
	protected String _curParam;
	protected String _curType;
	/** the version of the text, from its first line "VERSION=n" */
	protected int _version;
	protected boolean _showTiming;
	protected Map<Integer, Object> _objectTable = new HashMap<>();
	private final Map<String, String> _classMappings = new HashMap<>();

	public AsciiDeserializer(BufferedReader in)
	{
		_in = in;
	}

	/** Reads from another reader, forgetting the objects read. */
	public void reset(BufferedReader in)
	{
		_in = in;
		clear();
	}

	/** Forgets the objects read. */
	public void clear()
	{
		_objectTable.clear();
	}

	/** Reads a class under another name: a class renamed since the text was written. */
	public void addClassMapping(String oldName, String newName)
	{
		_classMappings.put(oldName, newName);
	}

	protected String getNewClassMapping(String name)
	{
		String mapped = _classMappings.get(name);
		return mapped == null ? name : mapped;
	}

	/**
	 * Reads the text into the object given (its fields set, its elements added) when the text holds an object of
	 * its class. @return the object read, or null when the text holds none
	 */
	public Object deserializeObject(Object obj) throws IOException
	{
		if (!nextLine())
		{
			return null;
		}
		if (_curType.equals("VERSION"))
		{
			_version = RMAIO.parseInt(RMAIO.getParam(_curLine, "="), 0);
			if (!nextLine())
			{
				return null;
			}
		}
		return readValue(obj);
	}

	/** Reads an object block "{=class" up to its "}". */
	protected abstract Object readOBJECT(Object oldobj);

	/** Moves to the next line that is not blank. @return false at the end */
	private boolean nextLine() throws IOException
	{
		do
		{
			_curLine = _in.readLine();
		}
		while (_curLine != null && _curLine.trim().isEmpty());
		if (_curLine == null)
		{
			return false;
		}
		_curType = RMAIO.getType(_curLine, "=");
		_curParam = RMAIO.getParam(_curLine, "=");
		return true;
	}

	/** The value of the current line (or of the block it starts). */
	protected Object readValue(Object oldobj)
	{
		String param = _curParam;
		switch (_curType)
		{
			case "{":
				return readOBJECT(oldobj);
			case "REF":
				return readREFERENCE();
			case "STR":
				return _curLine.substring(_curLine.indexOf('=') + 1).replace('\u0001', '\n');
			case "I":
				return Integer.valueOf(param);
			case "J":
				return Long.valueOf(param);
			case "D":
				return Double.valueOf(param);
			case "F":
				return Float.valueOf(param);
			case "S":
				return Short.valueOf(param);
			case "B":
				return Byte.valueOf(param);
			case "C":
				return param.isEmpty() ? ' ' : param.charAt(0);
			case "Z":
				return Boolean.valueOf(param);
			case "L":
				return classForName(param);
			case "ENUM":
				return enumValue(param);
			case "hec.heclib.util.HecTime":
				return new HecTime(Integer.parseInt(param.split(",")[0]));
			case "java.awt.Color":
				return new Color(Integer.parseInt(param), true);
			case "java.time.Duration":
				return Duration.parse(param);
			case "java.awt.Insets":
				String[] i = param.split(",");
				return new Insets(Integer.parseInt(i[0]), Integer.parseInt(i[1]), Integer.parseInt(i[2]),
						Integer.parseInt(i[3]));
			case "java.awt.Font":
				String[] f = param.split(",");
				return new Font(f[0], Integer.parseInt(f[2]), Integer.parseInt(f[1]));
			default:
				if (_curType.startsWith("{"))
				{
					skipToNextEnd();
				}
				return null;
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object enumValue(String param)
	{
		int idx = param.lastIndexOf(':');
		return Enum.valueOf((Class) classForName(param.substring(0, idx)), param.substring(idx + 1));
	}

	private static Class<?> classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalArgumentException("no class " + name, e);
		}
	}

	protected Integer readInteger()
	{
		int value = RMAIO.parseInt(RMAIO.getParam(_curLine, "="));
		return value == Integer.MIN_VALUE ? null : value;
	}

	protected void putObjectInTable(Integer id, Object obj)
	{
		_objectTable.put(id, obj);
	}

	protected Object readREFERENCE()
	{
		return _objectTable.get(readInteger());
	}

	/** "FLD=name" and the value's lines: sets the field of that name (of the object's classes) to the value. */
	protected void readObjectField(Object obj)
	{
		String name = RMAIO.getParam(_curLine, "=");
		Field field = null;
		for (Class<?> c = obj == null ? null : obj.getClass(); c != null && field == null; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (f.getName().equals(name))
				{
					field = f;
				}
			}
		}
		try
		{
			if (!nextLine())
			{
				return;
			}
			if (field == null)
			{
				readValue(null);
				return;
			}
			field.setAccessible(true);
			field.set(obj, readValue(field.get(obj)));
		}
		catch (IOException | IllegalAccessException | IllegalArgumentException e)
		{
			throw new IllegalStateException("cannot read field " + name + " at: " + _curLine, e);
		}
	}

	/** Adds the values up to the "}" of a "{COLLECT=size" block. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void readObjectCollection(Collection collection)
	{
		try
		{
			while (nextLine() && !_curType.startsWith("}"))
			{
				collection.add(readValue(null));
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Puts the keys and values up to the "}" of a "{MAP=size" block. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void readObjectMap(Map map)
	{
		try
		{
			while (nextLine() && !_curType.startsWith("}"))
			{
				Object key = readValue(null);
				nextLine();
				map.put(key, readValue(null));
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Reads an array block "{=[class", "ID=n", "{[=length" and its elements, "}", "}". */
	protected Object readArrayOBJECT(Object oldobj)
	{
		Class<?> component = classForName(_curParam).getComponentType();
		Object array = null;
		Integer id = null;
		try
		{
			while (nextLine() && !_curType.startsWith("}"))
			{
				if (_curType.equals("ID"))
				{
					id = readInteger();
				}
				else if (_curType.equals("{["))
				{
					array = Array.newInstance(component, Integer.parseInt(_curParam));
					readArrayElements(array);
				}
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		if (id != null)
		{
			putObjectInTable(id, array);
		}
		return array;
	}

	/** Reads the elements of a "{[=length" block up to its "}" into the array. */
	protected void readArrayElements(Object array)
	{
		try
		{
			for (int i = 0; i < Array.getLength(array) && nextLine(); i++)
			{
				Array.set(array, i, readValue(null));
			}
			while (nextLine() && !_curType.startsWith("}"))
			{
				readValue(null);
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	protected void readArrayElements(double[] array)
	{
		readArrayElements((Object) array);
	}

	/** Skips the lines of the block the current line starts, up to its "}". */
	protected void skipToNextEnd()
	{
		int depth = 1;
		try
		{
			while (depth > 0 && nextLine())
			{
				if (_curType.startsWith("}"))
				{
					depth--;
				}
				else if (_curType.startsWith("{"))
				{
					depth++;
				}
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
