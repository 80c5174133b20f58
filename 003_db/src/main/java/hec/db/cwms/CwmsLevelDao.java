package hec.db.cwms;

import hec.data.level.ILocationLevel;
import hec.data.level.ILocationLevelIndicator;
import hec.data.level.ILocationLevelRef;
import hec.data.level.ISpecifiedLevel;
import hec.data.location.LocationTemplate;
import hec.data.tx.DataSetTx;
import hec.db.DbIoException;
import hec.db.StatelessDao;

import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.metadata.Interval;

/**
 * Interface for accessing CWMS office level data.
 *
 */
public interface CwmsLevelDao extends StatelessDao {

    /**
     * @param dao        object wrapping database connection.
     * @param officeId   the office for which levels are needed (or empty string).
     * @param levelRegex the Java regex matches with levels.
     * @return an iterable list of {@link hec.data.level.ISpecifiedLevel ISpecifiedLevel} objects.
     * @throws DbIoException if there is a database error.
     */
    List<ISpecifiedLevel> retrieveSpecifiedLevelList(DataAccessKey dao,
                                                     String officeId, String levelRegex) throws DbIoException;

    /**
     * @param dao             object wrapping database connection.
     * @param levelDefinition a list of {@link hec.data.level.ISpecifiedLevel ISpecifiedLevel} objects
     * @throws DbIoException if there is a database error.
     */
    void storeSpecifiedLevelList(DataAccessKey dao,
                                 List<ISpecifiedLevel> levelDefinition) throws DbIoException;

    /**
     * @param dao             object wrapping database connection.
     * @param levelDefinition  the {@link hec.data.level.ISpecifiedLevel} to delete.
     * @throws DbIoException if there is a database error.
     */
    void deleteSpecifiedLevel(DataAccessKey dao, ISpecifiedLevel levelDefinition) throws DbIoException;

    /**
     * @param dao         object wrapping database connection.
     * @param template    options for filtering locations based on office, pattern, or base.
     * @return an iterable list of {@link hec.data.level.ILocationLevel ILocationLevel} objects
     *         for the given location and pattern/base.
     * @throws DbIoException if there is a database error.
     */
    List<ILocationLevel> retrieveLocationLevelList(DataAccessKey dao,
                                                   LocationTemplate template) throws DbIoException;

    /**
     * Stores a location level.
     *
     * @param dao   object wrapping database connection
     * @param level the {@link hec.data.level.ILocationLevel ILocationLevel}
     * @throws DbIoException if there is a database error.
     */
    void storeLocationLevel(DataAccessKey dao, ILocationLevel level) throws DbIoException;
    /**
     * Stores location levels.
     *
     * @param dao    object wrapping database connection
     * @param levels {@link hec.data.level.ILocationLevel ILocationLevel} objects
     * @throws DbIoException if there is a database error.
     */
    void storeLocationLevels(DataAccessKey dao, List<ILocationLevel> levels) throws DbIoException;

    /**
     * @param dao               object wrapping database connection.
     * @param schemaLocationLevel the location level reference
     * @throws DbIoException if there is a database error.
     */
    void deleteLocationLevel(DataAccessKey dao, ILocationLevel schemaLocationLevel)
            throws DbIoException;

    /**
     * @param dao the DAO.
     * @param ref the schema location level (may contain a parameter pattern as long as a single
     *            level matches).
     * @return the {@link hec.data.level.ILocationLevel ILocationLevel} populated with data.
     * @throws DbIoException if there is a database error.
     */
    ILocationLevel retrieveLocationLevel(DataAccessKey dao, ILocationLevel ref) throws DbIoException;

    /**
     * @param dao               object wrapping database connection.
     * @return an iterable list of {@link hec.data.level.ILocationLevel ILocationLevel} objects.
     * @throws DbIoException if there is a database error.
     */
    List<ILocationLevel> retrieveLocationLevelList(DataAccessKey dao,
                                                   String loctmp, String levelRegex) throws DbIoException;

    /***
     *  Renames a location level.
     * @param dao DataAccessKey
     * @param oldLevelRef The name of the level to rename.
     * @param newLevelRef The new name of the level.
     */
    void renameLocationLevel(DataAccessKey dao, ILocationLevelRef oldLevelRef, ILocationLevelRef newLevelRef) throws DbIoException ;

    /**
     * Renames a specified level.
     * @param dao Data access object.
     * @param oldLevelDef old level definition.
     * @param newLevelDef new level definition.
     * @throws DbIoException if database throws an exception.
     */
    void renameSpecifiedLevel(DataAccessKey dao,
                              ISpecifiedLevel oldLevelDef,
                              ISpecifiedLevel newLevelDef) throws DbIoException;



    /**
     * Deletes the given indicators for each location level.
     */
    void deleteLocationLevelIndicators(DataAccessKey dao, Map<ILocationLevelRef, List<ILocationLevelIndicator>> levelsToDelete)
            throws DbIoException;

