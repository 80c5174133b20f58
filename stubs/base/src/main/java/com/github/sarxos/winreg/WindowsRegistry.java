// Stand-in for com.github.sarxos.winreg.WindowsRegistry (the served jar fails off Windows): registry keys kept
// as java.util.prefs nodes, HKCU under the user root and HKLM under the system root, "A\\B" as node "A/B"; string
// values as the node's entries.
package com.github.sarxos.winreg;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class WindowsRegistry
{
	private static final WindowsRegistry INSTANCE = new WindowsRegistry();

	public static WindowsRegistry getInstance()
	{
		return INSTANCE;
	}

	private static Preferences node(HKey hk, String key)
	{
		Preferences root = hk == HKey.HKLM ? Preferences.systemRoot() : Preferences.userRoot();
		return root.node(key.replace('\\', '/'));
	}

	private static boolean exists(HKey hk, String key) throws RegistryException
	{
		try
		{
			Preferences root = hk == HKey.HKLM ? Preferences.systemRoot() : Preferences.userRoot();
			return root.nodeExists(key.replace('\\', '/'));
		}
		catch (BackingStoreException e)
		{
			throw new RegistryException(key, e);
		}
	}

	private static void flush(Preferences p, String key) throws RegistryException
	{
		try
		{
			p.flush();
		}
		catch (BackingStoreException e)
		{
			throw new RegistryException(key, e);
		}
	}

	public void createKey(HKey hk, String key) throws RegistryException
	{
		flush(node(hk, key), key);
	}

	public void deleteKey(HKey hk, String key) throws RegistryException
	{
		if (!exists(hk, key))
			return;
		Preferences p = node(hk, key);
		Preferences parent = p.parent();
		try
		{
			p.removeNode();
		}
		catch (BackingStoreException e)
		{
			throw new RegistryException(key, e);
		}
		flush(parent, key);
	}

	public void deleteValue(HKey hk, String key, String valueName) throws RegistryException
	{
		if (!exists(hk, key))
			return;
		Preferences p = node(hk, key);
		p.remove(valueName);
		flush(p, key);
	}

	public void writeStringValue(HKey hk, String key, String valueName, String value) throws RegistryException
	{
		Preferences p = node(hk, key);
		p.put(valueName, value);
		flush(p, key);
	}

	/** The value, or null when the key or the value does not exist. */
	public String readString(HKey hk, String key, String valueName) throws RegistryException
	{
		return exists(hk, key) ? node(hk, key).get(valueName, null) : null;
	}

	/** The values of a key by name, or null when the key does not exist. */
	public Map<String, String> readStringValues(HKey hk, String key) throws RegistryException
	{
		if (!exists(hk, key))
			return null;
		Preferences p = node(hk, key);
		Map<String, String> values = new LinkedHashMap<>();
		try
		{
			for (String name : p.keys())
				values.put(name, p.get(name, null));
			return values;
		}
		catch (BackingStoreException e)
		{
			throw new RegistryException(key, e);
		}
	}

	/** The names of a key's sub-keys, or null when the key does not exist. */
	public List<String> readStringSubKeys(HKey hk, String key) throws RegistryException
	{
		if (!exists(hk, key))
			return null;
		try
		{
			return Arrays.asList(node(hk, key).childrenNames());
		}
		catch (BackingStoreException e)
		{
			throw new RegistryException(key, e);
		}
	}
}
