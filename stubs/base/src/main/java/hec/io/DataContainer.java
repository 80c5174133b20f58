// Stand-in for HEC's hec.io.DataContainer (not served): the base of the record holders that a DSS file stores,
// each under its pathname. Serializable, as the stand-in store (hec.heclib.dss.DssRecordFile) saves them so.
package hec.io;

import java.io.Serializable;

public class DataContainer implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** the record's DSS pathname, "/A/B/C/D/E/F/" */
	public String fullName = "";
	/** the DSS file the record is read from or written to */
	public String fileName;
	/** whether the record was changed since it was read */
	public boolean modified;

	/**
	 * Copies this record's fields into another record of this class or a class between it and this one's (a
	 * TimeSeriesContainer into a TimeSeriesContainerVertDatum takes the fields both have).
	 */
	public void clone(DataContainer other)
	{
		for (Class<?> type = getClass(); type != Object.class; type = type.getSuperclass())
		{
			if (!type.isInstance(other))
			{
				continue;
			}
			for (java.lang.reflect.Field field : type.getDeclaredFields())
			{
				if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()))
				{
					try
					{
						field.setAccessible(true);
						field.set(other, field.get(this));
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	public String getFullName()
	{
		return fullName;
	}
}
