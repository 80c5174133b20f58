// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.UsgsApiKeyException (not served): the service refused a request
// for want of a (valid) API key (HTTP 403) or because the caller's rate limit is used up (HTTP 429).
package org.opendcs.usgs.waterdata;

import java.io.IOException;

public class UsgsApiKeyException extends IOException
{
	public enum Reason
	{
		FORBIDDEN, RATE_LIMIT_EXCEEDED
	}

	private final Reason _reason;
	private final boolean _apiKeyPresent;

	public UsgsApiKeyException(Reason reason, boolean apiKeyPresent, String message)
	{
		super(message);
		_reason = reason;
		_apiKeyPresent = apiKeyPresent;
	}

	public Reason getReason()
	{
		return _reason;
	}

	/** @return whether the refused request carried an API key */
	public boolean isApiKeyPresent()
	{
		return _apiKeyPresent;
	}
}
