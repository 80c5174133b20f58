// Stand-in for HEC's hec.gui.AbstractFileChooserField (not served): a path field with a "..." button that calls the
// subclass's displayFileChooserDialog(); it opens files (not folders) unless told otherwise, with no file masks.
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public abstract class AbstractFileChooserField extends JPanel
{
	private final JTextField _field;
	private final JButton _browseButton = new JButton("...");
	private String _defaultPath;
	private boolean _modified;
	private int _openType;
	/** the field's document, when a subclass makes its own (createDefaultModel) */
	protected Document _document;
	protected Toolkit toolkit;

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
		Document document = createDefaultModel();
		_field = document == null ? new JTextField(fullpath, cols) : new JTextField(document, fullpath, cols);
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
		return _openType;
	}

	/** The chooser then picks a folder. */
	public void setOpenDirectory()
	{
		_openType = 1;
	}

	/** @return the document the field uses, null for a plain one */
	protected Document createDefaultModel()
	{
		return null;
	}

	/** Hook for subclasses that listen to the field's mouse; none here. */
	protected void setMouseListener()
	{
	}

	public String getText()
	{
		return _field.getText();
	}

	public void setEditable(boolean editable)
	{
		_field.setEditable(editable);
	}

	public void setCaretPosition(int position)
	{
		_field.setCaretPosition(position);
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
