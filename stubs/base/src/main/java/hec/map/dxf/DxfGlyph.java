// Stand-in for HEC's hec.map.dxf.DxfGlyph (not served): a plain stand-in, named only (the 001 Installer maps it to its
// layer-tree entry); there is no dxf reader here, so no map object makes one.
package hec.map.dxf;

import hec.map.MapGlyph;

public abstract class DxfGlyph extends MapGlyph
{
}
