package mil.peldaren.usace.hec.efmmapper.mapwindow.language;

import java.io.IOException;
import java.util.Set;

/**
 * Saves Languages to an underlying source
 * Subclasses will implement specific saving
 */
public interface LanguageSource {
    
  /**
   * Several sources may supply the same name; the manager keeps one per name.
   */
  public Set<Language> getLanguages();
  public void saveLanguages() throws IOException;
  public void removeLanguage(Language language) throws IOException;
}
