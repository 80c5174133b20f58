// Stand-in for HEC's hec.io.AsciiSplitFileNameFactory (not served): the file a workspace keeps the objects of a class
// in, "SimpleName.dat" (hec.watershed.model.ComputationPoint -> ComputationPoint.dat).
package hec.io;

public final class AsciiSplitFileNameFactory
{
	private AsciiSplitFileNameFactory()
	{
	}

	public static String getFileNameforClass(String className)
	{
		return className == null ? null : className.substring(className.lastIndexOf('.') + 1) + ".dat";
	}
}
