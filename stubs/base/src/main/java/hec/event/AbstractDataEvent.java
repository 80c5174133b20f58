// Stand-in for HEC's hec.event.AbstractDataEvent (not served): the base of the data events sent to data callbacks.
package hec.event;

import java.io.Serializable;

public abstract class AbstractDataEvent implements Serializable
{
}
