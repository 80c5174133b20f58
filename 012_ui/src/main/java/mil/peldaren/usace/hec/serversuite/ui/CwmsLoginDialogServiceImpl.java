/*
 * Shows the CWMS login dialog for an application. It picks an owner among the visible AWT frames,
 * builds the dialog with the local flag and the login handler, and titles it with the application
 * name. It then preselects the given authentication source and makes the dialog visible.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.CwmsLoginDialogService;
import hec.serversuite.LoginHandler;
import hec.serversuite.data.CwmsAuthenticationSource;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.Comparator;

public class CwmsLoginDialogServiceImpl implements CwmsLoginDialogService {
    @Override
    public void authenticateWithDialog(String appName, CwmsAuthenticationSource cwmsAuthenticationSource,
                                       boolean useLocal, LoginHandler loginHandler) {
        //get frame that will serve as owner of the dialog
        Frame[] frames = Frame.getFrames();
        //visible frame, inactive ones sorted first
        Window owner = Arrays.stream(frames).filter(Component::isVisible).min(Comparator.comparing(Window::isActive)).orElse(null);

        // owner is null when no frame is visible.
        CwmsLoginDialog cwmsLoginDialog = CwmsLoginDialog.buildCwmsLoginDialog(owner, useLocal, loginHandler);
        cwmsLoginDialog.setTitle(appName);

        cwmsLoginDialog.setSelectedServer(cwmsAuthenticationSource);
        cwmsLoginDialog.setVisible(true);
    }
}
