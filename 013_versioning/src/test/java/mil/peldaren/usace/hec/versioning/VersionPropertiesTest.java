/*
 * Tests VersionProperties reading a properties resource through a class loader in two ways. The
 * first read blocks and uses a relative path with the test's class loader. The second runs in the
 * background with an absolute path and a null loader. The second test also checks that a resource
 * that does not exist gives an empty Optional rather than an error.
 */
package mil.peldaren.usace.hec.versioning;

import org.junit.jupiter.api.Test;

import java.net.URI;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class VersionPropertiesTest {

    @Test
    void blockingReaderReadsRelativePath() {
        VersionPropertiesDefinition definition =
                VersionPropertiesDefinition.makeSimpleVersionPropertiesDefinitions(URI.create("mil/demo/version.properties"));

        Optional<VersionProperties> props = VersionProperties.readVersionProperties(definition, getClass().getClassLoader());

        assertTrue(props.isPresent());
        assertEquals("3.4.1-beta", props.get().getFullVersion());
        // The expected short version is the first two parts of the full one: 3.4 from 3.4.1-beta.
        assertEquals("3.4", props.get().getShortVersion());
        assertEquals("2026-12-10", props.get().getVersionDate());
    }

    @Test
    void threadedReaderReadsAbsolutePathAndMissingFileIsEmpty() throws Exception {
        VersionPropertiesDefinition definition =
                VersionPropertiesDefinition.makeSimpleVersionPropertiesDefinitions(URI.create("/mil/demo/version.properties"));
        VersionPropertiesDefinition missing =
                VersionPropertiesDefinition.makeSimpleVersionPropertiesDefinitions(URI.create("/mil/demo/none.properties"));

        // readVersionPropertiesInBackground returns a future. get waits up to 10 s for it and
        // throws TimeoutException if the result does not arrive in time.
        Optional<VersionProperties> props = VersionProperties
                .readVersionPropertiesInBackground(definition, null).get(10, TimeUnit.SECONDS);

        assertEquals("3.4.1-beta", props.orElseThrow().getFullVersion());
        assertFalse(VersionProperties.readVersionPropertiesInBackground(missing, null).get(10, TimeUnit.SECONDS).isPresent());
    }
}
