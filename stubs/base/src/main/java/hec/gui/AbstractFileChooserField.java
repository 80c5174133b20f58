// Stand-in for HEC's hec.gui.AbstractFileChooserField (not served): a path field with a "..." button that calls the
// subclass's displayFileChooserDialog(); it opens files (not folders) unless told otherwise, with no file masks.
package hec.gui;

import java.awt.BorderLayout;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractFileChooserField extends JPanel
{
	private final JTextField _field;
	private final JButton _browseButton = new JButton("...");
	private String _defaultPath;
	private boolean _modified;

	public AbstractFileChooserField()
	{
		this("", 20);
	}

	public AbstractFileChooserField(String fullpath)
	{
		this(fullpath, 20);
	}

	public AbstractFileChooserField(String fullpath, int cols)
	{
		super(new BorderLayout());
		_field = new JTextField(fullpath, cols);
		add(_field, BorderLayout.CENTER);
		add(_browseButton, BorderLayout.EAST);
		_browseButton.addActionListener(e -> displayFileChooserDialog());
	}

	/** Shows the chooser; @return false when nothing was chosen */
	public abstract boolean displayFileChooserDialog();

	public boolean isEditable()
	{
		return _field.isEditable();
	}

	public String getPath()
	{
		return _field.getText().trim();
	}

	public void setText(String text)
	{
		_field.setText(text);
	}

	public String getDefaultPath()
	{
		return _defaultPath;
	}

	public void setDefaultPath(String path)
	{
		_defaultPath = path;
	}

	/** @return true when the chooser opens a file, false when it names one to save */
	public boolean isOpening()
	{
		return true;
	}

	/** @return 0 to choose a file, 1 a folder */
	public int getOpenType()
	{
		return 0;
	}

	/** @return the chooser's title, null for its own */
	public String getChooserTitle()
	{
		return null;
	}

	/** @return the file masks ("*.dss") the chooser lists, null for all files */
	public List<String> getFilters()
	{
		return null;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** Tells the listeners to the "path" property that a file was chosen. */
	protected void fireFileChosen()
	{
		firePropertyChange("path", null, getPath());
	}
}
