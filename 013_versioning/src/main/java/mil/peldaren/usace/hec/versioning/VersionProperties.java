/*
 * Exposes version values read from a properties resource and provides static entry points that
 * load them. Both loaders resolve the resource URI from a definition and default a null class
 * loader to the one that loaded this interface. They then delegate the read to the shared blocking
 * or threaded reader. Any loaded Properties are wrapped together with the definition in a
 * DefaultVersionProperties. A URI failure or an unreadable resource yields an empty Optional
 * rather than an exception.
 */
package mil.peldaren.usace.hec.versioning;

import com.google.common.flogger.FluentLogger;
import hec.lang.annotation.Scriptable;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

@Scriptable
public interface VersionProperties {
    VersionPropertiesDefinition getDefinitions();

    Properties getProperties();

     /**
      * Returns null when the loaded properties lack the key named by the definition, which is
      * "versionDate" by default.
      */
     default String getVersionDate() {
        return getProperties().getProperty(getDefinitions().getVersionDatePropertyName());
     }

     default String getFullVersion() {
        return getProperties().getProperty(getDefinitions().getFullVersionPropertyName());
     }

     default String getShortVersion() {
        return getProperties().getProperty(getDefinitions().getShortVersionPropertyName());
     }

    static CompletableFuture<Optional<VersionProperties>> readVersionPropertiesInBackground(VersionPropertiesDefinition definitions, ClassLoader loaderForPluginClass) {
        if (definitions == null)
            throw new IllegalArgumentException("VersionPropertiesDefinitions cannot be null");

        // With no loader given, only resources visible to the class loader of this interface can
        // be found.
        if (loaderForPluginClass == null)
            loaderForPluginClass = VersionProperties.class.getClassLoader();

        // --Get properties file--
        URI propertiesFile;
        try {
            propertiesFile = definitions.getPropertiesFile();
        } catch (URISyntaxException e) {
            FluentLogger.forEnclosingClass().atSevere().withCause(e).log("Failed to get properties file URI!");
            // An already-completed empty future keeps the asynchronous contract even when the URI
            // cannot be obtained.
            return CompletableFuture.completedFuture(Optional.empty());
        }

        // --Get ThreadedVersionPropertiesReader implementation--
        ThreadedVersionPropertiesReader tvps = ThreadedVersionPropertiesReader.getInstance();

        // --Read properties in the background--
        CompletableFuture<Optional<Properties>> futureProperties = tvps.getPropertiesForFileInBackground(propertiesFile, loaderForPluginClass);
        // thenApply runs when the background read finishes; an empty Optional stays empty, and a
        // present one is wrapped together with its definition.
        return futureProperties.thenApply(properties -> properties.map(p -> new DefaultVersionProperties(definitions, p)));
    }

    static Optional<VersionProperties> readVersionProperties(VersionPropertiesDefinition definitions, ClassLoader loaderForPluginClass) {
        if (definitions == null)
            throw new IllegalArgumentException("VersionPropertiesDefinitions cannot be null");

        if (loaderForPluginClass == null)
            loaderForPluginClass = VersionProperties.class.getClassLoader();

        // --Get properties file--
        URI propertiesFile;
        try {
            propertiesFile = definitions.getPropertiesFile();
        } catch (URISyntaxException e) {
            FluentLogger.forEnclosingClass().atSevere().withCause(e).log("Failed to get properties file URI!");
            return Optional.empty();
        }

        // --Get VersionPropertiesReader implementation--
        VersionPropertiesReader versionPropsReader = VersionPropertiesReader.getInstance();

        // --Read properties--
        Optional<Properties> properties = versionPropsReader.getPropertiesForFile(propertiesFile, loaderForPluginClass);
        return properties.map(p -> new DefaultVersionProperties(definitions, p));
    }
}
