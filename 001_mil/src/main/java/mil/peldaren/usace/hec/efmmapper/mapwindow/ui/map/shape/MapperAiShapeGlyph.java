package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.shape;

import hec.map.LocalRect;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.aishape.AiShapeGlyph;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.GlassPane;

import rma.swing.RmaImage;

/**
 * A MapGlyph for an AIShapeObject MapObjectInterface
 *
 */
public class MapperAiShapeGlyph extends AiShapeGlyph {

  /**
   * One-shot listener. It puts the progress panel on the glass pane while loading, then removes
   * itself on the first "map" event. After that, hasPropertyChangeListener turns false and drawing
   * resumes.
   */
  private class MyPropertyChangeListener implements PropertyChangeListener {

    private ProgressPanel _progressPanel;
    private final MapperAiShapeObject _efmMap;

    MyPropertyChangeListener(ProgressPanel progressPanel, MapperAiShapeObject efmMap) {
      _progressPanel = progressPanel;
      _efmMap = efmMap;
      ((GlassPane) getMapPanel().getGlassPane()).addLayer(_progressPanel);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      _efmMap.removePropertyChangeListener(this);
      ((GlassPane) getMapPanel().getGlassPane()).removeLayer(_progressPanel);
      _progressPanel = null;
      // _failed is cleared only when the event carries the loaded map. A null new value leaves it
      // unchanged.
      if (evt.getNewValue() instanceof MapperAiShapeObject) {
        MapperAiShapeObject tempMap = (MapperAiShapeObject) evt.getNewValue();
        _failed = false;
      }
      getMapPanel().invalidate();
      getMapPanel().paintMap();
    }
  }


  private class ProgressPanel extends JComponent {

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
      boolean loading = false;
      MapObjectInterface map = getMap();
      if (map instanceof MapperAiShapeObject) {
        MapperAiShapeObject mobj = (MapperAiShapeObject) map;
        loading = mobj.hasPropertyChangeListener();
        if (loading) {
          repaint();
        }
      }
      return loading;
    }

    @Override
    public void paintComponent(Graphics graphics) {
      MapObjectInterface map = getMap();
      if (map instanceof MapperAiShapeObject) {
        Rectangle rect = getBounds();
        int centerX = rect.width / 2;
        int centerY = rect.height / 2;
        MapperAiShapeObject geomap = (MapperAiShapeObject) map;
        String name = geomap.getMapIdentifier()._name;
        Font font = graphics.getFont();
        graphics.setFont(new Font(font.getName(), Font.BOLD, 12));
        FontMetrics fm = graphics.getFontMetrics();
        int width = fm.stringWidth(name);
        Color textColor = Color.BLACK;
        graphics.setColor(textColor);
        graphics.drawChars(name.toCharArray(), 0, name.length(), centerX, centerY);
        // The bar sits to the right of the icon, below the name, and is as wide as the name text.
        graphics.drawRect(centerX + _icon.getIconWidth(), centerY + 10, width, _icon.getIconHeight());
        // getStatus gives a percent, or -1 when unknown. For example, 40 fills 0.4 of the text
        // width; -1 draws only the empty frame.
        double status = geomap.getStatus() / 100d;
        if (status >= 0D) {
          graphics.fillRect(centerX + _icon.getIconWidth(), centerY + 10, (int) (status * width), _icon.getIconHeight());
        }
        graphics.drawImage(_icon.getImage(), centerX, centerY + 10, this);
      }
    }
  }
  private boolean _failed = false;
  private ImageIcon _icon = null;

  /**
   * Method to construct a glyph on the map.
   *
   * @param mapPanel the panel that will hold this glyph.
   * @param map The shape map to draw on the panel
   */
  public MapperAiShapeGlyph(MapPanel mapPanel, MapperAiShapeObject map) {
    super(mapPanel, map);
    _icon = RmaImage.getImageIcon("Images/loading.gif");

  }

  /**
   * Draws an ai shape object onto the specified Graphics context and MapScale.
   * Nothing is drawn while the map is still loading.
   * 
   * @param mo
   * @param g
   * @param scl 
   */
  private void draw(MapperAiShapeObject mo, Graphics g, MapScale scl) {
    // Nothing is drawn while a listener is registered, which means the map is still loading.
    if (!mo.hasPropertyChangeListener()) {
      if (!_failed) {
        super.draw(
          g,
          scl);
      } else
      {
        LocalRect rect = transformRectToLocal(getBounds());
        int centerY = rect.b / 2 + rect.t / 2;
        int centerX = rect.l / 2 + rect.r / 2;
        String name = mo.getMapIdentifier()._name;
        name = "Loading " + name + " failed.";
      }
    }
  }

  /**
   * Draws a MapObjectInterface onto the specified Graphics context and
   * MapScale. If the underlying map is a MapperAiShapeObject, drawing is
   * skipped while the map is still loading.
   *
   * @param g the graphics context.
   * @param scl the map scale.
   */
  @Override
  public void draw(Graphics g, MapScale scl) {
    MapObjectInterface mapObject = getMap();
    if (mapObject instanceof MapperAiShapeObject) {
      MapperAiShapeObject map = (MapperAiShapeObject) mapObject;
      draw(
        map,
        g,
        scl);
    } else {
      super.draw(g, scl);
    }
  }

  /**
   * Fill the map. Shows a progress panel while a not yet loaded map loads.
   *
   * @param fillAttrs if true load the map.
   */
  @Override
  public void fillMap(boolean fillAttrs) {
    MapObjectInterface mapObject = getMap();
    if (fillAttrs && mapObject instanceof MapperAiShapeObject) {
      MapperAiShapeObject efmObject = (MapperAiShapeObject) mapObject;
      if (!efmObject.isLoaded()) {
        // The listener must be registered before super.fillMap. MapperAiShapeObject.readFile loads
        // in the background only when a listener is present.
        MyPropertyChangeListener pcl = new MyPropertyChangeListener(new ProgressPanel(), efmObject);
        efmObject.addPropertyChangeListener(pcl);
      }
    }
    super.fillMap(fillAttrs);
  }
}
