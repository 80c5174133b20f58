package mil.peldaren.usace.hec.dbf;

/**
 * Store of data objects keyed by numeric id or by name, with listing per class. Many operations
 * are optional; their defaults signal "unsupported" through null, false or -1.
 */
public interface DataStorage
{
    /**
     * Initializes the data storage (eg. open files, open connections, etc).
     * @return True if initialization succeeded.
     */
    public boolean init();
    
    /**
     * Returns the specified data object.
     * @param objId
     * @param objClass
     * @return
     */
    public Object loadObject(long objId, String objClass);
    
    /**
     * Lookup by name is optional. The default always returns null, which looks the same as "not
     * found".
     */
    public default Object loadObject(String objName, String objClass)
    {
        return null;
    }
    
    /**
     * Stores a data object, overwriting any existing object with the same object id/name.
     * @param obj
     * @return True if the save succeeded.
     */
    public boolean storeObject(Object obj);

    /**
     * The default removes nothing and reports false.
     */
    public default boolean removeObject(long objId, String objClass)
    {
        return false;
    }

    /**
     * Batch form of removal. The default removes nothing and reports false.
     */
    public default boolean removeObject(long[] objId, String objClass)
    {
        return false;
    }

    /**
     * Executes a data storage implementation-specific method call.
     * @param obj
     * @return The results of the method call.
     */
    public Object callNativeMethod(Object obj);
    
    /**
     * Adds a new data object, storing it under a new object id/name.  Some data storage implementations may not support this method.
     * @param obj
     * @return The object id/name of the new object; -1 if the method call is not supported or failed.
     */
    public default long addNewObject(Object obj)
    {
        return -1;
    }
    
    /**
     * Adds a new data object, storing it under a new object id and setting that id on the object.
     * @param obj
     * @return The object with its new id set; null if obj is null or the add is not supported or failed.
     */
    public default IdWritable addNewObject2(IdWritable obj)
    {
        if (obj == null) return null;
        long id = addNewObject(obj);
        // Any id of 0 or more counts as success and is set on obj. A negative id leaves obj
        // unchanged.
        if (id > -1)
        {
            obj.setId(id);
            return obj;
        }
        else
            return null;
    }
    
    /**
     * Returns a list of data objects of the specified class.  For implementations that implement the IdWriteable interface,
     * this method can be used to return the ids of the objects; otherwise the object names (usually a String) are returned.
     * @param objClass
     * @return
     */
    public Object[] getDataObjectIdList(String objClass);

    /**
     * Optional method that returns an array of IdReadable objects.  Each object will have its id field set but other
     * fields are not set/implemented to keep memory use low.
     * @return
     */
    public IdReadable[] getObjectList(String objClass);
    
    /**
     * Saves changes to the data set.
     * @return True if successful.
     */
    public default boolean save()
    {
        return true;
    }
    
    /**
     * Method called when the data set is going to be closed.  Can be used to safely close any opened resources (eg.
     * by saving data).
     */
    public default void workspaceClosing()
    {
        // do nothing
    }

    /**
     * Exports the specified object to a backup directory.
     * @param backupPath
     * @param obj
     * @return
     */
    public default boolean backupData(String backupPath, IdWritable obj)
    {
        return false;
    }
    
    /**
     * Reloads data from a backing store (if applicable).  Optional method.
     * @return True if reload succeeded.
     */
    public default boolean reload()
    {
        return true;
    }
    
    /**
     * Returns the latest change time (implementation specific; may be Long.MIN_VALUE if not implemented or unknown).
     * @return The latest change time.
     */
    public default long getLastModifiedTime()
    {
        return Long.MIN_VALUE;
    }
    
    
    /**
     * File backing this storage, if it has one.
     */
    public String getFilename();
    public int getObjectCount();

    /**
     * Method that is called after deleting records to compress the data storage, if applicable.  Some implementers
     * may compress the storage automatically.
     */
    public default void compress()
    {
        // do nothing
    }
}
