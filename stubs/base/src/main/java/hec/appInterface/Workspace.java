// Stand-in for HEC's hec.appInterface.Workspace (not served): an application's open workspace (its files).
package hec.appInterface;

public interface Workspace extends AppWorkspace
{
}