    /**
     * Takes the same map shape that retrieveLocationLevelIndicators returns and
     * deleteLocationLevelIndicators takes: each level ref with its list of indicators.
     */
    void storeLocationLevelIndicators(DataAccessKey dao, Map<ILocationLevelRef, List<ILocationLevelIndicator>> indicatorSave)
            throws DbIoException;

    /**
     * Retrieves the Location Level Indicators for the given template and any location level specified.
     *
     * @param dao Data access object
     * @param template {@link LocationTemplate} Includes location and levels to retrieve.
     * @return {@link Map} of {@link ILocationLevelRef} : {@link List} of {@link ILocationLevelIndicator}'s
     * @throws DbIoException if there is a database error.
     */
    Map<ILocationLevelRef, List<ILocationLevelIndicator>> retrieveLocationLevelIndicators(
            DataAccessKey dao,
            LocationTemplate template) throws DbIoException;


    /**
     * The Date-based overloads return DataSetTx, and the Instant-based overloads below return
     * TimeSeries. The argument types pick the family, so changing Date to Instant in a call moves
     * it to the other one.
     */
    @Deprecated
    Map<ILocationLevelRef,DataSetTx> retrieveLocationLevelsAsTimeSeries(DataAccessKey dao,
                                                                        Set<ILocationLevelRef> selections,
                                                                        Date beginDate, Date endDate) throws DbIoException;

    /**
     * Same as above with a time zone given as a String.
     */
    @Deprecated
    Map<ILocationLevelRef,DataSetTx> retrieveLocationLevelsAsTimeSeries(DataAccessKey dao,
                                                                        Set<ILocationLevelRef> selections,
                                                                        Date beginDate, Date endDate,
                                                                        String timeZone) throws DbIoException;


    /********************************************************************/
    /**************        LOCATION LEVEL TIME SERIES        ************/
    /********************************************************************/

    final class UnitIntervalSet {
        /**
         * Holds one unit and one interval per level ref for the Map-based retrieval overloads.
         * Nested in an interface, it is implicitly public and static. It does not override equals
         * or hashCode, so two instances with the same values are not equal.
         */
        private final String unit;
        private final Interval interval;

        /**
         * Arguments are stored as given with no check, so a null unit or interval passes through
         * to the getters.
         */
        public UnitIntervalSet(String unit, Interval interval) {
            this.unit = unit;
            this.interval = interval;
        }

        public String getUnit() {
            return unit;
        }

        public Interval getInterval() {
            return interval;
        }
    }

    /**
     * The keys of unitIntervals choose which levels are read, and each value supplies the unit and
     * interval for that level. Passing a Set of refs instead selects the overloads marked for
     * removal.
     */
    Map<ILocationLevelRef, TimeSeries> retrieveLocationLevelsAsTimeSeries(DataAccessKey dao,
                                                                          Map<ILocationLevelRef, UnitIntervalSet> unitIntervals,
                                                                          Instant startTime, Instant endTime) throws DbIoException;


    /**
     * Same as above with a time zone given as a String.
     */
    Map<ILocationLevelRef, TimeSeries> retrieveLocationLevelsAsTimeSeries(DataAccessKey dao,
                                                                          Map<ILocationLevelRef, UnitIntervalSet> unitIntervals,
                                                                          Instant startTime, Instant endTime,
                                                                          String timeZone) throws DbIoException;


    /**
     * @deprecated 14.2.5
     */
    @Deprecated(since = "14.2.5", forRemoval = true)
    Map<ILocationLevelRef, TimeSeries> retrieveLocationLevelsAsTimeSeries(DataAccessKey dao,
                                                                          Set<ILocationLevelRef> levelRefs,
                                                                          Instant startTime, Instant endTime,
                                                                          String timeZone) throws DbIoException;

    /**
     * Like the overload above but with an Interval, and a variant adding units follows. Every
     * Set-based Instant overload is marked for removal.
     */
    @Deprecated(since = "14.2.5", forRemoval = true)
    Map<ILocationLevelRef, TimeSeries> retrieveLocationLevelsAsTimeSeries(DataAccessKey dao,
                                                                          Set<ILocationLevelRef> levelRefs,
                                                                          Instant startTime, Instant endTime,
                                                                          Interval interval,
                                                                          String timeZone) throws DbIoException;

    /**
     * @deprecated 14.2.5
     */
    @Deprecated(since = "14.2.5", forRemoval = true)
    Map<ILocationLevelRef, TimeSeries> retrieveLocationLevelsAsTimeSeries(DataAccessKey dao,
                                                                          Set<ILocationLevelRef> levelRefs,
                                                                          Instant startTime, Instant endTime,
                                                                          Interval interval,
                                                                          String timeZone, String units) throws DbIoException;


    /**
     * Each level ref maps to a SortedSet of Instant values, filtered by office and a location
     * regex.
     */
    Map<ILocationLevelRef, SortedSet<Instant>> retrieveLevelRefs(DataAccessKey dao, String officeId, String locRegex) throws DbIoException;

}
