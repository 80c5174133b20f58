/*
 * Declares storage, renaming, deletion and catalog lookup for pools and pool names. Every call
 * takes a DataAccessKey and throws DbIoException when the database fails.
 */
package hec.db.cwms;

import hec.data.pool.IPool;
import hec.data.pool.IPoolName;
import hec.data.pool.PoolNameRef;
import hec.data.pool.PoolRef;
import hec.db.DbIoException;
import hec.db.DeleteAction;
import hec.db.StatelessDao;

import java.util.List;

/**
 * Interface for accessing CWMS pools
 *
 */
 public interface CwmsPoolDao extends StatelessDao {

     void storePool(DataAccessKey dao, IPool pool, boolean forceCreate,
                    boolean forceDelete) throws DbIoException;
     /**
      * The old pool group is given as a PoolNameRef, but the new one is a plain String.
      */
     void renamePool(DataAccessKey dao, PoolNameRef oldPoolGroup, String newPoolGroup)
            throws DbIoException;
    void deletePool(DataAccessKey dao, PoolRef poolRef) throws DbIoException;
    /**
     * Catalog methods take a reference as a mask and return a List. retrievePool returns a single
     * IPool.
     */
    List<IPool> catalogPools(DataAccessKey dao, PoolRef template,
                                    boolean omitPoolNames, boolean includeDetails)
                                    throws DbIoException;
    IPool retrievePool(DataAccessKey dao, PoolRef poolRef) throws DbIoException;
    List<IPoolName> catalogPoolNames(DataAccessKey dao,
                                    PoolNameRef mask) throws DbIoException;
    void storePoolName(DataAccessKey dao, IPoolName poolName, boolean forceCreate)
            throws DbIoException;
    /**
     * Deletion takes a DeleteAction mode, the same type that CwmsProjectDao uses for deleting
     * projects.
     */
    void deletePoolName(DataAccessKey dao, PoolNameRef poolNameRef, DeleteAction mode)
            throws DbIoException;
}
