// Stand-in for HEC's hec.appInterface.ApplicationModule (not served): a module of an application frame.
package hec.appInterface;

public interface ApplicationModule
{
}
