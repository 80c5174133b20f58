package hec.db.cwms;

import hec.data.DataSetException;
import hec.data.cwmsRating.AbstractRating;
import hec.data.cwmsRating.RatingSet;
import hec.data.cwmsRating.RatingSpec;
import hec.data.cwmsRating.RatingSpecCatalog;
import hec.data.cwmsRating.RatingTemplate;
import hec.data.rating.IRatingExtents;
import hec.data.rating.IRatingSpecCatalog;
import hec.data.rating.IRatingSpecification;
import hec.data.rating.IRatingTemplate;
import hec.data.rating.RatingInput;
import hec.data.rating.RatingOutput;
import hec.data.rating.ReverseRatingInput;
import hec.db.DataAccessFactory;
import hec.db.DbIoException;
import hec.db.StatelessDao;

import java.io.InputStream;
import java.sql.SQLException;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.TimeZone;

/**
 * Methods mix Date, Instant and TimeZone. The array-based rate overloads throw
 * java.sql.SQLException besides DbIoException, so their callers must handle both.
 */
public interface CwmsRatingDao extends StatelessDao {

    /**
     * The replacement below returns the concrete RatingSpecCatalog instead of IRatingSpecCatalog.
     */
    @Deprecated
    IRatingSpecCatalog retrieveRatingSpecificationCatalog(DataAccessKey dao, String officeId, String specIdRegex) throws DbIoException, DataSetException;

    /**
     * @param dao       the data access object spawning the request.
     * @param officeId  the office that owns the data.
     * @param specIdRegex     a regular expression to narrow the matches returned.
     * @return a tree of rating specifications with all of their effective dates.
     * @throws DbIoException   if the data access layer throws exceptions.
     * @throws DataSetException if there is a data set error.
     */
    RatingSpecCatalog retrieveRatingSpecCatalog(DataAccessKey dao, String officeId, String specIdRegex) throws DbIoException, DataSetException;

    /**
     * @param dao       an object wrapping the database connection.
     * @param officeId  the owning office.
     * @param specRegex a regular expression identifying the specifications to catalog.
     * @return a sorted map of specifications and its associated dates.
     * @throws DbIoException if a problem happens when accessing the data.
     */
    @Deprecated
    NavigableMap<IRatingSpecification, NavigableSet<Date>> retrieveRatingDates(DataAccessKey dao, String officeId,
                                                                               String specRegex, Date beginTime, Date endTime) throws DbIoException;

    /**
     * @param dao       an object wrapping the database connection.
     * @param officeId  the owning office.
     * @param specRegex a regular expression identifying the specifications to catalog.
     * @return a sorted map of specifications and its associated dates.
     * @throws DbIoException if a problem happens when accessing the data.
     */
    NavigableMap<IRatingSpecification, NavigableSet<Date>> retrieveRatingDates(
            DataAccessKey dao, String officeId, String specRegex) throws DbIoException;

    /**
     * The caller passes a RatingOutput and gets a RatingOutput back. DataSetException is thrown as
     * well as DbIoException.
     */
    RatingOutput rate(DataAccessKey dao, RatingInput input,
                      RatingOutput output) throws DbIoException, DataSetException;

    /**
     * Reverse counterpart of rate, taking a ReverseRatingInput.
     */
    RatingOutput reverseRateSimple(DataAccessKey dao, ReverseRatingInput input,
                                   RatingOutput output) throws DbIoException, DataSetException;

    /**
     * Extents are requested for one specification at one effective Date.
     */
    IRatingExtents getRatingExtents(DataAccessKey dao, IRatingSpecification rs,
                                    Date effective) throws DbIoException;

    /**
     * Returns every matching template as a set. retrieveRatingTemplate below returns a single
     * concrete RatingTemplate for the same arguments.
     */
    NavigableSet<IRatingTemplate> retrieveRatingTemplates(DataAccessKey dao,
                                                          String officeId, String templateId) throws DbIoException, DataSetException;

    RatingTemplate retrieveRatingTemplate(DataAccessKey dao,
                                          String officeId, String templateId) throws DbIoException, DataSetException;

    /**
     * Stores a rating specification. This will not store the underlying rating.
     */
    void storeRatingSpec(DataAccessKey dao, RatingSpec spec,
                         boolean replaceAll) throws DbIoException;

    /**
     * replaceAll sits in the same position as in storeRatingSpec.
     */
    void storeRatingTemplate(DataAccessKey dao,
                             RatingTemplate template, boolean replaceAll) throws DbIoException;

    /**
     * Two Date bounds on entry date come first, then the spec regex. The result is XML in a
     * String, while storeRatingsXml reads from an InputStream.
     */
    String retrieveRatingsXml(DataAccessKey dao, String officeId, Date entryDateStart,
                              Date entryDateEnd, String specIdRegex) throws DbIoException;

