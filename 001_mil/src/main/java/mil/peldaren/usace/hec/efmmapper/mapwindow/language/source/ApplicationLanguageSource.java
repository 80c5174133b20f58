/*
 * Supplies one fixed language, "English (HEC)", read from EFMLanguage_HEC.txt in the working
 * directory; saving and removal do nothing, so the set never changes after construction.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.source;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;

public class ApplicationLanguageSource extends AbstractLanguageSource {
    /**
     * getLanguages returns this set directly, so callers share the live set.
     */
    Set<Language> _languages = new TreeSet<>();
    
    public ApplicationLanguageSource() {
        String property = System.getProperty("user.dir");
        File usrDir = new File(property, "EFMLanguage_HEC.txt");
        _languages.add(new Language("English (HEC)", usrDir));
    }
    
    @Override
    public void saveLanguages() throws IOException {}
    
    @Override
    public Set<Language> getLanguages() {
        return _languages;
    }

    @Override
    public void removeLanguage(Language l) throws IOException {
        
    }
    
}
