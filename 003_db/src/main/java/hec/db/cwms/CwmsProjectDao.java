package hec.db.cwms;

import hec.data.location.LocationTemplate;
import hec.data.project.IProject;
import hec.data.project.IProjectCatalog;
import hec.data.project.IProjectData;
import hec.data.project.ProjectLock;
import hec.data.project.ProjectLockRevoker;
import hec.db.DbIoException;
import hec.db.DeleteAction;
import hec.db.StatelessDao;

import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * This interface imports hec.data.location.LocationTemplate, while retrieveProjectSubLocations
 * spells out the mil.peldaren.usace.hec.metadata.location type in full. The two cannot be mixed.
 */
public interface CwmsProjectDao extends StatelessDao {

    IProjectCatalog retrieveProjectCatalog(DataAccessKey dao, String officeId)
            throws DbIoException;

    List<IProject> retrieveProjectList(DataAccessKey dao, String officeId)
            throws DbIoException;


    /**
     * Delete a project
     *
     * @param dao         the DAO.
     * @param projectId   the project identifier.
     * @param deleteAction  how to handle linked time series data.
     * @throws DbIoException if errors occur when reading or writing to the database.
     */
    void deleteProject(DataAccessKey dao, LocationTemplate projectId,
                       DeleteAction deleteAction) throws DbIoException;

    /**
     * Renames a project.
     *
     * @param dao        the DAO.
     * @param oldName    the old project ID
     * @param newName    the new project ID
     * @param officeId   a CWMS office identifier.
     * @throws DbIoException if there is an error renaming the project.
     */
    void renameProject(DataAccessKey dao, String officeId, String oldName,
                       String newName) throws DbIoException;


    IProject retrieveProject(DataAccessKey dao, String officeId,
                             String name) throws DbIoException;

    /**
     * Replaces or inserts a project into the database.
     *
     * @param dao        the DAO.
     * @param project    the project.
     * @throws DbIoException if there is an error replacing or re-inserting
     *                       the project.
     */
    void storeProject(DataAccessKey dao, IProject project) throws DbIoException;

    /**
     * earliest and latest are both Instants, so passing them swapped still compiles.
     */
    void publishStatusUpdate(DataAccessKey dao, LocationTemplate projectId, String instanceId,
                             String message, TimeSeriesIdentifier linkedTsKey, Instant earliest,
                             Instant latest)
            throws DbIoException;


    boolean isLocked(DataAccessKey dao, LocationTemplate where,
                     String who) throws DbIoException;

    List<ProjectLock> catLocks(DataAccessKey dao,
                               LocationTemplate where, String who) throws DbIoException;

    /**
     * Returns the lock id as a String, which releaseLock and denyLockRevocation take back. The
     * timeout is in minutes.
     */
    String requestLock(DataAccessKey dao,
                       LocationTemplate where, String who, int timeoutMinutes,
                       boolean overrideIfOwner) throws DbIoException;

    /**
     * Needs both the lock id and who.
     */
    void releaseLock(DataAccessKey dao,
                     String lockId, String who) throws DbIoException;

    /**
     * Takes the location and the lock id with its own timeoutMinutes.
     */
    void revokeLock(DataAccessKey dao,
                    LocationTemplate where, String lockId, int timeoutMinutes)
            throws DbIoException;

    /**
     * Takes only the lock id, with no who.
     */
    void denyLockRevocation(DataAccessKey dao,
                            String lockId) throws DbIoException;

    /**
     * disable, who and why follow the location list. who and why are both Strings, so their order
     * matters.
     */
    void updateLockRevokerRights(DataAccessKey dao,
                                 String revoker, List<LocationTemplate> locations, boolean disable,
                                 String who, String why) throws DbIoException;

    List<ProjectLockRevoker> catLockRevokerRights(DataAccessKey dao,
                                                  LocationTemplate location, String revoker)
            throws DbIoException;

    /**
     * Retrieve a Set of data objects that contain projects and their attached metadata.
     *
     * @param dao     the DAO.
     * @param filter  the filter
     * @return A set of data objects that contain projects and their attached metadata.
     * @throws DbIoException if there is an error reading the data.
     */
    Set<IProjectData> retrieveProjectDescriptorData(DataAccessKey dao,
                                                    String filter) throws DbIoException;


     /**
      * The predicate tests String values. project is the metadata.location template, not the one
      * imported above.
      */
     Set<mil.peldaren.usace.hec.metadata.location.LocationTemplate> retrieveProjectSubLocations(DataAccessKey dao,
                                                             mil.peldaren.usace.hec.metadata.location.LocationTemplate project,
                                                             Predicate<String> predicate) throws DbIoException;
}
