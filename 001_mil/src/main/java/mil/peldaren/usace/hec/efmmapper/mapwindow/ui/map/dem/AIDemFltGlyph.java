/*
 * Subclass of AiDemGlyph that adds no behaviour; its empty and panel-plus-map constructors pass
 * straight to the parent.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dem;

import hec.map.MapPanel;
import hec.map.aidem.AiDemBaseMap;
import hec.map.aidem.AiDemGlyph;

public class AIDemFltGlyph extends AiDemGlyph {

    public AIDemFltGlyph() {
        super();
    }

    public AIDemFltGlyph(MapPanel mapPanel, AiDemBaseMap map) {
        super(mapPanel, map);
    }
}
