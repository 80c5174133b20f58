/*
 * Writes file paths relative to a base path when one is set and resolves them back to canonical
 * absolute files when reading. Without a base, paths pass through unchanged.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb;

import java.io.File;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import rma.util.RMAIO;

public class RelativeFilePathAdapter extends
		XmlAdapter<String, File>
{
	String baseFile;

    public RelativeFilePathAdapter()
    {
    }

    public RelativeFilePathAdapter(String input)
    {
        baseFile = input;
    }

	@Override
	public File unmarshal(String v) throws Exception
	{
		// Null or empty text reads as no file.
		if (baseFile != null && v != null && !v.isEmpty())
        {
            v = RMAIO.makeAbsolutePath(baseFile, v);
			v = new File(v)
                .getCanonicalPath();
			return new File(v);
		}
		else if (v != null && !v.isEmpty())
		{
			return new File(v);
		}
		return null;
	}

	@Override
	public String marshal(File v) throws Exception
	{

        // A null file becomes an empty string, which is never made relative.
        String path = v != null ? v.getAbsolutePath() : "";
        if (baseFile != null && !path.isEmpty())
        {
            path = RMAIO.getRelativePath(baseFile, path, true, false);
        }
		return path;
	}

	
}
