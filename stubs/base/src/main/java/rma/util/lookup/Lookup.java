// Stand-in for RMA's rma.util.lookup.Lookup (not served): finds a service's implementation registered in
// META-INF/services (java.util.ServiceLoader); null when none is.
// Lookups.forPath (stubs/server) gives the ones registered at a path.
package rma.util.lookup;

import java.util.Collection;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

public abstract class Lookup
{
	private static final Lookup DEFAULT = new Lookup()
	{
		@Override
		public <T> T lookup(Class<T> type)
		{
			return ServiceLoader.load(type).findFirst().orElse(null);
		}
	};

	public static Lookup getDefault()
	{
		return DEFAULT;
	}

	public abstract <T> T lookup(Class<T> type);

	/** every implementation registered in META-INF/services */
	public <T> Collection<? extends T> lookupAll(Class<T> type)
	{
		return ServiceLoader.load(type).stream().map(ServiceLoader.Provider::get).collect(Collectors.toList());
	}
}
