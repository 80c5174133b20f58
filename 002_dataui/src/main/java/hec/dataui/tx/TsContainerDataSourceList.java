package hec.dataui.tx;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.swing.JFrame;

/**
 * A set of <code>TsContainerDataSource</code> objects.
 */
public class TsContainerDataSourceList extends DataSourceList {

    /**
     * Creates a <code>TsContainerDataSourceList</code> with the specified
     * start and end times.
     *
     * @param startTime the time window start time
     * @param endTime the time window end time
     */
    @Deprecated
    public TsContainerDataSourceList(HecTime startTime, HecTime endTime) {
        // Uses the JVM default time zone.
        this( startTime, endTime, TimeZone.getDefault() );
    }

    /**
     * Creates a <code>TsContainerDataSourceList</code> with the specified
     * start time, end time, and time zone.
     *
     * @param startTime the time window start time
     * @param endTime the time window end time
     * @param tz time zone that indicates how HecTime objects inside
     * the time window and the associated data sources are to be interpreted.
     */
    public TsContainerDataSourceList(HecTime startTime, HecTime endTime,
            TimeZone tz)
    {
        super(startTime, endTime, tz);
    }

    /**
     * Creates a <code>TsContainerDataSourceList</code> with the specified
     * start and end times and list of <code>TimeSeriesContainer</code> objects.
     *
     * @param startTime the time window start time
     * @param endTime the time window end time
     * @param tsContainerList the list of value <code>TimeSeriesContainer
     * </code> containers to add as data sources
     */
    public TsContainerDataSourceList(HecTime startTime, HecTime endTime,
            List<TimeSeriesContainer> tsContainerList)
    {
        // Uses the JVM default time zone.
        this( startTime, endTime, tsContainerList, TimeZone.getDefault() );
    }

    /**
     * Creates a <code>TsContainerDataSourceList</code> with the specified
     * start time, end time, and list of <code>TimeSeriesContainer</code> objects.
     *
     * @param startTime the time window start time
     * @param endTime the time window end time
     * @param tsContainerList the list of value <code>TimeSeriesContainer
     * </code> containers to add as data sources
     * @param tz time zone that indicates how HecTime objects inside
     * the time window and the associated data sources are to be interpreted.
     */
    @Deprecated
    public TsContainerDataSourceList(HecTime startTime, HecTime endTime,
            List<TimeSeriesContainer> tsContainerList, TimeZone tz)
    {
        // Each container becomes a source with no raw container. A null list throws
        // NullPointerException.
        this(startTime, endTime, tz);
        for (TimeSeriesContainer tsContainer : tsContainerList) {
            TsContainerDataSource dataSource
                = new TsContainerDataSource(tsContainer, null);
            add(dataSource);
        }
    }

    /**
     * Initializes the data sources in the list and sets a comparison list
     * for each data source from the other sources that have data.
     *
     * @return whether the data sources were initialized properly
     */
    @Override
    public boolean initDataSources() {
        // Base initialization runs first, so comparison lists are built from already initialized
        // sources. Its result is returned unchanged.
        boolean tf = super.initDataSources();

        // Create comparison lists.
        for (DataSource dataSource : new ArrayList<DataSource>(getSources())) {
            // The source itself is excluded by identity. Others count only if they have a
            // non-empty times array, and each is wrapped in a new TsContainerDataSource without
            // raw data.
            List<DataSource> dataSources = getSources().stream()
                    .filter(d -> d != dataSource)
                    .map(DataSource::retrieveValueTsContainer)
                    .filter(Objects::nonNull)
                    .filter(t -> t.getTimes() != null)
                    .filter(t -> t.getTimes().numberElements() != 0)
                    .map(t -> new TsContainerDataSource(t, null))
                    .collect(Collectors.toList());
            dataSource.setComparisonList(dataSources);
        }
        return tf;
    }

    /**
     * @return the filter status, always 0 for this list
     */
    public int filter(JFrame parent) {
        // Always 0, and parent is not used.
        return 0;
    }
}
