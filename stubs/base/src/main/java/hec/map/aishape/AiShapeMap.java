// Stand-in for HEC's hec.map.aishape.AiShapeMap (not served): reads an ESRI shapefile: the shapes of the .shp
// (points, polylines, polygons; their coordinates little-endian doubles), the extent from its header, the
// attributes of each record from the .dbf beside it (through the shapefile store, org.geotools.data.shapefile) and
// the projection from the .prj.
package hec.map.aishape;

import hec.lang.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.Filter;

public class AiShapeMap extends MapObject
{
	protected List<AiShapeObject> _shapes = Collections.synchronizedList(new ArrayList<>());

	public AiShapeMap()
	{
	}

	public AiShapeMap(String path)
	{
		super(path);
	}

	public AiShapeMap(MapIdentifier id)
	{
		super(id);
	}

	protected void init()
	{
		_shapes.clear();
	}

	public List<AiShapeObject> getShapes()
	{
		return _shapes;
	}

	/** @return the length in bytes of the .shx beside the .shp (100 header bytes, 8 a record) */
	public long calculateShxFileLength()
	{
		String path = _mapId.getPath();
		return new File(path.substring(0, path.lastIndexOf('.')) + ".shx").length();
	}

	@Override
	public void unload()
	{
		super.unload();
		_shapes.clear();
	}

	@Override
	public boolean readFile(MapIdentifier id)
	{
		String path = id.getPath();
		String base = path.substring(0, path.lastIndexOf('.'));
		Identifier prj = openFile(new Identifier(base + ".prj"));
		if (prj != null)
			readProjection(prj);
		try
		{
			ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()));
			shp.order(ByteOrder.LITTLE_ENDIAN);
			setExtent(new WorldRect(shp.getDouble(36), shp.getDouble(60), shp.getDouble(52), shp.getDouble(44)));
			List<AiShapeObject> shapes = new ArrayList<>();
			int pos = 100;
			while (pos + 8 <= shp.limit())
			{
				shp.order(ByteOrder.BIG_ENDIAN);
				int length = shp.getInt(pos + 4) * 2;
				shp.order(ByteOrder.LITTLE_ENDIAN);
				shapes.add(readShape(shp, pos + 8));
				pos += 8 + length;
			}
			readAttributes(new File(path).getAbsoluteFile(), shapes);
			_shapes.clear();
			_shapes.addAll(shapes);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			return false;
		}
	}

	private static AiShapeObject readShape(ByteBuffer b, int p)
	{
		int type = b.getInt(p);
		if (type == 1)
			return new AiShapeObject(1, new int[] {0}, new double[] {b.getDouble(p + 4), b.getDouble(p + 12)});
		if (type == 8)
		{
			int n = b.getInt(p + 36);
			double[] xy = new double[2 * n];
			for (int i = 0; i < 2 * n; i++)
				xy[i] = b.getDouble(p + 40 + 8 * i);
			return new AiShapeObject(8, new int[] {0}, xy);
		}
		if (type == 3 || type == 5)
		{
			int parts = b.getInt(p + 36);
			int points = b.getInt(p + 40);
			int[] part = new int[parts];
			for (int i = 0; i < parts; i++)
				part[i] = b.getInt(p + 44 + 4 * i);
			double[] xy = new double[2 * points];
			int at = p + 44 + 4 * parts;
			for (int i = 0; i < 2 * points; i++)
				xy[i] = b.getDouble(at + 8 * i);
			return new AiShapeObject(type, part, xy);
		}
		return new AiShapeObject(0, new int[0], new double[0]);
	}

	/** Gives each shape the attributes of its record of the .dbf beside the .shp, read by the shapefile store. */
	private static void readAttributes(File shp, List<AiShapeObject> shapes) throws IOException
	{
		String name = shp.getName().substring(0, shp.getName().lastIndexOf('.'));
		if (!new File(shp.getParentFile(), name + ".dbf").isFile())
			return;
		ShapefileDataStore store = new ShapefileDataStore(shp.toURI().toURL());
		List<AttributeDescriptor> descriptors = store.getSchema().getAttributeDescriptors();
		try (SimpleFeatureIterator features = store.getFeatureSource().getFeatures(Filter.INCLUDE).features())
		{
			while (features.hasNext())
			{
				SimpleFeature feature = features.next();
				int n = Integer.parseInt(feature.getID().substring(feature.getID().lastIndexOf('.') + 1));
				List<Field> fields = new ArrayList<>();
				for (AttributeDescriptor descriptor : descriptors)
				{
					if (!(descriptor instanceof GeometryDescriptor))
						fields.add(new Field(descriptor.getLocalName(), feature.getAttribute(descriptor.getLocalName())));
				}
				if (n <= shapes.size())
					shapes.get(n - 1)._fields = fields.toArray(new Field[0]);
			}
		}
	}
}
