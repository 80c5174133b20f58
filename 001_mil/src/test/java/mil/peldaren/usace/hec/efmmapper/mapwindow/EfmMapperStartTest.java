/*
 * Tests starting the program on a copy of the sample project, and what the start, the close and
 * saving leave behind. Each test first prepares files in dir: it edits the .efm or .mapper text,
 * or deletes or moves layer files. It then calls start with the .efm and reads the outcome back
 * from the map panel's glyphs, the layer selector, the project held by ApplicationProject, or the
 * .mapper re-read with ProjectReader. Swing state is read and changed through edt and onEdt. Where
 * a result comes later, the test polls up to 50 times at 100 ms, about five seconds in all.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.MapGlyph;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import mil.peldaren.usace.hec.efmmapper.mapwindow.action.InternetMapCoordinateSystemAction;
import mil.peldaren.usace.hec.efmmapper.mapwindow.action.SaveProjectAction;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.io.ProjectReader;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.io.ProjectWriter;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.LanguageServiceManager;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.ApplicationProject;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.project.NewProjectPanel;

import org.junit.jupiter.api.Test;

/** Jobs 1-4 and 14: the start on a project, save on exit, first-run setup, missing layers, save and projection. */
class EfmMapperStartTest extends MapperTestSupport {

    /**
     * Returns each map's name in the map panel's glyph order, read on the event thread; the
     * untyped glyph list is cast element by element.
     */
    private List<String> glyphNames() throws Exception {
        return onEdt(() -> ((List<?>) mapWindow().getMapPanel().glyphList()).stream()
                .map(g -> ((MapGlyph) g).getMap().getMapIdentifier().getName()).collect(Collectors.toList()));
    }

    @Test
    void startOpensMapAndLayerWindowsWithTheProjectLayersAndTheNewRelationship() throws Exception {
        File efm = copySample();
        // EFMExperts added a relationship since the .mapper was written
        Files.writeString(efm.toPath(), Files.readString(efm.toPath()).replace("</Criteria>",
                "<Criterion ID=\"13\" Name=\"Frog breeding\" active=\"true\"><Description>spring</Description></Criterion></Criteria>"));
        // Starting from the edited .efm makes the start meet a criterion that the .mapper does not
        // hold yet.
        start(efm);

        // The map panel lists the glyphs in the reverse of the layer selector's order, so the same
        // three layers appear reversed in the two asserts.
        assertEquals(List.of("Depth", "Velocity", "Reach"), glyphNames());
        assertEquals(List.of("Reach", "Velocity", "Depth"), onEdt(() -> layerWindow().getLayerSelector().getSelections()
                .stream().map(s -> s.getName()).collect(Collectors.toList())));
        // orElseThrow fails the test if the start did not add the relationship from the .efm's
        // criteria.
        Relationship added = ApplicationProject.getProject().getRelationships().stream()
                .filter(r -> r.getName().equals("Frog breeding")).findFirst().orElseThrow();
        // 13 is the ID attribute written into the injected criterion, so the relationship keeps
        // the id it has in the .efm.
        assertEquals(13, added.getId());
        assertNotNull(DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem());
    }

    @Test
    void closeWritesTheMapperFile() throws Exception {
        start(copySample());
        edt(() -> ApplicationProject.getProject().getMapLayers().get(0).setName("Reach 2026"));
        // No save action runs: the close alone must write the rename into Putah.mapper, which is
        // read back below.
        installer.close();

        Project saved = new ProjectReader().readProject(dir.resolve("Putah.mapper").toFile());
        assertEquals("Reach 2026", saved.getMapLayers().get(0).getName());
    }

    @Test
    void startSelectsTheProjectLanguageOfTheMapper() throws Exception {
        File efm = copySample();
        File mapper = dir.resolve("Putah.mapper").toFile();
        Project project = new ProjectReader().readProject(mapper);
        // The language file is a copy of EFMPlotterLanguage_HEC.txt, taken from the working
        // directory and written into dir as Espanol.txt; writeString returns the path, which is
        // turned into a File.
        Language spanish = new Language("Español", Files.writeString(dir.resolve("Espanol.txt"),
                Files.readString(new File("EFMPlotterLanguage_HEC.txt").toPath())).toFile());
        // Marked as selected and written into the .mapper before the start, so the start must read
        // it from there and make it the selected language.
        spanish.setSelected(true);
        project.addLanguage(spanish);
        new ProjectWriter().writeProject(project, mapper);
        start(efm);

        // On failure the message lists the names of the languages that are offered.
        assertTrue(LanguageServiceManager.getDefault().getLanguages().contains(spanish),
                "offered: " + LanguageServiceManager.getDefault().getLanguages().stream().map(Language::getName)
                        .collect(Collectors.toList()));
        assertEquals("Español", LanguageServiceManager.getDefault().getSelectedLanguage().getName());
    }

