// Stand-in for HEC's hec.gfx2d.G2dDialog (not served): a window plotting time series (TimeSeriesContainers), each in a
// colour of its own, with their names below.
package hec.gfx2d;

import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;

public class G2dDialog extends JDialog
{
	private static final Color[] COLORS = {Color.blue, Color.red, Color.green.darker(), Color.magenta, Color.orange,
		Color.darkGray, Color.cyan.darker()};

	private final G2dPanel _g2dPanel = new G2dPanel();

	public G2dDialog(Frame owner, String title, boolean modal, Vector<TimeSeriesContainer> timeSeries)
	{
		super(owner, title, modal);
		List<G2dObject> objects = new ArrayList<>();
		List<G2dLineProperties> properties = new ArrayList<>();
		for (TimeSeriesContainer tsc : timeSeries)
		{
			if (tsc == null)
			{
				continue;
			}
			objects.add(new TimeSeriesDataSetBase(tsc));
			G2dLineProperties p = new G2dLineProperties();
			p.setLineColor(COLORS[properties.size() % COLORS.length]);
			p.setLineStepStyle(tsc.type != null && tsc.type.toUpperCase().startsWith("PER") ? 1 : 0);
			properties.add(p);
		}
		_g2dPanel.buildComponents(objects, properties);
		getContentPane().add(_g2dPanel);
		setSize(700, 450);
	}

	public G2dPanel getG2dPanel()
	{
		return _g2dPanel;
	}
}
