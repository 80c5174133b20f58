/*
 * Drives the habitat dialogs end to end on small ASCII grids written into dir. Each test builds a
 * Project in code, opens a dialog on the Swing event thread through the inherited edt, onEdt and
 * find helpers, fills in or clicks its controls, and checks the project objects or the files
 * written. Each grid is 3 by 2 cells of 10 m, so each valid cell counts as 100 m² of area. Modal
 * prompts are opened with invokeLater and answered from the test thread, because a click run
 * directly would not return until the prompt closed.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.Raster;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.FlowRegime;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatAreaTable;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Pair;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat.ApplyHSIDialog;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat.GenerateTablesDialog;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat.HabitatSuitabilityIndices;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat.HabitatSuitabilityIndicesPanel;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat.ImportMapperIndices;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat.ManageHabitatSuitabilityIndicesDialog;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat.ManageTablesDialog;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat.RasterCalcValueRangeDialog;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map.flt.ArcFltWriter;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.swing.FileChooserField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.io.GridFormatFinder;
import org.junit.jupiter.api.Test;
import org.openide.util.NbBundle;

/** Jobs 9-13: the habitat screens on a small project with ASCII grids (10 m cells, no .prj: metres). */
class HabitatScreensTest extends MapperTestSupport {

    /**
     * Button texts and report headings are looked up here by key, so the tests follow the bundle's
     * wording.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle");

    private Project project() {
        // Every object's id comes from this project's counter through getAndIncrementNextId.
        Project p = new Project();
        p.setName("Putah");
        p.setFile(dir.resolve("Putah.mapper").toFile());
        return p;
    }

    /** A 3 x 2 ASCII grid of 10 m cells, -9999 no data. */
    private MapLayer grid(Project p, String name, String rows) throws Exception {
        File file = dir.resolve(name + ".asc").toFile();
        // Writes an ESRI ASCII header, then the rows top row first; "1 1 1\n1 -9999 -9999\n" has
        // four valid cells, 400 m².
        Files.writeString(file.toPath(), "ncols 3\nnrows 2\nxllcorner 1000\nyllcorner 2000\ncellsize 10\n"
                + "NODATA_value -9999\n" + rows);
        MapLayer layer = new MapLayer();
        // Each layer takes the project's next id and joins its layer list, so the first grid made
        // is the first raster the dialogs offer.
        layer.setId(p.getAndIncrementNextId());
        layer.setName(name);
        layer.setFilePath(file);
        p.getMapLayers().add(layer);
        return layer;
    }

    private static float[] cells(File file) throws Exception {
        // GeoTools picks the reader from the file, and the pixels come back row by row from the
        // top, so the arrays compare directly with the rows written by grid.
        GridCoverage2D coverage = GridFormatFinder.findFormat(file).getReader(file).read(null);
        Raster data = coverage.getRenderedImage().getData();
        return data.getPixels(0, 0, data.getWidth(), data.getHeight(), (float[]) null);
    }

