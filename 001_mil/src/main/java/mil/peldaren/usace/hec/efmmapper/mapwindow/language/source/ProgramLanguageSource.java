/*
 * Keeps the user's program-wide languages for the running version in the per-user Windows
 * registry, one subkey per language holding its name and file path. A single shared instance, made
 * on the first getDefault call, loads every subkey into a sorted set. addLanguage and
 * removeLanguage(Language) update that set and the registry together. removeLanguage(Predicate)
 * changes only the set until saveLanguages rewrites every subkey from it.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.source;

import com.github.sarxos.winreg.HKey;
import com.github.sarxos.winreg.RegistryException;
import com.github.sarxos.winreg.WindowsRegistry;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;

public class ProgramLanguageSource extends AbstractLanguageSource {
    
    /**
     * Created lazily by getDefault; the constructor is private, so this is the only instance.
     */
    private static ProgramLanguageSource SOURCE = null;

    public static ProgramLanguageSource getDefault() {
        if(SOURCE == null) {
            SOURCE = new ProgramLanguageSource();
        }
        return SOURCE;
    }
    Set<Language> _languages = new TreeSet<>();
    private static final String ROOT_TREE_NODE_PATH = "SOFTWARE\\HEC\\HEC-EFM\\" +
                    "Plotter\\Languages\\ProgramLanguages\\";
    
    private ProgramLanguageSource(){
        String[] versionNumbers = VersionNumberManager.getVersionNumbers();
        String version = versionNumbers[0] + "." + versionNumbers[1] + "." + versionNumbers[2];
        WindowsRegistry reg = WindowsRegistry.getInstance();
        String tree = ROOT_TREE_NODE_PATH + version;
        try {
            // Ensures the version key exists so listing its subkeys works on a first start with no
            // languages.
            reg.createKey(HKey.HKCU, tree);
            List<String> readStringSubKeys = reg.readStringSubKeys(HKey.HKCU, tree);
            for(String childrenName : readStringSubKeys) {
                String path = tree + "\\" +childrenName;
                // The TreeSet keeps one entry per Language ordering, so two subkeys that compare
                // equal leave only one language.
                _languages.add(loadLanguage(path, reg));
            }
        } catch (RegistryException ex) {
            Logger.getLogger(ProgramLanguageSource.class.getName()).log(Level.SEVERE, "Exception loading language value from registry", ex);
        }
    }
    
    /**
     * Reads one language subkey. An absent name becomes "", an absent or empty path becomes a null
     * file, and every loaded language is marked associated.
     */
    private Language loadLanguage(String keyPath, WindowsRegistry reg ) throws RegistryException{
        String name = reg.readString(HKey.HKCU, keyPath, "Name");
        String filePath = reg.readString(HKey.HKCU, keyPath, "LanguageFile");
        Language l = new Language(name == null ? "" : name, 
                filePath == null || filePath.isEmpty() ? null : new File(filePath));
        l.setAssociated(true);
        return l;
    }
    
        @Override
    public Set<Language> getLanguages() {
        return _languages;
    }
    
    /**
     * Returns the first language, in set order, whose name equals the given one exactly, or null
     * when none matches.
     */
    public Language findLanguage(String name) {
        Predicate<Language> nameMatches = (l) -> l.getName().equals(name);
        List<Language> collect = _languages.stream().filter(nameMatches).collect(Collectors.toList());
        return collect.isEmpty() ? null : collect.get(0);
    }
    
    private static String getPathToLangauageNode() {
        String[] versionNumbers = VersionNumberManager.getVersionNumbers();
        String version = versionNumbers[0] + "." + versionNumbers[1] + "." + versionNumbers[2];
        return ROOT_TREE_NODE_PATH + version;
    }
    
    /**
     * Gives the subkey for one language; e.g. "Spanish" under version 2.0.15 ends in
     * ProgramLanguages\2.0.15\Spanish.
     */
    private static String getPathToLangauageNode(String langaugeName) {
        String[] versionNumbers = VersionNumberManager.getVersionNumbers();
        String version = versionNumbers[0] + "." + versionNumbers[1] + "." + versionNumbers[2];
        return ROOT_TREE_NODE_PATH + version + "\\" + langaugeName;
    }

    @Override
    public void saveLanguages() throws IOException {
        WindowsRegistry reg = WindowsRegistry.getInstance();
        String tree = getPathToLangauageNode();
        try {
            // Remove any existing nodes from preferences
            reg.createKey(HKey.HKCU, tree);
            // Deleting every old subkey drops languages removed since the last save; if this step
            // fails, it is logged and the writes below still run.
            List<String> childrenNames = reg.readStringSubKeys(HKey.HKCU, tree);
            for(String childrenName : childrenNames) {
                reg.deleteKey(HKey.HKCU, tree + "\\" +childrenName);
            }
        } catch (RegistryException ex) {
            Logger.getLogger(ProgramLanguageSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        for (Language language : _languages) {
            try {
                String rootNode = getPathToLangauageNode(language.getName());
                reg.createKey(HKey.HKCU, rootNode);
                reg.writeStringValue(HKey.HKCU, rootNode, "Name", language.getName());
                File resourceFile = language.getResourceFile();
                // A language without a file is stored with an empty path, which loadLanguage reads
                // back as a null file.
                String path = resourceFile != null ? resourceFile.getAbsolutePath() : "";
                reg.writeStringValue(HKey.HKCU, rootNode, "LanguageFile", path);
            } catch (RegistryException ex) {
                // A failure for one language is logged, and the loop goes on with the rest.
                Logger.getLogger(ProgramLanguageSource.class.getName()).log(Level.SEVERE, "Error Writing registry entry for program language "+ language.getName(), ex);
            }
        }
    }

    /**
     * Changes only the in-memory set; the registry keeps the removed languages until saveLanguages
     * runs.
     */
    public void removeLanguage(Predicate<Language> predicate) {
        _languages.removeIf(predicate);
    }
    
    public void addLanguage(Language l) {
        Objects.requireNonNull(l, "NULL Langauge in Program language source \"add language\"");
        // The language joins the set before the registry write, so it stays in the set even when
        // that write fails and is logged.
        _languages.add(l);
        WindowsRegistry reg = WindowsRegistry.getInstance();
        try {
            String rootNode = getPathToLangauageNode(l.getName());
            reg.createKey(HKey.HKCU, rootNode);
            reg.writeStringValue(HKey.HKCU, rootNode, "Name", l.getName());
            File resourceFile = l.getResourceFile();
            String path = resourceFile != null ? resourceFile.getAbsolutePath() : "";
            reg.writeStringValue(HKey.HKCU, rootNode, "LanguageFile", path);
        } catch (RegistryException ex) {
            Logger.getLogger(ProgramLanguageSource.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @Override
    public void removeLanguage(Language language) throws IOException {
        // The registry key is deleted only when the set actually held the language, and it is
        // found by the language's name.
        if(_languages.remove(language)) {
            WindowsRegistry reg = WindowsRegistry.getInstance();
            String tree = getPathToLangauageNode();
            try {
                // Remove the language's node from the registry
                reg.createKey(HKey.HKCU, tree);
                reg.deleteKey(HKey.HKCU, tree +"\\"+ language.getName());
            } catch (RegistryException ex) {
                Logger.getLogger(ProgramLanguageSource.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Running this class alone just builds the shared instance, loading the registry entries.
     */
    public static void main(String[] args) {
        getDefault();
    }
    
}
