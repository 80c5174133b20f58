/*
 * Declares how entity records are retrieved, created and deleted. Every call takes a DataAccessKey
 * and reports database failures as DbIoException.
 */
package hec.db.cwms;

import hec.db.DbIoException;
import hec.db.StatelessDao;

import java.util.Set;

import mil.peldaren.usace.hec.data.entity.Entity;

/**
 * CWMS Entity DAO
 *
 */
public interface CwmsEntityDao extends StatelessDao {

   /**
    * All filters are plain strings, and the results come back as a Set of Entity.
    */
   Set<Entity> retrieveEntities(DataAccessKey dataAccessKey, String entityName, String typesToInclude, String category, String typesToExclude, String offices) throws DbIoException;

   void createEntity(DataAccessKey dataAccessKey, Entity entity) throws DbIoException;

   /**
    * Deletion names the entity by type and id strings, not by an Entity object.
    */
   void deleteEntity(DataAccessKey dataAccessKey, String entityType, String entityId, boolean deleteRelated) throws DbIoException;
}
