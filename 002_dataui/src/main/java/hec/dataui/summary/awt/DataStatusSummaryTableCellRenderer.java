/*
 * Draws summary table cells whose values are JLabels, copying the value label's text, icon and
 * color into this single reused label. A QualityColorBar icon is resized to fit the cell and
 * recomputed each time the cell is painted.
 */
package hec.dataui.summary.awt;

import hec.dataui.tx.client.QualityColorBar;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

final class DataStatusSummaryTableCellRenderer extends JLabel implements TableCellRenderer{

    DataStatusSummaryTableCellRenderer(){
        super();
        // Must be opaque, or the background colors set below are never painted.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                  boolean cellHasFocus, int row, int column) {
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            // The model encodes status in the label color, red for no data and blue for the
            // earliest last value; a selected row shows selection colors instead.
            if(value instanceof JLabel) {
                setForeground(((JLabel) value).getForeground());
            } else {
                setForeground(table.getForeground());
            }
        }

        if(value instanceof JLabel) {
            JLabel label = (JLabel) value;
            Icon icon = label.getIcon();
            if(icon instanceof QualityColorBar){
                QualityColorBar qualityColorBar = (QualityColorBar) icon;
                // Leaves margins inside the cell. A row height of 22 and a column width of 108
                // give a 100x16 bar, which is recomputed after each resize so it matches the new
                // size.
                int height = table.getRowHeight() - 6;
                int width = table.getColumnModel().getColumn(column).getWidth() - 8;
                Dimension dimension = new Dimension(width, height);
                qualityColorBar.setSize(dimension);
                qualityColorBar.recompute();
            }

            setIcon(icon);
            setText(label.getText());
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        return this;
    }

}
