// Stand-in for HEC's hec.map.importer.ShapeSource (not served): a map object whose shapes can be imported.
package hec.map.importer;

public interface ShapeSource
{
}
