/*
 * Wraps a caller's panel in a dialog whose buttons and close box each fire one ActionEvent, with
 * the dialog as its source, to every registered listener. The dialog never hides or disposes
 * itself, so the listeners decide what each command does. Subclasses pass their content once
 * through setDialogPanel.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.EventListenerList;

/**
 * A dialog around a panel with OK and Cancel buttons. Its listeners get the action command "OK", "CANCEL", or
 * "CLOSED" when the window is closed; they hide the dialog.
 */
public class OkCancelDialog extends JDialog {

    private final JPanel _buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final EventListenerList _listeners = new EventListenerList();

    public OkCancelDialog(Window owner, String title, ModalityType modality) {
        super(owner, title, modality);
        // The close box does not close anything by itself; it only fires "CLOSED" for the
        // listeners to handle.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        // The buttons take the south region, and setDialogPanel fills the centre.
        getContentPane().add(_buttons, BorderLayout.SOUTH);
        addButton("OK", "OK");
        addButton("Cancel", "CANCEL");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                fire("CLOSED");
            }
        });
    }

    private void addButton(String text, String command) {
        JButton button = new JButton(text);
        button.setActionCommand(command);
        button.addActionListener(e -> fire(command));
        _buttons.add(button);
    }

    private void fire(String command) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        // getListeners returns a fresh array, so a listener that adds listeners during delivery
        // does not disturb this loop.
        for (ActionListener l : _listeners.getListeners(ActionListener.class)) {
            l.actionPerformed(event);
        }
    }

    public void setDialogPanel(JPanel panel) {
        getContentPane().add(panel, BorderLayout.CENTER);
    }

    public void addActionListener(ActionListener listener) {
        _listeners.add(ActionListener.class, listener);
    }
}
