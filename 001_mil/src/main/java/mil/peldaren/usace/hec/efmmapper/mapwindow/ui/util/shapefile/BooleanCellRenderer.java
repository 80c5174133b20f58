/*
 * Paints a Boolean table cell as a centred check box that follows the table's selection colours
 * and focus border, and returns the same instance for every cell.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.util.shapefile;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean attribute cell as a centred check box (the view of BooleanCellEditor).
 */
public class BooleanCellRenderer extends JCheckBox implements TableCellRenderer {

    public BooleanCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(false);
        // Opaque, so the background set for each cell is painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        // Ticks the box for Boolean.TRUE or the exact string "true"; null and any other value show
        // an empty box.
        setSelected(Boolean.TRUE.equals(value) || "true".equals(value));
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
        return this;
    }
}
