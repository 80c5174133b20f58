/*
 * Finds the setup panel registered under a source's lookup path and fills it from that source,
 * returning empty when none is registered.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;

import java.util.Optional;

import rma.util.lookup.Lookups;

final class CwmsLoginSetupPanelFactory {

    private CwmsLoginSetupPanelFactory() {
        throw new AssertionError("Static factory class");
    }

    static <T extends CwmsAuthenticationSource> Optional<CwmsLoginSetupPanel<T>> getPanelForAuthenticationSource(T selectedValue) {
        Optional<CwmsLoginSetupPanel<T>> retval = Optional.empty();

        LoginSetupPanel lookup = Lookups.forPath(selectedValue.getLookup()).lookup(LoginSetupPanel.class);
        if (lookup != null) {
            CwmsLoginSetupPanel panel = lookup.getPanel();
            try {
                // Forwarding is turned off only around fillPanel; the finally block turns it back
                // on even when filling throws.
                panel.setFowardModifiedEvents(false);
                lookup.fillPanel(selectedValue);
            } finally {
                panel.setFowardModifiedEvents(true);
            }
            retval = Optional.of(panel);
        }

        return retval;
    }

}
