/*
 * Reads a properties resource without blocking the caller by delegating to the shared blocking
 * reader: a result already cached there comes back as a completed future, and anything else is
 * read on a newly started thread that completes the returned future.
 */
package mil.peldaren.usace.hec.versioning;

import java.net.URI;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

final class DefaultThreadedVersionPropertiesReader implements ThreadedVersionPropertiesReader {
    @Override
    public CompletableFuture<Optional<Properties>> getPropertiesForFileInBackground(URI path, ClassLoader loaderForPluginClass) {
        if (path == null)
            throw new IllegalArgumentException("Path cannot be null");

        if (loaderForPluginClass == null)
            throw new IllegalArgumentException("Loader for plugin class cannot be null");

        CompletableFuture<Optional<Properties>> future = new CompletableFuture<>();
        VersionPropertiesReader versionPropsReader = VersionPropertiesReader.getInstance();
        // The cache check matches the URI under any class loader, and a hit runs the read
        // synchronously on the calling thread.
        if (versionPropsReader.hasPropertiesForFileInMemory(path))
            return CompletableFuture.completedFuture(versionPropsReader.getPropertiesForFile(path, loaderForPluginClass));

        Thread t = new Thread(() -> {
            Optional<Properties> properties = versionPropsReader.getPropertiesForFile(path, loaderForPluginClass);
            future.complete(properties);
        }, "version.properties reader " + path.getPath());
        t.start();

        return future;
    }
}
