/*
 * Chooses the HecFile to use. An identifier's own file wins when one is given. Otherwise a
 * non-empty path is wrapped as a HecFileImpl. A null or empty path leaves getFile returning null.
 */
package mil.peldaren.usace.hec.rmi.io;

import hec.io.FilePath;
import hec.io.HecFile;
import hec.lang.Identifier;

public class HecFileFactory
{
    HecFile _file = null;

	public HecFileFactory()
	{}
	public HecFileFactory(String path, Identifier identifier )
	{ this();
	  if ( identifier == null ){
		if (path == null)
		  return;
	    if(path.length() == 0)
	      return;
	    FilePath filePath = new FilePath(path);
	    _file = new HecFileImpl(filePath);
	  }
	  else{
	    _file = identifier.getFile();
	  }

	}
	public HecFile getFile()
	{
	  return _file;
	}

}
