/*
 * Minimal definition that only stores the properties resource URI and returns it unchanged, so the
 * default key names from VersionPropertiesDefinition apply.
 */
package mil.peldaren.usace.hec.versioning;

import java.net.URI;
import java.net.URISyntaxException;

final class DefaultVersionPropertiesDefinition implements VersionPropertiesDefinition {
    private final URI _propertiesFile;

    DefaultVersionPropertiesDefinition(final URI propertiesFile) {
        _propertiesFile = propertiesFile;
    }

    @Override
    public URI getPropertiesFile() throws URISyntaxException {
        return _propertiesFile;
    }
}
