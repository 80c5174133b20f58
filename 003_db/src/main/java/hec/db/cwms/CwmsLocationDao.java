package hec.db.cwms;

import hec.data.location.AssignedLocation;
import hec.data.location.Location;
import hec.db.DbIoException;
import hec.db.StatelessDao;
import hec.db.util.LocationIdSizes;

import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedSet;

import mil.peldaren.usace.hec.metadata.location.LocationTemplate;

/**
 * Forms a repository to access CWMS or other locations.
 * This should not be called directly, access should only be wrapped from a DAO.
 * Any parameters to be wrapped are the responsibility of the interface implementor.
 */

public interface CwmsLocationDao extends StatelessDao {


    /**
     * Retrieve a location populated with its properties from a repository.
     */
    Location retrieveLocation(DataAccessKey dao, LocationTemplate template) throws DbIoException;

    /**
     * LocationTemplate in this interface is the mil.peldaren.usace.hec.metadata.location type, not
     * the hec.data.location type used by CwmsLevelDao. The two are not interchangeable.
     */
    SortedSet<LocationTemplate> retrieveLocationTemplatesByKind(DataAccessKey dao, String locationKind,
                                                                String officeMask) throws DbIoException;

    void storeLocation(DataAccessKey dao, Location location) throws DbIoException;

    /**
     * oldName identifies the stored location, and location carries the new name and properties.
     */
    void renameAndUpdateLocation(DataAccessKey dao, LocationTemplate oldName, Location location) throws DbIoException;

    void deleteLocation(DataAccessKey dao, LocationTemplate template) throws DbIoException;


    /**
     * A separate method from deleteLocation, which takes the same arguments.
     */
    void deleteLocationCascade(DataAccessKey dao, LocationTemplate template) throws DbIoException;

    LocationIdSizes getLocationIdSizes(DataAccessKey dao) throws DbIoException;

    /**
     * Returns an Optional, so a missing zone can be expressed as an empty value.
     */
    Optional<ZoneId> getLocalTimeZone(DataAccessKey dao, LocationTemplate template) throws DbIoException;

    Map<LocationTemplate, String> retrieveLocationsWithKind(DataAccessKey dao) throws DbIoException;

    /**
     * Retrieves the assigned locations.
     */
    Map<String, Map<String, List<AssignedLocation>>> retrieveAssignedLocations(DataAccessKey dao) throws DbIoException;

}
