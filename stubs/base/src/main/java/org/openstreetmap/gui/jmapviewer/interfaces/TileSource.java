// Stand-in for JMapViewer's org.openstreetmap.gui.jmapviewer.interfaces.TileSource (not served): a source of map
// tiles, known by its name (no tile server is reached here).
package org.openstreetmap.gui.jmapviewer.interfaces;

/**
 * Name only; JMapViewer's TileSource also declares zoom and tile URL methods.
 */
public interface TileSource
{
	String getName();
}
