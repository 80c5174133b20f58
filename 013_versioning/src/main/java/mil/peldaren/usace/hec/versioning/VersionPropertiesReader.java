/*
 * Blocking reader contract for properties resources loaded through a class loader, with
 * getInstance returning the shared implementation chosen by VersionObjectFactory.
 */
package mil.peldaren.usace.hec.versioning;

import java.net.URI;
import java.util.Optional;
import java.util.Properties;

public interface VersionPropertiesReader {
    Optional<Properties> getPropertiesForFile(URI path, ClassLoader loaderForPluginClass);

    boolean hasPropertiesForFileInMemory(URI path);

    static VersionPropertiesReader getInstance() {
        return VersionObjectFactory.getVersionPropertiesReaderImplementation();
    }
}
