/*
 * Wires a map-viewing module into the NetBeans platform at startup and saves its project at
 * shutdown. On restore it registers image readers and map factory mappings and installs an
 * Application adapter. It then reads the project named by the efm.project.path system property and
 * merges it into a sibling .mapper file, or flags a new-project prompt when that file is absent,
 * and picks the display coordinate system and startup language. Once the UI is ready, queued tasks
 * prompt for missing settings, check map layer files, open paired map and layer windows and prefix
 * the frame title. The chosen project is shared through ApplicationProject,
 * Project.setCurrentProject and DisplayCoordinateSystem; close() writes it back to the .mapper
 * file.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow;

import com.github.sarxos.winreg.HKey;
import com.github.sarxos.winreg.RegistryException;
import com.github.sarxos.winreg.WindowsRegistry;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.appInterface.ApplicationFrame;
import hec.appInterface.ApplicationModule;
import hec.appInterface.Workspace;
import hec.lang.Identifier;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyphFactory;
import hec.map.MapObjectFactory;
import hec.map.MapPanel;
import hec.map.aidem.AiDemFltMap;
import hec.map.aidem.AiDemGlyph;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.dem.DemGlyph;
import hec.map.dlg.DlgGlyph;
import hec.map.dxf.DxfGlyph;
import hec.map.geotiff.GeoTiffMapObject;
import hec.map.osm.OsmMapObject;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.imageio.spi.IIORegistry;
import javax.swing.JFrame;

import mil.peldaren.usace.hec.efmmapper.mapwindow.action.InternetMapCoordinateSystemAction;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.FlowRegime;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.io.EfmProjectReader;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.io.ProjectReader;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.io.ProjectWriter;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.LanguageServiceManager;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.DefaultLanguageSource;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.ProgramLanguageSource;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.ProjectLanguageSource;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.ApplicationProject;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapLayerTopComponent;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapModel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapWindowTopComponent;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.DisplayCoordinateSystem;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.MapWarningErrorDialog;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.aerial.OSMMapGlyph;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.aerial.OSMMapGlyphSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dem.AIDemFltGlyph;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dem.AIDemFltLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dem.AIDemLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dem.DEMLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dem.MapperAiDemMap;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dlg.DLGLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.dxf.DXFLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.shape.AIShapeLayerSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.shape.MapperAiShapeGlyph;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.shape.MapperAiShapeObject;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.tiff.EfmGeoTiffMapGlyph;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.tiff.EfmGeoTiffMapGlyphSelection;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.project.NewProjectDialog;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.project.NewProjectPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.util.preferences.PreferencesManager;

import org.openide.modules.ModuleInstall;
import org.openide.util.Exceptions;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.util.RMAIO;

/**
 * The platform calls restored() when the module loads and close() at exit; both derive the same
 * .mapper path from the efm.project.path property.
 */
public class Installer extends ModuleInstall {

    /**
     * Located case-insensitively by searching the lowercased path, and the first match wins:
     * "/data/River.EFM" becomes base "/data/River" and mapper file "/data/River.mapper", while
     * "/a.efm.d/River.efm" is cut at "/a".
     */
    final static String EFM_PROJECT_EXTENSION = ".efm";

