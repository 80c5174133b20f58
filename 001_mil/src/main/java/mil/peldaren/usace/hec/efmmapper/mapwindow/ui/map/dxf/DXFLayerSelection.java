/*
 * Adapts a DXF map layer's tree node to this application. Label editing, renaming and map removal
 * are passed through ProxyMapLayerSelection. The popup menu adds label, zoom-scale, relink and
 * remove actions ahead of the inherited items. setLayerSource relinks a layer whose file has
 * moved: it rewrites the glyph's MapIdentifier, updates the map under its old name and notifies
 * the parent so the tree and map refresh. The last browsed directory is kept per project in user
 * preferences.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dxf;

import hec.io.SimpleHecFileImpl;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.dxf.DxfLayerSelection;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.ApplicationProject;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.ProxyMapLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.shape.AIShapeLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.util.preferences.PreferencesManager;

import rma.util.RMAFilenameFilter;

public class DXFLayerSelection extends DxfLayerSelection {

    public DXFLayerSelection(JLayerSelectionParent parent,
                             JFrame parentFrame,
                             MapPanel mapPanel,
                             MapGlyph glyph) {
        super(parent, parentFrame, mapPanel, glyph);
    }

    public void showLabelEditor() {
        ProxyMapLayerSelection.showLabelEditor(this, _parent, _parentFrame);
    }

    /**
     * Reports false so the base class treats the label as fixed; relabeling is offered instead
     * through the Change Label item that createPropertiesMenu adds.
     */
    protected boolean hasChangableLabel()     {
        return false;
    }

    protected boolean allowScaleAdjustment() {
        return false;
    }

    @Override
    public void setName(String name) {
        // ProxyMapLayerSelection may hand back a different name than the one passed in, and that
        // returned value is what the base class stores.
        name = ProxyMapLayerSelection.setName(this, name);
        super.setName(name);
    }

    /**
     *
     * @return name of this layer
     */
    @Override
    public String getName()  {
        return super.getName();
    }

    @Override
    protected void createPropertiesMenu(final JPopupMenu menu) {
        // The inherited legend item stays in the menu but is hidden, because the base class builds
        // it.
        _legendMenuItem.setVisible(false);

        //Change Label
        JMenuItem changeLabel = new JMenuItem("Change Label...");
        changeLabel.addActionListener(e -> showLabelEditor());
        menu.add(changeLabel);

        //-----  Set scale for zoom in ---------------
        menu.addSeparator();
        JMenuItem mitem = new JMenuItem("Set Scale for Zoom-in");
        menu.add(mitem);
        mitem.addActionListener((ActionEvent evt) -> {
            // The viewport's current scale becomes the glyph's upper scale limit, and the int cast
            // truncates it, so 24000.7 becomes 24000. Repainting applies the new limit at once.
            double scale = _mapPanel.viewport().computeMapScale();
            _glyph.setMaximumScale((int) scale);
            Logger.getLogger(AIShapeLayerSelection.class.getName()).log(Level.INFO, "Setting Maximum Scale {0}", scale);
            _mapPanel.paintMap();
        });
        //----- set scale for zoom out
        mitem = new JMenuItem("Set Scale for Zoom-out");
        menu.add(mitem);
        mitem.addActionListener((ActionEvent evt) -> {
            // The same capture serves as the lower limit, so the layer is bounded at the scale
            // being viewed when the item is chosen.
            double scale = _mapPanel.viewport().computeMapScale();
            _glyph.setMinimumScale( (int) scale);
            Logger.getLogger(AIShapeLayerSelection.class.getName()).log(Level.INFO, "Setting Minimum Scale {0}", scale);
            _mapPanel.paintMap();
        });

        //----- reset to full ranges ------
        mitem = new JMenuItem("Remove Scale Factors");
        menu.add(mitem);
        mitem.addActionListener((ActionEvent evt) -> {
            // The widest int range clears both limits set by the two items above, so the glyph is
            // no longer bounded by scale.
            _glyph.setMaximumScale(Integer.MAX_VALUE);
            _glyph.setMinimumScale(Integer.MIN_VALUE);
            _mapPanel.paintMap();
        });

        menu.addSeparator();
        //--- Set Layer Source
        JMenuItem setLayerSource = new JMenuItem(
                ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle")
                        .getString("CTL_SetLayerSource"));
        menu.add(setLayerSource);
        setLayerSource.addActionListener((ActionEvent e) -> setLayerSource());


        menu.addSeparator();
        //--- remove map
        JMenuItem removeMenuItem = new JMenuItem(
                ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle")
                        .getString("CTL_RemoveMapText"));

        removeMenuItem.addActionListener((ActionEvent e) -> {
            // The prompt shows the bundle text with the layer name on a new line, and the map is
            // removed only when the user answers Yes.
            int confirm = JOptionPane.showConfirmDialog(_parentFrame,
                    ResourceBundle.getBundle( "mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle")
                            .getString("CTL_ConfirmRemoveDialogText")+ " \n " +
                            getName());
            if (confirm == JOptionPane.YES_OPTION) {
                removeMap();
            }
        });

        menu.add(removeMenuItem);

        menu.addSeparator();
        // The base class's own items are appended last, below a separator, after the custom ones.
        super.createPropertiesMenu(menu);
    }

    /**
     * Returns true only when the user approves a file and the layer is relinked. Returns false
     * when the map has no identifier, the dialog is cancelled, or no file comes back.
     */
    protected boolean setLayerSource() {
        MapIdentifier mapIdentifier = _glyph.getMap().getMapIdentifier();
        if (mapIdentifier != null) {
            Project p = ApplicationProject.getProject();
            String projectDirectory = p.getFile().getParent();
            //---- JFileChooser
            Preferences prefs = PreferencesManager.getDefault().getUserProjectPreferences(p.getName(),
                    "MapFixBrowse");
            // The project directory is the fallback when no directory has been saved yet under
            // "lastMapDirectory".
            String lastMapDir = prefs.get("lastMapDirectory", projectDirectory);
            String path = mapIdentifier.getPath();
            File missingMapFile = new File(path);

            JFileChooser jfc = lastMapDir != null ? new JFileChooser(lastMapDir) : new JFileChooser();
            ResourceBundle bundle = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle");

            RMAFilenameFilter fileFilter = new RMAFilenameFilter("dxf", bundle.getString("MapFilter.AutoCadDXF.label"));
            jfc.addChoosableFileFilter(fileFilter);
            jfc.setMultiSelectionEnabled(false);
            jfc.setAcceptAllFileFilterUsed(false);
            jfc.setFileFilter(fileFilter);
            // Preselects the old file's name inside the chooser's starting directory. For example,
            // an old path /old/site.dxf with a saved directory of /new yields /new/site.dxf.
            File selectedFile = new File(jfc.getCurrentDirectory(), missingMapFile.getName());
            jfc.setSelectedFile(selectedFile);
            int returnValue = jfc.showOpenDialog(this);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                File f = jfc.getSelectedFile();
                if (f == null) {
                    return false;
                }
                // The old name is captured before setName so that updateMap can find the entry
                // under its previous name.
                String name = getName();
                setName(f.getName());
                mapIdentifier.setName(f.getName());
                mapIdentifier.setPath(f.getAbsolutePath());
                mapIdentifier.setFile(new SimpleHecFileImpl(f.getAbsolutePath()));
                ProxyMapLayerSelection.updateMap(this, name);
                //serialize directory for next browse session
                prefs.put("lastMapDirectory", f.getParentFile().getAbsolutePath());
                // Only after the identifier is rewritten is the parent marked modified and the
                // node refreshed. The glyph then refills its map from the new file.
                _parent.setModifiedLayerSelection(this);
                _parent.nodeChanged(this);
                _glyph.fillMap(true);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Removes this map layer and marks the parent as modified
     * when the removal succeeded.
     */
    public void removeMap() {
        String mapName = getName();
        // ProxyMapLayerSelection decides whether removal succeeded, and a false result leaves the
        // parent untouched.
        boolean mapRemoved = ProxyMapLayerSelection.removeMap(this, mapName);
        if (mapRemoved && _parent != null) {
            _parent.setModifiedLayerSelection(this);
            _parent.nodeChanged(this);
        }
    }

}
