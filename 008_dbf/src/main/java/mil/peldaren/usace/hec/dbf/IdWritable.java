package mil.peldaren.usace.hec.dbf;

/**
 * This interface allows the persister to set
 * an id on an object it persists
 */
 public interface IdWritable extends IdReadable {

	/**
	 * This method is called to set an id after the object has been persisted.
	 * It is recommended that the setId() function throw an IllegalStateException
	 * if the id has already been set.
	 * @param id The id on this object
	 * @return True if the id was set
	 */
	boolean setId(long id);

}
