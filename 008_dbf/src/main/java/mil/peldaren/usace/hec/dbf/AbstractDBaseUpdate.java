/*
 * Keeps the file paths, the open streams, the column flag arrays and the field descriptor list
 * used to rewrite an existing dBase file into a new one. The constructor opens both streams,
 * runUpdate is the step subclasses replace, and readHeader parses the old file's header through a
 * DBFHeader that a subclass supplies.
 */
package mil.peldaren.usace.hec.dbf;

import hec.io.EndianInputStream;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public abstract class AbstractDBaseUpdate implements DBaseUpdate{
  
    DataOutputStream _newDBaseFileStream = null;
    EndianInputStream _oldDBaseFileStream  = null;
    File _oldDBFile = null;
    File _newDBFile = null;
    boolean[] _columnsToRemove = null;
    boolean[] _columnsToAdd = null;
    boolean[] _columnsToResize = null;
    protected DBFFieldDescriptor[] _fdList;
    protected DBFHeader _header = null; 

    public AbstractDBaseUpdate(
        File newFile,
        File oldFile,
        boolean[] columsToRemove,
        boolean[] columnsToAdd,
        boolean[] columnsToResize,
        DBFFieldDescriptor[] fdList){
        _newDBFile = newFile;
        _oldDBFile = oldFile;
        _columnsToAdd = columnsToAdd;
        _columnsToRemove = columsToRemove;
        _columnsToResize = columnsToResize;
        _fdList = fdList; 
        // Each stream is opened in its own try, so a missing old file still lets the new file be
        // opened. A failed open leaves that stream null and only prints the error. Opening the
        // output here creates or empties the new file before runUpdate runs.
        try{
            FileInputStream fis = new FileInputStream(_oldDBFile);
             _oldDBaseFileStream = new EndianInputStream(fis);
        }catch(Exception e){
            System.out.println("ERROR:");
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        try{
            FileOutputStream fos = new FileOutputStream(_newDBFile);
            _newDBaseFileStream = new DataOutputStream(fos);
        }catch(Exception e){
            System.out.println("ERROR: Error Creating output stream for new DB file");
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
    /**
      * Subclasses override this method
      * to perform the actual file conversion.
      * The default does nothing and returns true.
      */
    public boolean runUpdate(){
        return true;
    }

    /**
     * Returns false when the old file could not be opened. Otherwise the result is whatever
     * _header.readHeader gives, so a subclass must assign _header before this is called, because
     * the constructor leaves it null.
     */
    protected boolean readHeader(){
        if(_oldDBaseFileStream==null){
            System.out.println("ERROR: No file handle to old DBF FIE");
            return false;
        }
        return _header.readHeader(_oldDBaseFileStream); 
    }
}
