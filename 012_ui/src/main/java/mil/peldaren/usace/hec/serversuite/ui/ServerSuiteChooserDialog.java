package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;

import java.awt.Window;
import java.util.List;

/**
 * The data-source setup dialog as a chooser: its confirm button reads "Select", and the source selected when it is
 * pressed is the one chosen.
 */
final class ServerSuiteChooserDialog extends ServerSuiteSetupDialog {
    ServerSuiteChooserDialog(Window owner, List<CwmsAuthenticationSource> models) {
        super(owner, models);
    }

    /**
     * The chooser test checks _okButton's text against this exact string, so a change here fails
     * that test.
     */
    @Override
    String getConfirmButtonText() {
        return "Select";
    }
}
