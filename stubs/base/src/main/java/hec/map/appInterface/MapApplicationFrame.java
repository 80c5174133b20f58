// Stand-in for HEC's hec.map.appInterface.MapApplicationFrame (not served): an application frame showing maps.
package hec.map.appInterface;

import hec.appInterface.ApplicationFrame;

public interface MapApplicationFrame extends ApplicationFrame
{
}
