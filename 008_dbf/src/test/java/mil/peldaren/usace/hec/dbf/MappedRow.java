/*
 * Base of the test row classes: it declares the F_ID column with its two index tags and gives the
 * storage reflective access to the subclasses' annotated fields. getMappingInformation reads the
 * runtime class, so each subclass's own columns are mapped along with F_ID.
 */
package mil.peldaren.usace.hec.dbf;

import java.lang.reflect.Field;

import mil.peldaren.usace.hec.dbf.annotations.Column;
import mil.peldaren.usace.hec.dbf.annotations.Index;
import mil.peldaren.usace.hec.dbf.annotations.Indexes;

/** A row mapped by the project's annotations: the id column, a unique id tag and a name tag on the subclasses' F_NAME. */
public abstract class MappedRow implements DBFSerializable, IdWritable
{
	@Column(name = "F_ID", fieldType = 'N', fieldSize = 10)
	@Indexes(indexes = {
		@Index(name = "TAG_ID", expression = "F_ID", filter = ".NOT. DELETED()", unique = DBFMappingClass.UNIQUE),
		@Index(name = "TAG_NAME", expression = "UPPER(F_NAME)", filter = ".NOT. DELETED()")})
	long _id;

	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			// Works without setAccessible because the fields are package-private in this package;
			// a subclass in another package would fail here.
			return field.get(this);
		}
		catch(IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object data)
	{
		try
		{
			field.set(this, data);
			return true;
		}
		catch(IllegalAccessException e)
		{
			return false;
		}
	}

	@Override
	public DBFMappingClass getMappingInformation()
	{
		return DBFMappingClass.createMappingClass(getClass());
	}

	@Override
	public String getNameTag()
	{
		// Must match the Index names declared on _id.
		return "TAG_NAME";
	}

	@Override
	public String getIDTag()
	{
		return "TAG_ID";
	}

	@Override
	public long getId()
	{
		return _id;
	}

	@Override
	public boolean setId(long id)
	{
		_id = id;
		return true;
	}
}
