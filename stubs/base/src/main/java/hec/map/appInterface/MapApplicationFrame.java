// Stand-in for HEC's hec.map.appInterface.MapApplicationFrame (not served): an application frame showing maps.
package hec.map.appInterface;

import hec.appInterface.ApplicationFrame;
import hec.map.MapPanel;

import java.awt.Frame;

public interface MapApplicationFrame extends ApplicationFrame
{
	boolean addMap(Frame frame);

	MapPanel getMapPanel();
}
