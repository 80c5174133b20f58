// Stand-in for HEC's hec.appInterface.ApplicationFrame (not served): an application's main frame.
package hec.appInterface;

public interface ApplicationFrame
{
	ApplicationModule getCurrentModule();
}
