/*
 * Reads a hand-written .efm into the project model, and writes a project built in code to .mapper
 * plus a -HSI.hdf and reads it back field by field. The round trip covers the CRS, extents, the
 * next-id counter, layer paths and drawing properties, layouts, HSI curves, habitat area tables
 * and the selected language. Cross-references in the habitat table must come back as the very
 * objects in the read project's lists, not copies. A final check deletes the HDF file and shows
 * that the curves still come back from the XML.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import hec.map.GlyphDataRecord;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.FlowRegime;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatAreaTable;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayerReference;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayout;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Pair;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1 (file reading) and job 2 (save): the .efm read, and a project written to .mapper + -HSI.hdf and read back. */
class ProjectFilesTest
{
    /**
     * The round trip expects toWKT to return exactly this text, so any change here must match how
     * the CRS library writes WKT.
     */
    static final String WKT = "PROJCS[\"NAD83 / UTM zone 11N\",GEOGCS[\"NAD83\",DATUM[\"North_American_Datum_1983\","
        + "SPHEROID[\"GRS 1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]],"
        + "PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"central_meridian\",-117],UNIT[\"metre\",1]]";

    @TempDir
    Path dir;

    @Test
    void efmProjectIsReadIntoTheModel() throws Exception
    {
        File efm = dir.resolve("Putah.efm").toFile();
        // Flow regimes come from FileLocations elements, with the ID attribute as id and
        // Identifier as name. Relationships come from Criterion elements.
        Files.writeString(efm.toPath(), "<EFMProject><Title>Putah Creek</Title><Description>lower reach</Description>"
            + "<Settings UseSI=\"1\"/>"
            + "<FileLocations ID=\"3\"><Identifier>Wet year</Identifier></FileLocations>"
            + "<FileLocations ID=\"7\"><Identifier>Dry year</Identifier></FileLocations>"
            + "<Criteria><Criterion ID=\"11\" Name=\"Salmon spawning\" active=\"false\"><Description>fall run</Description></Criterion>"
            + "<Criterion ID=\"12\" Name=\"Riparian recruitment\"/></Criteria></EFMProject>");

        Project p = new EfmProjectReader().readEfmProject(efm);

        assertEquals("Putah Creek", p.getName());
        // UseSI="1" maps to unit code 2.
        assertEquals(2, p.getUnits(), "UseSI=1 gives metric units");
        assertEquals(List.of(3L, 7L), p.getFlowRegimes().stream().map(FlowRegime::getId).toList());
        assertEquals("Dry year", p.getFlowRegimes().get(1).getName());
        Relationship salmon = p.getRelationships().get(0);
        assertEquals(11L, salmon.getId());
        assertEquals("Salmon spawning", salmon.getName());
        assertEquals("fall run", salmon.getDescription());
        assertFalse(salmon.isActive());
        assertTrue(p.getRelationships().get(1).isActive(), "no 'active' attribute means active");
    }

