// Stand-in for HEC's hec.gfx2d.G2dPanel (not served): a plot panel holding plot objects; it asks G2dGlyphFactory for
// their glyphs, hands the glyph lines the line properties given, and has its viewport draw them with the names below;
// a toolbar of the tools added (each tool's edit adapter, made by its class name, takes the viewport's mouse while the
// tool is selected); object selections go to its listeners; the line properties can be saved to and read from a
// template.
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class G2dPanel extends JPanel
{
	private static final Logger LOGGER = Logger.getLogger(G2dPanel.class.getName());

	protected Viewport _viewport = new Viewport(this);
	protected LegendPanel _legendPanel = new LegendPanel(this);
	private final JToolBar _toolbar = new JToolBar();
	private final ButtonGroup _toolGroup = new ButtonGroup();
	private final List<ToolbarButtonProp> _tools = new ArrayList<>();
	private final List<ObjectSelectionListener> _selectionListeners = new ArrayList<>();
	private final AxisTics _axisTics = new AxisTics();
	private int _selectedTool = -1;
	private MouseAdapter _editAdapter;

	public G2dPanel()
	{
		super(new BorderLayout());
		add(_viewport, BorderLayout.CENTER);
		add(_legendPanel, BorderLayout.SOUTH);
		_toolbar.setFloatable(false);
	}

	/** Plots the data sets (G2dObject) given, in place of those plotted before. */
	public void buildComponents(List plotObjects)
	{
		List<G2dGlyph> glyphs = _viewport.getGlyphs();
		for (G2dGlyph glyph : glyphs)
		{
			if (glyph.getG2dObject() instanceof java.util.Observable)
			{
				((java.util.Observable) glyph.getG2dObject()).deleteObserver(glyph);
			}
		}
		glyphs.clear();
		for (Object data : plotObjects)
		{
			glyphs.add(G2dGlyphFactory.createGlyph(_viewport, (G2dObject) data, _viewport.getScale()));
		}
		_legendPanel.refreshLegendItems();
		_viewport.setDirty();
	}

	/**
	 * Plots the objects given, their glyphs' curve lines taking the line properties in turn (object by object, curve by
	 * curve).
	 */
	public void buildComponents(List plotObjects, List<G2dLineProperties> lineProperties)
	{
		buildComponents(plotObjects);
		int next = 0;
		for (G2dGlyph glyph : _viewport.getGlyphs())
		{
			for (int i = 0; i < glyph._lineArray.length && lineProperties != null && next < lineProperties.size(); i++)
			{
				G2dLineProperties properties = lineProperties.get(next++);
				if (glyph._lineArray[i] != null && properties != null)
				{
					glyph._lineArray[i].setProperties(properties);
				}
			}
		}
		_legendPanel.refreshLegendItems();
	}

	/** Removes all plot objects. */
	public void clearPanel()
	{
		buildComponents(new ArrayList());
	}

	/** Plots the objects of the vector. */
	public void setPlotObjects(Vector plotObjects)
	{
		buildComponents(plotObjects);
	}

	public Viewport getViewport()
	{
		return _viewport;
	}

	public Viewport[] getViewports()
	{
		return new Viewport[] {_viewport};
	}

	public LegendPanel getLegendPanel()
	{
		return _legendPanel;
	}

	AxisTics getAxisTics()
	{
		return _axisTics;
	}

	/** Hands each part of the plot (viewports, axis tics, legend, glyphs) to the action. */
	public void applyToAll(Consumer<Object> action)
	{
		action.accept(this);
		action.accept(_viewport);
		action.accept(_axisTics);
		action.accept(_legendPanel);
		for (G2dGlyph glyph : _viewport.getGlyphs())
		{
			action.accept(glyph);
		}
	}

	/** @param unitSystem the unit system values are shown in: 0 as stored, 1 English, 2 SI */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		_viewport.setDisplayUnitSystem(unitSystem);
		_viewport.setDirty();
	}

	/**
	 * Lays the plot out anew (the viewport filling the panel, the toolbar above when addToolbar and tools were added, the
	 * legend below when addLegend) and plots the data sets given.
	 */
	public void buildComponents(List plotObjects, boolean addToolbar, boolean addLegend)
	{
		removeAll();
		setLayout(new BorderLayout());
		add(_viewport, BorderLayout.CENTER);
		if (addToolbar && !_tools.isEmpty())
		{
			add(_toolbar, BorderLayout.NORTH);
		}
		if (addLegend)
		{
			add(_legendPanel, BorderLayout.SOUTH);
		}
		buildComponents(plotObjects);
		revalidate();
	}

	/** Draws the plot again. */
	public void paintGfx()
	{
		_viewport.setDirty();
	}

	/** Paints the plot (viewport and legend) into a graphics context, e.g. a printer's. */
	public void paintGfx(Graphics g)
	{
		Graphics vg = g.create(_viewport.getX(), _viewport.getY(), _viewport.getWidth(), _viewport.getHeight());
		_viewport.printAll(vg);
		vg.dispose();
		if (_legendPanel.getParent() == this)
		{
			Graphics lg = g.create(_legendPanel.getX(), _legendPanel.getY(), _legendPanel.getWidth(), _legendPanel.getHeight());
			_legendPanel.printAll(lg);
			lg.dispose();
		}
	}

	/** Scales the plot to the data's bounds again. */
	public void resetAllDataLimits()
	{
		_viewport.setDirty();
	}

	/** Adds a tool to the toolbar (shown above the plot). */
	public void addTool(ToolbarButtonProp tool)
	{
		int index = _tools.size();
		_tools.add(tool);
		JToggleButton button = new JToggleButton(tool.toolTipText);
		button.setToolTipText(tool.toolTipText);
		button.addActionListener(e -> setSelectedToolbarButton(index));
		_toolGroup.add(button);
		_toolbar.add(button);
		if (_toolbar.getParent() != this)
		{
			add(_toolbar, BorderLayout.NORTH);
		}
		revalidate();
	}

	/** Selects a tool: its edit adapter (if its class can be made) takes the viewport's mouse events. */
	public void setSelectedToolbarButton(int index)
	{
		if (index < 0 || index >= _tools.size())
		{
			return;
		}
		_selectedTool = index;
		((JToggleButton) _toolbar.getComponent(index)).setSelected(true);
		if (_editAdapter != null)
		{
			_viewport.removeMouseListener(_editAdapter);
			_viewport.removeMouseMotionListener(_editAdapter);
			_editAdapter = null;
		}
		String adapter = _tools.get(index).adapter;
		if (adapter == null)
		{
			return;
		}
		try
		{
			_editAdapter = (MouseAdapter) Class.forName(adapter).getConstructor(G2dEditComponent.class, JPanel.class)
				.newInstance(_viewport, this);
			_viewport.addMouseListener(_editAdapter);
			_viewport.addMouseMotionListener(_editAdapter);
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			LOGGER.log(Level.WARNING, "no edit adapter " + adapter, e);
		}
	}

	/** @return the index of the selected tool, -1 when none */
	public int getSelectedToolbarButton()
	{
		return _selectedTool;
	}

	public void addObjectSelectionListener(ObjectSelectionListener listener)
	{
		if (listener != null && !_selectionListeners.contains(listener))
		{
			_selectionListeners.add(listener);
		}
	}

	public void removeObjectSelectionListener(ObjectSelectionListener listener)
	{
		_selectionListeners.remove(listener);
	}

	void fireObjectSelectionChanged(ObjectSelectionEvent e)
	{
		for (ObjectSelectionListener listener : new ArrayList<>(_selectionListeners))
		{
			listener.objectSelectionChanged(e);
		}
	}

	/** @return true when the plot's own popup menu is not to be shown (the glyphs show theirs) */
	public boolean ignorePopupPlotEvent()
	{
		return false;
	}

	/** @return the properties of the plot's curve lines, glyph by glyph */
	public G2dPanelProp getProperties()
	{
		G2dPanelProp properties = new G2dPanelProp();
		for (G2dGlyph glyph : _viewport.getGlyphs())
		{
			for (G2dLine line : glyph._lineArray)
			{
				properties.lineProperties.add(line == null ? null : line.getProperties());
			}
		}
		return properties;
	}

	/** Gives the plot's curve lines, in turn, the line properties read. */
	public void resetProperties(G2dPanelProp properties)
	{
		int next = 0;
		for (G2dGlyph glyph : _viewport.getGlyphs())
		{
			for (G2dLine line : glyph._lineArray)
			{
				if (next < properties.lineProperties.size() && line != null && properties.lineProperties.get(next) != null)
				{
					line.setProperties(properties.lineProperties.get(next));
				}
				next++;
			}
		}
		_legendPanel.refreshLegendItems();
		_viewport.setDirty();
	}
}
