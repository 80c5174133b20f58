/*
 * Retrieves time series for a set of templates grouped by data access factory and hands the
 * results to a subclass for display. run submits one asynchronous retrieval per template. Each
 * result is converted to a TimeSeriesContainer on the Swing event thread and passed to
 * addContainer as it arrives. run then blocks until every retrieval has finished, reports
 * containers that came back without values, and passes the whole list to displayData. Because run
 * waits on work queued to the event thread, it must not itself run on that thread. cancel sets a
 * flag that stops further submissions.
 */
package hec.dataui.tx.awt;

import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbNoDataFoundException;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerFactory;
import hec.io.TimeSeriesContainerTimeZoneCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.DataSetException;
import mil.peldaren.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.UnitsConversionException;
import mil.peldaren.usace.hec.metadata.constants.NumericalConstants;
import mil.peldaren.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

/**
 * This class must always be run within it's own thread.
 */
public abstract class DisplayOracleTS implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(DisplayOracleTS.class.getName());

    /**
     * Each key is a data access factory and each value the templates to fetch from it; a factory
     * that yields no CwmsTimeSeriesDao is skipped.
     */
    private final Map<DataAccessFactory, List<TimeSeriesTemplate>> _dataTemplates;
    /**
     * Zero keeps the units as retrieved; any other value is passed to changeUnitSystem on every
     * retrieved series.
     */
    private final int _unitSystem;

    /**
     * Set by cancel and cleared at the start of run, so a cancel issued before run starts is lost;
     * it is checked only between submissions.
     */
    protected boolean _canceled;

    public DisplayOracleTS(Map<DataAccessFactory, List<TimeSeriesTemplate>> dataTemplates, int unitSystem) {
        _dataTemplates = dataTemplates;
        _unitSystem = unitSystem;
        _canceled = false;
    }

    public final void cancel() {
        _canceled = true;
    }

    /**
     * Called on the event thread once for each series that is retrieved and converted;
     * placeholders built in handleError do not pass through here.
     */
    protected abstract void addContainer(TimeSeriesContainer container);

    /**
     * Subclass to implement.
     *
     * @param timeSeriesContainers a collection of timeSeriesContainers to be
     *                             displayed.
     */
    public abstract void displayData(List<TimeSeriesContainer> timeSeriesContainers);

    // Builds a message listing the containers that have no values.
    public String getErrors(List<TimeSeriesContainer> tsContainers) {
        // Example: with two containers holding zero values, the result has one header, one
        // time-window line taken from the first container (only when its start and end are both
        // positive), and two Data Source lines; with none it is an empty string.
        List<TimeSeriesContainer> containersNotFound = tsContainers.stream().filter(s -> s.getNumberValues() == 0).collect(Collectors.toList());
        StringBuilder message = new StringBuilder();
        if (!containersNotFound.isEmpty()) {
            TimeSeriesContainer tsc = containersNotFound.get(0);
            message.append("Data not found for the following:");
            if (tsc.startTime > 0 && tsc.endTime > 0) {
                HecTime start = new HecTime(tsc.startTime, 1);
                HecTime end = new HecTime(tsc.endTime, 1);
                message.append("\nTime window:  ").append(start.toString(7)).append(";   ").append(end.toString(7));
            }
        }
        for (TimeSeriesContainer tsContainer : containersNotFound) {
            message.append("\n").append("Data Source: ").append(tsContainer.fileName).append(" ").append(tsContainer.getFullVersionedName());
        }
        return message.toString();
    }

    /**
     * The default only logs at INFO; subclasses can override it to show the text to the user.
     */
    public void showErrors(String message) {
        LOGGER.info(message);
    }

    @Override
    public final void run() {
        LOGGER.log(Level.FINE, () -> "Running under thread: " + Thread.currentThread().getName());
        // Clearing the flag here lets a reused instance run again after an earlier cancel.
        _canceled = false;
        List<TimeSeriesContainer> timeSeriesContainers = retrieveTimeSeriesData();

        //verify if any data is missing
        List<TimeSeriesContainer> tsContainers = new ArrayList<>();
        List<TimeSeriesContainer> tsNotFound = new ArrayList<>();

        for (TimeSeriesContainer tsc : timeSeriesContainers) {
            // Containers with no values array are reported as not found but stay in the list later
            // passed to displayData.
            if (tsc.values == null) {
                tsNotFound.add(tsc);
            } else {
                tsContainers.add(tsc);
            }
        }

        // The first count is every template across all factories, including factories that were
        // skipped for a missing DAO or URL.
        LOGGER.log(Level.INFO, "{0} data sets processed; {1} data sets retrieved.", new Object[]{_dataTemplates.values().stream().mapToLong(Collection::size).sum(), tsContainers.size()});
        if (!tsNotFound.isEmpty()) {
            String message = getErrors(tsNotFound);
            showErrors(message);
        }
        // The time zone check covers every container, found or not, before display.
        TimeSeriesContainerTimeZoneCheck.checkTimezone(new Vector<>(timeSeriesContainers));
        displayData(timeSeriesContainers);
    }

    /*
     * 1. Submit the time series retrieval for every template. Keep the
     * CompletableFuture for each.
     * 2. Each retrieved TimeSeriesContainer is passed to addContainer.
     * 3. When complete, restore the template's name.
     */
    private List<TimeSeriesContainer> retrieveTimeSeriesData() {

        // Map db, time series id
        Map<String, Map<TimeSeriesTemplate, CompletableFuture<TimeSeriesContainer>>> futures = new HashMap<>();

        for (Map.Entry<DataAccessFactory, List<TimeSeriesTemplate>> entry : _dataTemplates.entrySet()) {
            List<TimeSeriesTemplate> timeSeriesTemplates = entry.getValue();
            DataAccessFactory dataAccessFactory = entry.getKey();
            // A null DAO skips this factory's templates; none of them are retrieved or reported.
            CwmsTimeSeriesDao timeSeriesDao = dataAccessFactory.getDao(CwmsTimeSeriesDao.class);
            try {
                // The URL is read before the DAO check; if it throws DbConnectionException, the
                // whole factory is skipped with a warning.
                String databaseUrl = dataAccessFactory.getDataSourceUrl();
                if (timeSeriesDao == null) {
                    continue; // go to next entry
                }
                LOGGER.log(Level.FINER, "Processing {0} Records", timeSeriesTemplates.size());
                for (TimeSeriesTemplate template : timeSeriesTemplates) {
                    LOGGER.log(Level.FINER, "Submitting time series retrieve for: {0}", template);
                    // Retrieval runs on whatever executor the DAO uses. Conversion is queued with
                    // invokeLater, so it and addContainer run on the event thread. exceptionally
                    // turns a failure in either step into a placeholder container, so the future
                    // normally completes with a value.
                    CompletableFuture<TimeSeriesContainer> future = timeSeriesDao.submitRetrieveTimeSeries(dataAccessFactory, template, false)
                        .thenApplyAsync(t -> wrapWithContainer(t, databaseUrl), SwingUtilities::invokeLater)
                        .exceptionally(e -> handleError(e, template, databaseUrl));

                    // Futures are grouped by URL, so two factories with the same URL share one
                    // inner map, and a template equal to one already stored there replaces its
                    // future.
                    Map<TimeSeriesTemplate, CompletableFuture<TimeSeriesContainer>> templates = futures.computeIfAbsent(databaseUrl, d -> new HashMap<>());
                    templates.put(template, future);

                    // On cancel the futures already submitted are dropped, not stopped: they still
                    // run and may still call addContainer, while run goes on to display an empty
                    // list.
                    if (_canceled) {
                        return new ArrayList<>();
                    }
                }
            } catch (DbConnectionException e) {
                LOGGER.log(Level.WARNING, e, () -> "Unable to obtain data source URL from: " + dataAccessFactory);
            }
        }

        return createContainers(futures);

    }

    private TimeSeriesContainer wrapWithContainer(TimeSeries data, String databaseUrl) {
        // A failed unit conversion is only logged at FINE, and the series keeps its retrieved
        // units.
        if (_unitSystem != 0) {
            updateUnitSystem(data);
        }

        try {
            TimeSeriesContainer retval = TimeSeriesContainerFactory.toTimeSeriesContainer(data);
            // The URL is stored as the file name so that getErrors and the display can name the
            // data source.
            retval.fileName = databaseUrl;
            addContainer(retval);
            LOGGER.log(Level.INFO, "Data found for: {0} from data source {1}", new Object[]{data.getTimeSeriesIdentifier(), databaseUrl});
            return retval;
        } catch (DataSetTimeSeriesException e) {
            // Rethrowing makes the stage fail, so handleError replaces it with a placeholder.
            throw new IllegalStateException(e);
        }
    }

    private TimeSeriesContainer handleError(Throwable e, TimeSeriesTemplate template, String databaseUrl) {
        // exceptionally on a dependent stage receives a CompletionException that wraps the
        // original error, so no-data is recognised one or two causes deep and logged at INFO
        // instead of WARNING.
        if (e.getCause() instanceof DbNoDataFoundException || e.getCause() != null && e.getCause().getCause() instanceof DbNoDataFoundException) {
            LOGGER.info("No data found for time series id: " + template.getTimeSeriesIdentifier() + " at URL: " + databaseUrl);
            LOGGER.log(Level.FINE, e, () -> {
                // Only the first line of the cause's message is logged; a null message becomes the
                // text "null".
                String causeMessage = String.valueOf(e.getCause().getMessage());
                int newline = causeMessage.indexOf('\n');
                return newline < 0 ? causeMessage : causeMessage.substring(0, newline);
            });
        } else {
            LOGGER.log(Level.WARNING, e, () -> "Error while retrieving time series: \n" + template + "\nAt URL: " + databaseUrl);
        }

        try {
            // The placeholder is an empty series built from the template's id in UTC with the
            // parameter's default units; a missing office is passed as null.
            String timeSeriesId = template.getTimeSeriesIdentifier().getTimeSeriesId();
            OfficeId officeId = template.getTimeSeriesIdentifier().getOfficeId().orElse(null);
            TimeSeriesIdentifier timeSeriesIdentifier = TimeSeriesIdentifierFactory.from(officeId, timeSeriesId, NumericalConstants.UTC_ZONEID);
            Units defaultUnits = timeSeriesIdentifier.getParameter().getDefaultUnits();
            TimeSeries timeSeries = TimeSeriesBuilder.createBuilder(timeSeriesIdentifier, defaultUnits).build();
            TimeSeriesContainer timeSeriesContainer = TimeSeriesContainerFactory.toTimeSeriesContainer(timeSeries);
            timeSeriesContainer.fileName = databaseUrl;

            return timeSeriesContainer;
        } catch (DataSetException ex) {
            // If the placeholder cannot be built, this exception fails the future, and
            // createContainers logs it and leaves that template out of the result.
            throw new hec.data.DataSetException(ex);
        }

    }

    /**
     * Results come out in HashMap iteration order, by URL and then by template, not in the order
     * the templates were submitted.
     */
    private List<TimeSeriesContainer> createContainers(Map<String, Map<TimeSeriesTemplate, CompletableFuture<TimeSeriesContainer>>> futures) {
        List<TimeSeriesContainer> retval = new ArrayList<>();
        try {
            for (Map.Entry<String, Map<TimeSeriesTemplate, CompletableFuture<TimeSeriesContainer>>> entry : futures.entrySet()) {
                Map<TimeSeriesTemplate, CompletableFuture<TimeSeriesContainer>> value = entry.getValue();
                for (Map.Entry<TimeSeriesTemplate, CompletableFuture<TimeSeriesContainer>> template : value.entrySet()) {
                    try {
                        CompletableFuture<TimeSeriesContainer> future = template.getValue();
                        // Blocks until conversion has run on the event thread; called on that
                        // thread, it would wait forever.
                        TimeSeriesContainer container = future.get(); // might throw if the computation failed
                        retval.add(container);
                        // Reset the name to the template's time series id
                        String tsId = container.getName();
                        String keyTsId = template.getKey().getTimeSeriesIdentifier().getTimeSeriesId();
                        // Case is ignored, so a container named with different letter case from
                        // the template id keeps its name; any other difference is replaced by the
                        // template's id.
                        if (!tsId.equalsIgnoreCase(keyTsId)) {
                            container.setName(keyTsId);
                        }
                    } catch (ExecutionException e) {
                        LOGGER.log(Level.WARNING, e, () -> "Error while retrieving time series: " + template.getKey() + " from data source: " + entry.getKey());
                    }
                }
            }
        } catch (InterruptedException e) {
            // Interruption stops collection and returns the containers gathered so far; the
            // interrupt flag is restored for the caller.
            LOGGER.log(Level.FINE, "Thread interrupted while retrieving time series", e);
            Thread.currentThread().interrupt();
        }

        return retval;
    }

    private void updateUnitSystem(TimeSeries data) {
        try {
            data.changeUnitSystem(_unitSystem);
        } catch (DataSetIllegalArgumentException | DataSetTimeSeriesException | UnitsConversionException e) {
            LOGGER.log(Level.FINE, "Error converting units for retrieved data.", e);
        }
    }
}
