// Stand-in for HEC's hec.model.SchedulableJob (not served): a job handed to the RMI scheduler.
package hec.model;

import java.io.Serializable;

public interface SchedulableJob extends Serializable
{
}
