// Stand-in for com.github.sarxos.winreg.HKey (the served jar fails off Windows): a registry hive.
package com.github.sarxos.winreg;

public enum HKey
{
	HKCU,
	HKLM
}
