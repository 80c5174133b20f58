// Stand-in for usace.loading.gui.LoadingGuiFactory (USACE's, not served): makes the loading layer of a window.
package usace.loading.gui;

import java.awt.Component;
import java.util.prefs.Preferences;

public final class LoadingGuiFactory {

    private LoadingGuiFactory() {
    }

    /** @param preferences where the real one keeps its look; nothing is kept here */
    public static <V extends Component> LoadingGui<V> getLoadingGui(Component owner, Preferences preferences) {
        return new LoadingGui<>(owner);
    }
}
