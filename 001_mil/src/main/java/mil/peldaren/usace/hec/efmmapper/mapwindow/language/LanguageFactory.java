/*
 * Builds a Language from a loosely typed property map, turning the name, file and three flag
 * entries into typed values.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class LanguageFactory {
    
  public static Language createLanguage(Map<String,Object> languageProperties) throws IOException {
    // Only the name is required; a missing name throws, missing flags default to false and a
    // missing file stays null.
    Object name = languageProperties.get("Name");
    if (name == null) 
      throw new IOException("NULL or Invalid language name");
    Object fileObj = languageProperties.get("File");
    File f = toFile(fileObj);
    boolean defaultLangauge = false;
    defaultLangauge = toBoolean(languageProperties.get("Default"));
    boolean isAssociated = toBoolean(languageProperties.get("IsAssociated"));
    boolean isSelected = toBoolean(languageProperties.get("IsSelected"));
    Language l = new Language(name.toString(), f);
    l.setDefault(defaultLangauge);
    l.setAssociated(isAssociated);
    l.setSelected(isSelected);
    return l;
  }
  
  /**
   * A string is true only if it equals "true" ignoring case, a Boolean is unboxed, and null or any
   * other type gives false.
   */
  public static boolean toBoolean(Object obj) {
    boolean value = false;
    if (obj instanceof String) {
      value = Boolean.valueOf(obj.toString());
    } else if (obj instanceof Boolean) {
      value = ((Boolean)obj).booleanValue();
    }    
    return value;
  }
  
  public static File toFile(Object file) throws IOException {
    File f;
    // An empty path maps to null, a File passes through, null stays null, and any other type fails
    // the cast.
    if (file instanceof String) {
      String path = file.toString();
      if (path.isEmpty())
        return null;      
      f = new File(file.toString());
    } else
      f = (File) file;
    return f;
  }
}
