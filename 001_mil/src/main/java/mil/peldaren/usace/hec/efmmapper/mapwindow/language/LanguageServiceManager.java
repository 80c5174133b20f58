/*
 * Keeps the process-wide set of language sources and answers queries over the languages they
 * supply, merged into one name-ordered set that every lookup rebuilds. Selecting a language
 * validates its keys against the default language, moves the selected flag to it, records it in
 * the current project and under HKCU in the Windows registry, then saves every source.
 * getSelectedLanguage resolves the active language through a fallback chain and caches it in
 * currentlySelectedLanguage; selectLanguage overwrites that cache, and validateLanguage uses it to
 * pick the language of its error messages.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language;

import com.github.sarxos.winreg.HKey;
import com.github.sarxos.winreg.RegistryException;
import com.github.sarxos.winreg.WindowsRegistry;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.ProgramLanguageSource;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.VersionNumberManager;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui.BundleResourceFactory;

/**
 * Manages language resources for translation 
 */
public class LanguageServiceManager {
    
  /**
   * A HashSet has no fixed iteration order, so when two sources supply the same name and neither
   * copy is selected, which copy getLanguages keeps is not fixed.
   */
  Set<LanguageSource> languageSource = new HashSet<>();  
  private static LanguageServiceManager LANGUAGE_SERVICE = null;

  /**
   * Created on the first call; every caller then shares the same sources and cached selection.
   */
  public static LanguageServiceManager getDefault() {
    if (LANGUAGE_SERVICE == null)
      LANGUAGE_SERVICE = new LanguageServiceManager();
    return LANGUAGE_SERVICE;
  }
  
  private LanguageServiceManager() {} // Prevents instantiation
    	  
  /**
   *
   * @param name - Name of Language that should be retrieved
   * @return Language resource retrieved
   */
  public Language getLanguage(String name) {
    // The merged set holds one entry per name, so there is at most one match.
    Predicate<Language> p = l -> l.getName().equals(name);
    List<Language> findLanguage = findLanguage(p);
    return (findLanguage.size() > 0? findLanguage.get(0) : null);
  }
    
  /**
   *
   * @param p predicate for search
   * @return list of languages matching the predicate; empty if none found
   */
  public List<Language> findLanguage(Predicate<Language> p) {
    Set<Language> lset = getLanguages();
    List<Language> collect = lset.stream().filter(p).collect(Collectors.toList());
    return collect;
  }

  /**
   * Validates and selects the named language and records it in the project and the registry.
   *
   * @param name - Name of the language to select
   * @throws IOException if no language with that name exists or saving fails
   * @throws ValidLanguageException if the language is not valid
   */
  public void selectLanguage(String name) throws IOException, ValidLanguageException {
    Language language = getLanguage(name);
    if (language == null)
      throw new IOException("No language resource exists with the following name: " + name);
    // Validation runs before any state changes, so a rejected language leaves the previous
    // selection in place; it is only marked invalid and the error's message is rethrown.
    try {
        validateLanguage(language);
    } catch (ValidLanguageException e) {
        language.setValid(false);
        throw new ValidLanguageException(e.getMessage());
    }
    // Clears the flag on each language the merged set reports as selected before marking the new
    // one.
    Predicate<Language> p = l -> l.isSelected();
    List<Language> languages = findLanguage(p);
    for (Language language1 : languages) {
        language1.setSelected(false);
    }
    language.setSelected(true);  
    Project.getCurrentProject().setSelectedLanguage(language);
    WindowsRegistry reg = WindowsRegistry.getInstance();
    // Only associated languages are written to the per-version last-active key that
    // getLastActiveProgramLanguage reads; a language without a file is stored with an empty path.
    if (language.isAssociated()) {      
        String tree = createLastActiveProgramLanguageRegistryPath();
        try {
            reg.createKey(HKey.HKCU, tree);
            reg.writeStringValue(HKey.HKCU, tree, "Name", language.getName());
            File f = language.getResourceFile();
            String path = f != null ? f.getAbsolutePath(): "";
            reg.writeStringValue(HKey.HKCU, tree, "LanguageFile", path);
        } catch (RegistryException ex) {
            Logger.getLogger(ProgramLanguageSource.class.getName()).log(Level.SEVERE, "Exception loading language value from registry", ex);
        }
    }
    //Store the current language under a registry key for this process id.
    String processId = ManagementFactory.getRuntimeMXBean().getName();
    // The runtime name is cut at the first '@'; if there is none, the whole name becomes the key
    // segment.
    int index = processId.indexOf("@");
    if (index >= 0)
        processId = processId.substring(0,index);
    String tree = "SOFTWARE\\HEC\\HEC-EFM\\Plotter\\Languages\\CurrentLanguage\\" + processId;
    try {
        reg.createKey(HKey.HKCU, tree);
        reg.writeStringValue(HKey.HKCU, tree, "Name", language.getName());
        File f = language.getResourceFile();
        String path = f != null ? f.getAbsolutePath(): "";
        reg.writeStringValue(HKey.HKCU, tree, "LanguageFile", path);
    } catch (RegistryException ex) {
        Logger.getLogger(ProgramLanguageSource.class.getName()).log(Level.SEVERE, "Exception loading language value from registry", ex);
    }
    
    // Sources are saved before the cache is updated, so if a save throws, the flags, project and
    // registry have already changed but the cached selection still points at the previous
    // language.
    save();
        
    currentlySelectedLanguage = language;
  }

