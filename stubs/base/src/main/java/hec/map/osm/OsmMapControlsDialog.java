// Stand-in for HEC's hec.map.osm.OsmMapControlsDialog (not served): shows the aerial layer's tile source; there
// is no other source to choose here.
package hec.map.osm;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class OsmMapControlsDialog extends JDialog
{
	private final JLabel _source = new JLabel();

	public OsmMapControlsDialog(Frame owner, boolean modal)
	{
		super(owner, "Aerial Imagery", modal);
		getContentPane().add(_source, BorderLayout.CENTER);
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		getContentPane().add(close, BorderLayout.SOUTH);
	}

	public void setOsmMapObject(OsmMapObject map)
	{
		_source.setText("Tile source: " + (map.getTileSource() == null ? "none (no tile server)" : map.getTileSource().getName()));
	}
}
