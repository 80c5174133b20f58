// Stand-in for the workspace of HEC's desktop programs (hec.appInterface; not served): the folder the program works
// in, and the file opener through which it opens and creates its files (locally or on a file manager).
package hec.appInterface;

public interface AppWorkspace extends FileOpener
{
	String getWorkspacePath();
}
