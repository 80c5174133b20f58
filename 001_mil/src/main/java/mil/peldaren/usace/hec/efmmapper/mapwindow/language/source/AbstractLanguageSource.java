/*
 * Base for every language source here; it only redeclares getLanguages as abstract, so each
 * subclass must supply its own set.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.source;

import java.util.Set;

import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.LanguageSource;

public abstract class AbstractLanguageSource implements LanguageSource {
    
    
    /**
     * 
     * @return The langaues provided by this source.
     */
    @Override
    public abstract Set<Language> getLanguages();
}
