/*
 * A small dialog with a text field and Find and Cancel buttons. The caller presets the text with
 * setSelectedText, shows the dialog, and after it is hidden reads isCanceled and getSelectedText.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the text to find in the language table; canceled unless Find is pressed.
 */
public class FindDialog extends JDialog {

    private final JTextField _text = new JTextField(20);
    /**
     * Starts true and only Find sets it false, so both Cancel and closing the window count as
     * canceled.
     */
    private boolean _canceled = true;

    public FindDialog(Window owner, ModalityType modality) {
        super(owner, "Find", modality);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(new JLabel("Find:"));
        panel.add(_text);
        JButton find = new JButton("Find");
        find.addActionListener(e -> {
            _canceled = false;
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        // Pressing Enter in the text field runs the same listener as Find, which is the button's
        // first listener, registered just above.
        _text.addActionListener(find.getActionListeners()[0]);
        panel.add(find);
        panel.add(cancel);
        setContentPane(panel);
    }

    public void setSelectedText(String text) {
        _text.setText(text);
        _text.selectAll();
    }

    public String getSelectedText() {
        return _text.getText();
    }

    public boolean isCanceled() {
        return _canceled;
    }
}
