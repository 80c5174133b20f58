package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.OverlayLayout;

/**
 * The map panel's glass pane: a transparent pane over the map on which tools (ruler, lasso, progress) add their
 * own drawing layers, each as large as the pane.
 */
public class GlassPane extends JComponent {

    public GlassPane() {
        setLayout(new OverlayLayout(this));
        setOpaque(false);
    }

    public void addLayer(JComponent layer) {
        layer.setOpaque(false);
        add(layer);
        revalidate();
        repaint();
    }

    public void removeLayer(JComponent layer) {
        for (Component c : getComponents()) {
            if (c == layer) {
                remove(layer);
                revalidate();
                repaint();
            }
        }
    }
}
