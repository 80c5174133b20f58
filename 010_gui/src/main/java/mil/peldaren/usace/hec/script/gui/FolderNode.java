package mil.peldaren.usace.hec.script.gui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 	Used so that this class does not count as a child node in the tree view.
 */
public class FolderNode extends DefaultMutableTreeNode
{
	private String _toolTipText;
	private String _classname;
	private String _suffix; // appended to the name after a "-" in toString()

	public FolderNode()
	{
		super();
	}
	public FolderNode(Object info)
	{
		super(info);
	}
	public FolderNode(Object info, String suffix)
	{
		super(info);
		_suffix = suffix;
	}
	/**
	 * Always reports non-leaf, so the tree draws this node as an expandable folder even when it
	 * has no children yet.
	 */
	public boolean isLeaf()
	{
		return false;
	}
	public void setToolTipText(String strWS)
	{
		_toolTipText = strWS;
	}
	public String getToolTipText()
	{
		return _toolTipText;
	}
	public void setClassname(String clsName)
	{
		_classname = clsName;
	}
	public String getClassname()
	{
		return _classname;
	}
	/**
	 * With a suffix the label becomes name-suffix, e.g. "Scripts" with suffix "2" shows as
	 * "Scripts-2"; without one it is the plain user-object text.
	 */
	public String toString()
	{
		String str = super.toString();
		if(_suffix != null)
			str = str.concat("-").concat(_suffix);
		return str;
	}
}
