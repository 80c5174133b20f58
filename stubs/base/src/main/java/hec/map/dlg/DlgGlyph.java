// Stand-in for HEC's hec.map.dlg.DlgGlyph (not served): a plain stand-in, named only (the 001 Installer maps it to its
// layer-tree entry); there is no dlg reader here, so no map object makes one.
package hec.map.dlg;

import hec.map.MapGlyph;

public abstract class DlgGlyph extends MapGlyph
{
}
