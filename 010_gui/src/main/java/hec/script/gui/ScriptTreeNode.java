package hec.script.gui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 	A tree leaf for one constructor, method or constant a script can use.
 *	It shows its name and gives the text inserted into the script: the call on the object it
 *	belongs to (objName.method(...)), or the bare call when there is no object name.
 */
public class ScriptTreeNode extends DefaultMutableTreeNode implements Comparable<ScriptTreeNode>
{
	private String _function;
	private String _toolTipText;
	private String _jdocUrl;
	private String _objName;

	public ScriptTreeNode(String name, String function, String toolTip, String jdocUrl, String objName)
	{
		super(name, false);
		_function = function;
		_toolTipText = toolTip;
		_jdocUrl = jdocUrl;
		_objName = objName;
	}
	public String getFunctionString()
	{
		if (_function == null || _objName == null || _objName.isEmpty())
		{
			return _function;
		}
		return _objName + "." + _function;
	}
	/**
	 * @return the URL of the javadoc of this node's member, or null when there is none
	 */
	public String getHelpText()
	{
		return _jdocUrl;
	}
	public String getToolTipText()
	{
		return _toolTipText;
	}
	public int compareTo(ScriptTreeNode other)
	{
		return toString().compareToIgnoreCase(other.toString());
	}
}
