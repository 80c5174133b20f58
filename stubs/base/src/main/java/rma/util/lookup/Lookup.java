// Stand-in for RMA's rma.util.lookup.Lookup (not served): finds a service's implementation registered in
// META-INF/services (java.util.ServiceLoader); null when none is.
package rma.util.lookup;

import java.util.ServiceLoader;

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
}
