/*
 * Finds the single default language for the running version. It looks first in a per-user Windows
 * registry entry and, failing that, in a language file on disk, which it then records in the
 * registry for later starts. The constructor does all the work, and getLanguages afterwards
 * returns the set it built, holding that one language or nothing. Saving and removing have no
 * effect.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.source;

import com.github.sarxos.winreg.HKey;
import com.github.sarxos.winreg.RegistryException;
import com.github.sarxos.winreg.WindowsRegistry;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.LanguageFactory;

public class DefaultLanguageSource extends AbstractLanguageSource {
    
    private static final String DEFUALT_LANGUAGE_SOURCE_NAME = "English (HEC)";
    
    Set<Language> _languages = new TreeSet<>();
    
    public DefaultLanguageSource() {
        String[] versionNumbers = VersionNumberManager.getVersionNumbers();
        // Joins major, minor and build from the version resource bundles, e.g. "1", "2", "37"
        // gives "1.2.37", so each version gets its own key ending in "English (HEC) 1.2.37".
        String version = versionNumbers[0] + "." + versionNumbers[1] + "." + versionNumbers[2];
        String tree  = "SOFTWARE\\HEC\\HEC-EFM\\" +
                "Plotter\\Languages\\Default\\" + DEFUALT_LANGUAGE_SOURCE_NAME + " " + version;
        Language defaultLanguage = null;
        Map<String, String> readStringValues;
        WindowsRegistry reg = WindowsRegistry.getInstance();
        try {
            // Creating the key first lets the reads below run against an existing key on a first
            // start.
            reg.createKey(HKey.HKCU, tree);
            readStringValues = new HashMap<>();
            readStringValues.put("Name", reg.readString(HKey.HKCU, tree, "Name"));
            String languageFilePath = reg.readString(HKey.HKCU, tree, "LanguageFile");
            // A stored path is used only if the file still exists and a name was also stored;
            // otherwise the disk fallback below runs.
            if(languageFilePath != null && new File(languageFilePath).exists()) {
                readStringValues.put("LanguageFile", languageFilePath);
                if(readStringValues.get("Name") != null) {
                    defaultLanguage = loadLanguage(readStringValues);
                }
            }
        } catch (RegistryException ex) {
            Logger.getLogger(DefaultLanguageSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        if(defaultLanguage == null) {
            // The directory comes from the default.language.location.dir system property, falling
            // back to the working directory.
            String property = System.getProperty("default.language.location.dir", System.getProperty("user.dir"));
            File usrDir = new File(property,"EFMPlotterLanguage_HEC.txt");
            if (usrDir.exists()) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("Name",DEFUALT_LANGUAGE_SOURCE_NAME);
                properties.put("File",usrDir);
                properties.put("Default",true);
                properties.put("IsAssociated", true);
                try {
                    defaultLanguage = LanguageFactory.createLanguage(properties);
                } catch (IOException ex) {
                    Logger.getLogger(DefaultLanguageSource.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Writing the name and absolute path here lets the next start take the registry
                // branch above.
                try {
                    reg.writeStringValue(HKey.HKCU, tree, "Name", DEFUALT_LANGUAGE_SOURCE_NAME);
                    reg.writeStringValue(HKey.HKCU, tree, "LanguageFile", usrDir.getAbsolutePath());
                } catch (RegistryException ex) {
                    Logger.getLogger(DefaultLanguageSource.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        if(defaultLanguage != null) {
            _languages.add(defaultLanguage);
        } else {
            // Reached when neither the registry nor the file gave a language; the set then stays
            // empty.
            Logger.getLogger(DefaultLanguageSource.class.getName()).log(Level.SEVERE, "Undefined Default EFMPlotLanguage_HEC.txt");
        }
    }
    
    @Override
    public void saveLanguages() throws IOException {
        // noop for default language
    }
    
    /**
     * Builds the language straight from the registry values and flags it as default and associated
     * but not selected.
     */
    private Language loadLanguage(Map<String, String> properties) throws RegistryException {
        String name = properties.get("Name");
        String filePath = properties.get("LanguageFile");        
        Language l = new Language(name == null ? "" : name, 
                new File(filePath == null ? "" : filePath));
        l.setDefault(true);
        l.setAssociated(true);
        l.setSelected(false);
        return l;
    }
    
    @Override
    public Set<Language> getLanguages() {
        return _languages;
    }

    @Override
    public void removeLanguage(Language l) throws IOException {
        //noop for default language
    }
    
}
