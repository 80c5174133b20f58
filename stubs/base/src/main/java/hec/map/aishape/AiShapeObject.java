// Stand-in for HEC's hec.map.aishape.AiShapeObject (not served): one shape of a shapefile: its type (1 point,
// 3 polyline, 5 polygon, 8 multipoint), parts and points in world coordinates, and its attributes.
package hec.map.aishape;

public class AiShapeObject
{
	final int _type;
	final int[] _parts;
	final double[] _xy;
	Field[] _fields = new Field[0];

	AiShapeObject(int type, int[] parts, double[] xy)
	{
		_type = type;
		_parts = parts;
		_xy = xy;
	}

	public Field[] getFields()
	{
		return _fields;
	}
}
