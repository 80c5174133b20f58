/*
 * Holds a definition, which names the keys, together with the loaded Properties it describes; the
 * default getters in VersionProperties read values through both.
 */
package mil.peldaren.usace.hec.versioning;

import java.util.Properties;

final class DefaultVersionProperties implements VersionProperties {
    private final VersionPropertiesDefinition _definitions;
    private final Properties _properties;

    DefaultVersionProperties(VersionPropertiesDefinition definitions, Properties properties) {
        _definitions = definitions;
        _properties = properties;
    }

    @Override
    public VersionPropertiesDefinition getDefinitions() {
        return _definitions;
    }

    @Override
    public Properties getProperties() {
        return _properties;
    }
}
