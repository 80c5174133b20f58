package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Links one DBF column descriptor to a Java field, which may be nested as x.y.z, together with
 * optional index settings.
 */
public class DBFMapObject implements Serializable
{
    public DBFFieldDescriptor cbFieldDescriptor;
    public String cbTagName; // TAG name
    public boolean cbDescending; // Uses record descending order for index if true, default is false
    public byte cbUnique; // 20 (DBFMappingClass.UNIQUE) for a unique index, 0 (DBFMappingClass.DUPLICATE) otherwise
    public String cbFilter; // Sets up a filter for the given TAG
    public String cbExpression; // Sets the condition for the INDEX.
    
    public boolean allowNull;
    public boolean readOnly = false;
    public boolean isCompound = false;
    
    public String jFieldName; //The string may be separated by periods  x.y.z
    public String relationalObjClass;
    public Field jField;
    public String jFullFieldName; //The full complex name from the original "this" object
    public Constructor constructor;
    public String jclassName;
	/**
	 * Resolves a dotted path one segment at a time, using each field's declared type as the class
	 * for the next segment. A field not declared on cls is searched for in its superclasses.
	 * Returns null once the chain runs out.
	 */
	public static Field getJField(Class cls, String fieldName)
	{
		/*
		 * This is a recursive method to discover the field involved
		 * field should be in the form x.y.z
		 */
		if (cls == null || fieldName == null)
		{
			return null;
		}

		// Only the first period splits; the rest of the path is resolved recursively.
		int idx = fieldName.indexOf('.');
		String strContainingField;
		String strSubField;
		Field field;
		Class containingClass;

		if (idx != -1)
		{
			strContainingField = fieldName.substring(0, idx);
			field = getJField(cls, strContainingField);

			if (field == null)
			{
				return null;
			}
			strSubField = fieldName.substring(idx + 1);

			containingClass = field.getType();
			return getJField(containingClass, strSubField);
		}

		try
		{
			field = cls.getDeclaredField(fieldName);
			return field;
		} catch (NoSuchFieldException e)
		{
			return getJField(cls.getSuperclass(), fieldName);
		}
	}

	/**
	 * Walks the same path through live objects. Every intermediate value must itself be
	 * DBFSerializable, otherwise null is returned. The already resolved final field is read from
	 * the innermost object.
	 */
	public static Object getFieldObject(DBFSerializable dbfObj, String strFieldName, Field field)
	{
		if (dbfObj == null || strFieldName == null || field == null)
		{
			return null;
		}

		int idx = strFieldName.indexOf('.');
		String strContainingObject;
		Field containingField;
		Object containingObject;

		if (idx != -1)
		{
			strContainingObject = strFieldName.substring(0, idx);
			containingField = DBFMapObject.getJField(dbfObj.getClass(), strContainingObject);

			if (containingField == null)
			{
				return null;
			}

			containingObject = dbfObj.getFieldObject(containingField);

			if (!(containingObject instanceof DBFSerializable))
			{
				return null;
			}

			dbfObj = (DBFSerializable) containingObject;
			strFieldName = strFieldName.substring(idx + 1);
			return getFieldObject(dbfObj, strFieldName, field);
		}

		return dbfObj.getFieldObject(field);
	}
	
	/**
	 * Same walk as getFieldObject. Returns false when any step is missing or not DBFSerializable,
	 * otherwise whatever the innermost object's setFieldObject returns.
	 */
	public static boolean setFieldObject(DBFSerializable dbfObj, String strFieldName, Field field, Object data)
	{
		if (dbfObj == null || strFieldName == null || field == null)
			return false;

		int idx = strFieldName.indexOf('.');
		String strContainingObject;
		Field containingField;
		Object containingObject;

		if (idx != -1)
		{
			strContainingObject = strFieldName.substring(0, idx);
			containingField = DBFMapObject.getJField(dbfObj.getClass(), strContainingObject);

			if (containingField == null)
				return false;

			containingObject = dbfObj.getFieldObject(containingField);
			if (!(containingObject instanceof DBFSerializable))
				return false;

			dbfObj = (DBFSerializable) containingObject;
			strFieldName = strFieldName.substring(idx + 1);
			return setFieldObject(dbfObj, strFieldName, field, data);
		}

		return dbfObj.setFieldObject(field, data);
	}
}
