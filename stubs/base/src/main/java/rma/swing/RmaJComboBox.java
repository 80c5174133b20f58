// Stand-in for RMA's rma.swing.RmaJComboBox (not served): a JComboBox.
package rma.swing;

import javax.swing.JComboBox;

public class RmaJComboBox extends JComboBox
{
}
