package mil.peldaren.usace.hec.rmi.csinterface;

import codebase.Error4entry;
import codebase.Error4field;
import codebase.Error4file;
import codebase.Error4locked;
import codebase.Error4message;
import codebase.Error4tagName;
import codebase.Error4unexpected;
import codebase.Error4unique;
import codebase.Error4usage;

import mil.peldaren.usace.hec.dbf.DBFHeader;
import mil.peldaren.usace.hec.dbf.DbfQueryResultSet;
import mil.peldaren.usace.hec.dbf.DbfRecordIndexSet;
import mil.peldaren.usace.hec.dbf.DbfRecordQuery;
import mil.peldaren.usace.hec.dbf.DbfRecordSet;
import mil.peldaren.usace.hec.dbf.DbfResultSet;
import mil.peldaren.usace.hec.rmi.io.dbf.DbfWriteResultSet;
import mil.peldaren.usace.hec.dbf.Tag4infoContainer;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Remote view of one DBF table on the server, built on the byte-level operations of RmiFile.
 * Because the interface is Remote, every method must declare RemoteException or a supertype of it.
 * deleteRecords, queryRecords and writeRecords declare only IOException, which RemoteException
 * extends, so a lost connection on those calls arrives as an IOException. Their IOException clause
 * cannot be dropped unless RemoteException is added in its place. Arguments and results such as
 * DBFHeader, Tag4infoContainer, the record sets and the result sets cross the connection by
 * serialization, so they must stay Serializable. The caller holds a copy, not the server's object.
 * The declared Error4 exceptions are serialized back to the client and rethrown as themselves, so
 * callers catch the table library's failure types directly rather than unwrapping a
 * RemoteException.
 */
public interface RmiDbfFile extends RmiFile {

    /**
     * @param val set whether the dbf file should be written in safety mode
     * @throws RemoteException
     */
    void setSafety(boolean val) throws RemoteException;

    /**
     * @return whether the dbf file is in safety mode
     * @throws RemoteException
     */
    boolean getSafety() throws RemoteException;

    /**
     * @param mode the access mode for the dbf file
     * @throws RemoteException
     * @throws Error4usage
     */
    void setAccessMode(byte mode) throws RemoteException, Error4usage;

    /**
     * @return the access mode for the dbf file
     * @throws RemoteException
     */
    byte getAccessMode() throws RemoteException;

    /**
     * Creates a new DBF file using the specified headers and tag information
     * @param header the header info
     * @param tagInfo  the tag info
     * @throws RemoteException  if a remote communication failure occurs
     * @throws IOException if an I/O error occurs
     * @throws Error4usage if in invalid state
     * @throws Error4unexpected if an unexpected error occurs
     * @throws Error4field if any of the fields between the header and tag info are not compatible
     * @throws Error4message if there are any unknown errors
     * @throws Error4file if attempting to create the same file
     */
    void createDbfFile(DBFHeader header, Tag4infoContainer tagInfo)
            throws RemoteException, IOException, Error4usage, Error4unexpected, Error4field,
            Error4message, Error4file;

    /**
     * @return the DBFHeader that is currently being used
     * @throws RemoteException if a remote communication failure occurs
     */
    DBFHeader getHeader() throws RemoteException;
    
    /**
     * Removes any deleted records from a DBF file
     * @return true if successful
     * @throws RemoteException
     * @throws IOException
     * @throws Error4usage
     * @throws Error4unexpected
     * @throws Error4file
     * @throws Error4locked
     * @throws Error4message
     * @throws Error4unique
     */
     boolean pack() throws RemoteException, IOException, Error4usage, 
     		Error4unexpected, Error4file, Error4locked, Error4message, Error4unique;
     
    /**
     * Creates an index on the current open DBF file
     * @param tagName the index tag name
     * @param tagInfo the corresponding tag info
     * @return true if index is successfully created, false if not
     * @throws RemoteException if a remote communication failure occurs
     * @throws Error4unique if there are any duplicate values when creating a new index with primary 
     *           or unique options and without errOff()
     * @throws Error4usage if the executing tag no longer exists in the index
     * @throws Error4unexpected
     * @throws IOException
     * @throws Error4file if file is already open for exclude access or is read only
     * @throws Error4message if there are any unrecognized exceptions
     */     
     boolean createIndex(String tagName, Tag4infoContainer tagInfo)
     		throws RemoteException, IOException, Error4message, Error4usage, Error4unexpected,
     		Error4unique, Error4file;

    /**
     * @param recordIndexSet the IDs of the records to delete
     * @return a DBFResultSet containing the status of the requested deleted record IDs
     * @throws Error4entry
     * @throws Error4locked
     * @throws Error4message
     * @throws Error4field
     * @throws Error4file
     * @throws Error4tagName
     * @throws Error4unique
     * @throws Error4unexpected
     * @throws Error4usage
     * @throws IOException
     */
    DbfResultSet deleteRecords(DbfRecordIndexSet recordIndexSet)
        throws IOException, Error4usage, Error4unexpected, Error4message, Error4field, Error4file, 
        Error4tagName, Error4locked, Error4tagName, Error4unique, Error4entry;

    /**
     * @param query the specifics of the query
     * @return a DBFQueryResultSet which has all the requested fields from the
     *         queried records
     * @throws Error4entry 
     * @throws Error4unique 
     * @throws Error4tagName 
     * @throws Error4locked 
     * @throws Error4file 
     * @throws Error4field 
     * @throws Error4message 
     * @throws Error4unexpected 
     * @throws Error4usage 
     * @throws IOException 
     * @throws Error4usage  if an unrecognized field is chosen
     */
    DbfQueryResultSet queryRecords(DbfRecordQuery query)
        throws IOException, Error4usage, Error4unexpected, Error4message, Error4field, Error4file, 
        Error4tagName, Error4locked, Error4tagName, Error4unique, Error4entry;

    /**
     * Appends data to records as may be needed to the existent file. The status
     * of each record is determined by the record state.
     * @param dbfRecordSet a set of records to be written (appended) to the dbf
     *            file. See DBFRecordSet javadoc
     * @return DBFWriteResultSet of the write requests.
     * @throws Error4entry 
     * @throws Error4unique 
     * @throws Error4tagName 
     * @throws Error4locked 
     * @throws Error4file 
     * @throws Error4field 
     * @throws Error4message 
     * @throws Error4unexpected 
     * @throws Error4usage 
     * @throws IOException 
     * @see hec.io.dbf.DbfRecordSet
     * @see hec.io.dbf.DbfWriteResultSet
     */

    DbfWriteResultSet writeRecords(DbfRecordSet dbfRecordSet) 
        throws IOException, Error4usage, Error4unexpected, Error4message, Error4field, Error4file, 
        Error4tagName, Error4locked, Error4tagName, Error4unique, Error4entry;


}