    @Test
    void projectIsWrittenToMapperAndHdfAndReadBack() throws Exception
    {
        Project p = new Project();
        p.setName("Putah Creek");
        p.setUnits(2);
        p.setCoordinateReferenceSystem(CRS.getDefault().parseWkt(WKT));
        p.setExtents(new WorldRect(590000, 4270000, 610000, 4260000));
        FlowRegime wet = new FlowRegime();
        wet.setId(3);
        wet.setName("Wet year");
        p.getFlowRegimes().add(wet);
        Relationship salmon = new Relationship();
        salmon.setId(11);
        salmon.setName("Salmon spawning");
        p.getRelationships().add(salmon);

        File depth = dir.resolve("layers/depth.asc").toFile();
        depth.getParentFile().mkdirs();
        Files.writeString(depth.toPath(), "ncols 1\n");
        MapLayer layer = new MapLayer();
        layer.setId(p.getAndIncrementNextId());
        layer.setName("depth");
        layer.setFilePath(depth);
        GlyphDataRecord drawing = new GlyphDataRecord();
        drawing.read(new BufferedReader(new StringReader("LineColor=0,0,255\nFill=false")));
        layer.setDrawingProperties(drawing);
        p.getMapLayers().add(layer);
        MapLayout layout = new MapLayout();
        layout.setId(p.getAndIncrementNextId());
        layout.setName("Overview");
        layout.setMapLayerOrder(List.of(new MapLayerReference(layer.getId(), false)));
        p.getMapLayouts().add(layout);
        // Three (depth, index) points; the reader must return exactly this map.
        p.getHabitatSuitabilityIndices().add(new HabitatSuitabilityIndex.Builder().withId(p.getAndIncrementNextId())
            .withName("Spawning depth").withIndex(0.0, 0.0).withIndex(0.5, 1.0).withIndex(2.0, 0.25).build());
        HabitatAreaTable table = new HabitatAreaTable("Spawning area");
        table.setId(p.getAndIncrementNextId());
        // The key pairs a relationship with a flow regime. On reading, their ids must resolve back
        // to the project's own instances.
        table.getRelationshipsToRegimes().put(Pair.of(salmon, wet), layer);
        p.getHabitatAreaTables().add(table);
        Language german = new Language("Deutsch", dir.resolve("Deutsch.txt").toFile());
        german.setSelected(true);
        p.addLanguage(german);
        Project.setCurrentProject(p);

        File mapper = dir.resolve("Putah.mapper").toFile();
        new ProjectWriter().writeProject(p, mapper);
        // The HDF file is named after the .mapper base name plus -HSI.hdf, in the same folder.
        assertTrue(dir.resolve("Putah-HSI.hdf").toFile().isFile());
        String xml = Files.readString(mapper.toPath());
        assertTrue(xml.contains("<filePath>layers/depth.asc</filePath>"), xml);

        Project q = new ProjectReader().readProject(mapper);

        assertEquals("Putah Creek", q.getName());
        assertEquals(2, q.getUnits());
        assertEquals(WKT, q.getCoordinateReferenceSystem().toWKT());
        assertEquals(4270000, q.getExtents().n);
        assertEquals(p.getNextId(), q.getNextId());
        MapLayer qLayer = q.getMapLayers().get(0);
        assertEquals(depth.getCanonicalFile(), qLayer.getFilePath());
        StringWriter drawn = new StringWriter();
        try (BufferedWriter w = new BufferedWriter(drawn))
        {
            qLayer.getDrawingProperties().write(w);
        }
        assertEquals("LineColor=0,0,255\nFill=false\n", drawn.toString().replace(System.lineSeparator(), "\n"));
        MapLayerReference ref = q.getMapLayouts().get(0).getMapLayerOrder().get(0);
        assertEquals(layer.getId(), ref.getId());
        assertFalse(ref.isVisible());
        HabitatSuitabilityIndex hsi = q.getHabitatSuitabilityIndices().get(0);
        assertEquals("Spawning depth", hsi.getName());
        assertEquals(Map.of(0.0, 0.0, 0.5, 1.0, 2.0, 0.25), hsi.getIndices());
        Map.Entry<Pair<Relationship, FlowRegime>, MapLayer> entry =
            q.getHabitatAreaTables().get(0).getRelationshipsToRegimes().entrySet().iterator().next();
        assertSame(q.getRelationships().get(0), entry.getKey().getLeft(), "ids resolve to the project's objects");
        assertSame(q.getFlowRegimes().get(0), entry.getKey().getRight());
        assertSame(qLayer, entry.getValue());
        Language qGerman = q.getSelectedLanguage();
        assertEquals("Deutsch", qGerman.getName());
        assertEquals(german.getResourceFile().getCanonicalFile(), qGerman.getResourceFile());

        Files.delete(dir.resolve("Putah-HSI.hdf"));
        // Without the HDF file, the reader still returns the same three points from the .mapper
        // XML.
        assertEquals(Map.of(0.0, 0.0, 0.5, 1.0, 2.0, 0.25),
            new ProjectReader().readProject(mapper).getHabitatSuitabilityIndices().get(0).getIndices(),
            "without its -HSI.hdf a .mapper keeps the curves of its XML");
    }
}
