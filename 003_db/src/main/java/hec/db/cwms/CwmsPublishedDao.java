package hec.db.cwms;

import hec.db.DbIoException;
import hec.db.StatelessDao;

import java.util.List;
import java.util.Map;

import mil.peldaren.usace.hec.metadata.location.LocationTemplate;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * LocationTemplate here is the mil.peldaren.usace.hec.metadata.location type. The returned map is
 * keyed by LocationTemplate, so looking up a result relies on that class's equals and hashCode.
 */
public interface CwmsPublishedDao extends StatelessDao {

    /**
     * Retrieves the time series identifier associated with each PUBLISHED_ALIAS
     * in the requested location templates.
     *
     * @param dao {@link DataAccessKey}
     * @param officeId owning office id
     * @param list list of {@link LocationTemplate}
     * @param a2WParameter {@link A2WParameter} to retrieve ids for.
     * @return {@link Map} of {@link LocationTemplate} : {@link TimeSeriesIdentifier} linked to the requested location
     * @throws DbIoException if there's a database generating exception.
     */
    Map<LocationTemplate,TimeSeriesIdentifier> retrievePublishedTimeSeriesIds(DataAccessKey dao,
                                                                              String officeId,
                                                                              List<LocationTemplate> list,
                                                                              A2WParameter a2WParameter) throws DbIoException;
}
