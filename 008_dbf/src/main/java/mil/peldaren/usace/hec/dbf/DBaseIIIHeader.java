/*
 * Reads a dBase III style header from a file with the inherited header parsing and reports 0x03 as
 * its version byte.
 */
package mil.peldaren.usace.hec.dbf;

import hec.io.EndianInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DBaseIIIHeader extends AbstractDBFHeader
{
    
    public DBaseIIIHeader()
    {
    
    }
    
    /**
     * Gives null when the file is null or missing. After an IOException the partly filled header
     * is still returned, and the boolean from readHeader is not looked at.
     */
    public static DBFHeader readHeader(File file)
    {
        if(file != null && file.exists())
        {
            FileInputStream fis = null;
            DBaseIIIHeader header = null;
            try
            {
                fis = new FileInputStream(file);
                EndianInputStream reader = new EndianInputStream(fis);
                header = new DBaseIIIHeader();
                header.readHeader(reader);
                reader.close();
            }
            catch(FileNotFoundException e)
            {
                System.out.println("ERROR: <DBaseIIIHeader.readHeader> File Does not Exist");
                System.out.println(e.getMessage());
                return null;
            }
            catch(IOException e)
            {
                System.out.println("ERROR: <DBaseIIIHeader.readerHeader> IO Exception Occurred");
                System.out.println(e.getMessage());
            }
            
            return header;
        }
        
        return null;
    }
    
    
    /**
     * Command-line check: parses the header of the file named by the first argument and prints
     * DONE; with no argument args[0] throws.
     */
    public static void main(String[] args)
    {
        DBaseIIIHeader header = (DBaseIIIHeader)readHeader(new File(args[0]));
        System.out.println("DONE");
    }

	@Override
	public byte getDbaseVersionCode()
	{
		//03h-- w/o DBT No memo files using this version code. Memo files always use DBT files
		return (byte)0x03;
	}

}