   public Language getDefaultLanguage() {
       Predicate<Language> p = l -> l.isDefault();
       List<Language> findLanguage = findLanguage(p);
       return findLanguage.isEmpty() == false ? findLanguage.get(0) : null;
   }

  /**
   * Uses the first three version parts, for example parts 2, 1 and 0 give a key ending in 2.1.0;
   * fewer than three parts throw ArrayIndexOutOfBoundsException.
   */
  String createLastActiveProgramLanguageRegistryPath() {
      String path = "SOFTWARE\\HEC\\HEC-EFM\\Plotter\\Languages\\LastActiveProgramLanguage\\";
      String[] versionNumbers = VersionNumberManager.getVersionNumbers();
      String version = versionNumbers[0] + "." + versionNumbers[1] + "." + versionNumbers[2];
      path = path + version;
      return path;
    }
    /**
     *
     * @return the last active program language stored in the registry, or null if none is found
     */
    public Language getLastActiveProgramLanguage() {
       WindowsRegistry reg = WindowsRegistry.getInstance();
       String tree = createLastActiveProgramLanguageRegistryPath();
       try {
         // The key is created first so that it exists before reading; a null value map makes the
         // method return null.
         reg.createKey(HKey.HKCU, tree);
         Map<String,String> readStringValues = reg.readStringValues(HKey.HKCU, tree);
         if (readStringValues == null)
             return null;
         String name = reg.readString(HKey.HKCU, tree, "Name");
         reg.readString(HKey.HKCU, tree, "LanguageFile");
         // The stored name is resolved against the current sources, so a name that no source still
         // supplies yields null.
         Predicate<Language> p = l -> l.getName().equals(name);
         List<Language> findLanguage = findLanguage(p);
         if (findLanguage.isEmpty())
             return null;
         Language lastActiveProgramLang = findLanguage.get(0);
         return lastActiveProgramLang;
       } catch (RegistryException ex) {
         Logger.getLogger(ProgramLanguageSource.class.getName()).log(Level.SEVERE, "Exception loading language value from registry", ex);
       }
       return null;
    }

    Language currentlySelectedLanguage = null;
    
    /**
     *
     * @return the selected language: the cached selection, else the project's selected language if valid,
     * else the last active program language if valid, else the default language.
     */
    public Language getSelectedLanguage() {
        // Once set, the cached value is returned without revalidation until selectLanguage
        // replaces it.
        if (currentlySelectedLanguage != null)
            return currentlySelectedLanguage;
        Language l = Project.getCurrentProject().getSelectedLanguage();
        if (l != null) {
            try {
                validateLanguage(l);
                currentlySelectedLanguage = l;
                return l;
            } catch (IOException ex) {
                Logger.getLogger(LanguageServiceManager.class.getName()).log(Level.INFO, "Project selected language is not valid, switching to Last Active Program Language: {0}.",ex.getMessage());
                // Clearing l lets an invalid project language fall through to the last-active and
                // default steps.
                l = null;
            }
        }
        Language lastActiveProgramLanguage = getLastActiveProgramLanguage();
        if (lastActiveProgramLanguage != null) {
            try {
                validateLanguage(lastActiveProgramLanguage); // It is valid here so use it
                l = lastActiveProgramLanguage;
            } catch (IOException ex) {
                Logger.getLogger(LanguageServiceManager.class.getName()).log(Level.INFO, "Invalid Last Program Language",ex);
            }
        }
        if (l != null) {
            currentlySelectedLanguage = l;
            return l;
        }
        // The default language is cached without validation and is null if no source marks one as
        // default.
        l = getDefaultLanguage();
        currentlySelectedLanguage = l;
        return currentlySelectedLanguage;
    }
    
