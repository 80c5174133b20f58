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

    private final Map<URI, Optional<Properties>> LOADED_PROPERTIES = new ConcurrentHashMap<>();

    public DefaultVersionPropertiesReader() {}

    @Override
    public Optional<Properties> getPropertiesForFile(URI path, ClassLoader loaderForPluginClass) {
        if (path == null)
            throw new IllegalArgumentException("Path cannot be null");

        if (loaderForPluginClass == null)
            throw new IllegalArgumentException("Loader for plugin class cannot be null");

        // --Check if we have already attempted to load this--
        // If we have no immediate need to load it from disk right now then we are done after this
        if (this.hasPropertiesForFileInMemory(path)) {
            LOGGER.atFine().log("Properties file %s already had load attempted...", path);
            return LOADED_PROPERTIES.get(path);
        }
        LOGGER.atFine().log("Loading properties file %s", path);

        String filePath = path.getPath().replaceFirst("^/", ""); // Remove the leading '/'

        // --Try to load the file--
        try (InputStream input = loaderForPluginClass.getResourceAsStream(filePath)) {
            if (input == null)
                throw new IOException("Properties file not found: " + filePath);

            LOGGER.atFine().log("Found properties file %s", filePath);

            Properties properties = new Properties();
            LOGGER.atFine().log("Loading properties from %s", filePath);
            properties.load(input);
            LOGGER.atFine().log("Loaded properties from %s", filePath);
            LOGGER.atFiner().log("Props file %s has properties: %s", filePath, properties.keys());

            LOADED_PROPERTIES.put(path, Optional.of(properties));

            return LOADED_PROPERTIES.get(path);
        } catch (Exception e) {
            LOGGER.atSevere().withCause(e).log("Error loading properties file %s", filePath);
            LOADED_PROPERTIES.put(path, Optional.empty());

            return Optional.empty();
        }
    }

    @Override
    public boolean hasPropertiesForFileInMemory(URI path) {
        return LOADED_PROPERTIES.containsKey(path);
    }
}
