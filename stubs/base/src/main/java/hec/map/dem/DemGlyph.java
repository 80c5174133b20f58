// Stand-in for HEC's hec.map.dem.DemGlyph (not served): a plain stand-in, named only (the 001 Installer maps it to its
// layer-tree entry); there is no dem reader here, so no map object makes one.
package hec.map.dem;

import hec.map.MapGlyph;

public abstract class DemGlyph extends MapGlyph
{
}
