/*
 * Exposes a project's own languages, leaving out any flagged default or associated, and removes
 * languages from the project by name; saving does nothing.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.source;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;

public class ProjectLanguageSource extends AbstractLanguageSource {
 
    private final Project _project;
    
    public ProjectLanguageSource(Project project) {
        _project = project;

    }
    
    @Override
    public void saveLanguages() throws IOException {
    }
    
    @Override
    public Set<Language> getLanguages() {
        // Built fresh on each call, so changing the returned set does not change the project.
        Set<Language>  treeSet = new TreeSet<>();
        Set<Language>  languages = _project.getLanguages();
        for (Language language : languages) {
            if(language.isDefault() || language.isAssociated())continue;;
            treeSet.add(language);
        }
        return treeSet;
    }
    
    @Override
    public void removeLanguage(Language language) throws IOException {
        // The project gets a name test rather than the object, so any language whose name equals
        // the given one's counts as a match.
        Predicate<Language> nameMatches = (l) -> l.getName().equals(language.getName());
        _project.removeLanguage(nameMatches);
    }
}
