// Stand-in for com.github.sarxos.winreg.RegistryException: a registry call failed.
package com.github.sarxos.winreg;

public class RegistryException extends Exception
{
	public RegistryException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
