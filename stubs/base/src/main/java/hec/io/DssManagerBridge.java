// Stand-in for HEC's hec.io.DssManagerBridge (not served): the DSS access 002's data sources go through, to a local
// DSS file or, through 009's ClientDssManagerBridge, to the DSS server.
package hec.io;

public interface DssManagerBridge
{
	/** @return the record's type code (100-199 time series, 200-299 paired data), -1 when there is none */
	int recordType(String file, String pathname);

	TimeSeriesContainer readTS(DSSIdentifier dssId, boolean removeMissing);

	/** @return 0 when written */
	int writeTS(TimeSeriesContainer timeSeriesContainer, int regularStoreMethod, int irregularStoreMethod);

	boolean doesDSSFileExist(String file);
}
