/*
 * Shared constant icons for the document buttons, all made by one private PageIcon class. Each
 * paints a white page with a gray border inside a 16x16 cell and draws its mark character on it in
 * bold 11-point type and its own colour. An icon holds only its mark and colour, so one instance
 * serves every button that uses it.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * The icons of the add, rename, copy and delete buttons, drawn as a page with a mark on it.
 */
public final class IconList {

    public static final Icon ADD_DOCUMENT_ICON = new PageIcon('+', new Color(0, 128, 0));
    public static final Icon RENAME_ICON = new PageIcon('A', Color.BLUE);
    public static final Icon DUPLICATE_ICON = new PageIcon('2', Color.DARK_GRAY);
    public static final Icon DELETE_DOCUMENT_ICON = new PageIcon('x', Color.RED);

    private IconList() {
    }

    /**
     * A 16x16 page outline with one character drawn on it.
     */
    private static final class PageIcon implements Icon {

        private final char mark;
        private final Color color;

        PageIcon(char mark, Color color) {
            this.mark = mark;
            this.color = color;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Paints on a copy of the Graphics so the hints, stroke, colour and font set here do
            // not carry over into the component's own painting; the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.WHITE);
            // The page fills x+2..x+12 by y+1..y+14, and drawRect of 11x14 covers one pixel more
            // each way (x+2..x+13, y+1..y+15), so the border encloses the fill and leaves a margin
            // in the 16-pixel cell.
            g2.fillRect(x + 2, y + 1, 11, 14);
            g2.setColor(Color.GRAY);
            g2.setStroke(new BasicStroke(1f));
            g2.drawRect(x + 2, y + 1, 11, 14);
            g2.setColor(color);
            g2.setFont(g2.getFont().deriveFont(java.awt.Font.BOLD, 11f));
            // The baseline at y+12 keeps the 11-point mark inside the page, and x+5 places one
            // narrow character near the middle.
            g2.drawString(String.valueOf(mark), x + 5, y + 12);
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return 16;
        }

        @Override
        public int getIconHeight() {
            return 16;
        }
    }
}
