/*
 * Layer-tree entry for an elevation grid loaded from an ArcInfo .asc file. It builds a properties
 * menu with items to relabel the layer, set or clear zoom-in and zoom-out scale limits from the
 * current view, point the layer at another .asc file and remove it after confirmation, then
 * appends the inherited items. Naming, label editing, removal and map updates are delegated to
 * static helpers on ProxyMapLayerSelection, and after a removal or source change the tree parent
 * is told this node was modified. The file browser starts in the folder remembered in the
 * per-project "MapFixBrowse" preferences and saves the new folder after a choice.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dem;

import hec.io.SimpleHecFileImpl;
import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.aidem.AiDemLayerSelection;

import java.awt.event.ActionEvent;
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

public class AIDemLayerSelection extends AiDemLayerSelection {


    public AIDemLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph) {
        super(parent, parentFrame, mapPanel, glyph);
    }

    /**
     * ProxyMapLayerSelection runs the label editor with this node's tree parent and frame.
     */
    public void showLabelEditor() {
        ProxyMapLayerSelection.showLabelEditor(this, _parent, _parentFrame);
    }

    @Override
    protected void addActionsToPopup(JPopupMenu popupMenu) {
        // intentionally adds no actions
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public void setName(String name) {
        // The name actually stored is the one returned by ProxyMapLayerSelection.setName.
        name = ProxyMapLayerSelection.setName(this, name);
        super.setName(name);
    }

    protected boolean hasChangableLabel() {
        return false;
    }

    protected boolean allowScaleAdjustment() {
        return false;
    }

    @Override
    public void setDataRecord(GlyphDataRecord data) {
        super.setDataRecord(data);
    }

    /**
     * The tree parent is updated only when the helper reports the map removed and a parent exists.
     */
    public void removeMap() {
    	String mapName = getName();
    	boolean mapRemoved = ProxyMapLayerSelection.removeMap(this, mapName);
    	if (mapRemoved) {
    		if (_parent != null) {
    			_parent.setModifiedLayerSelection(this);
    			_parent.nodeChanged(this);
    		}
    	}
    }

    @Override
    protected void createPropertiesMenu(JPopupMenu menu)  {
        // The legend item is hidden before the inherited menu is appended at the end of this
        // method.
        _legendMenuItem.setVisible(false);

        JMenuItem mitem = new JMenuItem("Change Label...");
        menu.add(mitem);
        mitem.addActionListener((ActionEvent e) -> {
            AIDemLayerSelection.this.showLabelEditor();
        });

        menu.addSeparator();

        mitem = new JMenuItem("Set Scale for Zoom-in");
        menu.add(mitem);
        mitem.addActionListener((ActionEvent e) -> {
            // The view scale is truncated to int and stored as the maximum scale; for example
            // 12500.9 becomes 12500.
            double scale = _mapPanel.viewport().computeMapScale();
            _glyph.setMaximumScale((int) scale);
            System.out.println("Setting Maximum Scale " + scale);
            _mapPanel.paintMap();
        });

        mitem = new JMenuItem("Set Scale for Zoom-out");
        menu.add(mitem);
        mitem.addActionListener((ActionEvent e) -> {
            // The view scale is truncated the same way and stored as the minimum scale.
            double scale = _mapPanel.viewport().computeMapScale();
            _glyph.setMinimumScale((int) scale);
            System.out.println("Setting Minimum Scale " + scale);
            _mapPanel.paintMap();
        });

        mitem = new JMenuItem("Remove Scale Factors");
        menu.add(mitem);
        mitem.addActionListener((ActionEvent e) -> {
            // Both limits go back to the extremes of the int range.
            _glyph.setMaximumScale(Integer.MAX_VALUE);
            _glyph.setMinimumScale(Integer.MIN_VALUE);
            _mapPanel.paintMap();
        });

        menu.addSeparator();

        ResourceBundle bundle = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle");
        JMenuItem setLayerSource = new JMenuItem(bundle.getString("CTL_SetLayerSource"));
        menu.add(setLayerSource);
        setLayerSource.addActionListener((e) -> setLayerSource());

        menu.addSeparator();

        JMenuItem removeMenuItem = new JMenuItem(bundle.getString("CTL_RemoveMapText"));
        removeMenuItem.addActionListener((e) -> {
            System.out.println();

            // The layer name is shown on its own line under the prompt; Yes equals OK_OPTION and
            // confirms the removal.
            int confirm = JOptionPane.showConfirmDialog(_parentFrame, bundle.getString("CTL_ConfirmRemoveDialogText") + " \n " + this.getName());
            if (confirm == JOptionPane.OK_OPTION) {
                this.removeMap();
            }
        });
        menu.add(removeMenuItem);

        menu.addSeparator();

        // append the inherited menu items
        super.createPropertiesMenu(menu);
    }


    // let the user point the layer at a different .asc file
    protected boolean setLayerSource() {
        // Returns false with no dialog when the map has no identifier.
        MapIdentifier mapIdentifier = _glyph.getMap().getMapIdentifier();
        if (mapIdentifier != null) {
            Project p = ApplicationProject.getProject();
            String projectDirectory = p.getFile().getParent();
            Preferences prefs = PreferencesManager.getDefault().getUserProjectPreferences(p.getName(), "MapFixBrowse");
            // The browse folder falls back to the project file's folder when no "lastMapDirectory"
            // has been saved.
            String lastMapDir = prefs.get("lastMapDirectory", projectDirectory);
            String path = mapIdentifier.getPath();
            File missingMapFile = new File(path);
            // If both are missing, the chooser opens at its default folder.
            JFileChooser jfc = (lastMapDir != null) ? new JFileChooser(lastMapDir) : new JFileChooser();
            ResourceBundle bundle = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle");
            // Only .asc files can be chosen, since the all-files filter is turned off below.
            final RMAFilenameFilter filter = new RMAFilenameFilter(new String[]{"asc"}, bundle.getString("MapFilter.ArcInfoDEM.label"));
            jfc.addChoosableFileFilter(filter);
            jfc.setMultiSelectionEnabled(false);
            jfc.setAcceptAllFileFilterUsed(false);
            jfc.setFileFilter(filter);
            
            // The current file name is suggested in the chooser's folder; an old path
            // /data/dem2.asc with the chooser in /proj suggests /proj/dem2.asc.
            File selectedFile = new File(jfc.getCurrentDirectory(), missingMapFile.getName());
            jfc.setSelectedFile(selectedFile);
            int returnValue = jfc.showOpenDialog(AIDemLayerSelection.this);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                File f = jfc.getSelectedFile();
                if (f == null) {
                    return false;
                }

                // The name is captured before the identifier changes so updateMap can restore it.
                String name = this.getName(); // keep the current layer name

                // The identifier's path string and its file handle both get the new absolute path.
                mapIdentifier.setPath(f.getAbsolutePath());
                
                SimpleHecFileImpl hecFile = new SimpleHecFileImpl(f.getAbsolutePath());
                mapIdentifier.setFile(hecFile);

                // The project map entry is updated under the preserved layer name.
                ProxyMapLayerSelection.updateMap(this, name);
                // The chosen file's folder is saved for the next browse in this project.
                prefs.put("lastMapDirectory", f.getParentFile().getAbsolutePath());

                // The tree is marked modified so the new source counts as a change to this layer.
                _parent.setModifiedLayerSelection(this);
                _parent.nodeChanged(this);
                
                // reload the glyph from the new file
                _glyph.fillMap( true );
                
                // True means an approved, non-null choice was applied; cancelling returns false
                // below.
                return true;
            }

            return false;
        } else {
            return false;
        }

    }

}