    /**
     * Runs in a fixed order: image readers, then the application adapter, then factory mappings,
     * then project loading on the calling thread. All window work is deferred through
     * invokeWhenUIReady, so nothing here touches the main window directly.
     */
    @Override
    public void restored() {
        
        //Note:  Ensure the IIORegistry is loaded before we try to read any images such as gifs or jpgs.     
        IIORegistry.getDefaultInstance().registerApplicationClasspathSpis();
        
        // RmaJFrame and RmaJDialog get the same unit system value that
        // NetbeansApplication.getClientUnitSystem reports.
        RmaJFrame.setUnitSystem(1);
        RmaJDialog.setUnitSystem(1);
        
        // Installed before any project or map code runs, so library code asking AppDaddy for the
        // workspace or frame reaches the adapter below.
        AppDaddy.setApp(new NetbeansApplication());
        
        //Register the mapper's map object, glyph and layer selection types with the map factories.
        MapObjectFactory.addMapping("shp", MapperAiShapeObject.class.getName());
        // Factories are keyed by class-name strings, forming a chain: file extension to map object
        // class, map object class to glyph class, glyph class to layer selection class.
        MapObjectFactory.addMapping("asc", MapperAiDemMap.class.getName());

        // Glyph mappings are keyed by map object class name, covering the mapper shape object and
        // the OSM, GeoTIFF and float DEM objects from the map library.
        MapGlyphFactory.addMapping(MapperAiShapeObject.class.getName(), MapperAiShapeGlyph.class.getName());
        MapGlyphFactory.addMapping(OsmMapObject.class.getName(), OSMMapGlyph.class.getName());
        MapGlyphFactory.addMapping(GeoTiffMapObject.class.getName(), EfmGeoTiffMapGlyph.class.getName());
        MapGlyphFactory.addMapping(AiDemFltMap.class.getName(), AIDemFltGlyph.class.getName());

        // Layer selections are keyed by glyph class name. The library's AiDem, DEM, DLG and DXF
        // glyphs get mapper selection classes without any glyph mapping being added here.
        LayerSelectionFactory.addMapping(MapperAiShapeGlyph.class.getName(), AIShapeLayerSelection.class.getName());
        LayerSelectionFactory.addMapping(OSMMapGlyph.class.getName(), OSMMapGlyphSelection.class.getName());
        LayerSelectionFactory.addMapping(EfmGeoTiffMapGlyph.class.getName(), EfmGeoTiffMapGlyphSelection.class.getName());
        LayerSelectionFactory.addMapping(AIDemFltGlyph.class.getName(), AIDemFltLayerSelection.class.getName());
        LayerSelectionFactory.addMapping(AiDemGlyph.class.getName(), AIDemLayerSelection.class.getName());
        LayerSelectionFactory.addMapping(DemGlyph.class.getName(), DEMLayerSelection.class.getName());
        LayerSelectionFactory.addMapping(DlgGlyph.class.getName(), DLGLayerSelection.class.getName());
        LayerSelectionFactory.addMapping(DxfGlyph.class.getName(), DXFLayerSelection.class.getName());
        
        // When the property is absent no project is loaded. The first UI task then returns at
        // once, and the title task prefixes an empty name, so "Mapper" becomes " - Mapper".
        String property = System.getProperty("efm.project.path");        
        Logger logger = Logger.getLogger(this.getClass().getName());
        logger.log(Level.INFO, "EFM Project = {0}", property);

        EfmProjectReader efmProjectReader = new EfmProjectReader();
        ProjectReader mapperProjectReader = new ProjectReader();
        
        
        String projectName = null;
        Project currentProject = null;
        boolean displayNewProjectPanel = false;
        File efmMapperFile = null;
        try  {
            if (property != null) {
                
                //1. Read project.efm file (if it exists) which contains data from efmexperts program
                Project efmProject = null;
                // A null result exits restored() entirely at the return below, before either UI
                // task is queued, so neither the windows nor the title are touched.
                Project p = efmProjectReader.readEfmProject(new File(property));
                if(p != null) {
                    projectName = p.getName();
                    efmProject = p;
                    Project.setCurrentProject(efmProject);
                }
                
                if(efmProject == null) {
                    return;
                }
                
                // The base path is the property text up to the extension; a path without ".efm" is
                // used whole, so "/data/River" gives "/data/River.mapper".
                String basePath = property;
                int index = basePath.toLowerCase().indexOf(EFM_PROJECT_EXTENSION);
                if(index >= 0) {
                    basePath = property.substring(0, index);
                }
                
                //2.  open the project.mapper file (if exists)
                String efmMapperPath = basePath + ".mapper";
                // Kept outside the branch because setFile below gives this .mapper path to a
                // brand-new project too, and displayNewProjectWindow and close() both write to it.
                efmMapperFile = new File(efmMapperPath);
                if(efmMapperFile.exists()) {
                    Project mapperProject = null;
                    try {
                        // On a read failure the error is posted once the main window exists, using
                        // a final copy of the message for the lambda. The .efm project then stands
                        // in as the mapper project, so the merge below compares it with itself and
                        // changes nothing.
                        mapperProject = mapperProjectReader.readProject(efmMapperFile);
                    }catch(IOException e) {
                        String finalMessage = "Error reading EFM Mapper file: " + efmMapperPath + "\n" + e.getMessage();
                        WindowManager.getDefault().invokeWhenUIReady(() -> {
                            RMAIO.postError(WindowManager.getDefault().getMainWindow(), finalMessage);
                        });
                        mapperProject = efmProject;
                    }
                    
                    //3. Sync the two projects up if the files have changed at all.  EFMExperts may have added new relationships or flowregimes
                    //Note: anything defined in the .mapper file is destined to be overwritten by the current .efm project, however, the order
                    //defined in the .mapper file will be preserved.
                    List<Relationship> mapperrelationships = mapperProject.getRelationships();
                    List<Relationship> efmrelationships = efmProject.getRelationships();
                    // Collectors.toMap throws IllegalStateException on a repeated id, so ids must
                    // be unique within each list. That exception is not an IOException and escapes
                    // restored().
                    Map<Long, Relationship> mapperRelationshipsLookup = mapperrelationships.stream().collect(Collectors.toMap(r -> r.getId(), r -> r));        
                    Map<Long, Relationship> efmrelationshipsLookup = efmrelationships.stream().collect(Collectors.toMap(r -> r.getId(), r -> r));        
                    // The merge edits the mapper list in place. Matching ids take the .efm name
                    // and description, unknown ids are appended, and ids missing from .efm are
                    // dropped afterwards. Example: mapper [3,1,5] and efm [1,2,3] give [3,1,5,2],
                    // then [3,1,2].
                    for(Relationship efmrelationship : efmrelationships) {
                        Relationship mapperRelationship = mapperRelationshipsLookup.get(efmrelationship.getId());
                        if(mapperRelationship == null) {
                            // New entries carry only id, name and description; nothing else is
                            // copied from the .efm relationship.
                            Relationship r = new Relationship();
                            r.setId(efmrelationship.getId());
                            r.setName(efmrelationship.getName());
                            r.setDescription(efmrelationship.getDescription());
                            mapperrelationships.add(r);
                        }else {
                            mapperRelationship.setName(efmrelationship.getName());
                            mapperRelationship.setDescription(efmrelationship.getDescription());
                        }
                    }
                    // Removal runs after the loop so that entries appended during it are already
                    // present, and it tests against the .efm lookup, which the loop never changes.
                    mapperrelationships.removeIf(mapperrelationship -> efmrelationshipsLookup.get(mapperrelationship.getId()) == null);
                    
                    // Flow regimes are merged the same way, but only the name is copied. Mapper
                    // order is kept, new regimes go to the end, and stale ids are removed.
                    List<FlowRegime> mapperFlowRegimes = mapperProject.getFlowRegimes();
                    List<FlowRegime> efmFlowRegimes = efmProject.getFlowRegimes();
                    Map<Long, FlowRegime> mapperFlowRegimesLookup = mapperFlowRegimes.stream().collect(Collectors.toMap(fr -> fr.getId(), fr -> fr));
                    Map<Long, FlowRegime> efmFlowRegimesLookup = efmFlowRegimes.stream().collect(Collectors.toMap(fr -> fr.getId(), fr -> fr));
                    for(FlowRegime efmFlowRegime : efmFlowRegimes) {
                        FlowRegime mapperFlowRegime = mapperFlowRegimesLookup.get(efmFlowRegime.getId());
                        if(mapperFlowRegime == null) {
                            FlowRegime r = new FlowRegime();
                            r.setId(efmFlowRegime.getId());
                            r.setName(efmFlowRegime.getName());
                            mapperFlowRegimes.add(r);
                        }else {
                            mapperFlowRegime.setName(efmFlowRegime.getName());
                        }
                    }
                    mapperFlowRegimes.removeIf(mapperFlowRegime -> efmFlowRegimesLookup.get(mapperFlowRegime.getId()) == null);
                    
                    currentProject = mapperProject;
                    
                }else {
                    // With no .mapper file the .efm project is used unchanged, and the flag makes
                    // the UI task ask for units and coordinate system before anything is drawn.
                    currentProject = efmProject;
                    displayNewProjectPanel = true;
                }
                
                currentProject.setFile(efmMapperFile);
                
                // Preferences are stored per project name. Only the exact value "WebProjection"
                // selects the web CRS; a missing key (default "") or any other value falls back to
                // the project's own CRS.
                Preferences prefs = PreferencesManager.getDefault().getUserProjectPreferences(currentProject.getName(), "Projection");
                String value = prefs.get("ProjectionDisplay", "");
                if("WebProjection".equals(value)) {
                    DisplayCoordinateSystem.getDefault().setCoordinateReferenceSystem(InternetMapCoordinateSystemAction.WEB_PROJECTION_CRS);
                }else {
                    DisplayCoordinateSystem.getDefault().setCoordinateReferenceSystem(currentProject.getCoordinateReferenceSystem());
                }
                ApplicationProject.setProject(currentProject);
                Project.setCurrentProject(currentProject);
                // Runs only after the project is current, because the project language source and
                // the startup choice read the project's language settings.
                addLanguages(currentProject);
    
            }
        } catch (IOException ex) {
            // If readEfmProject throws, currentProject stays null. The first UI task then does
            // nothing and the title gets an empty project name.
            Exceptions.printStackTrace(ex);
        }
        
        // Effectively final copies so the lambda can capture values that were reassigned above.
        Project finalProject = currentProject;
        boolean finalDisplayNewProjectPanel = displayNewProjectPanel;
        // The new-project dialog is modal, so it finishes setting the CRS and writing the file
        // before layer files are checked. The layer check finishes before the map windows are
        // opened.
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            if(finalProject == null) {
                return;
            }
            if(finalDisplayNewProjectPanel) {
                displayNewProjectWindow(finalProject);
            }
            verifyMapLayersExist(finalProject);
            openDefaultWindows();
        });
         
        // Everything up to and including the first " - " is stripped before prefixing, so repeated
        // runs do not stack names: "Old - Mapper" with name "Lake" becomes "Lake - Mapper".
        String finalProjectName = projectName != null ? projectName : "";
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            // The cast requires the platform's main window to be a JFrame.
            JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
            String title = frame.getTitle();
            String testString = " - ";
            int idx = title.indexOf(testString);
            if(idx >= 0) {
                title = title.substring(idx + testString.length());
            }
            frame.setTitle(finalProjectName + " - " + title);
        });
        
    }

        /**
         * Registers the default, program and project language sources in that order. It then
         * validates every known language and selects a startup language by priority: the project's
         * choice, then the last active program language, then the first valid default.
         */
        private void addLanguages(Project efmProject) {

            DefaultLanguageSource defaultLanguageSource = new DefaultLanguageSource();
            LanguageServiceManager.getDefault().addLanguageSource(defaultLanguageSource);

            LanguageServiceManager.getDefault().addLanguageSource(ProgramLanguageSource.getDefault());

            ProjectLanguageSource pls = null;
            pls = new ProjectLanguageSource(efmProject);
            if (pls != null) {
                LanguageServiceManager.getDefault().addLanguageSource(pls);

                Set<Language> languages = efmProject.getLanguages();
                for (Language language : languages) {
                    // A language that is selected and associated in the project but has no program
                    // language of the same name loses its association flag.
                    if (language.isSelected() && language.isAssociated()) {
                        Language language1 = ProgramLanguageSource.getDefault().findLanguage(language.getName());
                        if (language1 == null) {
                            language.setAssociated(false);
                        }
                    }
                }

            }
            
            // Validation covers languages from every registered source. An IOException leaves a
            // language both invalid and deselected, so it cannot win any of the startup choices
            // below.
            Set<Language> languages = LanguageServiceManager.getDefault().getLanguages();
            for (Language language : languages) {
                try {
                    LanguageServiceManager.getDefault().validateLanguage(language);
                    language.setValid(true);
                } catch (IOException ex) {
                    language.setSelected(false);
                    language.setValid(false);
                }
            }
           
            // Each fallback below runs only while no valid language has been found yet.
            Language startupLanguage = null;

            Language projectLanguage = efmProject.getSelectedLanguage();
            if (projectLanguage != null) {
                if (projectLanguage.isValid()) {
                    startupLanguage = projectLanguage;
                }
            }

            if (startupLanguage == null) {
                Language lastActiveProgramLanguage = LanguageServiceManager.getDefault().getLastActiveProgramLanguage();
                if (lastActiveProgramLanguage != null) {
                    if (lastActiveProgramLanguage.isValid()) {
                        startupLanguage = lastActiveProgramLanguage;
                    }
                }
            }

            // Reached in practice only when neither earlier choice was valid. The first valid
            // default in the set's iteration order is taken.
            if (startupLanguage == null || !startupLanguage.isValid()) {
                Set<Language> languages1 = defaultLanguageSource.getLanguages();
                for (Language language : languages1) {
                    if (language != null) {
                        if (language.isValid()) {
                            startupLanguage = language;
                            break;
                        }
                    }
                }
            }

            if (startupLanguage != null) {
                try {
                    // A failed selection is only logged at INFO level, and the application
                    // continues with whatever language the manager already had.
                    LanguageServiceManager.getDefault().selectLanguage(startupLanguage.getName());
                } catch (IOException e) {
                    Logger.getLogger(Installer.class.getName()).log(Level.INFO, e.getMessage());
                }
            }

            //Add a shutdownhook that will remove the current languages registry setting for this running program
            Runtime.getRuntime().addShutdownHook(new Thread(new RemoveCurrentProcessLanguage()));
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        /**
         * Shutdown-hook task that deletes this process's entry under the HKCU CurrentLanguage key.
         * It deletes every string value first and then the key itself.
         */
        private static class RemoveCurrentProcessLanguage implements Runnable {

            @Override
            public void run() {

                // The runtime name is usually "pid@host"; the text before the first '@' is used,
                // so "4312@host" gives "4312". A name without '@' is used whole.
                String processId = ManagementFactory.getRuntimeMXBean().getName();
                int index = processId.indexOf("@");
                if (index >= 0) {
                    processId = processId.substring(0, index);
                }
                String tree = "SOFTWARE\\HEC\\HEC-EFM\\Plotter\\Languages\\CurrentLanguage\\" + processId;

                WindowsRegistry reg = WindowsRegistry.getInstance();
                try {
                    // Any RegistryException, whether from reading or from a deletion, stops the
                    // remaining deletions and is logged as SEVERE.
                    Map<String, String> readStringValues = reg.readStringValues(HKey.HKCU, tree);
                    Set<Map.Entry<String, String>> entrySet = readStringValues.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        reg.deleteValue(HKey.HKCU, tree, entry.getKey());
                    }
                    reg.deleteKey(HKey.HKCU, tree);
                } catch (RegistryException ex) {
                    Logger.getLogger(Installer.class.getName()).log(Level.SEVERE, null, ex);
                }

            }

    }
        
        
        /**
         * Shows a modal dialog prefilled with the project name and the .mapper file's folder, and
         * blocks until it closes. Afterwards the panel's unit system and CRS are copied into the
         * project whichever way the dialog was closed.
         */
        private void displayNewProjectWindow(Project p) {
            
            Frame mainWindow = WindowManager.getDefault().getMainWindow();
            NewProjectDialog dialog = new NewProjectDialog(mainWindow, "New Project", Dialog.ModalityType.APPLICATION_MODAL);
            NewProjectPanel newProjectPanel = dialog.getProjectPanel();
            newProjectPanel.setName(p.getName());
            // p.getFile() must already be set; restored() sets it to the .mapper path before this
            // task is queued.
            newProjectPanel.setDirectory(p.getFile().getParent());
            dialog.pack();
            dialog.setLocationRelativeTo(mainWindow);
            dialog.setVisible(true);
            
            p.setUnits(newProjectPanel.getSelectedUnitSystem());
            CoordinateReferenceSystem coordinateReferenceSystem = newProjectPanel.getCoordinateReferenceSystem();
            p.setCoordinateReferenceSystem(coordinateReferenceSystem);
            // The display CRS follows the newly chosen project CRS, matching the
            // "WatershedProjection" preference stored next.
            DisplayCoordinateSystem.getDefault().setCoordinateReferenceSystem(p.getCoordinateReferenceSystem());
            //Default the projection display to the watershed projection
            Preferences projectionPrefs = PreferencesManager.getDefault().getUserProjectPreferences(p.getName(), "Projection");
            // Any value other than "WebProjection" makes restored() use the project CRS on later
            // launches.
            projectionPrefs.put("ProjectionDisplay", "WatershedProjection");
            
            ProjectWriter projectWriter = new ProjectWriter();
            try {
                // Creates the .mapper file, so the next launch takes the merge path instead of
                // prompting again. A write failure is shown over the dialog.
                projectWriter.writeProject(p, p.getFile());
            } catch (IOException ex) {
                RMAIO.postError(dialog, ex.getMessage());
            }
        }
        
        /**
         * Walks layers in list order, prompting for each missing file. It caches old-to-new paths
         * so that later layers sharing a path reuse the answer. Example: A and B share missing /x
         * and C has missing /y; picking /z for A sets B to /z silently, while C still prompts.
         */
        private void verifyMapLayersExist(Project p) {
            
            if(p == null) {
                return;
            }
            List<MapLayer> allProjectMapLayers = p.getMapLayers();
            List<MapLayer> layersToRemove = new ArrayList<>();
            Map<File, File> fixedMapPaths = new HashMap<>();
            // Once set by result 3, every remaining layer is mapped to its own path and skipped
            // without any existence check.
            boolean ignoreAll = false;
            for(int xx=0; xx < allProjectMapLayers.size(); xx++) {
                MapLayer ml = allProjectMapLayers.get(xx);
                if(ignoreAll) {
                    fixedMapPaths.put(ml.getFilePath(), ml.getFilePath());
                    continue;
                }
                // File keys compare abstract pathnames through File.equals, so only identical path
                // strings (case rules per platform) share an answer.
                if(fixedMapPaths.get(ml.getFilePath()) != null) {
                    File fixedFile = fixedMapPaths.get(ml.getFilePath());
                    ml.setFilePath(fixedFile);
                    continue;
                }
                File oldFilePath = ml.getFilePath();
                // Result 0 stores nothing, so a later layer with the same missing path prompts
                // again.
                int returnValue = verifyAndFixMapLayer(p, ml);
                switch(returnValue) {
                    case 1:
                        fixedMapPaths.put(oldFilePath, ml.getFilePath());
                        break;
                    case 2:
                        layersToRemove.add(ml);
                        break;
                    case 3:
                        // The layer's path is unchanged here, so the cached entry maps the path to
                        // itself.
                        fixedMapPaths.put(oldFilePath, ml.getFilePath());
                        ignoreAll = true;
                        break;
                    case 0:
                    default:
                }
            }
            
            // Removal is deferred so that the indexed loop above never sees the list shrink;
            // List.remove(Object) drops the first element equal to each queued layer.
            for(MapLayer mapLayer : layersToRemove) {
                p.getMapLayers().remove(mapLayer);
            }
            
            
        }
        
        /**
         * Returns 0 if the layer is kept as is, 1 if a new file was selected,
         * 2 if the layer should be removed and 3 if all further missing layers are ignored.
         */
        private int verifyAndFixMapLayer(Project p, MapLayer mapLayer) {
            // An existing file returns 0 without any dialog, which is the common path at startup.
            File mlFIle = mapLayer.getFilePath();
            if(mlFIle.exists()) {
                return 0;
            }
            
            Window windowForComponent = WindowManager.getDefault().getMainWindow();
            
            // The file chooser starts in the folder remembered per project under "MapFixBrowse",
            // or in the project's folder when nothing has been stored yet.
            String projectDirectory = p.getFile().getParent();
            Preferences prefs = PreferencesManager.getDefault().getUserProjectPreferences(p.getName(), "MapFixBrowse");
            String prefsKey = "lastMapDirectory";
            String lastDir = prefs.get(prefsKey, projectDirectory);

            // A TreeSet keeps the four option codes in ascending order, 0 to 3, whatever order
            // they are added in.
            Set<Integer> buttonOptions = new TreeSet<>();
            buttonOptions.add(0);
            buttonOptions.add(1);
            buttonOptions.add(3);
            buttonOptions.add(2);
            
            MapWarningErrorDialog dialog = new MapWarningErrorDialog(windowForComponent, "Warning", Dialog.ModalityType.APPLICATION_MODAL, mlFIle, buttonOptions);
            dialog.setFileChooserStartPath(new File(lastDir));
            dialog.pack();
            dialog.setLocationRelativeTo(windowForComponent);
            dialog.setVisible(true);

            // Selection codes map to results: -1 or 2 give 0 (layer kept), 3 gives 3, 0 gives 1
            // after storing the chosen file, and any other code gives 2 (layer removed).
            int selectionType = dialog.getSelectionType();
            if(selectionType == -1 || selectionType == 2) {
                return 0;
            }else if(selectionType == 3) {
                return 3;
            }else if(dialog.getSelectionType() == 0) {
                File f = dialog.getSelectedFile();
                // The chosen file's parent folder is remembered so the next prompt for this
                // project starts there.
                prefs.put(prefsKey, f.getParentFile().getAbsolutePath());
                mapLayer.setFilePath(f);
                return 1;
            }else {
                return 2;
            }
            
        }
        
        /**
         * Pairs each map window with a layer panel through one shared MapModel. Existing
         * components from all modes are paired by index, and any missing partner is created and
         * docked. Example: two map windows and one layer panel give two pairs, and the second pair
         * gets a new layer panel.
         */
        private void openDefaultWindows() {
            
            // With no modes the window system has nothing to dock into, so no windows are opened.
            if(WindowManager.getDefault().getModes().isEmpty()) {
                return;
            }
            
            List<MapWindowTopComponent> mapWindowComps = new ArrayList<>();
            List<MapLayerTopComponent> mapLayerComps = new ArrayList<>();
            Set<? extends Mode> modes = WindowManager.getDefault().getModes();
            for(Mode mode : modes) {
                List<TopComponent> asList = Arrays.asList(mode.getTopComponents());
                // Collection order follows the modes' iteration order and then each mode's
                // component array, and that order decides which components are paired.
                List<MapWindowTopComponent> collect = asList.stream().filter(tc -> tc instanceof MapWindowTopComponent).collect(Collectors.mapping(tc -> (MapWindowTopComponent)tc, Collectors.toList()));
                mapWindowComps.addAll(collect);
                List<MapLayerTopComponent> collect2 = asList.stream().filter(tc -> tc instanceof MapLayerTopComponent).collect(Collectors.mapping(tc -> (MapLayerTopComponent)tc, Collectors.toList()));
                mapLayerComps.addAll(collect2);
            }

            // The larger of the two counts, so every existing component of either kind ends up in
            // a pair.
            int maxCount = Math.max(mapWindowComps.size(), mapLayerComps.size());
            
            // Modes are looked up by name and used only when a new component has to be docked.
            Mode editorMode = WindowManager.getDefault().findMode("editor");
            Mode propertiesMode = WindowManager.getDefault().findMode("properties");
            for(int i=0; i < maxCount; i++) {

                // A fresh model for each pair, so separate map windows never share layer state.
                MapModel mapModel = new MapModel();
                
                MapWindowTopComponent mapWindowTC;
                if(i < mapWindowComps.size()) {
                    mapWindowTC = mapWindowComps.get(i);
                }else {
                    mapWindowTC = new MapWindowTopComponent();
                    editorMode.dockInto(mapWindowTC);
                }
                
                MapLayerTopComponent mapLayerTC;
                if(i < mapLayerComps.size()) {
                    mapLayerTC = mapLayerComps.get(i);
                }else {
                    mapLayerTC = new MapLayerTopComponent();
                    propertiesMode.dockInto(mapLayerTC);
                }
                mapLayerTC.setMapModel(mapModel);
                mapWindowTC.setMapModel(mapModel);

                // Only the map window receives the project; the layer panel reaches it through the
                // shared model.
                mapWindowTC.setProject(ApplicationProject.getProject());
                mapLayerTC.open();
                mapWindowTC.open();

            }
            
            // With no existing components the loop never runs, so a single new pair is created and
            // docked here.
            if(maxCount == 0) {
                MapLayerTopComponent mapLayoutTC = new MapLayerTopComponent();
                MapWindowTopComponent mapWindowTC = new MapWindowTopComponent();
                editorMode.dockInto(mapWindowTC);
                propertiesMode.dockInto(mapLayoutTC);
                
                mapWindowTC.setProject(ApplicationProject.getProject());
                MapModel mapWindowModel = new MapModel();
                mapWindowTC.setMapModel(mapWindowModel);
                mapLayoutTC.setMapModel(mapWindowModel);
                mapLayoutTC.open();
                mapWindowTC.open();
            }
            
        }
        
        /**
         * Writes the current ApplicationProject to the .mapper path derived exactly as in
         * restored(). This happens only when the property is set and a project exists, and a write
         * error is printed rather than shown.
         */
        @Override
        public void close() {
            
            super.close();
            
            String property = System.getProperty("efm.project.path");        
            if(property != null) {
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.INFO, "EFM Project = {0}", property);
                String basePath = property;
                int index = basePath.toLowerCase().indexOf(EFM_PROJECT_EXTENSION);
                if(index >= 0) {
                    basePath = property.substring(0, index);
                }
                String efmMapperPath = basePath + ".mapper";
                File efmMapperFile = new File(efmMapperPath);
                ProjectWriter projectWriter = new ProjectWriter();
                
                Project currentProject = ApplicationProject.getProject();
                if(currentProject != null) {
                    try {
                        projectWriter.writeProject(currentProject, efmMapperFile);
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
        }
        
        /**
         * Defers to ModuleInstall, so this module adds no veto of its own to shutdown.
         */
        @Override
        public boolean closing() {
            return super.closing();
        }
        
    
    /**
     * Adapter handed to AppDaddy for library code. Its workspace is looked up from
     * ApplicationProject on every call, so it follows project changes; the remaining answers come
     * from system properties or fixed values.
     */
    private class NetbeansApplication implements Application { 

        public Workspace getWorkspace() {
            return ApplicationProject.getProject();
        }

        /**
         * Created on the first getFrame call and then reused for every later call.
         */
        ApplicationFrame f = null;
        public ApplicationFrame getFrame() {
            if (f == null) {            
                f = new NetbeansApplicationFrame();
            }
            return f;
        }

        public String getUser() {
            return System.getProperty("user.name");
        }

        @Override
        public String getAppType() {
            return null;
        }

        @Override
        public int getClientUnitSystem() {
            return 1;
        }

        @Override
        public Identifier downLoadParameterFile() {
            return null;
        }

        @Override
        public Identifier downLoadUnitsFile() {
            return null;
        }

        /**
         * Only the message is printed, to the error stream of the "Message" output tab; passing
         * false reuses that tab if it already exists, and detail is not used.
         */
        public void postError(String message, String detail) {       
            InputOutput io = IOProvider.getDefault().getIO("Message", false);
            io.getErr().println(message);
        }

        @Override
        public boolean isNetworked() {
            return false;
        }

        public String getWorkingDir() {
            return System.getProperty("user.dir");
        }

        /**
         * Any application property is read straight from the JVM system properties, so a missing
         * name yields null.
         */
        @Override
        public String getApplicationProperty(String name) {
            return System.getProperty(name);
        }
    }

    /**
     * Frame returned by NetbeansApplication.getFrame. It reports no current module, and any
     * request through it to add a map or get a map panel throws UnsupportedOperationException.
     */
    class NetbeansApplicationFrame extends JFrame implements MapApplicationFrame {

        @Override
        public ApplicationModule getCurrentModule() {
            return null;
        }

        public boolean addMap(Frame frame) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public MapPanel getMapPanel() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
