/*
 * Holds one translation resource as a name plus a properties file, with flags that the factory and
 * manager set to mark it default, selected, associated or valid. Identity is the name alone:
 * equality, hashing and sort order ignore the file and every flag, so two objects with the same
 * name count as one in sets.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language;

import java.io.File;
import java.util.Objects;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb.RelativeFilePathAdapter;

/**
 * Represents a language resource for translation in the UI
 */
public class Language implements Comparable<Language>{
    private String _name;
    private File _file;
    /**
     * Package-private flags all start false except _isValid, which stays true until selectLanguage
     * rejects the language.
     */
    boolean _isSelected = false;
    boolean _isDefault = false;
    boolean _isAssociated = false;
    boolean _isValid = true;

    Language() {} // for JAXB

    public Language(String name,File f) {
        _name = name;
        _file = f;
    }

    /**
     * When bound with JAXB, the file is marshalled through RelativeFilePathAdapter.
     */
    @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
    public File getResourceFile() {
      return _file;
    }

    public String getName() {
        return _name;
    }

    public void setDefault(boolean defaultLangauge) {
        _isDefault = defaultLangauge;
    }

    public boolean isDefault() {
        return _isDefault;
    }
    
    public boolean isSelected() {
        return _isSelected;
    }
    
    public void setSelected(boolean selected) {
        _isSelected = selected;
    }
    
    public boolean isAssociated() {
        return _isAssociated;
    }
    
    public void setAssociated(boolean associated) {
        _isAssociated = associated;
    }

    @Override
    public int compareTo(Language o) {
       // Orders by name only, which is the ordering the manager's TreeSet relies on to merge
       // languages from several sources.
       return getName().compareTo(o.getName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        Language language = (Language) o;
        return Objects.equals(_name, language._name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_name);
    }
    
    public void setResourceFile(File f) {
        _file = f;
    }
    
    public void setName(String name) {
        _name = name;
    }

    public void setValid(boolean valid) {
        _isValid = valid;
    }
    
    public boolean isValid() {
        return _isValid;
    }
}
