/*
 * Base panel for verify-data sub-panels. It holds a fixed mode given at construction and has
 * helpers to enable a component and clear its tooltip, or disable it and set a given tooltip.
 */
package hec.dataui.tx.awt;

import java.awt.LayoutManager;

import javax.swing.JComponent;

import rma.swing.RmaJPanel;

abstract class VerifyDataSubPanel extends RmaJPanel {

  private final int _mode;

  VerifyDataSubPanel(LayoutManager layoutManager, int mode) {
    super(layoutManager);
    _mode = mode;
  }

  final void enableComponent(JComponent comp) {
    comp.setEnabled(true);
    comp.setToolTipText(null);
  }

  final void disableComponent(JComponent comp, String tooltip) {
    comp.setEnabled(false);
    comp.setToolTipText(tooltip);
  }

  final int getMode() {
    return _mode;
  }
}
