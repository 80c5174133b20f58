/*
 * Static entry points that load the servers from preferences and open either the chooser dialog or
 * the setup dialog on them. Once setVisible returns, each writes the dialog's resulting list back
 * through CwmsLoginUtil.setLastLoginServerUrls and returns the dialog's selected source, which may
 * be null.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;

import java.awt.Window;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class ServerSuiteUiFactory {
    private ServerSuiteUiFactory() {
        throw new AssertionError("Utility class");
    }

    public static CwmsAuthenticationSource launchServerSuiteChooserDialog(Window parent) {
        return launchServerSuiteChooserDialog(parent, c -> true);
    }

    /**
     * The dialog shows only the sources that pass the filter. Afterwards the dialog's list comes
     * first and the sources the filter excluded are appended, so hidden entries survive. Example:
     * preferences [A, B, C], a filter keeping A and C, and a dialog result [C, A] are saved as [C,
     * A, B].
     */
    public static CwmsAuthenticationSource launchServerSuiteChooserDialog(Window parent, Predicate<CwmsAuthenticationSource> filter) {
        List<CwmsAuthenticationSource> allSources = CwmsLoginUtil.buildPreferenceServers();
        List<CwmsAuthenticationSource> cwmsAuthenticationSources = allSources.stream()
                .filter(filter)
                .collect(Collectors.toList());
        ServerSuiteChooserDialog cwmsLoginSetupDialog = new ServerSuiteChooserDialog(parent, cwmsAuthenticationSources);
        cwmsLoginSetupDialog.setVisible(true);

        List<CwmsAuthenticationSource> authenticationSources = cwmsLoginSetupDialog.getAuthenticationSources();
        cwmsAuthenticationSources.clear();
        cwmsAuthenticationSources.addAll(authenticationSources);
        allSources.removeIf(filter);
        cwmsAuthenticationSources.addAll(allSources);
        CwmsLoginUtil.setLastLoginServerUrls(cwmsAuthenticationSources);

        return cwmsLoginSetupDialog.getSelectedDataSource();
    }

    /**
     * No filter is applied, so the dialog's list replaces the saved list entirely.
     */
    public static CwmsAuthenticationSource launchServerSuiteSetupDialog(Window parent) {
        List<CwmsAuthenticationSource> cwmsAuthenticationSources = CwmsLoginUtil.buildPreferenceServers();
        CwmsLoginSetupDialog cwmsLoginSetupDialog = new CwmsLoginSetupDialog(parent, cwmsAuthenticationSources);
        cwmsLoginSetupDialog.setVisible(true);

        List<CwmsAuthenticationSource> authenticationSources = cwmsLoginSetupDialog.getAuthenticationSources();
        cwmsAuthenticationSources.clear();
        cwmsAuthenticationSources.addAll(authenticationSources);
        CwmsLoginUtil.setLastLoginServerUrls(cwmsAuthenticationSources);

        return cwmsLoginSetupDialog.getSelectedDataSource();
    }
}
