// Stand-in for HEC's hec.model.StreamSegmentIdentifier (not served): the class that objects written as
// hec.watershed.model.StreamSegmentIdentifier are read back as (no member is called).
package hec.model;

import java.io.Serializable;

public class StreamSegmentIdentifier implements Serializable
{
	private static final long serialVersionUID = 1L;
}
