// Stand-in for Cytoscape's org.cytoscape.work.Task (its jar is not served): the project only names the type.
package org.cytoscape.work;

public interface Task {
}
