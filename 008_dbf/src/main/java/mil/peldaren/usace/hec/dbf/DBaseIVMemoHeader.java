/*
 * Reads a DBF header variant that reports 0x8B as its version byte, using the inherited header
 * parsing and the same file-reading steps as DBaseIIIHeader.
 */
package mil.peldaren.usace.hec.dbf;

import hec.io.EndianInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DBaseIVMemoHeader extends AbstractDBFHeader
{
    /**
     * Bytes taken by one field descriptor entry.
     */
    public static final int FIELD_DESCRIPTOR_SIZE = 32;
    

    
    /**
     * Gives null for a null or missing file. An IOException is printed, and the header read so far
     * is still returned.
     */
    public static DBFHeader readHeader(File file)
    {
        if(file != null && file.exists())
        {
            FileInputStream fis = null;
            DBaseIVMemoHeader header = null;
            try
            {
                fis = new FileInputStream(file);
                EndianInputStream reader = new EndianInputStream(fis);
                header = new DBaseIVMemoHeader();
                header.readHeader(reader);
                reader.close();
            }
            catch(FileNotFoundException e)
            {
                System.out.println("ERROR: <DBaseIVMemoHeader.readHeader> File Does not Exist");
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
     * Parses the header of the file named by args[0] and prints DONE; throws if no argument is
     * given.
     */
    public static void main(String[] args)
    {
        DBaseIVMemoHeader header = (DBaseIVMemoHeader)readHeader(new File(args[0]));
        System.out.println("DONE");
    }

	@Override
	public byte getDbaseVersionCode()
	{
		return (byte)0x8B;
	}

}
