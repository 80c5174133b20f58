/*
 * A pointer tool that hands mouse gestures to the map's glyphs, checking them from the end of the
 * list backwards, and remembers in _selectionGlyph the glyph that accepted the last gesture. A
 * right press asks each glyph for an object popup menu. A left release clears the previous
 * selection, unless Shift is held, and selects the first accepting glyph. A double click asks the
 * manager glyph list instead. With Control and Shift held, moving the mouse records the world
 * point, repaints the glass pane and writes the coordinates to a "Pointer" output tab.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import hec.map.ButtonGifStrings;
import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

public class PointerMouseAdapter extends MapMouseAdapter implements MouseListener, MouseMotionListener {

    public static final String POINTER_CURSOR = "PointerCursor";
    /**
     * Set by popup, select and double-click hits and cleared by a left release or a double click;
     * abort clears the glyph's selection but keeps this reference.
     */
    MapGlyph _selectionGlyph = null;
    Cursor _pointerCursor = Cursor.getDefaultCursor();

    public PointerMouseAdapter(MapPanel mapPanel, MapCanvas canvas) {
        super(mapPanel, canvas);
    }

    @Override
    public void init() {
    }

    @Override
    public void abort() {
        if (_selectionGlyph != null) {
            _selectionGlyph.clearSelection();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger() || pressedButton3(e)) {
            LocalPt pt = new LocalPt(e.getX(), e.getY());
            List gvec = _mapPanel.cloneCombinedGlyphList();
            // Iterating from the end checks the last glyph in the list first; the first shown
            // glyph that shows a menu wins.
            for (int i = gvec.size() - 1; i >= 0; --i) {
                MapGlyph g = (MapGlyph) gvec.get(i);
                if (g.isShown()
                        && g.objectPopupMenu(pt, e.getModifiers())) {
                    _selectionGlyph = g;
                    return; // target hit - process is finished, so break and return
                }
            }
            // Only reached when no glyph took the popup; if an earlier left click left a glyph
            // selected, the empty-area hook is not called.
            if (_selectionGlyph == null) { // nothing is selected, give adapter a chance to add own MenuItems
                handleEmptyRightClick(e);
            }
        }
    }

    protected void handleEmptyRightClick(MouseEvent e) {
        // no-op here, subclasses can override
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Only button-1 releases are handled; the earlier selection is cleared before any new hit
        // test.
        if (pressedButton1(e)) {
            LocalPt pt = new LocalPt(e.getX(), e.getY());
            List gvec = _mapPanel
                    .cloneCombinedGlyphList();
            if (_selectionGlyph != null) {
                // Holding Shift leaves the previous glyph's selection in place, but the reference
                // is dropped either way.
                if (!e.isShiftDown()) {
                    _selectionGlyph.clearSelection();
                }
                _selectionGlyph = null;
            }
            if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                return;
            }
            objectSelect(gvec, pt, e.getModifiers());
        }
    }

    /**
     * A non-null result from objectSelect means the glyph took the selection; the search runs from
     * the end of the list, as with popups.
     */
    protected void objectSelect(List glyphList, LocalPt pt, int modifiers) {
        for (int i = glyphList.size() - 1; i >= 0; --i) {
            MapGlyph g = (MapGlyph) glyphList.get(i);
            if (g.isShown() && (g.objectSelect(pt, modifiers) != null)) {
                _selectionGlyph = g;
                break;
            }
        }
    }

    // for ClickCount == 2
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            LocalPt pt = new LocalPt(e.getX(), e.getY());
            // Uses the manager glyph list, not the combined copy, so a double click reaches only
            // the glyphs in that list.
            List gvec = this._mapPanel.managerGlyphList();
            if (_selectionGlyph != null) {
                _selectionGlyph.clearSelection();
                _selectionGlyph = null;
            }
            for (int i = gvec.size() - 1; i >= 0; --i) {
                MapGlyph g = (MapGlyph) gvec.get(i);
                if (g.isShown()
                        && (g.objectDoubleClick(pt, e.getModifiers()))) {
                    _selectionGlyph = g;
                    return;
                }
            }
        }
    }

    @Override
    public Cursor getCursor() {
        if (_pointerCursor == null) {
            return super.getCursor();
        }
        return _pointerCursor;
    }

    /**
     * All four button states use the same image; the adapter entry names this class by its fully
     * qualified name.
     */
    public static ButtonGifStrings buildDefaultButtonGifStrings() {
        ButtonGifStrings bgstr = new ButtonGifStrings();
        bgstr.up = "Images/Point.gif";
        bgstr.down = "Images/Point.gif";
        bgstr.over = "Images/Point.gif";
        bgstr.on = "Images/Point.gif";
        bgstr.borderPainted = true;
        bgstr.adapter = PointerMouseAdapter.class.getName();
        bgstr.toolTipText = "Pointer Tool";
        return bgstr;
    }

    /**
     * Shared with LassoPanel painting: the world point is the text to draw and the local point is
     * where to draw it.
     */
    WorldPt tempMouseMovedWorldPt;
    LocalPt tempMouseMovedLocalPt;

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        if (e.isControlDown() && e.isShiftDown()) {
            tempMouseMovedLocalPt = new LocalPt(e.getX(), e.getY());
            WorldPt lp2wp = _mapPanel.scale().lp2wp(tempMouseMovedLocalPt);
            tempMouseMovedWorldPt = lp2wp;
            // Repaints the glass pane synchronously so the label follows the cursor.
            _mapPanel.getGlassPane().paintImmediately(_mapPanel.getVisibleRect());
            // Passing false reuses an existing output tab named "Pointer" instead of opening a new
            // one each move.
            InputOutput io = IOProvider.getDefault().getIO("Pointer", false);
            // MessageFormat applies locale number formatting, so in an English locale 1234567.5
            // prints as "1,234,567.5".
            io.getOut().write(MessageFormat.format("({0}, {1})\n", lp2wp.e, lp2wp.n));
        } else {
            // Nulling only the world point is enough to stop the label being painted.
            tempMouseMovedWorldPt = null;
        }

    }

    private class LassoPanel extends JComponent {

        @Override
        public void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            if (tempMouseMovedWorldPt != null) {
                // Works on a copy of the Graphics so the font change does not leak to the caller,
                // and disposes it afterwards.
                Graphics create = graphics.create();
                create.setFont(new Font("Dialog", Font.PLAIN, 13));
                create.drawString(MessageFormat.format("({0}, {1})\n", tempMouseMovedWorldPt.e,
                        tempMouseMovedWorldPt.n), tempMouseMovedLocalPt.x, tempMouseMovedLocalPt.y);
                create.dispose();

            }
        }
    }
}
