/*
 * Setup panel contract: fill it from a source, save a source back, and expose the Swing component.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;

public interface LoginSetupPanel<T extends CwmsAuthenticationSource> {
    CwmsLoginSetupPanel<T> getPanel();

    void fillPanel(T cwmsAuthenticationSource);

    T savePanel() throws LoginSetupException;
}
