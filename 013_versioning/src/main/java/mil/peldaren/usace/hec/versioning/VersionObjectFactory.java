/*
 * Supplies the process-wide blocking and threaded reader implementations. On first use, each
 * getter asks the default Lookup for a registered implementation. If none is registered, it falls
 * back to the package default. The result is kept in a static field until resetCachedInstances
 * clears it.
 */
package mil.peldaren.usace.hec.versioning;

import org.openide.util.Lookup;

final class VersionObjectFactory {

    private static VersionPropertiesReader BLOCKING_INSTANCE;
    private static ThreadedVersionPropertiesReader THREADED_INSTANCE;

    private VersionObjectFactory() {}

    static VersionPropertiesReader getVersionPropertiesReaderImplementation() {
        if (BLOCKING_INSTANCE == null) {
            VersionPropertiesReader implementation = Lookup.getDefault()
                    .lookup(VersionPropertiesReader.class);

            // A null from the lookup means no implementation is registered, so the package default
            // is used instead.
            if (implementation == null)
                implementation = new DefaultVersionPropertiesReader();

            BLOCKING_INSTANCE = implementation;
        }

        return BLOCKING_INSTANCE;
    }

    /**
     * Allows you to reset the blocking and threaded instances of the reader.
     */
    @Deprecated
    static void resetCachedInstances() {
        // After a reset, the next call to either getter repeats the lookup.
        BLOCKING_INSTANCE = null;
        THREADED_INSTANCE = null;
    }

    static ThreadedVersionPropertiesReader getThreadedVersionPropertiesReaderImplementation() {
        if (THREADED_INSTANCE == null) {
            ThreadedVersionPropertiesReader implementation = Lookup.getDefault()
                    .lookup(ThreadedVersionPropertiesReader.class);

            if (implementation == null)
                implementation = new DefaultThreadedVersionPropertiesReader();

            THREADED_INSTANCE = implementation;
        }

        return THREADED_INSTANCE;
    }
}
