package hec.dataui.summary.awt;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * The panel of the missing data segments window, shown in a scroll pane: it is as wide as the window and asks for no
 * more height than the window's content has, so that the scroll pane scrolls the segments that do not fit.
 */
final class MissingDataScrollPanel extends JPanel implements Scrollable {

    private static final int UNIT_INCREMENT = 16;

    private final JFrame _frame;

    MissingDataScrollPanel(JFrame frame) {
        _frame = frame;
        _frame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                revalidate();
            }
        });
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        Dimension size = getPreferredSize();
        int height = _frame.getContentPane().getHeight();
        if (height > 0 && size.height > height) {
            size.height = height;
        }
        return size;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return UNIT_INCREMENT;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return Math.max(UNIT_INCREMENT, visibleRect.height - UNIT_INCREMENT);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
