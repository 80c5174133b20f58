package mil.peldaren.usace.hec.data.timeseries;

import java.io.Serializable;

/**
 * The version dates of the values of a series read across versions; the project only hands it on.
 */
public final class VersionDateSeries implements Serializable {
    private static final long serialVersionUID = 1L;
}
