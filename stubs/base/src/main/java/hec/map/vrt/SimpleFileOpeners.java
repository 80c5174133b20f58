// Stand-in for HEC's hec.map.vrt.SimpleFileOpeners (not served): opens and creates files on this machine, handing
// back the identifier with the file (hec.io.SimpleHecFileImpl) to read or write; opening a file that is not there
// gives null.
package hec.map.vrt;

import hec.io.SimpleFileOpenerImpl;
import hec.io.SimpleHecFileImpl;
import hec.lang.Identifier;

public class SimpleFileOpeners extends SimpleFileOpenerImpl
{
	@Override
	public Identifier openFile(Identifier fileToOpenId, boolean useCache)
	{
		SimpleHecFileImpl file = new SimpleHecFileImpl(fileToOpenId.getPath());
		return file.exists() ? new Identifier(fileToOpenId.getPath(), file) : null;
	}

	@Override
	public Identifier createFile(Identifier fileToCreateId)
	{
		return new Identifier(fileToCreateId.getPath(), new SimpleHecFileImpl(fileToCreateId.getPath()));
	}
}
