// Stand-in for HEC's hec.model.DataObject (not served): a model object with an id (008's IdWritable), a name and a
// description, as a data storage keeps them; subclasses add their own fields.
package hec.model;

import mil.peldaren.usace.hec.dbf.IdWritable;

public abstract class DataObject extends DataStruct implements IdWritable
{
	private static final long serialVersionUID = 1L;

	private long _id;
	private String _name;
	private String _description;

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

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}
}
