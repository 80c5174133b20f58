/*
 * Wraps NewProjectPanel in a dialog with an Ok button, and will not hide until the panel's
 * coordinate system passes a check. The panel fills the top grid cell and takes all extra space,
 * while the button stays at its natural size in the bottom-right cell. After the dialog hides,
 * callers read the entered values through getProjectPanel.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.project;

import hec.map.crs.CoordinateReferenceSystem;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class NewProjectDialog extends JDialog {

  NewProjectPanel _projectPanel;

  public NewProjectDialog(Window owner, String title, Dialog.ModalityType modal) {
    super(owner, title, modal);
    setLayout(new GridBagLayout());
    _projectPanel = new NewProjectPanel();
    add(_projectPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    JButton button = new JButton("Ok");
    add(button, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    button.addActionListener(e -> setVisible(false));
  }

  public NewProjectPanel getProjectPanel() {
    return _projectPanel;
  }

  /**
   * Every hide request goes through this check, including the one from the Ok button. With no
   * coordinate system, the dialog shows an error and stays open. If the system's name contains
   * "x-y" in any letter case, hiding needs a Yes answer first. Showing the dialog is never
   * checked.
   */
  public void setVisible(boolean visible) {
    if (!visible) {
      CoordinateReferenceSystem cInfo = _projectPanel.getCoordinateReferenceSystem();
      if (cInfo == null) {
        _projectPanel.setErrorText("Please define a Coordinate System.");
        return;
      } else if (cInfo.getName().toLowerCase().contains("x-y")) {
        String msg = "Aerial imagery is disabled when selecting X-Y as Project Coordinate System.  Would you like to proceed?";
        int option = JOptionPane.showConfirmDialog(_projectPanel, msg, "Warning!", JOptionPane.YES_NO_OPTION);
        if (option != JOptionPane.YES_OPTION) {
          return;
        }
      }
    }
    super.setVisible(visible);
  }

}
