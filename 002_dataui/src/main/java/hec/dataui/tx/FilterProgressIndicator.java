/*
 * Shows a small dialog with two progress bars while a batch of data sets is filtered. The upper
 * bar counts every data set checked and the lower counts those selected, both out of the same
 * maximum. A worker thread calls incrementProgress once per data set, which queues the bar updates
 * onto the Swing event thread. Showing the dialog centers it over its parent and sets a wait
 * cursor on the parent frame; done later hides it and restores the default cursor.
 */
package hec.dataui.tx;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import rma.swing.RmaJDialog;

public class FilterProgressIndicator extends RmaJDialog {
  Insets INSETS5555 = new Insets(5, 5, 5, 5);
  Insets INSETS5500 = new Insets(5, 5, 0, 0);
  JFrame _parent;
  long _max;
  JProgressBar totalProgressBar;
  JProgressBar filterProgressBar;
  String _title;
  public FilterProgressIndicator(JFrame parent, long max) {
    super(parent, false);
    _title = "Filtering Validation Data Sets";
    _parent = parent;
    _max = max;
    setResizable(false);
    setTitle(_title);
    GridBagLayout gridBagLayout = new GridBagLayout();
    getContentPane().setLayout(gridBagLayout);
    // Create total label and progress bar
    JLabel totalLabel = new JLabel("Percent of Data Sets Checked");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = INSETS5555;
    getContentPane().add(totalLabel, gbc);
    totalProgressBar = new JProgressBar();
    totalProgressBar.setStringPainted(true);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 1.5;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = INSETS5555;
    getContentPane().add(totalProgressBar, gbc);
    totalProgressBar.setMaximum((int)_max);

    // Create filter label and progress bar
    JLabel filterLabel = new JLabel("Percent of Data Sets Selected");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = INSETS5555;
    getContentPane().add(filterLabel, gbc);

    filterProgressBar = new JProgressBar();
    filterProgressBar.setStringPainted(true);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 4;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 1.5;
    gbc.fill = GridBagConstraints.BOTH ;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = INSETS5555;
    getContentPane().add(filterProgressBar, gbc);
    filterProgressBar.setMaximum((int)_max);
  }
  /**
   * Callable from any thread because the update is queued with invokeLater. Example: with max 10,
   * ten calls of which four pass true leave the bars at 100% and 40%.
   */
  public void incrementProgress(boolean filter) {
    SwingUtilities.invokeLater(new IncrementProgress(filter));
  }
  public void setVisible(boolean b) {
    if (b) {
      _parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      Rectangle bounds = getParent().getBounds();
      Rectangle abounds = getBounds();
      // Centers on the parent: parent x 100, width 800 and dialog width 200 give x = 100 + (800 -
      // 200) / 2 = 400; y works the same way.
      setLocation(bounds.x + (bounds.width - abounds.width) / 2,
                  bounds.y + (bounds.height - abounds.height) / 2);
      super.setVisible(true);
    } else {
      super.setVisible(false);
    }
  }
  /**
   * Sleeps the calling thread for five seconds before hiding, so call it from the worker rather
   * than the event thread, or the window freezes for that time.
   */
  public void done() {
    // keep dialog up a bit longer if fast execution
    try {
      Thread.currentThread().sleep(5000);
    } catch (Exception e) {}
    // make dialog disappear and reset cursor
    SwingUtilities.invokeLater(() -> {
      setVisible(false);
      _parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    });
  }
  public class IncrementProgress implements Runnable {
    boolean _filter;

    public IncrementProgress (boolean filter) {
      _filter = filter;
    }
    /**
     * Runs on the event thread, where queued increments run one at a time, so no increment is lost
     * between the get and the set.
     */
    public void run() {
      totalProgressBar.setValue(totalProgressBar.getValue()+1);
      if (_filter)
        filterProgressBar.setValue(filterProgressBar.getValue()+1);
    }
  }
}
