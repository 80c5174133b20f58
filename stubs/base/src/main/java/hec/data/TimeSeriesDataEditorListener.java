// Stand-in for HEC's hec.data.TimeSeriesDataEditorListener (not served): what a host does when a data editor plots,
// tabulates, saves, deletes values of or reloads a data set. Reload hands the data back unchanged unless the host
// reads it anew.
package hec.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface TimeSeriesDataEditorListener<T extends Serializable>
{
	void plot(List objects);

	void tabulate(List objects);

	boolean save(T object);

	boolean saveAs(T object);

	/** @return the number of values deleted */
	int deleteValues(Map<T, TimeWindowMap> map);

	/** @return the data set as read again; unchanged when the host has nothing to read */
	default T reload(T object)
	{
		return object;
	}
}
