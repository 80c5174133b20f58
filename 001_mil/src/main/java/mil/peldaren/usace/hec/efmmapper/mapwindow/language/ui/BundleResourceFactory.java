package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Opens language files: translation files are property files ("id=text" lines) in UTF-8.
 */
public final class BundleResourceFactory {

    private BundleResourceFactory() {}

    public static Reader createInputReader(File file) throws IOException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }

    /**
     * @return the translations of a language file as a resource bundle
     */
    public static ResourceBundle createBundle(File file) throws IOException {
        try (Reader reader = createInputReader(file)) {
            return new PropertyResourceBundle(reader);
        }
    }

    /**
     * @return the translations of a language file, as ResourceBundle.getBundle gives a bundle
     * @throws MissingResourceException if the file cannot be read
     */
    public static ResourceBundle getBundle(File file) {
        try {
            return createBundle(file);
        } catch (IOException e) {
            MissingResourceException mre = new MissingResourceException(e.toString(), file.getName(), "");
            mre.initCause(e);
            throw mre;
        }
    }
}
