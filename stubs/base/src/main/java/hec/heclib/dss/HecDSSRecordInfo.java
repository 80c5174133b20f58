// Stand-in for HEC's hec.heclib.dss.HecDSSRecordInfo (not served): put in a TimeSeriesContainer's otherInfo to ask
// a read for what the store knows of the record; no member is called.
package hec.heclib.dss;

import java.io.Serializable;

public class HecDSSRecordInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
}
