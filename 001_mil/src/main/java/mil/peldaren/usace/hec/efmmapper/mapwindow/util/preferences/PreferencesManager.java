/*
 * Supplies java.util.prefs Preferences nodes in user, system and per-project scopes through one
 * access point. Callers go through getDefault, which asks the NetBeans Lookup for a registered
 * implementation and otherwise builds the fallback below. That fallback returns null from every
 * getter, so callers must handle a null node.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.util.preferences;

import java.util.prefs.Preferences;

import org.openide.util.Lookup;

public abstract class PreferencesManager {

    protected PreferencesManager() {}

    public static PreferencesManager getDefault() {
        PreferencesManager mgr = Lookup.getDefault().lookup(PreferencesManager.class);
        // When nothing is registered, each call builds a new fallback, so instances are not shared
        // between callers.
        if (mgr==null)
            mgr = new SimplePreferencesManager();
        return mgr;
    }

    public abstract Preferences getUserPreferences(String path);

    public abstract Preferences getSystemPreferences(String path);

    public abstract Preferences getUserProjectPreferences(String projectName, String path);

    public abstract Preferences getUserSystemPreferences(String projectName, String path);


    // Fallback used when no implementation is registered in the lookup; returns no preferences.
    private static class SimplePreferencesManager extends PreferencesManager {

        public SimplePreferencesManager() {}

        public Preferences getUserPreferences(String path) {
            return null;
        }

        public Preferences getSystemPreferences(String path) {
            return null;
        }

        public Preferences getUserProjectPreferences(String projectName, String path) {
            return null;
        }

        public Preferences getUserSystemPreferences(String projectName, String path) {
            return null;
        }
    }

}
