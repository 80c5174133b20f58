/*
 * Asynchronous counterpart of VersionPropertiesReader, whose shared implementation comes from
 * VersionObjectFactory through getInstance.
 */
package mil.peldaren.usace.hec.versioning;

import java.net.URI;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

public interface ThreadedVersionPropertiesReader {
    CompletableFuture<Optional<Properties>> getPropertiesForFileInBackground(URI path, ClassLoader loaderForPluginClass);

    /**
     * Returns the factory's cached instance once it has been created.
     */
    static ThreadedVersionPropertiesReader getInstance() {
        return VersionObjectFactory.getThreadedVersionPropertiesReaderImplementation();
    }
}
