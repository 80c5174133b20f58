package mil.peldaren.usace.hec.efmmapper.mapwindow.util.preferences;

import java.util.prefs.Preferences;

import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.PreferenceConstants;

/**
 * The preferences of EFM Mapper over java.util.prefs: the program's nodes under "hec/hec-efmplt", a project's
 * under "hec/hec-efmplt/&lt;project name&gt;" (PreferenceConstants). Registered in META-INF/services, so that
 * PreferencesManager.getDefault() finds it in the default Lookup.
 */
public class DefaultPreferencesManager extends PreferencesManager {

    public DefaultPreferencesManager() {}

    @Override
    public Preferences getUserPreferences(String path) {
        return Preferences.userRoot().node(PreferenceConstants.getRoot()).node(path);
    }

    @Override
    public Preferences getSystemPreferences(String path) {
        return Preferences.systemRoot().node(PreferenceConstants.getRoot()).node(path);
    }

    @Override
    public Preferences getUserProjectPreferences(String projectName, String path) {
        return Preferences.userRoot().node(PreferenceConstants.getProjectRoot(projectName)).node(path);
    }

    @Override
    public Preferences getUserSystemPreferences(String projectName, String path) {
        return Preferences.systemRoot().node(PreferenceConstants.getProjectRoot(projectName)).node(path);
    }
}
