package mil.peldaren.usace.hec.efmmapper.mapwindow;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapLayerTopComponent;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapWindowTopComponent;

import org.netbeans.api.actions.Savable;

import org.openide.util.Exceptions;
import org.openide.util.SharedClassObject;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Starts the EFM Mapper without the NetBeans module system, playing its part: runs the module's Installer
 * (restored() reads -Defm.project.path=&lt;x&gt;.efm and opens the map and layer windows through openide's window
 * manager), shows the main window, and when it is closed has the map windows save their layouts and runs
 * Installer.close() (which saves the .mapper).
 */
public final class Main {

    private Main() {
    }

    /**
     * Does the module system's part of a start: the window modes the module's layout declares (map windows dock in
     * "editor", layer windows in "properties"), then the module's Installer.restored().
     *
     * @return the installer, to be closed at the end
     */
    static Installer start() {
        WindowManager windowManager = WindowManager.getDefault();
        for (String mode : new String[]{"editor", "properties"}) {
            if (windowManager.findMode(mode) == null) {
                windowManager.getCurrentWorkspace().createMode(mode, mode, null);
            }
        }
        Installer installer = SharedClassObject.findObject(Installer.class, true);
        installer.restored();
        return installer;
    }

    /**
     * openide's window manager shows each docked window in a frame of its own: lays them side by side, the layer
     * windows left of the map windows.
     */
    static void layOutWindows() {
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            Window frame = SwingUtilities.getWindowAncestor(tc);
            if (frame != null) {
                frame.setBounds(tc instanceof MapLayerTopComponent ? new Rectangle(0, 0, 280, 720)
                        : new Rectangle(285, 0, 900, 720));
                frame.validate();
            }
        }
    }

    /**
     * Does the window system's part at exit: each opened map window saves its layout (the Savable in its lookup),
     * then the module's Installer.close() saves the project.
     */
    static void close(Installer installer) {
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            if (tc instanceof MapWindowTopComponent) {
                try {
                    tc.getLookup().lookup(Savable.class).save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        installer.close();
    }

    public static void main(String[] args) {
        Installer installer = start();
        WindowManager windowManager = WindowManager.getDefault();
        EventQueue.invokeLater(() -> {
            Frame mainWindow = windowManager.getMainWindow();
            if (mainWindow instanceof javax.swing.JFrame) {
                ((javax.swing.JFrame) mainWindow).setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            }
            mainWindow.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    close(installer);
                    System.exit(0);
                }
            });
            layOutWindows();
            // the main window (closing it ends the program) under them
            mainWindow.setBounds(0, 725, 1185, 80);
            mainWindow.setVisible(true);
        });
    }
}
