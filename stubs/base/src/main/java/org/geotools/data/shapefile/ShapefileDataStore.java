// Stand-in for GeoTools' org.geotools.data.shapefile.ShapefileDataStore (GeoTools is not served): a shapefile's
// features, read from and written to its files. The .shp (100-byte header: file code 9994 and length in 16-bit
// words big-endian, version 1000, shape type and bounding box little-endian; then each record's number and content
// length big-endian and its content) gives each feature's geometry as the record's content bytes; the .shx indexes
// the records; the .dbf (dBASE III: 32-byte header, 32-byte field descriptors ended by 0x0D, records with a delete
// flag, 0x1A at the end) gives the attributes (C text, N/F numbers, L logical, D date); the .prj the CRS. Feature
// ids are "typeName.n", n the record number from 1. Changes are written at once (the whole shapefile anew).
package org.geotools.data.shapefile;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.geotools.data.DataSourceException;
import org.geotools.data.DataStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Query;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.FeatureTypes;
import org.geotools.feature.simple.SimpleFeatureImpl;
import org.geotools.feature.simple.SimpleFeatureTypeImpl;
import org.geotools.feature.type.AttributeDescriptorImpl;
import org.geotools.feature.type.GeometryDescriptorImpl;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.Filter;
import org.opengis.filter.identity.FeatureId;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class ShapefileDataStore implements DataStore {
    private static final Charset CHARSET = StandardCharsets.ISO_8859_1;
    private static final String GEOMETRY = "the_geom";

    private final File _shp;
    private final String _typeName;

    public ShapefileDataStore(URL url) throws IOException {
        try {
            _shp = new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new DataSourceException(e);
        }
        String name = _shp.getName();
        _typeName = name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
    }

    private File sibling(String extension) {
        return new File(_shp.getAbsoluteFile().getParentFile(), _typeName + extension);
    }

    @Override
    public String[] getTypeNames() {
        return new String[] {_typeName};
    }

    public SimpleFeatureType getSchema() throws IOException {
        byte[] dbf = Files.readAllBytes(sibling(".dbf").toPath());
        List<AttributeDescriptor> descriptors = new ArrayList<>();
        descriptors.add(new GeometryDescriptorImpl(GEOMETRY));
        for (int at = 32; at + 32 <= dbf.length && dbf[at] != 0x0D; at += 32) {
            String name = new String(dbf, at, 11, CHARSET).replaceAll("\0.*$", "").trim();
            int length = dbf[at + 16] & 0xFF;
            int decimals = dbf[at + 17] & 0xFF;
            descriptors.add(new AttributeDescriptorImpl(name, binding((char) dbf[at + 11], length, decimals), length,
                    decimals));
        }
        CoordinateReferenceSystem crs = null;
        File prj = sibling(".prj");
        if (prj.isFile()) {
            try {
                crs = CRS.parseWKT(Files.readString(prj.toPath(), CHARSET));
            } catch (FactoryException e) {
                throw new DataSourceException(e);
            }
        }
        return new SimpleFeatureTypeImpl(_typeName, descriptors, crs);
    }

    private static Class<?> binding(char type, int length, int decimals) {
        switch (type) {
            case 'N':
                return decimals > 0 ? Double.class : length < 10 ? Integer.class : length < 19 ? Long.class
                        : Double.class;
            case 'F':
                return Double.class;
            case 'L':
                return Boolean.class;
            case 'D':
                return Date.class;
            default:
                return String.class;
        }
    }

    @Override
    public SimpleFeatureType getSchema(String typeName) throws IOException {
        return getSchema();
    }

    public SimpleFeatureSource getFeatureSource() {
        return new Source();
    }

    @Override
    public SimpleFeatureSource getFeatureSource(String typeName) {
        return new Source();
    }

    /**
     * Only the query's filter is applied; its start index and maximum feature count are ignored
     * here, unlike GeoTools, which applies them to the count.
     */
    public long getCount(Query query) throws IOException {
        return read(query.getFilter()).size();
    }

    @Override
    public void createSchema(SimpleFeatureType featureType) throws IOException {
        write(featureType, new ArrayList<>());
        if (featureType.getCoordinateReferenceSystem() != null) {
            Files.writeString(sibling(".prj").toPath(), featureType.getCoordinateReferenceSystem().toWKT(), CHARSET);
        }
    }

    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriter(Filter filter, Transaction transaction)
            throws IOException {
        SimpleFeatureType type = getSchema();
        List<SimpleFeature> all = read(Filter.INCLUDE);
        List<SimpleFeature> passed = new ArrayList<>();
        for (SimpleFeature feature : all) {
            if (filter.evaluate(feature)) {
                passed.add(feature);
            }
        }
        // The transaction is ignored: close rewrites the shapefile as soon as write has been
        // called once, whereas in GeoTools changes made under a transaction reach the files only
        // on commit.
        return new FeatureWriter<SimpleFeatureType, SimpleFeature>() {
            private int _next;
            private boolean _changed;

            @Override
            public boolean hasNext() {
                return _next < passed.size();
            }

            @Override
            public SimpleFeature next() {
                return passed.get(_next++);
            }

            @Override
            public void write() throws IOException {
                _changed = true;
            }

            @Override
            public void close() throws IOException {
                if (_changed) {
                    ShapefileDataStore.this.write(type, all);
                }
            }
        };
    }

    @Override
    public void dispose() {
    }

    /** The features (records not marked deleted) that the filter passes. */
    private List<SimpleFeature> read(Filter filter) throws IOException {
        SimpleFeatureType type = getSchema();
        byte[] dbf = Files.readAllBytes(sibling(".dbf").toPath());
        ByteBuffer header = ByteBuffer.wrap(dbf).order(ByteOrder.LITTLE_ENDIAN);
        int count = header.getInt(4);
        int headerLength = header.getShort(8) & 0xFFFF;
        int recordLength = header.getShort(10) & 0xFFFF;
        ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(_shp.toPath()));
        shp.position(100);
        List<SimpleFeature> features = new ArrayList<>();
        for (int n = 1; n <= count; n++) {
            byte[] geometry = null;
            if (shp.remaining() >= 8) {
                shp.order(ByteOrder.BIG_ENDIAN).getInt();
                geometry = new byte[shp.getInt() * 2];
                shp.get(geometry);
            }
            int at = headerLength + (n - 1) * recordLength;
            if (dbf[at] == '*') {
                continue;
            }
            Map<String, Object> values = new HashMap<>();
            // The geometry value is the record's raw content bytes, or null once the .shp has no
            // records left, where GeoTools gives a JTS geometry.
            values.put(GEOMETRY, geometry);
            int offset = at + 1;
            for (AttributeDescriptor descriptor : type.getAttributeDescriptors()) {
                if (descriptor instanceof GeometryDescriptor) {
                    continue;
                }
                int length = FeatureTypes.getFieldLength(descriptor);
                String text = new String(dbf, offset, length, CHARSET).trim();
                offset += length;
                values.put(descriptor.getLocalName(), value(descriptor.getType().getBinding(), text));
            }
            SimpleFeature feature = new SimpleFeatureImpl(_typeName + "." + n, type, values);
            if (filter.evaluate(feature)) {
                features.add(feature);
            }
        }
        return features;
    }

    private static Object value(Class<?> binding, String text) {
        if (String.class.equals(binding)) {
            return text;
        }
        if (text.isEmpty() || text.startsWith("*")) {
            return null;
        }
        try {
            if (Integer.class.equals(binding)) {
                return Integer.valueOf(text);
            } else if (Long.class.equals(binding)) {
                return Long.valueOf(text);
            } else if (Double.class.equals(binding)) {
                return Double.valueOf(text);
            } else if (Boolean.class.equals(binding)) {
                return "YyTt".indexOf(text.charAt(0)) >= 0 ? Boolean.TRUE
                        : "NnFf".indexOf(text.charAt(0)) >= 0 ? Boolean.FALSE : null;
            }
            return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse(text);
        } catch (NumberFormatException | ParseException e) {
            return null;
        }
    }

    /** The text of a value in a field: numbers right-aligned with the field's decimals. */
    private static String text(AttributeDescriptorImpl field, Object value) {
        if (value == null) {
            return "";
        }
        Class<?> binding = field.getBinding();
        if (Boolean.class.equals(binding)) {
            return Boolean.parseBoolean(value.toString()) || "T".equalsIgnoreCase(value.toString())
                    || "Y".equalsIgnoreCase(value.toString()) ? "T" : "F";
        }
        if (Date.class.equals(binding)) {
            return value instanceof Date ? new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format((Date) value)
                    : value.toString();
        }
        if (Number.class.isAssignableFrom(binding)) {
            String number = value.toString().trim();
            if (number.isEmpty()) {
                return "";
            }
            double d = Double.parseDouble(number);
            String formatted = String.format(Locale.ROOT, "%" + field.getLength() + "." + field.getDecimals() + "f", d);
            return formatted.length() > field.getLength() ? "*".repeat(field.getLength()) : formatted;
        }
        return value.toString();
    }

    /** Writes the .shp, .shx and .dbf anew with the features of the type. */
    private void write(SimpleFeatureType type, List<SimpleFeature> features) throws IOException {
        List<AttributeDescriptorImpl> fields = new ArrayList<>();
        for (AttributeDescriptor descriptor : type.getAttributeDescriptors()) {
            if (!(descriptor instanceof GeometryDescriptor)) {
                fields.add(field(descriptor));
            }
        }
        int recordLength = 1;
        for (AttributeDescriptorImpl field : fields) {
            recordLength += field.getLength();
        }
        int headerLength = 32 + 32 * fields.size() + 1;
        ByteBuffer dbf = ByteBuffer.allocate(headerLength + recordLength * features.size() + 1)
                .order(ByteOrder.LITTLE_ENDIAN);
        dbf.put(0, (byte) 0x03);
        dbf.put(1, (byte) 126).put(2, (byte) 1).put(3, (byte) 1);
        dbf.putInt(4, features.size()).putShort(8, (short) headerLength).putShort(10, (short) recordLength);
        for (int i = 0; i < fields.size(); i++) {
            AttributeDescriptorImpl field = fields.get(i);
            byte[] name = field.getLocalName().getBytes(CHARSET);
            dbf.position(32 + 32 * i);
            dbf.put(name, 0, Math.min(10, name.length));
            dbf.put(32 + 32 * i + 11, (byte) type(field.getBinding()));
            dbf.put(32 + 32 * i + 16, (byte) field.getLength()).put(32 + 32 * i + 17, (byte) field.getDecimals());
        }
        dbf.put(headerLength - 1, (byte) 0x0D);
        dbf.position(headerLength);
        List<byte[]> shapes = new ArrayList<>();
        for (SimpleFeature feature : features) {
            byte[] record = new byte[recordLength];
            Arrays.fill(record, (byte) ' ');
            int offset = 1;
            for (AttributeDescriptorImpl field : fields) {
                byte[] text = text(field, feature.getAttribute(field.getLocalName())).getBytes(CHARSET);
                System.arraycopy(text, 0, record, offset, Math.min(text.length, field.getLength()));
                offset += field.getLength();
            }
            dbf.put(record);
            Object geometry = feature.getAttribute(GEOMETRY);
            // Only byte[] geometries are written as they stand; any other value, a JTS geometry
            // included, becomes a null shape of four zero bytes, whereas GeoTools encodes JTS
            // geometries.
            shapes.add(geometry instanceof byte[] ? (byte[]) geometry : new byte[4]);
        }
        dbf.put((byte) 0x1A);
        Files.write(sibling(".dbf").toPath(), dbf.array());
        writeShapes(shapes);
    }

    /** The field of an attribute: its length (and decimals) given, or the usual one of its class. */
    private static AttributeDescriptorImpl field(AttributeDescriptor descriptor) {
        Class<?> binding = descriptor.getType().getBinding();
        int length = FeatureTypes.getFieldLength(descriptor);
        int decimals = descriptor instanceof AttributeDescriptorImpl
                ? ((AttributeDescriptorImpl) descriptor).getDecimals() : 0;
        if (length <= 0) {
            length = Boolean.class.equals(binding) ? 1 : Date.class.equals(binding) ? 8
                    : Integer.class.equals(binding) ? 9 : Long.class.equals(binding) ? 18
                    : Double.class.equals(binding) ? 33 : 254;
            decimals = Double.class.equals(binding) ? 15 : 0;
        }
        return new AttributeDescriptorImpl(descriptor.getLocalName(), binding, Math.min(length, 254), decimals);
    }

    private static char type(Class<?> binding) {
        return Boolean.class.equals(binding) ? 'L' : Date.class.equals(binding) ? 'D'
                : Number.class.isAssignableFrom(binding) ? 'N' : 'C';
    }

    private void writeShapes(List<byte[]> shapes) throws IOException {
        int shpLength = 100;
        for (byte[] shape : shapes) {
            shpLength += 8 + shape.length;
        }
        ByteBuffer shp = ByteBuffer.allocate(shpLength);
        ByteBuffer shx = ByteBuffer.allocate(100 + 8 * shapes.size());
        double[] box = {Double.NaN, Double.NaN, Double.NaN, Double.NaN};
        int shapeType = 0;
        shp.position(100);
        shx.position(100);
        int n = 1;
        for (byte[] shape : shapes) {
            ByteBuffer content = ByteBuffer.wrap(shape).order(ByteOrder.LITTLE_ENDIAN);
            int recordType = content.getInt(0);
            if (recordType != 0) {
                shapeType = recordType;
                boolean point = recordType % 10 == 1;
                extend(box, content.getDouble(4), content.getDouble(12));
                extend(box, content.getDouble(point ? 4 : 20), content.getDouble(point ? 12 : 28));
            }
            shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(shape.length / 2);
            shp.order(ByteOrder.BIG_ENDIAN).putInt(n++).putInt(shape.length / 2).put(shape);
        }
        for (ByteBuffer file : new ByteBuffer[] {shp, shx}) {
            file.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, file.capacity() / 2);
            file.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, shapeType);
            for (int i = 0; i < 4; i++) {
                file.putDouble(36 + 8 * i, Double.isNaN(box[i]) ? 0 : box[i]);
            }
        }
        Files.write(_shp.toPath(), shp.array());
        Files.write(sibling(".shx").toPath(), shx.array());
    }

    private static void extend(double[] box, double x, double y) {
        box[0] = Double.isNaN(box[0]) ? x : Math.min(box[0], x);
        box[1] = Double.isNaN(box[1]) ? y : Math.min(box[1], y);
        box[2] = Double.isNaN(box[2]) ? x : Math.max(box[2], x);
        box[3] = Double.isNaN(box[3]) ? y : Math.max(box[3], y);
    }

    /** The store's features as a source, and a store taking more. */
    private final class Source implements SimpleFeatureStore {
        @Override
        public SimpleFeatureCollection getFeatures(Filter filter) throws IOException {
            return new ListFeatureCollection(read(filter));
        }

        @Override
        public void setTransaction(Transaction transaction) {
        }

        @Override
        public List<FeatureId> addFeatures(SimpleFeatureCollection features) throws IOException {
            SimpleFeatureType type = ShapefileDataStore.this.getSchema();
            List<SimpleFeature> all = read(Filter.INCLUDE);
            int first = all.size();
            try (SimpleFeatureIterator iterator = features.features()) {
                while (iterator.hasNext()) {
                    SimpleFeature feature = iterator.next();
                    Map<String, Object> values = new HashMap<>();
                    values.put(GEOMETRY, feature.getAttribute(GEOMETRY));
                    for (AttributeDescriptor descriptor : type.getAttributeDescriptors()) {
                        values.put(descriptor.getLocalName(), feature.getAttribute(descriptor.getLocalName()));
                    }
                    all.add(new SimpleFeatureImpl(_typeName + "." + (all.size() + 1), type, values));
                }
            }
            write(type, all);
            List<FeatureId> ids = new ArrayList<>();
            for (int n = first + 1; n <= all.size(); n++) {
                ids.add(new org.geotools.filter.identity.FeatureIdImpl(_typeName + "." + n));
            }
            return ids;
        }
    }
}
