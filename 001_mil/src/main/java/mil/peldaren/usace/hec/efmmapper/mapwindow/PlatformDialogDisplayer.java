/*
 * Replaces the dialog displayer that openide looks up. DialogDescriptor dialogs are built here as
 * JDialogs with one button per option, and every press goes through pressed(), which sets the
 * value, calls the button listener and then checks the closing options. notifyLater only defers
 * notify to the event queue. Plain NotifyDescriptors are mapped onto JOptionPane message or
 * confirm dialogs, and the answer is turned back into NotifyDescriptor constants.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.windows.WindowManager;

/**
 * Plays the NetBeans platform's dialog displayer (registered in META-INF/services), which openide's own fallback
 * does not fully do: a DialogDescriptor's button listener hears every button, also when the dialog is shown with
 * notify/notifyLater, and the dialog closes on the descriptor's closing options, as they are after the listener ran.
 * Other descriptors are shown with JOptionPane.
 */
public class PlatformDialogDisplayer extends DialogDisplayer {

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        if (descriptor instanceof DialogDescriptor) {
            // For a modal descriptor, setVisible blocks until pressed() disposes the dialog, so
            // the value returned is the option last pressed; a modeless one returns at once with
            // whatever value the descriptor already held.
            createDialog((DialogDescriptor) descriptor).setVisible(true);
            return descriptor.getValue();
        }
        Component parent = WindowManager.getDefault().getMainWindow();
        // DEFAULT_OPTION means a plain message with only an OK button, so the value becomes
        // OK_OPTION however the dialog was closed.
        if (descriptor.getOptionType() == NotifyDescriptor.DEFAULT_OPTION) {
            JOptionPane.showMessageDialog(parent, descriptor.getMessage(), descriptor.getTitle(), descriptor.getMessageType());
            descriptor.setValue(NotifyDescriptor.OK_OPTION);
        } else {
            int answer = JOptionPane.showConfirmDialog(parent, descriptor.getMessage(), descriptor.getTitle(),
                    descriptor.getOptionType(), descriptor.getMessageType());
            // Any answer other than YES or NO, including CLOSED_OPTION from closing the window,
            // becomes CANCEL_OPTION.
            descriptor.setValue(answer == JOptionPane.YES_OPTION ? NotifyDescriptor.YES_OPTION
                    : answer == JOptionPane.NO_OPTION ? NotifyDescriptor.NO_OPTION : NotifyDescriptor.CANCEL_OPTION);
        }
        return descriptor.getValue();
    }

    @Override
    public void notifyLater(NotifyDescriptor descriptor) {
        EventQueue.invokeLater(() -> notify(descriptor));
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        return createDialog(descriptor, WindowManager.getDefault().getMainWindow());
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor, java.awt.Frame parent) {
        JDialog dialog = new JDialog((Window) parent, descriptor.getTitle(),
                descriptor.isModal() ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        // The descriptor's message must be a Component, since it is cast and put in the centre of
        // the content pane.
        dialog.getContentPane().add((Component) descriptor.getMessage(), BorderLayout.CENTER);
        // A descriptor without options of its own gets OK and Cancel buttons.
        Object[] options = descriptor.getOptions() != null ? descriptor.getOptions()
                : new Object[]{NotifyDescriptor.OK_OPTION, NotifyDescriptor.CANCEL_OPTION};
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Object option : options) {
            // Options that are already JButtons are used as they are; OK_OPTION and CANCEL_OPTION
            // get their usual labels, and any other option shows its toString text.
            JButton button = option instanceof JButton ? (JButton) option
                    : new JButton(option == NotifyDescriptor.OK_OPTION ? "OK" : option == NotifyDescriptor.CANCEL_OPTION ? "Cancel" : String.valueOf(option));
            button.addActionListener(e -> pressed(descriptor, option, dialog, e));
            buttons.add(button);
        }
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        return dialog;
    }

    /**
     * Runs for every button. The value is set before the listener runs so the listener can read
     * it, and the closing options are read only after it ran, so a listener that changes them
     * decides whether this press closes the dialog. A null closing-options array closes on every
     * option.
     */
    private static void pressed(DialogDescriptor descriptor, Object option, JDialog dialog, ActionEvent e) {
        descriptor.setValue(option);
        ActionListener listener = descriptor.getButtonListener();
        if (listener != null) {
            // The event is re-sourced to the option itself, so the listener can compare
            // getSource() with its options.
            listener.actionPerformed(new ActionEvent(option, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers()));
        }
        Object[] closing = descriptor.getClosingOptions();
        if (closing == null || Arrays.asList(closing).contains(option)) {
            dialog.dispose();
        }
    }
}
