package hec.dataui.tx.client;

import hec.heclib.util.ColorBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * ColorEditorTablePanel shows a row for each name of a colour setting: the name and a combo box of the colour names,
 * each shown with its colour.
 */
public class ColorEditorTablePanel extends JPanel
{
  /** the colour combo box of each row */
  Vector<JComboBox<String>> _colorCombos = new Vector<>();
  /** the name field of each row */
  Vector<JTextField> _nameFields = new Vector<>();
  private final String _title;
  private final boolean _numericNames;
  private boolean _editable = true;

  /**
   * @param title the heading of the name column
   * @param numericNames whether the names are numbers (thresholds), which may then be edited
   */
  public ColorEditorTablePanel(String title, boolean numericNames)
  {
    super(new GridBagLayout());
    _title = title;
    _numericNames = numericNames;
    setBorder(BorderFactory.createEtchedBorder());
  }

  /**
   * Show a row for each name, with its colour selected.
   */
  public void setParameters(Vector names, Vector colors)
  {
    removeAll();
    _colorCombos.removeAllElements();
    _nameFields.removeAllElements();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 4, 2, 4);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.gridy = 0;
    add(new JLabel(_title), gbc);
    add(new JLabel("Color"), gbc);
    String[] colorNames = ColorBase.getColorNames();
    for (int i = 0; i < names.size(); i++)
    {
      gbc.gridy = i + 1;
      JTextField name = new JTextField(String.valueOf(names.elementAt(i)), 10);
      name.setEditable(_editable && _numericNames);
      _nameFields.add(name);
      add(name, gbc);
      JComboBox<String> combo = new JComboBox<>(colorNames);
      combo.setRenderer(new ColorCellRenderer());
      String colorName = i < colors.size() ? ColorBase.getNameFromColor((Color) colors.elementAt(i)) : "";
      combo.setSelectedItem(colorName);
      combo.setEnabled(_editable);
      _colorCombos.add(combo);
      add(combo, gbc);
    }
    revalidate();
    repaint();
  }

  public void setEditable(boolean editable)
  {
    _editable = editable;
    for (JComboBox<String> combo : _colorCombos)
    {
      combo.setEnabled(editable);
    }
    for (JTextField name : _nameFields)
    {
      name.setEditable(editable && _numericNames);
    }
  }

  /**
   * @return the size the rows need
   */
  public Dimension getTableSize()
  {
    return getPreferredSize();
  }

  /**
   * Shows each colour name with a swatch of its colour.
   */
  private static final class ColorCellRenderer extends DefaultListCellRenderer
  {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      Color color = value == null ? null : ColorBase.getColorFromName(value.toString());
      label.setIcon(color == null ? null : new Icon()
      {
        @Override
        public void paintIcon(Component c, java.awt.Graphics g, int x, int y)
        {
          g.setColor(color);
          g.fillRect(x, y, 20, 10);
          g.setColor(Color.black);
          g.drawRect(x, y, 20, 10);
        }

        @Override
        public int getIconWidth()
        {
          return 22;
        }

        @Override
        public int getIconHeight()
        {
          return 11;
        }
      });
      return label;
    }
  }
}
