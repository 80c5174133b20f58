// Stand-in for HEC's hec.supplemental.model.ProgramOrderItem (not served): a supplemental program a user may run, by
// name, with its description and the script that runs it.
package hec.supplemental.model;

import java.io.Serializable;

public class ProgramOrderItem implements Serializable
{
	private final String _name;
	private final String _description;
	private final String _script;

	public ProgramOrderItem(String name, String description, String script)
	{
		_name = name;
		_description = description;
		_script = script;
	}

	public String getDescription()
	{
		return _description;
	}

	public String getScript()
	{
		return _script;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
