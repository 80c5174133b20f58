// Stand-in for OpenDCS's org.opendcs.usgs.waterdata.InstantaneousValue (not served): one value at an instant,
// with its USGS qualifier codes (never null; empty when there are none).
package org.opendcs.usgs.waterdata;

import java.time.Instant;
import java.util.List;

public class InstantaneousValue
{
	public final Instant time;
	public final double value;
	public final List<String> qualifiers;

	public InstantaneousValue(Instant time, double value, List<String> qualifiers)
	{
		this.time = time;
		this.value = value;
		this.qualifiers = qualifiers;
	}
}
