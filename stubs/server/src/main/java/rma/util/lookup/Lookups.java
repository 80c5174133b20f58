// Stand-in for RMA's rma.util.lookup.Lookups (not served): the services registered at a path, read by openide's
// Lookups.forPath (META-INF/namedservices/<path>/<service class name>).
package rma.util.lookup;

import java.util.Collection;

public final class Lookups {

    private Lookups() {
    }

    public static Lookup forPath(String path) {
        org.openide.util.Lookup lookup = org.openide.util.lookup.Lookups.forPath(path);
        return new Lookup() {
            @Override
            public <T> T lookup(Class<T> type) {
                return lookup.lookup(type);
            }

            @Override
            public <T> Collection<? extends T> lookupAll(Class<T> type) {
                return lookup.lookupAll(type);
            }
        };
    }
}
