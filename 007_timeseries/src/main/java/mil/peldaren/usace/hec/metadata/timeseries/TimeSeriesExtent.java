package mil.peldaren.usace.hec.metadata.timeseries;

import java.io.Serializable;

/**
 * The extent of a stored time series; the project only names the type (in the DAO contracts of 003).
 */
public final class TimeSeriesExtent implements Serializable {
    private static final long serialVersionUID = 1L;
}
