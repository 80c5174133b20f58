/*
 * Converts a coordinate reference system to and from WKT text for JAXB, parsing with the default
 * CRS factory when reading.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb;

import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class CoordinateReferenceSystemAdapter
	extends XmlAdapter<String,CoordinateReferenceSystem>
{
	@Override
	public CoordinateReferenceSystem unmarshal(String value) throws Exception
	{
		return value != null ? CRS.getDefault().parseWkt(value) : null;
	}
	
	@Override
	public String marshal(CoordinateReferenceSystem crs) throws Exception
	{
		// CRLF pairs are removed so the WKT stays on one line; a null system is written as an
		// empty string.
		return crs != null ? crs.toWKT().replace("\r\n", "") : "";
	}
	
}
