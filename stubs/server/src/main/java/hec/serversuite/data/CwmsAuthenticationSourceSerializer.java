// Stand-in for HEC's hec.serversuite.data.CwmsAuthenticationSourceSerializer (not served): keeps data sources of
// one type in java.util.prefs and XML; registered in META-INF/services and at the type's lookup path.
package hec.serversuite.data;

import java.util.Optional;
import java.util.prefs.Preferences;

import org.jdom.Element;

public interface CwmsAuthenticationSourceSerializer<T extends CwmsAuthenticationSource> {

    void toPreference(T cwmsAuthenticationSource, Preferences preferences);

    /** empty when the node holds a source of another type */
    Optional<T> fromPreferences(Preferences preferences);

    void toXml(T cwmsAuthenticationSource, Element element);

    Optional<T> fromXml(String xmlString);

    Optional<T> fromXml(Element xml);
}
