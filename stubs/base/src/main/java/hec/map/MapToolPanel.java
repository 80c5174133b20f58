// Stand-in for HEC's hec.map.MapToolPanel (not served): the tool bar of a map panel; pressing a tool's button sets
// the tool's mouse adapter on the panel.
package hec.map;

import java.awt.FlowLayout;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class MapToolPanel extends JPanel
{
	private final MapPanel _mapPanel;
	private final ButtonGroup _group = new ButtonGroup();
	private final List<AbstractButton> _buttons = new ArrayList<>();

	public MapToolPanel(MapPanel mapPanel)
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		_mapPanel = mapPanel;
	}

	public void addToolButton(AbstractButton button, ButtonGifStrings bgs)
	{
		ImageIcon icon = icon(bgs.up);
		if (icon != null)
			button.setIcon(icon);
		else
			button.setText(bgs.toolTipText);
		ImageIcon selected = icon(bgs.on);
		if (selected != null)
			button.setSelectedIcon(selected);
		button.setToolTipText(bgs.toolTipText);
		button.setBorderPainted(bgs.borderPainted);
		String adapter = bgs.adapter;
		button.addActionListener(e -> _mapPanel.setMouseAdapter(adapter));
		_group.add(button);
		_buttons.add(button);
		add(button);
	}

	public void addMapTools(MapToolSet tools)
	{
		for (ButtonGifStrings bgs : tools.getMapTools())
			addToolButton(new JToggleButton(), bgs);
	}

	public void selectButton(int index)
	{
		_buttons.get(index).setSelected(true);
	}

	private static ImageIcon icon(String resource)
	{
		if (resource == null)
			return null;
		URL url = Thread.currentThread().getContextClassLoader().getResource(resource);
		return url == null ? null : new ImageIcon(url);
	}
}
