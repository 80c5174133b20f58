/*
 * A Swing table model over a shapefile's attribute table, read and written through GeoTools. Rows
 * load lazily: each slot of _tableData starts null and is filled on first display with a string
 * map fetched by feature id "<typeName>.<row+1>". Edits and deletions only set marker keys in
 * those maps, and _rowCount tracks visible rows, until commitData writes them. Saving may first
 * rewrite the shapefile into an "Updated_" copy with wider string fields, then write edited rows,
 * then rewrite again without deleted features and reset the cache. The datastore fields are
 * swapped each time a rewrite disposes and reopens the file.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.util.shapefile;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureWriter;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.geotools.feature.FeatureTypes;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.filter.AbstractFilter;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.FilterVisitor;
import org.opengis.filter.Id;
import org.opengis.filter.identity.FeatureId;
import org.opengis.filter.identity.Identifier;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.openide.util.Utilities;

public class ShapefileEditorTableModel extends AbstractTableModel {

    /**
     * Marker keys stored inside each row map next to the column values: MODIFIED flags an edited
     * row, FEATUREID holds the loaded feature's id, DELETED flags a removed row, and
     * SHAPRE_ROW_NUMBER records the 1-based shapefile position.
     */
    private static final String MODIFIED = "M";
    private static final String FEATUREID = "ID";
    private static final String DELETED = "DELETED";
    private static final String SHAPRE_ROW_NUMBER = "SHAPE_ROW_NUMBER";
    /**
     * Kept so commitData can rewrite the file and reopen the datastore after disposing it.
     */
    File mShapeFile = null;
    /**
     * One slot per shapefile feature, indexed by feature number minus one; a slot stays null until
     * its row is loaded or deleted, and deleted slots remain in place until commitData rebuilds
     * the list.
     */
    List<Map<String, String>> _tableData = new ArrayList();
    String[] _columnNames;
    /**
     * Count of rows the table shows; deleteRows lowers it, while _tableData keeps its size until
     * the next commit with deletions.
     */
    int _rowCount = 0;
    ShapefileDataStore _shapefileDs = null;
    SimpleFeatureSource _featureSource;
    /**
     * Attribute classes parallel to _columnNames, reported to the JTable through getColumnClass.
     */
    Class[] _columnBindings;

    /**
     * Constructor
     *
     * @param shapefile The underlying shapefile
     * @param columnNames An array of column names that the user wants to see
     * in the Table
     *
     * @throws IOException if the shapefile cannot be opened or read
     */
    public ShapefileEditorTableModel(File shapefile, String[] columnNames) throws IOException {

        // The factory opens a datastore for the existing file; the spatial index option is passed
        // to the shapefile store.
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        Map<String, Serializable> params = new HashMap<>();
        params.put("url", Utilities.toURI(shapefile).toURL());
        params.put("create spatial index", true);
        mShapeFile = shapefile;
        _shapefileDs = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
        _featureSource = _shapefileDs.getFeatureSource();
        SimpleFeatureType schema = _shapefileDs.getSchema();
        // The geometry attribute's name is needed so the default column list can leave it out of
        // the table.
        String geometryDescriptorName = schema.getGeometryDescriptor().getName().toString();
        if (columnNames == null) {
            List<AttributeDescriptor> attributeDescriptors = schema.getAttributeDescriptors();
            // The arrays are sized to all attributes minus one, so exactly one descriptor is
            // expected to match the geometry name in the loop below.
            _columnNames = new String[attributeDescriptors.size() - 1]; // Skip the Geometry column
            _columnBindings = new Class[attributeDescriptors.size() - 1];

            int idx = 0;
            for (AttributeDescriptor attributeDescriptor : attributeDescriptors) {
                if (attributeDescriptor.getName().toString().equals(geometryDescriptorName)) {
                    continue;
                }
                _columnNames[idx] = attributeDescriptor.getLocalName();
                _columnBindings[idx++] = attributeDescriptor.getType().getBinding();
            }
        } else {
            // Requested names missing from the schema are logged and dropped, so the table can
            // have fewer columns than were asked for.
            List<Class> bindings = new ArrayList();
            List<String> columns = new ArrayList();
            int idx = 0;
            for (String columnName : columnNames) {
                AttributeDescriptor descriptor = schema.getDescriptor(columnName);
                if (descriptor == null) {
                    Logger.getLogger(ShapefileEditorTableModel.class.getName()).log(Level.WARNING, "Column \"{0}\" not found in Shapefile", columnName);
                } else {
                    bindings.add(descriptor.getType().getBinding());
                    columns.add(columnName);
                }
            }
            _columnBindings = bindings.toArray(Class[]::new);
            _columnNames = columns.toArray(String[]::new);
        }
        // Only placeholders are added here; feature attributes are read on demand in getValueAt.
        _rowCount = (int) _shapefileDs.getCount(Query.ALL);
        for (int i = 0; i < _rowCount; i++) {
            _tableData.add(null);
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return _columnBindings[columnIndex];
    }

    /**
     * Returns the schema of the underlying Shapefile
     *
     * @return the schema of the Shapefile
     * @throws IOException if the schema cannot be read
     */
    public SimpleFeatureType getSchema() throws IOException {
        SimpleFeatureType schema = _shapefileDs.getSchema();
        return schema;
    }

    public String getColumnName(int column) {
        return _columnNames[column];
    }

    @Override
    public int getRowCount() {
        return _rowCount;
    }

    @Override
    public int getColumnCount() {
        return _columnNames != null ? _columnNames.length : 0;
    }
    /**
     * Instance initializers run before any constructor body, so this factory is ready for every
     * method that builds feature-id filters.
     */
    FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());

    /**
     * Converts the visible row to a shapefile slot, loads that slot's feature once and answers
     * from the cached string map.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

        rowIndex = mapTableRowToShapefileRow(rowIndex);
        Map<String, String> map = _tableData.get(rowIndex);
        // A map without FEATUREID, such as the empty map cached for a missing feature, is fetched
        // again on every call.
        if (map == null || map.get(FEATUREID) == null) {
            try {
                // Slot indexes are 0-based while shapefile feature ids are 1-based: with type name
                // "rivers", slot 0 is queried as "rivers.1".
                SimpleFeatureCollection features = _featureSource.getFeatures(ff.id(ff.featureId(String.format("%s.%s", _shapefileDs.getTypeNames()[0], rowIndex + 1))));
                SimpleFeatureIterator featureIterator = features.features();
                // If no feature matches the id, the empty map is cached and every cell of the row
                // reads as null.
                map = Collections.EMPTY_MAP;
                if (featureIterator.hasNext()) {
                    SimpleFeature next = featureIterator.next();
                    map = new HashMap();
                    map.put(FEATUREID, next.getID());
                    map.put(SHAPRE_ROW_NUMBER, Integer.toString(rowIndex + 1));
                    for (String mColumnName : _columnNames) {
                        Object attribute = next.getAttribute(mColumnName);
                        // Null attributes become "" so the cached map holds only strings.
                        map.put(mColumnName, attribute != null ? attribute.toString() : "");
                    }
                }
                _tableData.set(rowIndex, map);
                featureIterator.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(ShapefileEditorTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // The map is still null only when the read failed before any map was assigned; the cell
        // then shows "".
        return map != null ? map.get(getColumnName(columnIndex)) : "";
    }

    /**
     * Walks the slots counting those not marked deleted, returning the slot where the count
     * reaches the view row; with slots [A, deleted, C], view row 1 maps to slot 2. A view row
     * beyond the last visible one is returned unchanged.
     */
    private int mapTableRowToShapefileRow(int rowIndex) {
        int shapeTableRow = 0;
        int lastNonDeletedRowPtr = -1;
        for (shapeTableRow = 0; shapeTableRow < _tableData.size(); shapeTableRow++) {
            Map<String, String> stringStringMap = _tableData.get(shapeTableRow);
            if (stringStringMap == null || stringStringMap.get(DELETED) == null) {
                lastNonDeletedRowPtr++;
                if (lastNonDeletedRowPtr == rowIndex) {
                    return shapeTableRow;
                }
            }
        }
        return rowIndex;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        rowIndex = mapTableRowToShapefileRow(rowIndex);
        Map<String, String> map = _tableData.get(rowIndex);
        if (map == null) {
            return;
        }
        map.put(_columnNames[columnIndex], aValue != null ? aValue.toString() : "");
        map.put(MODIFIED, MODIFIED);
    }

    /**
     * Saves pending edits and deletions back to the shapefile, resetting row state so the model
     * matches the rewritten file.
     */
    public void commitData() throws IOException {

        int rowIndex = 0;
        List<FeatureId> modifiedFeatures = new ArrayList();
        List<Map> saveItems = new ArrayList();
        Set<FeatureId> deletedFeatures = new HashSet();
        for (Map<String, String> map : _tableData) {
            // rowIndex is incremented before use, so it equals the 1-based feature number used in
            // the ids.
            rowIndex++;
            if (map == null) {
                continue;
            }
            if (map.get(MODIFIED) != null) {
                // Ids and saveItems are appended in the same ascending row order, which the write
                // loop below depends on.
                modifiedFeatures.add(ff.featureId(String.format("%s.%s", _shapefileDs.getTypeNames()[0], rowIndex)));
                saveItems.add(map);
            }
            if (map.get(DELETED) != null) {
                FeatureId featureId = ff.featureId(String.format("%s.%s", _shapefileDs.getTypeNames()[0], rowIndex));
                deletedFeatures.add(featureId);
            }
        }

        // For each String column, finds the longest cached value that exceeds the DBF field
        // length; with a length of 10 and values of 14 and 12 characters, the column is widened to
        // 14.
        Map<String, Integer> updatedColumnWidth = new HashMap();
        for (int col = 0; col < getColumnCount(); col++) {
            if (String.class.equals(getColumnClass(col))) {
                int fieldLength = FeatureTypes.getFieldLength(getSchema().getDescriptor(_columnNames[col]));
                for (rowIndex = 0; rowIndex < _tableData.size(); rowIndex++) {
                    Map<String, String> row = _tableData.get(rowIndex);
                    if (row == null) {
                        continue;
                    }
                    String cellValue = row.get(_columnNames[col]);
                    if (cellValue != null && cellValue.length() > fieldLength) {
                        Integer updatedWidth = updatedColumnWidth.get(_columnNames[col]);
                        if (updatedWidth == null || cellValue.length() > updatedWidth) {
                            updatedColumnWidth.put(_columnNames[col], cellValue.length());
                        }
                    }
                }
            }
        }

        // The datastore is disposed before the rewrite so the files can be replaced, then
        // reopened; this copy keeps every feature, deleted ones included, so feature numbers still
        // line up with the ids collected above.
        if (!updatedColumnWidth.isEmpty() || !deletedFeatures.isEmpty()) {
            _shapefileDs.dispose();
            resizeShapeFile(mShapeFile.getAbsolutePath(), updatedColumnWidth);
            _shapefileDs = (ShapefileDataStore) FileDataStoreFinder.getDataStore(mShapeFile);
            _featureSource = _shapefileDs.getFeatureSource();
        }
        rowIndex = 0;
        int idx = 0;

        // AUTO_COMMIT makes each write final immediately; the writer visits only the features
        // whose ids were modified.
        try (FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter = _shapefileDs.getFeatureWriter(ff.id(modifiedFeatures.toArray(FeatureId[]::new)), Transaction.AUTO_COMMIT)) {
            while (featureWriter.hasNext()) {
                // Pairs the n-th feature returned by the writer with the n-th saved map, so the
                // writer's order must match the ascending order in which the ids were gathered.
                Map map = saveItems.get(idx++);
                SimpleFeature feature = featureWriter.next();
                for (String columnMame : _columnNames) {
                    Object attribute = map.get(columnMame);
                    // Only columns with a cached value are set, so other attributes of the feature
                    // are left as they were.
                    if (attribute != null) {
                        feature.setAttribute(columnMame, attribute);
                    }
                }
                featureWriter.write();
                // Clearing the flag keeps a later commit from writing this row again.
                map.remove(MODIFIED);
            }
        }

        // Now delete the removed rows
        if (!deletedFeatures.isEmpty()) {
            // Deleting renumbers the remaining features, so after the rewrite every cached map is
            // dropped and the row count is read from the new file.
            _shapefileDs.dispose(); // Doing a Transaction.AUTO_COMMIT, so we can safely dispose.
            deleteRows(mShapeFile.getAbsolutePath(), deletedFeatures);
            _shapefileDs = (ShapefileDataStore) FileDataStoreFinder.getDataStore(mShapeFile);
            _featureSource = _shapefileDs.getFeatureSource();
            _rowCount = (int) _shapefileDs.getCount(Query.ALL);
            _tableData.clear();
            for (int i = 0; i < _rowCount; i++) {
                _tableData.add(null);
            }
        }
    }
    
    /**
     * Releases the datastore's hold on the shapefile; later reads through this model need a new
     * instance.
     */
    public void close() {
        if (_shapefileDs != null) {
            _shapefileDs.dispose();
        }
    }

    public boolean isCellEditable(int row, int column) {
        return true;
    }

    /**
     * Copies every feature except the given ids into "Updated_<name>" in the same folder, with the
     * schema unchanged, inside one transaction. It then moves each companion file back over the
     * original.
     */
    private void deleteRows(String shapefileName, Set<FeatureId> deletedItems) throws IOException {
        final String UPDATED_PREFIX = "Updated_";
        URL fromUrl = null, resizedURL = null;
        File fromShapeFile = new File(shapefileName);
        File parentDirectory = fromShapeFile.getParentFile();
        try {
            fromUrl = fromShapeFile.toURI().toURL();
            resizedURL = new File(fromShapeFile.getParentFile().getAbsolutePath() + "/" + UPDATED_PREFIX + fromShapeFile.getName()).toURI().toURL();
        } catch (MalformedURLException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }

        DataStore fromDataStore = null, resizedDataStore = null;

        Transaction transaction = new DefaultTransaction("create");

        try {
            fromDataStore = FileDataStoreFinder.getDataStore(fromUrl);
            Map<String, Serializable> params = new HashMap<>();
            params.put("url", resizedURL);
            params.put("create spatial index", true);
            resizedDataStore = new ShapefileDataStoreFactory().createNewDataStore(params);
            resizedDataStore.createSchema(fromDataStore.getSchema(fromDataStore.getTypeNames()[0]));
            SimpleFeatureSource fromFeatureSource = fromDataStore.getFeatureSource(fromDataStore.getTypeNames()[0]);
            SimpleFeatureSource toFeatureSource = resizedDataStore.getFeatureSource(resizedDataStore.getTypeNames()[0]);
            ((SimpleFeatureStore) toFeatureSource).setTransaction(transaction);

            FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();
            // Negating the id filter selects every feature not marked deleted.
            Filter filter = ff.not(ff.id(deletedItems));

            SimpleFeatureCollection features = fromFeatureSource.getFeatures(filter);
            ((SimpleFeatureStore) toFeatureSource).addFeatures(features);
            transaction.commit();

        } catch (IOException | NoSuchElementException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.INFO, e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        } finally {
            try {
                transaction.close();
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.INFO, ex.getMessage(), ex);
            }
            if (fromDataStore != null) {
                fromDataStore.dispose();
            }
            if (resizedDataStore != null) {
                resizedDataStore.dispose();
            }
        }

        File[] files = parentDirectory.listFiles((File pathname) -> {
            // The regex strips the last extension, so for "rivers.shp" the prefix matched is
            // "Updated_rivers." and the .shp, .shx, .dbf and other companions all match.
            return pathname.getName().startsWith(UPDATED_PREFIX + fromShapeFile.getName().replaceFirst("\\.[^.]*$", "."));
        });

        for (File file : files) {
            File parent = file.getParentFile();
            String name = file.getName();
            // Dropping the "Updated_" prefix gives the original name, and REPLACE_EXISTING
            // overwrites the old file.
            String newName = name.substring("Updated_".length(), name.length());
            File f = new File(parent.getAbsolutePath() + File.separator + newName);

            Files.move(file.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Works like the file-level deleteRows but copies all features, building the target schema
     * with the wider field lengths when any are given.
     */
    private void resizeShapeFile(String shapefileName, Map<String, Integer> updatedColumnWidths) throws IOException {
        final String UPDATED_PREFIX = "Updated_";
        URL fromUrl = null, resizedURL = null;
        File fromShapeFile = new File(shapefileName);
        File parentDirectory = fromShapeFile.getParentFile();
        try {
            fromUrl = fromShapeFile.toURI().toURL();
            resizedURL = new File(fromShapeFile.getParentFile().getAbsolutePath() + "/" + UPDATED_PREFIX + fromShapeFile.getName()).toURI().toURL();
        } catch (MalformedURLException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }

        DataStore fromDataStore = null, resizedDataStore = null;

        Transaction transaction = new DefaultTransaction("create");

        try {
            fromDataStore = FileDataStoreFinder.getDataStore(fromUrl);
            Map<String, Serializable> params = new HashMap<>();
            params.put("url", resizedURL);
            params.put("create spatial index", true);
            resizedDataStore = new ShapefileDataStoreFactory().createNewDataStore(params);
            // With an empty width map the schema is copied unchanged, which commitData uses when
            // only deletions are pending.
            if (!updatedColumnWidths.isEmpty()) {
                SimpleFeatureType fromSchema = fromDataStore.getSchema(fromDataStore.getTypeNames()[0]);
                SimpleFeatureType resizeSchema = createFeatureType(fromSchema, updatedColumnWidths);

                resizedDataStore.createSchema(resizeSchema);
            } else {
                resizedDataStore.createSchema(fromDataStore.getSchema(fromDataStore.getTypeNames()[0]));
            }
            SimpleFeatureSource fromFeatureSource = fromDataStore.getFeatureSource(fromDataStore.getTypeNames()[0]);
            SimpleFeatureSource toFeatureSource = resizedDataStore.getFeatureSource(resizedDataStore.getTypeNames()[0]);
            ((SimpleFeatureStore) toFeatureSource).setTransaction(transaction);

            SimpleFeatureCollection features = fromFeatureSource.getFeatures(Filter.INCLUDE);
            ((SimpleFeatureStore) toFeatureSource).addFeatures(features);
            transaction.commit();

        } catch (IOException | NoSuchElementException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.INFO, e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        } finally {
            try {
                transaction.close();
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.INFO, ex.getMessage(), ex);
            }
            if (fromDataStore != null) {
                fromDataStore.dispose();
            }
            if (resizedDataStore != null) {
                resizedDataStore.dispose();
            }
        }

        File[] files = parentDirectory.listFiles((File pathname) -> {
            return pathname.getName().startsWith(UPDATED_PREFIX + fromShapeFile.getName().replaceFirst("\\.[^.]*$", "."));
        });

        for (File file : files) {
            File parent = file.getParentFile();
            String name = file.getName();
            String newName = name.substring("Updated_".length(), name.length());
            File f = new File(parent.getAbsolutePath() + File.separator + newName);

            Files.move(file.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Rebuilds the schema with the same CRS and attribute order, changing only the lengths listed
     * in the map; the new type is always named "Location".
     */
    private static SimpleFeatureType createFeatureType(SimpleFeatureType schema, Map<String, Integer> updatedColumnWidths) {
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        builder.setName("Location");

        CoordinateReferenceSystem crs = schema.getCoordinateReferenceSystem();
        builder.setCRS(crs);
        List<AttributeDescriptor> fieldDescriptors = schema.getAttributeDescriptors();
        for (int i = 0; i < fieldDescriptors.size(); i++) {
            AttributeDescriptor ad = fieldDescriptors.get(i);
            // The geometry attribute is added unchanged whatever the width map holds.
            if (ad.getName().toString().toLowerCase().equals(schema.getGeometryDescriptor().getName().toString())) {
                builder.add(ad);
            } else {
                Integer newLength = updatedColumnWidths.get(ad.getLocalName());
                if (newLength == null) {
                    builder.add(ad);
                } else {
                    // The builder applies the length to the next attribute only, and the
                    // replacement attribute is built from just its name, binding and new length.
                    builder.length(newLength).add(ad.getLocalName(), ad.getType().getBinding());
                }
            }
        }
        SimpleFeatureType LOCATION = builder.buildFeatureType();
        return LOCATION;
    }

    /**
     * Single-row convenience form of the view-row deleteRows.
     */
    public void deleteRow(int row) {
        deleteRows(new int[]{row});
    }

    /**
     * Marks view rows as deleted in memory; nothing changes on disk until commitData. An empty or
     * null array does nothing.
     */
    public void deleteRows(int[] rows) {
        if (rows == null || rows.length == 0) {
            return;
        }
        // All view rows are mapped to slots before any is marked, because marking shifts the
        // mapping: deleting view rows {1,2} with no prior deletions must hit slots 1 and 2,
        // whereas mapping row 2 after marking slot 1 would give slot 3.
        int[] srows = Arrays.copyOf(rows, rows.length);
        int r = 0;
        for (int row : rows) {
            srows[r++] = mapTableRowToShapefileRow(row);
        }

        for (int srow : srows) {
            Map<String, String> shapefileRow = _tableData.get(srow);
            if (shapefileRow == null) {
                // An unloaded slot gets a map holding only the DELETED marker; getValueAt never
                // reaches it because the mapping skips deleted slots.
                shapefileRow = new HashMap();
                _tableData.set(srow, shapefileRow);
            }
            shapefileRow.put(DELETED, DELETED);
            _rowCount--;
        }
        // A full data-changed event is sent because every row after the deleted ones moves up.
        fireTableDataChanged();
    }

    /**
     * An Id filter whose evaluate returns the opposite of the wrapped filter, while getIDs and
     * getIdentifiers report the wrapped ids unchanged.
     */
    private class ExcludeIdFilter extends AbstractFilter implements Id {

        Id mIdFilter = null;

        public ExcludeIdFilter(Id idFilter) {
            mIdFilter = idFilter;
        }

        @Override
        public boolean evaluate(Object object) {
            return !mIdFilter.evaluate(object);
        }

        /**
         * Because the class implements Id, this call resolves to the visitor's Id overload, so
         * visitors that read the identifiers see the wrapped id set rather than the inverted
         * match.
         */
        public Object accept(FilterVisitor visitor, Object extraData) {
            return visitor.visit(this, extraData);
        }

        @Override
        public Set<Object> getIDs() {
            return mIdFilter.getIDs();
        }

        @Override
        public Set<Identifier> getIdentifiers() {
            return mIdFilter.getIdentifiers();
        }

    }
}
