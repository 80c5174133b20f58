/*
 * Setup dialog that keeps all the behaviour of ServerSuiteSetupDialog for the given authentication
 * sources and only labels its confirm button OK.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;

import java.awt.Window;
import java.util.List;

final class CwmsLoginSetupDialog extends ServerSuiteSetupDialog {
    CwmsLoginSetupDialog(Window owner, List<CwmsAuthenticationSource> models) {
        super(owner, models);
    }

    @Override
    String getConfirmButtonText() {
        return "OK";
    }
}