    @Test
    void firstRunAsksForTheCoordinateSystemAndWritesTheMapper() throws Exception {
        File efm = copySample();
        // The reach layer's .prj text serves twice: to answer the first-run panel, and as the
        // exact WKT expected in the written .mapper.
        String wkt = Files.readString(dir.resolve("layers/reach.prj"));
        // Without Putah.mapper the start is a first run and shows the NewProjectPanel.
        Files.delete(dir.resolve("Putah.mapper"));
        start(efm);

        NewProjectPanel panel = find(NewProjectPanel.class, p -> true);
        AbstractButton ok = find(AbstractButton.class, b -> "Ok".equals(b.getText()));
        edt(() -> {
            ok.doClick(); // refused: no coordinate system yet
        });
        // The panel still showing proves the first OK was refused.
        assertTrue(panel.isShowing());
        edt(() -> {
            panel.setCoordinateReferenceSystem(hec.map.crs.CRS.getDefault().parseWkt(wkt));
            ok.doClick();
        });
        // The .mapper is written after OK but not at once, so the test waits for the file to
        // appear.
        for (int i = 0; i < 50 && !dir.resolve("Putah.mapper").toFile().exists(); i++) {
            Thread.sleep(100);
        }
        Project written = new ProjectReader().readProject(dir.resolve("Putah.mapper").toFile());
        // The written coordinate system must give back the very same WKT text, character for
        // character.
        assertEquals(wkt, written.getCoordinateReferenceSystem().toWKT());
    }

    @Test
    void missingLayerFileIsRemovedWhenAsked() throws Exception {
        File efm = copySample();
        // The missing velocity.tif makes the start ask about that layer, offering a Remove Map
        // button.
        Files.delete(dir.resolve("layers/velocity.tif"));
        start(efm);

        AbstractButton remove = find(AbstractButton.class, b -> "Remove Map".equals(b.getText()));
        edt(() -> {
            remove.doClick();
        });
        // Once the map window is open, the start has finished handling the missing layer.
        for (int i = 0; i < 50 && opened(mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapWindowTopComponent.class).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Velocity is gone from the project and from the map panel, and the order of the other
        // layers is kept.
        assertEquals(List.of("Reach", "Depth"), onEdt(() -> ApplicationProject.getProject().getMapLayers().stream()
                .map(MapLayer::getName).collect(Collectors.toList())));
        assertEquals(List.of("Depth", "Reach"), glyphNames());
    }

    @Test
    void aFileChosenForAMissingLayerServesTheOtherLayersOfThatFile() throws Exception {
        File efm = copySample();
        java.nio.file.Path mapper = dir.resolve("Putah.mapper");
        // This text checks that the sample really holds layer 23 in the layout that the
        // replacement below relies on.
        String depthLayer = "<MapLayer>\n            <id>23</id>";
        // NextId moves from 24 to 25, and a layer 24 named "Depth again" is added that reads
        // layers/depth.asc, so two layers now share one file.
        Files.writeString(mapper, Files.readString(mapper).replace("<NextId>24</NextId>", "<NextId>25</NextId>")
                .replace("</MapLayers>", "    <MapLayer>\n            <id>24</id>\n            <layoutid>-1</layoutid>\n"
                        + "            <name>Depth again</name>\n            <filePath>layers/depth.asc</filePath>\n        </MapLayer>\n    </MapLayers>"));
        assertTrue(Files.readString(mapper).contains(depthLayer));
        File moved = dir.resolve("moved/depth.asc").toFile();
        assertTrue(moved.getParentFile().mkdir());
        // Moving depth.asc away makes both layers that read it missing at the start.
        Files.move(dir.resolve("layers/depth.asc"), moved.toPath());
        start(efm);

        AbstractButton browse = find(AbstractButton.class, b -> "Browse...".equals(b.getText()));
        // The click is queued to run later, so the modal file chooser it opens does not block this
        // edt call.
        edt(() -> javax.swing.SwingUtilities.invokeLater(browse::doClick));
        javax.swing.JFileChooser chooser = find(javax.swing.JFileChooser.class, c -> true);
        edt(() -> {
            chooser.setSelectedFile(moved);
            // approveSelection answers the chooser as if the user had picked the moved file.
            chooser.approveSelection();
        });
        for (int i = 0; i < 50 && opened(mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapWindowTopComponent.class).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // no second question for the other layer of the same file: both now read the chosen one
        assertEquals(List.of(moved, moved), onEdt(() -> ApplicationProject.getProject().getMapLayers().stream()
                .filter(l -> l.getName().startsWith("Depth")).map(MapLayer::getFilePath).collect(Collectors.toList())));
    }

    @Test
    void saveProjectAndWebProjectionAreKept() throws Exception {
        start(copySample());
        // The rename, the save and the switch to the web projection all run on the event thread,
        // in this order.
        edt(() -> {
            ApplicationProject.getProject().getMapLayers().get(2).setName("Depth (m)");
            new SaveProjectAction().actionPerformed(new ActionEvent(this, 1, "save"));
            new InternetMapCoordinateSystemAction().actionPerformed(new ActionEvent(this, 1, "web"));
        });
        // The save must have written the rename at index 2.
        assertEquals("Depth (m)", new ProjectReader().readProject(dir.resolve("Putah.mapper").toFile()).getMapLayers().get(2).getName());
        closeAll();

        // the next start shows the maps in the web projection again
        DisplayCoordinateReferenceSystem.getDefault().setCoordinateReferenceSystem(null);
        // The coordinate system was cleared just before, so only this start can set it back to
        // WEB_PROJECTION_CRS.
        start(dir.resolve("Putah.efm").toFile());
        assertEquals(InternetMapCoordinateSystemAction.WEB_PROJECTION_CRS, DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem());
        // No dialog may be open, so the start asked nothing on this second run.
        assertFalse(opened(JDialog.class).size() > 0);
    }
}
