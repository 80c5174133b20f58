// Stand-in for usace.loading.gui.LoadingGui (USACE's, not served): a layer over a component that, while a task
// runs, greys it out and shows the task's text.
package usace.loading.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LayerUI;

public final class LoadingGui<V extends Component> {

    private final Component _owner;
    private volatile String _text;
    private final LayerUI<V> _layer = new LayerUI<V>() {
        @Override
        public void paint(Graphics g, JComponent c) {
            super.paint(g, c);
            String text = _text;
            if (text != null) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
                g2.setColor(Color.LIGHT_GRAY);
                g2.fillRect(0, 0, c.getWidth(), c.getHeight());
                g2.setComposite(AlphaComposite.SrcOver);
                g2.setColor(Color.BLACK);
                int width = g2.getFontMetrics().stringWidth(text);
                g2.drawString(text, (c.getWidth() - width) / 2, c.getHeight() / 2);
                g2.dispose();
            }
        }
    };

    LoadingGui(Component owner) {
        _owner = owner;
    }

    public LayerUI<V> getLayer() {
        return _layer;
    }

    public void start(String text) {
        updateText(text);
    }

    public void updateText(String text) {
        _text = text;
        SwingUtilities.invokeLater(_owner::repaint);
    }

    public void stop() {
        updateText(null);
    }

    /** the owner is closing: nothing more is shown */
    public void shutdown() {
        stop();
    }

    /** the task failed: its text gives way to the error's */
    public void stopWithError(String message) {
        updateText(message);
    }
}
