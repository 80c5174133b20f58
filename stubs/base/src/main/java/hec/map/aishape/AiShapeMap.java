// Stand-in for HEC's hec.map.aishape.AiShapeMap (not served): reads an ESRI shapefile: the shapes of the .shp
// (points, polylines, polygons; their coordinates little-endian doubles), the extent from its header, the
// attributes of each record from the .dbf beside it (dBASE III) and the projection from the .prj.
package hec.map.aishape;

import hec.lang.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
			List<Field[]> records = readDbf(new File(base + ".dbf"));
			for (int i = 0; i < shapes.size() && i < records.size(); i++)
				shapes.get(i)._fields = records.get(i);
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

	/** @return the attributes of each record of a dBASE III file (character, numeric, logical, date fields) */
	static List<Field[]> readDbf(File dbf) throws IOException
	{
		List<Field[]> records = new ArrayList<>();
		if (!dbf.isFile())
			return records;
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(dbf.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int count = b.getInt(4);
		int headerLength = b.getShort(8) & 0xffff;
		int recordLength = b.getShort(10) & 0xffff;
		List<String> names = new ArrayList<>();
		List<Character> types = new ArrayList<>();
		List<Integer> lengths = new ArrayList<>();
		for (int p = 32; p + 32 <= headerLength && b.get(p) != 0x0d; p += 32)
		{
			byte[] name = new byte[11];
			b.get(p, name);
			names.add(new String(name, StandardCharsets.ISO_8859_1).trim().replace("\0", ""));
			types.add((char) b.get(p + 11));
			lengths.add(b.get(p + 16) & 0xff);
		}
		for (int r = 0; r < count; r++)
		{
			int p = headerLength + r * recordLength + 1;
			Field[] fields = new Field[names.size()];
			for (int f = 0; f < names.size(); f++)
			{
				byte[] raw = new byte[lengths.get(f)];
				b.get(p, raw);
				p += raw.length;
				String text = new String(raw, StandardCharsets.ISO_8859_1).trim();
				Object value = text;
				if (types.get(f) == 'N' || types.get(f) == 'F')
					value = text.isEmpty() ? null : text.contains(".") ? (Object) Double.valueOf(text) : (Object) Long.valueOf(text);
				else if (types.get(f) == 'L')
					value = "TtYy".indexOf(text.isEmpty() ? '?' : text.charAt(0)) >= 0;
				fields[f] = new Field(names.get(f), value);
			}
			records.add(fields);
		}
		return records;
	}
}