    /**
     *
     * @return The list of all languages found
     */
    public Set<Language> getLanguages() {
        // Deduplicates by name through compareTo: the first copy of a name is kept, but a later
        // copy that is selected replaces it. For example, if two sources both supply one name and
        // only the second has it selected, the set ends up holding the second object.
        TreeSet<Language> set = new TreeSet<>();
        Iterator<LanguageSource> iterator = languageSource.iterator();
        while(iterator.hasNext()) {
            LanguageSource next = iterator.next();
            Set<Language> languages = next.getLanguages();
            for (Language language : languages) {
                boolean add = set.add(language);
                // TreeSet.add does not replace an equal element, so the existing one must be
                // removed before the selected copy can go in.
                if ((!add) && (language.isSelected())) { // Replace with selected version instead of default clean language reading
                    set.remove(language);
                    add = set.add(language);
                }
            }
        }
        return set;
    }

    /**
     *
     * @param source - The LanguageSource to add
     */
    public void addLanguageSource(LanguageSource source) {
      languageSource.add(source);
    }

  public void removeLanguageSource(LanguageSource source) {
    languageSource.remove(source);
  }

  /**
   * The first source that throws stops the loop, so later sources are not saved.
   */
  public void save() throws IOException {
    for (LanguageSource languageSource1 : languageSource) {
      languageSource1.saveLanguages();
    }
  }
  
  /**
   * As with save, an exception from one source stops removal from the remaining sources.
   */
  public void removeLanguage(Language language) throws IOException {
    for (LanguageSource languageSource1 : languageSource) {
      languageSource1.removeLanguage(language);
    }
  }
    
  /**
   * Checks that l has an existing file whose properties define every key in the default language's
   * file; extra keys are allowed. Each failure throws ValidLanguageException with text taken from
   * a bundle in the current language or, failing that, the default language.
   */
  public void validateLanguage(Language l) throws IOException {
    //Use the current user language for all the messages in the exception
    Language errorLanguage = (currentlySelectedLanguage != null) ? currentlySelectedLanguage : getDefaultLanguage();
    ResourceBundle bundle;
    // A default language must exist whenever nothing is cached or the cached language's file is
    // missing, because both branches dereference the language they choose.
    if ((errorLanguage.getResourceFile() != null) && (errorLanguage.getResourceFile().exists()))
        bundle= BundleResourceFactory.createBundle(errorLanguage.getResourceFile());
    else
        bundle = BundleResourceFactory.createBundle(getDefaultLanguage().getResourceFile());
    File resourceFile = l.getResourceFile();
    if (resourceFile != null && (resourceFile.exists())) {
      Predicate<Language> p = (Language pl) -> pl.isDefault();
      List<Language> findLanguage = findLanguage(p);
      if ((findLanguage != null) && (!findLanguage.isEmpty())) {
        Properties defaultProperties = new Properties();
        List<String> missingIds = new ArrayList<>();
        // Both readers close automatically; an error while loading either file propagates as a
        // plain IOException rather than a ValidLanguageException.
        try (Reader defaultPropertiesStream = BundleResourceFactory.createInputReader(findLanguage.get(0).getResourceFile())) {
          defaultProperties.load(defaultPropertiesStream);
          
          try (Reader is  = BundleResourceFactory.createInputReader(l.getResourceFile())) {
              Properties validateProperties = new Properties();
              validateProperties.load(is);
            Set<String> stringPropertyNames = defaultProperties.stringPropertyNames();
            for (String stringPropertyName : stringPropertyNames) {
              // A key counts as present even when its value is empty; only keys that are absent
              // are collected.
              if (validateProperties.get(stringPropertyName) == null)
                missingIds.add(stringPropertyName);
            }            
          }          
        }
        if (!missingIds.isEmpty()) {
          // The message is the text for key 00099, then one missing key per line, then the text
          // for key 00100.
          String msg = bundle.getString("00099");
          String msg2 = bundle.getString("00100");
          for (String missingId : missingIds) {
            msg += "\n" + missingId;
          }
          msg += "\n" + msg2;
          throw new ValidLanguageException(msg);
        }
      }
      else {
          // Reached when no source marks any language as default, which leaves nothing to compare
          // against.
          String message = bundle.getString("00098");
          throw new ValidLanguageException(message);
      }
    } else {
        // Reached when l has no file or its file does not exist.
        String message = bundle.getString("00097");
        throw new ValidLanguageException(message);       
    }      
  }
}