    /** Answers the input dialog that the click opens. */
    private static void answerInputDialog(AbstractButton button, String answer) throws Exception {
        // The click is queued because the input dialog it opens is modal, so doClick would not
        // return until the dialog closed; the test thread then finds the pane and answers it.
        SwingUtilities.invokeLater(button::doClick);
        JOptionPane pane = find(JOptionPane.class, p -> true);
        edt(() -> {
            // The input value is set before setValue closes the prompt, so the dialog code reads
            // this answer.
            pane.setInputValue(answer);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    /** @return the field beside its label in a dialog's form */
    private static <T extends java.awt.Component> T row(java.awt.Container dialog, String label, Class<T> type) {
        java.awt.Component l = find(dialog, javax.swing.JLabel.class, x -> label.equals(x.getText()));
        java.awt.Container form = l.getParent();
        // Takes the component right after the label in the same container, so it depends on each
        // label being added just before its field.
        return type.cast(form.getComponent(java.util.Arrays.asList(form.getComponents()).indexOf(l) + 1));
    }

    @Test
    void indexAddedEditedAndExportedToXls() throws Exception {
        Project p = project();
        // Depth exists beforehand, with points (0, 0) and (1, 1).
        p.getHabitatSuitabilityIndices().add(new HabitatSuitabilityIndex.Builder().withId(p.getAndIncrementNextId())
                .withName("Depth").withIndex(0, 0).withIndex(1, 1).build());
        ManageHabitatSuitabilityIndicesDialog dlg = onEdt(() -> {
            ManageHabitatSuitabilityIndicesDialog d = new ManageHabitatSuitabilityIndicesDialog(null, false);
            HabitatSuitabilityIndices indices = new HabitatSuitabilityIndices(p.getHabitatSuitabilityIndices());
            indices.setNextIdProvider(p);
            d.fillForm(indices, p);
            d.setVisible(true);
            return d;
        });
        // The add button is found by its tooltip from the panel's bundle.
        String addTip = NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class, "HabitatSuitabilityIndicesPanel.addBtn.toolTipText");
        answerInputDialog(find(dlg, AbstractButton.class, b -> addTip.equals(b.getToolTipText())), "Velocity");

        onEdt(() -> {
            JTable table = find(dlg, rma.swing.RmaJTable.class, t -> true);
            ((rma.swing.RmaJTable) table).appendRow();
            ((rma.swing.RmaJTable) table).appendRow();
            // Two rows give Velocity's points: depth 0.5 maps to 0.2 and 2.0 maps to 0.9.
            table.setValueAt(0.5, 0, 0);
            table.setValueAt(0.2, 0, 1);
            table.setValueAt(2.0, 1, 0);
            table.setValueAt(0.9, 1, 1);
            find(dlg, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
            return null;
        });

        // The names are sorted, so the order of the list is not part of the check.
        assertEquals(List.of("Depth", "Velocity"), p.getHabitatSuitabilityIndices().stream().map(HabitatSuitabilityIndex::getName).sorted().toList());
        HabitatSuitabilityIndex velocity = p.getHabitatSuitabilityIndices().stream().filter(h -> h.getName().equals("Velocity")).findFirst().get();
        // Map equality ignores the map type, so the TreeMap only lists the expected points in
        // order.
        assertEquals(new TreeMap<>(Map.of(0.5, 0.2, 2.0, 0.9)), velocity.getIndices());
        assertTrue(velocity.getId() > 0);

        File xls = dir.resolve("hsi.xls").toFile();
        // Only finding the panel runs on the event thread; the workbook is written from the test
        // thread.
        onEdt(() -> find(dlg, HabitatSuitabilityIndicesPanel.class, x -> true)).writeIndicesToExcel(xls.getAbsolutePath());
        try (HSSFWorkbook workbook = new HSSFWorkbook(Files.newInputStream(xls.toPath()))) {
            Sheet sheet = workbook.getSheet("Velocity");
            assertEquals(BUNDLE.getString("00147"), sheet.getRow(0).getCell(0).getStringCellValue());
            // Row 2 of each sheet holds the second point: (2.0, 0.9) for Velocity and 1.0 for
            // Depth's point (1, 1).
            assertEquals(2.0, sheet.getRow(2).getCell(0).getNumericCellValue());
            assertEquals(0.9, sheet.getRow(2).getCell(1).getNumericCellValue());
            assertEquals(1.0, workbook.getSheet("Depth").getRow(2).getCell(1).getNumericCellValue());
        }
    }

    @Test
    void indicesAreImportedFromAnotherProjectUnderNewIds() throws Exception {
        Project other = project();
        other.getHabitatSuitabilityIndices().add(new HabitatSuitabilityIndex.Builder().withId(1).withName("Depth")
                .withIndex(0, 0).withIndex(1, 1).build());
        other.getHabitatSuitabilityIndices().add(new HabitatSuitabilityIndex.Builder().withId(2).withName("Shade")
                .withIndex(0, 1).build());
        // The other project is written to a folder of its own and read back by the importer from
        // there.
        File otherFile = dir.resolve("other").resolve("Other.mapper").toFile();
        otherFile.getParentFile().mkdirs();
        new mil.peldaren.usace.hec.efmmapper.mapwindow.db.io.ProjectWriter().writeProject(other, otherFile);
        Project p = project();
        // One id is used up before this project's Depth takes the next one.
        p.getAndIncrementNextId();
        p.getHabitatSuitabilityIndices().add(new HabitatSuitabilityIndex.Builder().withId(p.getAndIncrementNextId())
                .withName("Depth").withIndex(0, 0.5).build());
        HabitatSuitabilityIndices indices = new HabitatSuitabilityIndices(p.getHabitatSuitabilityIndices());
        indices.setNextIdProvider(p);

        ImportMapperIndices importer = onEdt(() -> {
            ImportMapperIndices d = new ImportMapperIndices(null);
            d.fillForm(indices, p);
            d.loadProject(otherFile);
            return d;
        });
        // moveSelected is queued because the message it shows is modal.
        SwingUtilities.invokeLater(importer::moveSelected); // the name clash is told in a message
        JOptionPane clash = find(JOptionPane.class, pane -> true);
        edt(() -> clash.setValue(JOptionPane.OK_OPTION));
        edt(() -> find(importer, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());

        assertEquals(List.of("Depth", "Shade"), indices.getIndices().stream().map(HabitatSuitabilityIndex::getName).toList());
        assertEquals(0.5, indices.getIndices().get(0).getIndices().get(0.0), "this project's Depth is kept");
        assertEquals(Map.of(0.0, 1.0), indices.getIndices().get(1).getIndices());
        assertEquals(3, indices.getIndices().get(1).getId(), "Shade's id 2 is taken here, so it gets the next id");
    }

    @Test
    void indexAppliedToARaster() throws Exception {
        Project p = project();
        // Cells, row by row: 0.5, 3, no data, 0, 1.5, 2.
        MapLayer depth = grid(p, "depth", "0.5 3 -9999\n0 1.5 2\n");
        HabitatSuitabilityIndex hsi = new HabitatSuitabilityIndex.Builder().withId(p.getAndIncrementNextId())
                .withName("Depth").withIndex(0, 0).withIndex(1, 1).withIndex(2, 0).build();
        File out = dir.resolve("suitability.flt").toFile();
        boolean written = onEdt(() -> {
            ApplyHSIDialog d = new ApplyHSIDialog(null, false);
            d.fillForm(p, List.of(hsi), List.of(depth));
            row(d, "Output file (.flt):", FileChooserField.class).setText(out.getAbsolutePath());
            return d.apply();
        });

        assertTrue(written);
        // The expected values follow straight lines between the points: 0.5 is halfway from (0, 0)
        // to (1, 1), giving 0.5, and 1.5 is halfway from (1, 1) to (2, 0), also 0.5; 3 lies past
        // the last point and gives 0, and no data stays -9999.
        assertEquals("[0.5, 0.0, -9999.0, 0.0, 0.5, 0.0]", java.util.Arrays.toString(cells(out)));
        // The header of the .flt lies in a .hdr file with the same base name.
        assertTrue(Files.readString(dir.resolve("suitability.hdr")).contains("NODATA_value -9999.0"));
    }

    @Test
    void valueRangeMasksTheOtherCells() throws Exception {
        Project p = project();
        MapLayer depth = grid(p, "depth", "0.5 3 -9999\n0 1.5 2\n");
        File out = dir.resolve("range.flt").toFile();
        boolean written = onEdt(() -> {
            RasterCalcValueRangeDialog d = new RasterCalcValueRangeDialog(null, false);
            d.fillForm(p, List.of(depth));
            // With the minimum exclusive and the maximum inclusive, only 1.5 and 2 pass out of
            // 0.5, 3, 0, 1.5 and 2; 0.5 itself is dropped, and every other cell becomes no data.
            row(d, "Minimum (exclusive):", JTextField.class).setText("0.5");
            row(d, "Maximum (inclusive):", JTextField.class).setText("2");
            row(d, "Output file (.flt):", FileChooserField.class).setText(out.getAbsolutePath());
            return d.apply();
        });

        assertTrue(written);
        assertEquals("[-9999.0, -9999.0, -9999.0, -9999.0, 1.5, 2.0]", java.util.Arrays.toString(cells(out)));
    }

    @Test
    void floatGridWrittenToAStream() throws Exception {
        File asc = grid(project(), "depth", "0.5 3 -9999\n0 1.5 2\n").getFilePath();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        ArcFltWriter writer = new ArcFltWriter(bytes);
        writer.write(GridFormatFinder.findFormat(asc).getReader(asc).read(null), null);
        writer.dispose();

        // ByteBuffer reads big-endian by default, so the test expects the stream to hold exactly
        // the six cells as big-endian floats in row order.
        java.nio.FloatBuffer cells = java.nio.ByteBuffer.wrap(bytes.toByteArray()).asFloatBuffer();
        float[] written = new float[cells.remaining()];
        cells.get(written);
        assertEquals("[0.5, 3.0, -9999.0, 0.0, 1.5, 2.0]", java.util.Arrays.toString(written));
    }

    @Test
    void habitatAreaTableIsMadeInTheDialog() throws Exception {
        Project p = project();
        // Made in this order, Spawning, Wet and a are the first relationship, flow regime and
        // raster, which a new table starts with.
        Relationship spawning = relationship(p, "Spawning");
        FlowRegime wet = flow(p, "Wet");
        FlowRegime dry = flow(p, "Dry");
        MapLayer a = grid(p, "a", "1 1 1\n1 -9999 -9999\n");
        MapLayer b = grid(p, "b", "1 1 -9999\n-9999 -9999 -9999\n");
        onEdt(() -> {
            ManageTablesDialog d = new ManageTablesDialog(null, false);
            d.fillForm(p.getRelationships(), p.getFlowRegimes(), p.getMapLayers(), p.getHabitatAreaTables());
            // Trace: addTable gives one row (Spawning; Wet; a), addColumn adds Dry, also with a,
            // and the edit below sets Spawning/Dry to b.
            d.addTable("Areas");
            d.addColumn();
            rma.swing.RmaJTable t = find(d, rma.swing.RmaJTable.class, x -> true);
            // Grid row 1 is the first relationship and column 2 is the second flow regime, Dry;
            // row 0 and column 0 hold the headings.
            t.changeSelection(1, 2, false, false);
            assertTrue(t.editCellAt(1, 2), "the raster of a cell is chosen in a list");
            ((javax.swing.JComboBox<?>) t.getEditorComponent()).setSelectedItem(b);
            t.getCellEditor().stopCellEditing();
            return d.applyChanges();
        });

        assertEquals(1, p.getHabitatAreaTables().size());
        HabitatAreaTable table = p.getHabitatAreaTables().get(0);
        assertEquals("Areas", table.getName());
        assertEquals(Map.of(Pair.of(spawning, wet), a, Pair.of(spawning, dry), b), table.getRelationshipsToRegimes());
    }

    @Test
    void aTableRenamedInTheDialogKeepsItsNameWhenCancelled() throws Exception {
        Project p = project();
        HabitatAreaTable table = new HabitatAreaTable("Areas");
        p.getHabitatAreaTables().add(table);
        ManageTablesDialog dlg = onEdt(() -> {
            ManageTablesDialog d = new ManageTablesDialog(null, false);
            d.fillForm(p.getRelationships(), p.getFlowRegimes(), p.getMapLayers(), p.getHabitatAreaTables());
            return d;
        });
        // Renaming to Pools changes only the dialog's working name.
        answerInputDialog(onEdt(() -> find(dlg, AbstractButton.class, b -> "Rename...".equals(b.getText()))), "Pools");
        onEdt(() -> {
            // Cancel disposes without applying, so the table object keeps the name Areas.
            find(dlg, AbstractButton.class, b -> "Cancel".equals(b.getText())).doClick();
            return null;
        });

        assertEquals("Areas", table.getName());
    }

    @Test
    void tableIsGeneratedIntoAnHtmlReport() throws Exception {
        Project p = project();
        Relationship spawning = relationship(p, "Spawning");
        FlowRegime wet = flow(p, "Wet");
        FlowRegime dry = flow(p, "Dry");
        HabitatAreaTable table = new HabitatAreaTable("Areas");
        LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> cells = new LinkedHashMap<>();
        // Grid a has four valid cells, 400 m², and grid b has two, 200 m².
        cells.put(Pair.of(spawning, wet), grid(p, "a", "1 1 1\n1 -9999 -9999\n"));
        cells.put(Pair.of(spawning, dry), grid(p, "b", "1 1 -9999\n-9999 -9999 -9999\n"));
        table.setRelationshipsToRegimes(cells);
        p.getHabitatAreaTables().add(table);

        generate(p, "areas", "00036");

        String xml = Files.readString(dir.resolve("areas.xml"));
        assertTrue(xml.contains("<area>400.0</area>") && xml.contains("<area>200.0</area>"), xml);
        // The change is measured against Wet, the first column and the reference: (200 - 400) /
        // 400 = -50 %.
        assertTrue(xml.contains("<change>-50.0</change>"), xml);
        String html = Files.readString(dir.resolve("areas.html"));
        assertTrue(html.matches("(?s).*<th>Wet \\(reference\\)</th>\\s*<th>Dry</th>.*"), html);
        // The HTML shows whole numbers, with the change in brackets after the value.
        assertTrue(html.matches("(?s).*Spawning</th>\\s*<td align=\"right\">400\\s*</td>\\s*<td align=\"right\">200\\s*\\(-50\\)\\s*</td>.*"), html);
    }

    @Test
    void suitabilityWeightedAreasInATransposedReport() throws Exception {
        Project p = project();
        Relationship spawning = relationship(p, "Spawning");
        Relationship rearing = relationship(p, "Rearing");
        FlowRegime wet = flow(p, "Wet");
        HabitatAreaTable table = new HabitatAreaTable("Suitable");
        // Transposed, the relationships head the columns and the flow regimes head the rows, as
        // the header check below expects.
        table.setTranspose(true);
        LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> cells = new LinkedHashMap<>();
        // The areas are weighted by cell value: s sums 0.5 + 1 + 0.25 + 0 = 1.75 cells, 175 m²,
        // and r has six cells, 600 m².
        cells.put(Pair.of(spawning, wet), grid(p, "s", "0.5 1 0.25\n-9999 -9999 0\n"));
        cells.put(Pair.of(rearing, wet), grid(p, "r", "1 1 1\n1 1 1\n"));
        table.setRelationshipsToRegimes(cells);
        p.getHabitatAreaTables().add(table);

        generate(p, "suitable.html", "00027", "00036");

        String html = Files.readString(dir.resolve("suitable.html"));
        assertTrue(html.matches("(?s).*<th>Spawning</th>\\s*<th>Rearing</th>.*"), html);
        assertTrue(html.matches("(?s).*Wet \\(reference\\)</th>\\s*<td align=\"right\">175\\s*</td>\\s*<td align=\"right\">600\\s*</td>.*"), html);
    }

    /** Generates the project's table into the report named, with the buttons of the Bundle keys clicked first. */
    private void generate(Project p, String reportName, String... keys) throws Exception {
        // Everything runs in one event-thread task: the output folder, then the report name in the
        // one text field outside the folder chooser, then the buttons whose texts are the given
        // keys, and last the button keyed 00001.
        edt(() -> {
            GenerateTablesDialog d = new GenerateTablesDialog(null, false);
            d.fillForm(p.getHabitatAreaTables());
            find(d, FileChooserField.class, f -> true).setText(dir.toString());
            find(d, JTextField.class, f -> SwingUtilities.getAncestorOfClass(FileChooserField.class, f) == null).setText(reportName);
            for (String key : keys) {
                find(d, AbstractButton.class, b -> BUNDLE.getString(key).equals(b.getText())).doClick();
            }
            find(d, AbstractButton.class, b -> BUNDLE.getString("00001").equals(b.getText())).doClick();
        });
    }

    private static Relationship relationship(Project p, String name) {
        // The id comes from the project's counter, and the relationship joins the project's list,
        // so the dialogs offer it in the order of creation.
        Relationship r = new Relationship();
        r.setId(p.getAndIncrementNextId());
        r.setName(name);
        p.getRelationships().add(r);
        return r;
    }

    private static FlowRegime flow(Project p, String name) {
        // Like relationship, this takes the next id and appends the flow regime to the project's
        // list.
        FlowRegime f = new FlowRegime();
        f.setId(p.getAndIncrementNextId());
        f.setName(name);
        p.getFlowRegimes().add(f);
        return f;
    }
}
