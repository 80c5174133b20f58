// Stand-in for HEC's hec.heclib.util.booleanContainer (not served): a boolean a method hands back through its argument.
package hec.heclib.util;

public class booleanContainer
{
	public boolean b;
}
