/*
 * Adapts the library's shapefile layer selection to this application. It builds a custom
 * properties popup menu for label editing, the attribute table, zoom scale limits, relocating the
 * source file and removing the layer, and then appends the base class's own items. Showing a layer
 * whose file is missing first asks the user to relocate it. When the shared data record changes,
 * the record is copied to every other open map window and layer node that shows a shapefile of the
 * same name, and the project is then saved. The attribute editor runs as a modal dialog whose Ok,
 * Apply and Cancel buttons are all handled by OKListener.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.shape;

import hec.io.SimpleHecFileImpl;
import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.JLayerSelectorTreePanel;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.AiShapeLayerSelection;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import mil.peldaren.usace.hec.efmmapper.mapwindow.action.SaveProjectAction;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.ApplicationProject;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapLayerTopComponent;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapWindowTopComponent;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.LayerSelectorPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.ProxyMapLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.util.shapefile.ShapefileEditorPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.util.preferences.PreferencesManager;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import rma.swing.WindowUtilities;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Subclass this to remove or alter parts of AiShapeLayerSelection
 *
 */
public class AIShapeLayerSelection extends AiShapeLayerSelection {

  /**
   * Constructor to construct a layer selection given a parent, parent frame,
   * map panel and a glyph object.
   *
   * @param parent The parent window.
   * @param parentFrame The parent frame of the parent. This is Needed to support
   * modal dialogs.
   * @param mp The map panel holding the glyph.
   * @param glyph The glyph associated with the panel.
   */
  public AIShapeLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mp, MapGlyph glyph) {
    super(parent, parentFrame, mp, glyph);
  }

  public void cleanUp() {
    // Unregisters this selection as an observer of _copyOfData, so later changes to that record no
    // longer reach update.
    _copyOfData.deleteObserver(this);
  }

  /**
   * The empty body means this hook adds no actions to the popup.
   */
  protected void addActionsToPopup(JPopupMenu popupMenu) {
  }

  /**
   * Sets the label for this node
   */
  public void showLabelEditor() {
    ProxyMapLayerSelection.showLabelEditor(this, _parent, _parentFrame);
  }

  protected boolean hasChangableLabel() {
    // Reports the label as not changeable to the base class, though the menu built below still
    // offers its own Change Label item.
    return false;
  }

  protected boolean allowScaleAdjustment() {
    return false;
  }

  @Override
  protected void createPropertiesMenu(JPopupMenu menu) {
    // Hides the entry held in the inherited _legendMenuItem.
    _legendMenuItem.setVisible(false);

    // Set Layer Label
    JMenuItem changeLabel = new JMenuItem("Change Label...");
    changeLabel.addActionListener(e -> {
      showLabelEditor();
    });
    menu.add(changeLabel);

    // Edit attributes
    JMenuItem mitem = new JMenuItem("Attributes Table...");
    mitem.addActionListener(e -> {
      editAttributes();
    });
    menu.add(mitem);

    menu.addSeparator();

    // Set Zoom-in Level
    mitem = new JMenuItem("Set Scale for Zoom-in");
    menu.add(mitem);
    mitem.addActionListener(e -> {
      // The current viewport scale becomes the layer's maximum scale, and the int cast truncates
      // it, for example 24000.7 becomes 24000. The map is repainted so the limit takes effect at
      // once.
      double scale = _mapPanel.viewport().computeMapScale();
      _glyph.setMaximumScale((int) scale);
      Logger.getLogger(AIShapeLayerSelection.class.getName()).log(Level.INFO, "Setting Maximum Scale {0}", scale);
      _mapPanel.paintMap();
    });

    // Set Zoom-out Level
    mitem = new JMenuItem("Set Scale for Zoom-out");
    menu.add(mitem);
    mitem.addActionListener(e -> {
      double scale = _mapPanel.viewport().computeMapScale();
      _glyph.setMinimumScale((int) scale);
      Logger.getLogger(AIShapeLayerSelection.class.getName()).log(Level.INFO, "Setting Minimum Scale {0}", scale);
      _mapPanel.paintMap();
    });

    mitem = new JMenuItem("Remove Scale Factors");
    menu.add(mitem);
    mitem.addActionListener(e -> {
      // Widens the range to the full int span, so neither scale limit excludes any scale.
      _glyph.setMaximumScale(Integer.MAX_VALUE);
      _glyph.setMinimumScale(Integer.MIN_VALUE);
      _mapPanel.paintMap();
    });

    menu.addSeparator();

    // Reset Layer Source
    JMenuItem setLayerSource = new JMenuItem(ResourceBundle.getBundle(
      "mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle").getString("CTL_SetLayerSource"));
    menu.add(setLayerSource);
    setLayerSource.addActionListener(e -> {
      setLayerSource();
    });

    menu.addSeparator();

    // Remove the map after confirmation
    JMenuItem removeMenuItem = new JMenuItem(ResourceBundle.getBundle(
      "mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle").getString("CTL_RemoveMapText"));
    removeMenuItem.addActionListener(e -> {
      // With the default options the dialog returns YES_OPTION, which has the same value as
      // OK_OPTION (0), so Yes triggers the removal.
      int confirm = JOptionPane.showConfirmDialog(_parentFrame, ResourceBundle.getBundle(
        "mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle").getString("CTL_ConfirmRemoveDialogText") + " \n " + getName());
      if (confirm == JOptionPane.OK_OPTION) {
        removeMap();
      }
    });
    menu.add(removeMenuItem);

    menu.addSeparator();

    // The base class's items are appended last, below the custom items and their separator.
    super.createPropertiesMenu(menu);
  }

  /**
   * Returns true only when the map has an identifier and the user approves a file choice.
   * Otherwise it returns false and leaves the map unchanged.
   */
  protected boolean setLayerSource() {
    boolean result = false;
    MapIdentifier mapIdentifier = _glyph.getMap().getMapIdentifier();
    if (mapIdentifier != null) {
      // find the current directory(Project Dir) and the last used directory
      Project project = ApplicationProject.getProject();
      String projectDirectory = project.getFile().getParent();
      // The last browse directory is stored per project under the node MapFixBrowse. It falls back
      // to the project file's parent directory.
      Preferences prefs = PreferencesManager.getDefault().getUserProjectPreferences(project.getName(), "MapFixBrowse");
      String lastMapDir = prefs.get("lastMapDirectory", projectDirectory);

      String path = mapIdentifier.getPath();
      File missingMapFile = new File(path);
      // lastMapDir is null only when neither the preference nor the project file's parent exists.
      JFileChooser fileChooser = lastMapDir != null ? new JFileChooser(lastMapDir) : new JFileChooser();
      ResourceBundle bundle = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle");
      RMAFilenameFilter fileFilter = new RMAFilenameFilter("shp", bundle.getString("MapFilter.ArcSHP.label"));
      fileChooser.addChoosableFileFilter(fileFilter);
      fileChooser.setMultiSelectionEnabled(false);
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.setFileFilter(fileFilter);
      // Preselects a file with the old name in the start directory. For example, an old path
      // /data/old/rivers.shp with a start directory /proj gives /proj/rivers.shp.
      File selectedFile = new File(fileChooser.getCurrentDirectory(), missingMapFile.getName());
      fileChooser.setSelectedFile(selectedFile);

      int returnValue = fileChooser.showOpenDialog(this);
      if (returnValue == JFileChooser.APPROVE_OPTION) {
        File chosenFile = fileChooser.getSelectedFile();
        if (chosenFile != null) {
          // The old name is captured before setName runs, so ProxyMapLayerSelection.updateMap
          // receives the previous name. setName goes through the override below, which may adjust
          // the name.
          String name = getName();
          setName(chosenFile.getName());
          // The identifier's name, path and file object are all repointed at the chosen file
          // before the map is updated.
          mapIdentifier.setName(chosenFile.getName());
          mapIdentifier.setPath(chosenFile.getAbsolutePath());
          mapIdentifier.setFile(new SimpleHecFileImpl(chosenFile.getAbsolutePath()));
          ProxyMapLayerSelection.updateMap(this, name);
          // Remembers the chosen file's directory for the next browse in this project.
          prefs.put("lastMapDirectory", chosenFile.getParentFile().getAbsolutePath());
          _parent.setModifiedLayerSelection(this);
          _parent.nodeChanged(this);
          // The parent is notified first, then the glyph refills the map with attributes from the
          // new source.
          _glyph.fillMap(true);
          return true;
        }
      }
    }
    return result;
  }

  /**
   * Removes this map and notifies the parent
   */
  public void removeMap() {
    // The name is read before removal because the proxy looks the map up by it. The parent is
    // notified only if the proxy reports that the map was removed.
    String name = getName();
    boolean mapRemoved = ProxyMapLayerSelection.removeMap(this, name);
    if (mapRemoved && _parent != null) {
      _parent.setModifiedLayerSelection(this);
      _parent.nodeChanged(this);
    }
  }

  @Override
  public void setName(String name) {
    // The requested name is passed through ProxyMapLayerSelection.setName, and whatever it returns
    // is what gets stored.
    name = ProxyMapLayerSelection.setName(this, name);
    super.setName(name);
  }

  @Override
  public String getName() {
    return super.getName();
  }

  @Override
  public void setLayerShown(boolean tf) {
    // Only showing is checked. If the file is missing and the user cancels the relocation, super
    // is skipped and the shown state stays as it was. Hiding never checks the file.
    if (tf == true) {
      MapIdentifier mapIdentifier = _glyph.getMap().getMapIdentifier();
      String path = mapIdentifier.getPath();
      File missingMapFile = new File(path);
      if (!missingMapFile.exists()) {
        if (!setLayerSource()) {
          return;
        }
      }
    }

    super.setLayerShown(tf);
  }

  @Override
  public void showOptionDialog() {
    super.showOptionDialog();
  }

  /**
   * This is over-ridden to update the other map layers (glyph layers and layer
   * selections) with the modified GlyphDataRecord, then saves the project.
   *
   * @param observable Typically the GlyphDataRecord of the shapefile.
   * @param arg -- Not used
   */
  @Override
  public void update(Observable observable, Object arg) {
    // The base class handles the change first. The project save at the end runs on every call,
    // even when the observable is not a GlyphDataRecord.
    super.update(observable, arg);

    // Share the modified data record with the other layers showing this shapefile
    if (observable instanceof GlyphDataRecord) {
      MapIdentifier mapIdentifier = _glyph.getMap().getMapIdentifier();

      // Update the shapes in the Map window component maps, if open
      // Find the class of this glyph, then find the objects of that class in the glyph panel,
      // then check to see if any have this mapIdentifier, and update those
      Class glyphClass = _glyph.getClass();
      // The record shared with the other layers is taken from this glyph's map identifier, not
      // from the observable argument.
      GlyphDataRecord glyphDataRecord = mapIdentifier.getGlyphDataRecord();
      Set<TopComponent> opened = WindowManager.getDefault().getRegistry().getOpened();
      opened.stream().filter((tc) -> (tc instanceof MapWindowTopComponent)).map((tc) -> (MapWindowTopComponent) tc).forEach((tc) -> {
        // Glyphs are matched first by this glyph's class name and then by identifier name. Each
        // match receives the same record object.
        List glyphs = tc.getMapPanel().findGlyphsOfClass(glyphClass.getName());
        for (Object glyph : glyphs) {
          MapGlyph mapglyph = (MapGlyph) glyph;
          if (mapglyph.getMap().getMapIdentifier().getName().equals(mapIdentifier.getName())) {
            mapglyph.getMap().getMapIdentifier().setGlyphDataRecord(glyphDataRecord);
          }
        }
      });
      // update the map selector item, if any
      opened.stream().filter((tc) -> (tc instanceof MapLayerTopComponent)).map((tc) -> (MapLayerTopComponent) tc).forEach((tc) -> {
        LayerSelectorPanel layerSelector = tc.getLayerSelector();
        // Layer nodes are matched by having the same name as this selection. This selection's own
        // node is skipped because it already holds the record.
        List<JLayerSelectorTreePanel.JLayerSelectionNode> nodes = layerSelector.findLayerSelectionNodes(ls -> {
          return ((JLayerSelectorTreePanel.JLayerSelectionNode) ls).getLayerSelection().getName().equals(getName());
        });
        for (JLayerSelectorTreePanel.JLayerSelectionNode node : nodes) {
          // no need to set the node for this layerSelection
          if (node.getLayerSelection() == this) {
            continue;
          }
          node.getLayerSelection().setDataRecord(glyphDataRecord);
        }
      });
    }
    // Save the project with the shapefile changes
    new SaveProjectAction().actionPerformed(new ActionEvent(this, 1, "save"));

  }

  /**
   * The buttons are static, so dialogs opened from any instance share them. OKListener tells them
   * apart by comparing the event source with these objects.
   */
  private static final JButton OK = new JButton("Ok"); // NOI18N
  private static final JButton APPLY = new JButton("Apply"); // NOI18N
  private static final JButton CANCEL = new JButton("Cancel"); // NOI18N

  private void editAttributes() {
    String path = _glyph.getMap().getMapIdentifier().getPath();
    try {
      ShapefileEditorPanel panel = new ShapefileEditorPanel(new File(path), null, null, null);
      OKListener listener = new OKListener(panel);
      String titleFmt = "Edit Attributes - {0}";
      String title = MessageFormat.format(titleFmt, getName());
      // A modal descriptor whose button events go to the listener.
      DialogDescriptor dd = new DialogDescriptor(panel, title, true, listener);

      dd.setOptions(new JButton[]{OK, APPLY, CANCEL});
      // Empty closing options mean no button closes the dialog by itself. OKListener decides when
      // the dialog closes.
      dd.setClosingOptions(new Object[0]);
      listener.setDialogDescriptor(dd);

      Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
      dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
      dialog.pack();
      // Setting the size after pack overrides the packed size with a fixed 550 by 350.
      dialog.setSize(550, 350);
      WindowUtilities.toFront(dialog);
      dialog.setVisible(true);
    } catch (IOException ex) {
      // If the editor panel cannot be built from the shapefile, the error is reported and no
      // dialog is shown.
      Exceptions.printStackTrace(ex);
    }
  }

  /**
   * Handles the buttons of the attribute dialog. Ok and Apply save the edits and reload the map,
   * Ok and Cancel close the dialog, and Apply keeps it open.
   */
  private class OKListener implements ActionListener {

    ShapefileEditorPanel _panel;
    DialogDescriptor _dialogDescriptor;

    public OKListener(ShapefileEditorPanel panel) {
      _panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      boolean close = false;
      if (OK.equals(e.getSource()) || APPLY.equals(e.getSource())) {
        try {
          // The edits are saved to disk first. The map is then unloaded and reloaded so the glyph
          // reads the saved file, marked as modified with _copyOfData, and repainted.
          _panel.savePanel();
          _glyph.getMap().unload();
          _glyph.getMap().load();
          ((AiShapeGlyph) _glyph).modifiedStateChanged(_copyOfData, true);

          _glyph.getMapPanel().paintMap();
        } catch (IOException ex) {
          // When saving fails, the error is posted and the method returns before the close step,
          // so the dialog stays open for another try.
          RMAIO.postError(_panel, ex.getMessage());
          return;
        }
        // Only Ok closes the dialog after a successful save. Apply leaves it open.
        close = OK.equals(e.getSource());
      } else if (CANCEL.equals(e.getSource())) {
        close = true;
      }

      if (close) {
        _panel.close();
        // Null closing options make every option a closing one, which lets the dialog close after
        // the panel is closed.
        _dialogDescriptor.setClosingOptions(null);
      }
    }

    /**
     * This must be set before the dialog is shown, because actionPerformed uses the descriptor
     * when closing. editAttributes sets it right after building the descriptor.
     */
    private void setDialogDescriptor(DialogDescriptor dd) {
      _dialogDescriptor = dd;
    }
  }
}
