package hec.dataui.tx.client;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * ColorEditorBase is a dialog editing the colour of each name of a colour setting ("name,colour,name,colour...").
 * Subclasses lay the dialog out in initialize(), which runs when the parameters are first set.
 */
public abstract class ColorEditorBase extends JDialog
{
  protected ColorEditorTablePanel _colorTablePanel;
  protected boolean _editable = true;
  protected Vector _names = new Vector();
  private boolean _initialized = false;

  /**
   * @param frame the owner
   * @param title the dialog's title
   * @param columnTitle the heading of the name column
   * @param numericNames whether the names are numbers
   */
  public ColorEditorBase(JFrame frame, String title, String columnTitle, boolean numericNames)
  {
    super(frame, title, false);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    _colorTablePanel = new ColorEditorTablePanel(columnTitle, numericNames);
  }

  /**
   * Lay the dialog out.
   */
  protected abstract void initialize();

  /**
   * Show the names and colours (the dialog is laid out the first time).
   */
  public void setParameters(Vector names, Vector colors)
  {
    _names = names;
    _colorTablePanel.setParameters(names, colors);
    if (!_initialized)
    {
      _initialized = true;
      initialize();
    }
  }

  public void setEditable(boolean editable)
  {
    _editable = editable;
    _colorTablePanel.setEditable(editable);
  }

  /**
   * @return the names and the colours selected, "name,colour,name,colour..."
   */
  public String getSelections()
  {
    StringBuilder params = new StringBuilder();
    for (int i = 0; i < _names.size() && i < _colorTablePanel._colorCombos.size(); i++)
    {
      JComboBox combo = _colorTablePanel._colorCombos.elementAt(i);
      if (params.length() > 0)
      {
        params.append(",");
      }
      params.append(_colorTablePanel._nameFields.elementAt(i).getText().trim()).append(",").append(combo.getSelectedItem());
    }
    return params.toString();
  }

  /**
   * Size the dialog to its table.
   */
  protected void buildSize()
  {
    Dimension d = _colorTablePanel.getTableSize();
    setSize(new Dimension(d.width + 40, d.height + 100));
  }

  /**
   * Add the OK, Apply and Cancel buttons.
   */
  protected void buildOKPanel()
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> {
      if (apply_action() == 0)
      {
        setVisible(false);
      }
    });
    JButton apply = new JButton("Apply");
    apply.addActionListener(e -> apply_action());
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> setVisible(false));
    panel.add(ok);
    panel.add(apply);
    panel.add(cancel);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 2, 2, 2);
    if (getContentPane().getLayout() instanceof GridBagLayout)
    {
      ((GridBagLayout) getContentPane().getLayout()).setConstraints(panel, gbc);
    }
    getContentPane().add(panel);
  }

  /**
   * Closing the window cancels.
   */
  protected void setListeners()
  {
    addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        setVisible(false);
      }
    });
  }

  /**
   * Apply the colours selected; the subclass hands them on.
   * @return 0 when applied
   */
  protected int apply_action()
  {
    return 0;
  }
}
