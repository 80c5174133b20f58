/*
 * Names the properties resource and the keys read for the version date, full version and short
 * version; implementations may override the default key names.
 */
package mil.peldaren.usace.hec.versioning;

import java.net.URI;
import java.net.URISyntaxException;

public interface VersionPropertiesDefinition {
    URI getPropertiesFile() throws URISyntaxException;

    default String getVersionDatePropertyName() {
        return "versionDate";
    }

    default String getFullVersionPropertyName() {
        return "fullVersion";
    }

    default String getShortVersionPropertyName() {
        return "shortVersion";
    }

    /**
     * The returned definition keeps all three default key names.
     */
    static VersionPropertiesDefinition makeSimpleVersionPropertiesDefinitions(URI uri) {
        return new DefaultVersionPropertiesDefinition(uri);
    }
}
