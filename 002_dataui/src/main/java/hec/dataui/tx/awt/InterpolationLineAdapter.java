package hec.dataui.tx.awt;

import hec.geometry.LocalPt;
import hec.gfx2d.G2dEditAdapter;
import hec.gfx2d.G2dEditComponent;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * The mouse of the plot's multi-point edit tool: each click adds a point to the interpolation line, a double click
 * finishes it (the estimates are interpolated to it), the right button drops it.
 */
public class InterpolationLineAdapter extends G2dEditAdapter {

  private final G2dEditComponent _eComp;

  public InterpolationLineAdapter(G2dEditComponent c, JPanel comp) {
    super(c, comp);
    _eComp = c;
  }

  private InterpolationLineGlyph findGlyph() {
    for (Object g : _eComp.getGlyphVector()) {
      if (g instanceof InterpolationLineGlyph) {
        return (InterpolationLineGlyph) g;
      }
    }
    return null;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    InterpolationLineGlyph glyph = findGlyph();
    if (glyph == null) {
      return;
    }
    if (pressedButton3(e)) {
      glyph.cancelLine();
    } else if (pressedButton1(e)) {
      if (e.getClickCount() == 2) {
        glyph.finishLine();
      } else {
        glyph.addPt(new LocalPt(e.getX(), e.getY()));
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    InterpolationLineGlyph glyph = findGlyph();
    if (glyph != null) {
      glyph.movePt(new LocalPt(e.getX(), e.getY()));
    }
  }
}
