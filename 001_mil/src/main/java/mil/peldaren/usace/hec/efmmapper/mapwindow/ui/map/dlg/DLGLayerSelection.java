/*
 * Adds popup menu items and actions for a map layer whose source files use the .dlg extension.
 * createPropertiesMenu places label, zoom-scale, source and remove items before the inherited
 * ones, and each item acts on the shared glyph, the map panel or this class. Name changes, label
 * editing, removal and source updates are passed to ProxyMapLayerSelection. After a successful
 * change the parent tree is notified through setModifiedLayerSelection and nodeChanged. The folder
 * last browsed for a source file is kept in per-project user preferences.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dlg;

import hec.io.SimpleHecFileImpl;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.dlg.DlgLayerSelection;

import java.io.File;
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

/**
 * A layer selection template
 */

public class DLGLayerSelection extends DlgLayerSelection {
    public DLGLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
        super(parent, parentFrame, mapPanel, glyph);
    }

    /**
     * Adds nothing; the entries for this layer are built in createPropertiesMenu.
     */
    protected void addActionsToPopup(JPopupMenu popupMenu) {
    }

    /**
     * Reports a fixed label to the base class; the Change Label item added below still opens the
     * label editor.
     */
    protected boolean hasChangableLabel() {
        return false;
    }

    /**
     * Reports that scale adjustment is off; the zoom scale items below set the glyph's limits
     * directly.
     */
    protected boolean allowScaleAdjustment() {
        return false;
    }

    public void showLabelEditor() {
        ProxyMapLayerSelection.showLabelEditor(this, _parent, _parentFrame);
    }

    @Override
    public void setName(String name) {
        // Whatever the proxy returns for the requested name is what the base class stores.
        name = ProxyMapLayerSelection.setName(this, name);
        super.setName(name);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Remove the map
     */
    public void removeMap() {
        // Read before removal because the proxy is given the name to remove.
        String mapName = this.getName();
        boolean mapRemoved = ProxyMapLayerSelection.removeMap(this, mapName);

        // The parent is notified only when removal succeeded and a parent is attached.
        if (mapRemoved && this._parent != null) {

            this._parent.setModifiedLayerSelection(this);
            _parent.nodeChanged(this);

        }

    }

    @Override
    protected void createPropertiesMenu(JPopupMenu menu) {

        // The base class's legend item is not shown for this layer.
        _legendMenuItem.setVisible(false);

        JMenuItem changeLabel = new JMenuItem("Change Label...");
        changeLabel.addActionListener(e -> showLabelEditor());
        menu.add(changeLabel);

        menu.addSeparator();
        JMenuItem mitem = new JMenuItem("Set Scale for Zoom-in");
        menu.add(mitem);
        mitem.addActionListener(e -> {
            // Stores the viewport's current scale, cut to an int, as the maximum; a scale of
            // 50000.9 becomes 50000. The map is repainted right away.
            double scale = _mapPanel.viewport().computeMapScale();
            _glyph.setMaximumScale((int) scale);
            System.out.println("Setting Maximum Scale " + scale);
            _mapPanel.paintMap();
        });

        mitem = new JMenuItem("Set Scale for Zoom-out");
        menu.add(mitem);
        mitem.addActionListener(e -> {
            double scale = _mapPanel.viewport().computeMapScale();
            // Stores the current scale as the minimum, the same way as the zoom-in item.
            _glyph.setMinimumScale((int) scale);
            System.out.println("Setting Minimum Scale " + scale);
            _mapPanel.paintMap();
        });

        mitem = new JMenuItem("Remove Scale Factors");
        menu.add(mitem);
        mitem.addActionListener(e -> {
            // Widening the limits to the full int range removes both scale limits.
            _glyph.setMaximumScale(Integer.MAX_VALUE);
            _glyph.setMinimumScale(Integer.MIN_VALUE);
            _mapPanel.paintMap();
        });

        menu.addSeparator();
        JMenuItem setLayerSource = new JMenuItem(ResourceBundle
                .getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle").getString("CTL_SetLayerSource"));
        menu.add(setLayerSource);
        setLayerSource.addActionListener(e -> setLayerSource());
        JMenuItem removeMenuItem = new JMenuItem(ResourceBundle
                .getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle").getString("CTL_RemoveMapText"));
        removeMenuItem.addActionListener(e -> {
            System.out.println();
            // Shows the localized confirmation text followed by the layer name on a new line; any
            // answer other than OK keeps the map.
            int confirm = JOptionPane
                    .showConfirmDialog(_parentFrame,
                            ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle")
                                    .getString("CTL_ConfirmRemoveDialogText") + " \n "
                                    + DLGLayerSelection.this.getName());
            if (confirm == JOptionPane.OK_OPTION) {
                removeMap();
            }
        });
        menu.add(removeMenuItem);

        menu.addSeparator();
        // Inherited items are appended after a separator, below this class's items.
        super.createPropertiesMenu(menu);
    }

    protected boolean setLayerSource() {
        // A map with no identifier has no path to replace, so the method returns false.
        MapIdentifier mapIdentifier = this._glyph.getMap().getMapIdentifier();
        if (mapIdentifier != null) {
            // openFilechooser
            Project p = ApplicationProject.getProject();
            String projectDirectory = p.getFile().getParent();
            Preferences prefs = PreferencesManager.getDefault().getUserProjectPreferences(p.getName(), "MapFixBrowse");
            // The chooser's starting folder is the one saved for this project, or the project
            // file's folder when nothing is saved.
            String lastMapDir = prefs.get("lastMapDirectory", projectDirectory);

            String path = mapIdentifier.getPath();
            File missingMapFile = new File(path);
            JFileChooser jfc = lastMapDir != null ? new JFileChooser(lastMapDir) : new JFileChooser();

            ResourceBundle bundle = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle");
            RMAFilenameFilter rmaFilenameFilter = new RMAFilenameFilter(new String[]{"dlg"},
                    bundle.getString("MapFilter.UsgsDLG.label"));
            jfc.addChoosableFileFilter(rmaFilenameFilter);
            jfc.setMultiSelectionEnabled(false);
            // Disabling the accept-all filter leaves only .dlg files selectable through the
            // filter.
            jfc.setAcceptAllFileFilterUsed(false);
            jfc.setFileFilter(rmaFilenameFilter);
            // Suggests the old file name inside the starting folder.
            File selectedFile = new File(jfc.getCurrentDirectory(), missingMapFile.getName());
            jfc.setSelectedFile(selectedFile);
            int returnValue = jfc.showOpenDialog(this);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                File f = jfc.getSelectedFile();
                // An approved dialog that returns no file counts as no change.
                if (f == null) {
                    return false;
                }
                // Captured before the identifier is repointed, so updateMap is given the name the
                // layer had.
                String name = this.getName();
                // Path and file object are both set from the same absolute path.
                mapIdentifier.setPath(f.getAbsolutePath());
                mapIdentifier.setFile(new hec.io.SimpleHecFileImpl(f.getAbsolutePath()));
                ProxyMapLayerSelection.updateMap(this, name);
                // Saves the chosen folder for the next browse, notifies the parent, then calls
                // fillMap(true) on the glyph.
                prefs.put("lastMapDirectory", f.getParentFile().getAbsolutePath());
                this._parent.setModifiedLayerSelection(this);
                _parent.nodeChanged(this);
                this._glyph.fillMap(true);
                return true;
            }

            // A cancelled or failed chooser returns false and leaves the identifier unchanged.
            return false;

        }

        return false;

    }

}
