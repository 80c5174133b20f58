/*
 * Loads properties resources through a caller-supplied class loader and caches each attempt per
 * loader and URI. A repeat call with the same loader and URI returns the cached Optional without
 * reading again. A missing resource or a read error is logged, cached as an empty Optional and not
 * retried. The in-memory check tells callers whether a URI has already been attempted under any
 * loader.
 */
package mil.peldaren.usace.hec.versioning;

import com.google.common.flogger.FluentLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

final class DefaultVersionPropertiesReader implements VersionPropertiesReader {
    private final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    /**
     * The outer map is keyed by class loader and each inner map by URI; both are concurrent maps,
     * so background reader threads can share the cache.
     */
    private final Map<ClassLoader, Map<URI, Optional<Properties>>> LOADED_PROPERTIES = new ConcurrentHashMap<>();

    public DefaultVersionPropertiesReader() {}

    @Override
    public Optional<Properties> getPropertiesForFile(URI path, ClassLoader loaderForPluginClass) {
        if (path == null)
            throw new IllegalArgumentException("Path cannot be null");

        if (loaderForPluginClass == null)
            throw new IllegalArgumentException("Loader for plugin class cannot be null");

        // --Check if we have already attempted to load this--
        // If we have no immediate need to load it from disk right now then we are done after this
        Map<URI, Optional<Properties>> loadedForLoader =
                LOADED_PROPERTIES.computeIfAbsent(loaderForPluginClass, k -> new ConcurrentHashMap<>());
        if (loadedForLoader.containsKey(path)) {
            LOGGER.atFine().log("Properties file %s already had load attempted...", path);
            return loadedForLoader.get(path);
        }
        LOGGER.atFine().log("Loading properties file %s", path);

        // ClassLoader.getResourceAsStream expects a name without a leading slash, so a URI path
        // such as "/version.properties" becomes "version.properties"; only the first slash is
        // stripped.
        String filePath = path.getPath().replaceFirst("^/", ""); // Remove the leading '/'

        // --Try to load the file--
        try (InputStream input = loaderForPluginClass.getResourceAsStream(filePath)) {
            // Raising an IOException for a missing resource sends it through the same catch path,
            // so it is cached as an empty result.
            if (input == null)
                throw new IOException("Properties file not found: " + filePath);

            LOGGER.atFine().log("Found properties file %s", filePath);

            Properties properties = new Properties();
            LOGGER.atFine().log("Loading properties from %s", filePath);
            properties.load(input);
            LOGGER.atFine().log("Loaded properties from %s", filePath);
            LOGGER.atFiner().log("Props file %s has properties: %s", filePath, properties.keys());

            loadedForLoader.put(path, Optional.of(properties));

            return loadedForLoader.get(path);
        } catch (Exception e) {
            LOGGER.atSevere().withCause(e).log("Error loading properties file %s", filePath);
            loadedForLoader.put(path, Optional.empty());

            return Optional.empty();
        }
    }

    @Override
    public boolean hasPropertiesForFileInMemory(URI path) {
        return LOADED_PROPERTIES.values().stream().anyMatch(m -> m.containsKey(path));
    }
}
