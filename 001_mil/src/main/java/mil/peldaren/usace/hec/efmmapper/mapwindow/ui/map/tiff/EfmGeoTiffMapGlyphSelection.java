/*
 * Layer-list entry for a GeoTIFF map glyph that adds a color contour panel, a right-click menu and
 * source-file recovery to the base GeoTIFF selection. It listens to the glyph's drawing attributes
 * so the layer's shown check box and the glyph's visibility stay in step. It also reloads the
 * contour panel whenever the observed glyph changes. Renaming, removing and re-pointing the layer
 * go through ProxyMapLayerSelection, after which the parent tree is told the node changed. Showing
 * a layer whose file no longer exists first asks the user for a replacement file.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.tiff;

import hec.event.AttributeChangedListener;
import hec.io.SimpleHecFileImpl;
import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.ModelDrawingAttributeSet;
import hec.map.geotiff.GeoTiffMapGlyphSelection;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.ApplicationProject;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.ProxyMapLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.util.preferences.PreferencesManager;

import rma.util.RMAFilenameFilter;
import rma.util.contour.ColorContourJPanel;

public class EfmGeoTiffMapGlyphSelection extends GeoTiffMapGlyphSelection implements AttributeChangedListener
{

    /**
     * Options dialog, created on first use and reused afterwards.
     */
    ElevationGlyphOptionJDlg _dialog = null;
    ColorContourJPanel _ccPanel = null;
    /**
     * Attribute set this selection listens to; when it is null, no attribute events arrive.
     */
    private final ModelDrawingAttributeSet _modelDas;

    /**
     * Creates a new instance of EfmGeoTiffMapGlyphSelection
     *
     * @param mapGlyph The ElevationGlyph associated with this selection class.
     * @param mapPanel The MapPanel containing the glyph
     */
    public EfmGeoTiffMapGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph mapGlyph)
    {
        super(parent, parentFrame, mapPanel, mapGlyph);
        _modelDas = mapGlyph.getAttributeSet();

        if (_modelDas != null)
        {
            _modelDas.addAttributeChangedListener(this);
        }

        _ccPanel = new ColorContourJPanel();
                // Only an existing data record is loaded into the panel here; update reloads it
                // later.
                if (mapGlyph.getDataRecord() != null)
        {
            _ccPanel.setDataRecord((ElevationGlyphDataRecord)mapGlyph.getDataRecord());
        }
                
        _extraPanel.add(_ccPanel, BorderLayout.WEST);
        
        addOptionsPopupMenu();
    }
    @Override
    public void update(Observable o, Object arg)
    {
        // After the base class handles the change, reloads the contour panel from the glyph's
        // current record and redraws its scale.
        super.update(o, arg);
        if(_ccPanel!=null)
        {
            _ccPanel.setDataRecord((ElevationGlyphDataRecord)_glyph.getDataRecord());
            _ccPanel.paintScale();
        }
    }

    public void showLabelEditor()
    {
        ProxyMapLayerSelection.showLabelEditor(this, _parent, _parentFrame);
    }

    @Override
    public void setName(String name)
    {
        // The proxy may change the name before it reaches the base class.
        name = ProxyMapLayerSelection.setName(this, name);
        super.setName(name);
    }

    @Override
    public String getName()
    {
        return super.getName();
    }

    public void removeMap()
    {
        String mapName = getName();
        // The parent is marked modified and refreshed only when the proxy reports the map was
        // removed.
        boolean mapRemoved = ProxyMapLayerSelection.removeMap(this, mapName);
        if (mapRemoved && _parent != null)
        {
            _parent.setModifiedLayerSelection(this);
            _parent.nodeChanged(this);
        }
    }

    protected boolean hasChangableLabel()
    {
        return false;
    }

    protected boolean allowScaleAdjustment()
    {
        return false;
    }

    @Override
    protected void createPropertiesMenu(JPopupMenu menu)
    {
        // Hides the base legend item; the custom items are added first so they appear above the
        // base class's items.
        if (_legendMenuItem != null)
        {
            _legendMenuItem.setVisible(false);
        }
        // change label 
        JMenuItem changeLabel = new JMenuItem("Change Label...");
        changeLabel.addActionListener(e -> showLabelEditor());
        menu.add(changeLabel);
        menu.addSeparator();

        // Set Map Scale for Zoom-in
        JMenuItem mitem = new JMenuItem("Set Scale for Zoom-in");
        menu.add(mitem);
        mitem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The current viewport scale, truncated to an int, becomes the glyph's maximum
                // scale, and the map is repainted.
                double scale = _mapPanel.viewport().computeMapScale();
                _glyph.setMaximumScale((int) scale);
                System.out.println("Setting Maximum Scale " + scale);
                _mapPanel.paintMap();
            }
        });


        // Set Map Scale for Zoom-out
        mitem = new JMenuItem("Set Scale for Zoom-out");
        menu.add(mitem);
        mitem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                double scale = _mapPanel.viewport().computeMapScale();
                _glyph.setMinimumScale((int) scale);
                System.out.println("Setting Minimum Scale " + scale);
                _mapPanel.paintMap();
            }
        });

        // remove Scale Factors
        mitem = new JMenuItem("Remove Scale Factors");
        menu.add(mitem);
        mitem.addActionListener(e -> {
            // Resets both scale limits to the int extremes.
            _glyph.setMaximumScale(Integer.MAX_VALUE);
            _glyph.setMinimumScale(Integer.MIN_VALUE);
            _mapPanel.paintMap();
        });

        menu.addSeparator();

        JMenuItem setLayerSource = new JMenuItem(ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle").getString("CTL_SetLayerSource"));
        menu.add(setLayerSource);
        setLayerSource.addActionListener(e -> setLayerSource());
        menu.addSeparator();

        //Remove map menu item
        JMenuItem removeMenuItem = new JMenuItem(ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle").getString("CTL_RemoveMapText"));
        removeMenuItem.addActionListener(e -> {
            System.out.println();
            // showConfirmDialog offers Yes, No and Cancel; Yes returns the same value as
            // OK_OPTION, so only Yes removes the map.
            int confirm = JOptionPane.showConfirmDialog(_parentFrame, ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle").getString("CTL_ConfirmRemoveDialogText") + " \n " + getName());
            if (confirm == JOptionPane.OK_OPTION)
            {
                removeMap();
            }
        });
        menu.add(removeMenuItem);
        menu.addSeparator();
        super.createPropertiesMenu(menu);

    }

    public void showOptionDialog()
    {
        // With no data record nothing opens but the entry still refreshes; a glyph that is not an
        // ElevationGlyph returns before refreshing.
        if(_glyph.getDataRecord()!=null)
        {
            if(!(_glyph instanceof ElevationGlyph))
            {
                return;
            }
            
            // The non-modal dialog is built once; later calls just hand it the current copy of the
            // data record.
            if(_dialog==null)
            {
                _dialog = new ElevationGlyphOptionJDlg(_parentFrame, false, _mapPanel,
                (ElevationGlyph)_glyph,(ElevationGlyphDataRecord) _copyOfData,this);
            }else{
              _dialog.setGlyphDataRecord((ElevationGlyphDataRecord) _copyOfData);
            }
            _dialog.setVisible(true);
        }
        refresh();
        
    }
    public void attributeChanged(String model, String attrName, boolean shown)
    {

        // keep the layers menu check box in step with the shown attribute
        if (attrName.equals("shown"))
        {
            // doClick toggles the check box only when it disagrees with the event, which also
            // fires the box's action listeners.
            if (shown != _layerShown.isSelected())
            {
                _layerShown.doClick(0);
            }
        }
        // use the attributes to set the status of the map
        getGlyph().setShown(shown);
        refresh();
    }
     @Override
    public void setLayerShown(boolean tf)
    {
        // Only showing is checked: when the map file is missing the user must pick a new one, and
        // cancelling leaves the shown state unchanged.
        if (tf)
        {
            MapIdentifier mapIdentifier = _glyph.getMap().getMapIdentifier();

            String path = mapIdentifier.getPath();
            File missingMapFile = new File(path);
            
            if (!missingMapFile.exists())
            {
                if(!setLayerSource())
                {
                    return;
                }
            }
        }
        super.setLayerShown(tf);

    }    
    /**
     * Returns true only after the user picks a file and the map is re-pointed at it; a null
     * identifier or a cancelled chooser returns false.
     */
    protected boolean setLayerSource()
    {
        MapIdentifier mapIdentifier = _glyph.getMap().getMapIdentifier();
        if(mapIdentifier != null)
        {
            Project project = ApplicationProject.getProject();
            String projectDirectory = project.getFile().getParent();
            Preferences prefs = PreferencesManager.getDefault().getUserProjectPreferences(project.getName(), "MapFixBrowse");
            // The chooser starts in the directory remembered for this project, or in the project
            // file's directory the first time.
            String lastMapDir = prefs.get("lastMapDirectory", projectDirectory);

            String path = mapIdentifier.getPath(); // get path
            File missingMapFile = new File(path); // identify missing file

            JFileChooser jfc = lastMapDir != null ? new JFileChooser(lastMapDir) : new JFileChooser();
            ResourceBundle bundle = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle");
            String[] filters = {"tif"};

            javax.swing.filechooser.FileFilter allMaps = new RMAFilenameFilter(filters, bundle.getString("MapFilters.AllMaps.label"));
            jfc.addChoosableFileFilter(allMaps);
            jfc.addChoosableFileFilter(new RMAFilenameFilter(filters, bundle.getString("MapFilter.TIFF.label")));
            jfc.setMultiSelectionEnabled(false);
            jfc.setAcceptAllFileFilterUsed(true);
            jfc.setFileFilter(allMaps);
            // Pre-selects a file with the missing file's name in the starting directory.
            File selectedFile = new File(jfc.getCurrentDirectory(), missingMapFile.getName());
            jfc.setSelectedFile(selectedFile); // set default
            int returnValue = jfc.showOpenDialog(this);
            if (returnValue == JFileChooser.APPROVE_OPTION)
            {
                File f = jfc.getSelectedFile();

                if (f == null)
                {
                    return false;
                }
                String name = getName();
                // Both the path and the file handle are updated before the proxy is told, using
                // the name read beforehand.
                mapIdentifier.setPath(f.getAbsolutePath());
                mapIdentifier.setFile(new SimpleHecFileImpl(f.getAbsolutePath()));
                ProxyMapLayerSelection.updateMap(this, name);
                // Remembers the chosen directory for the next browse.
                prefs.put("lastMapDirectory", f.getParentFile().getAbsolutePath());

                _parent.setModifiedLayerSelection(this);
                _parent.nodeChanged(this);
                // Reloads the map from the new file.
                _glyph.fillMap(true);
                
                
                return true;
            }
        }
        return false;
        
    }
}