    /**
     * Reads and stores a ratings xml stream.
     *
     * @param dao                the DAO
     * @param inXml              an input stream containing a ratings XML.
     * @param forceCreateRecords if true, any items found during reading will be written.
     * @throws DbIoException if there is an error making update or insert
     *                       database calls.
     */
    void storeRatingsXml(DataAccessKey dao, InputStream inXml,
                         boolean forceCreateRecords) throws DbIoException;

    /**
     * Reads and stores a ratings XML stream.
     *
     * @param dao                the DAO
     * @param inXml              an input stream containing a ratings XML.
     * @param forceCreate        if true, any spec or template that does not exist will be created.
     * @param forceDelete        if true, previously-stored data will be deleted before storing.
     * @throws DbIoException if there is an error making update or insert
     *                       database calls.
     */
    void storeRatingsXml(DataAccessKey dao, InputStream inXml,
                         boolean forceCreate, boolean forceDelete) throws DbIoException;

    /**
     * Stores a rating set.
     *
     * @param dao        the DAO
     * @param ratingSet  a RatingSet object containing the data.
     * @param forceCreate if set to true, will create all templates and specifications that do not exist.
     * @param forceDelete if set to true, will purge all previously-stored data associated with each of the specs and templates.
     * @throws DbIoException if there is an error making update or insert
     *                       database calls.
     */
    void storeRatingSet(DataAccessKey dao, RatingSet ratingSet,
                        boolean forceCreate, boolean forceDelete) throws DbIoException;

    /**
     * effective and replaceEffective are both Dates, so swapping them still compiles.
     */
    void deleteRatingCurve(DataAccessKey dao, IRatingSpecification ratingSpec, Date effective, Date replaceEffective)
            throws DbIoException;

    /**
     * This delete takes officeIds, while deleteRatingTemplate takes a single officeId.
     */
    void deleteRatingSpecification(DataAccessKey dao, IRatingSpecification spec, String officeIds)
            throws DbIoException;

    void deleteRatingTemplate(DataAccessKey dao, IRatingTemplate template, String officeId)
            throws DbIoException;

    /**
     * Rates the given values with a rating specification.
     *
     * @param dao           the DAO
     * @param specifcation  the rating specification identifier
     * @param values        array of arrays of input values.
     * @param names         names of series at positions in 'values' array.
     * @param reverse       whether to reverse rate
     * @param times         the times of the values
     * @param office        the owning office
     * @throws java.sql.SQLException if a database error occurs.
     * @throws DbIoException if a database error occurs.
     */
    double[] rate(DataAccessKey dao, String specifcation, double[][] values,
                  List<String> names, boolean reverse, List<Date> times,
                  Date beginDate, TimeZone tz, String office) throws SQLException, DbIoException;

    /**
     * Rates the given values with a rating specification.
     *
     * @param dao                              the DAO
     * @param officeId                         the owning office
     * @param specificationParameterTemplateId the identifier for a spec, parameter, template combination
     * @param names                            the names of the parameters
     * @param values                           an array holding arrays of numbers
     * @param times                            the times of the values
     * @throws java.sql.SQLException if a database error occurs.
     * @throws DbIoException if a database error occurs.
     */
    double[] rate(DataAccessKey dao, String officeId, String specificationParameterTemplateId, String[] names,
                  double[][] values, long[] times, long tzParam) throws SQLException, DbIoException;

    /**
     * Three levels deep: template, then spec, then a set of Dates for that spec.
     */
    NavigableMap<RatingTemplate, NavigableMap<RatingSpec, NavigableSet<Date>>>
    retrieveRatingCatalog(DataAccessKey dao, String officeId) throws DbIoException;


    /**
     * Retrieves the CWMS full rating catalog.
     *
     * @param dao database access object.
     * @param officeId to retrieve from
     *
     * @return {@link NavigableMap} of {@link RatingTemplate} : {@link NavigableMap} of {@link RatingSpec} : {@link NavigableSet} of {@link AbstractRating}
     * @throws DbIoException if there is a database error
     *
     * @deprecated since 2026-07-22
     */
    @Deprecated(since = "2026-07-22")
    NavigableMap<RatingTemplate, NavigableMap<RatingSpec
            , NavigableSet<AbstractRating>>> retrieveFullRatingCatalog(
                            DataAccessKey dao, String officeId) throws DbIoException;

    /**
     * Unlike every other method here, this takes a DataAccessFactory rather than a DataAccessKey.
     * It uses Instant bounds with a DatabaseLoadMethod and a fullRetrieve flag.
     */
    RatingSet retrieveRatingSet(DataAccessFactory dao, RatingSet.DatabaseLoadMethod databaseLoadMethod, String officeID, String specID, Instant startDate, Instant endDate, boolean fullRetrieve) throws DbIoException;
}
