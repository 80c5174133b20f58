/*
 * Stores a glyph data record as one string: its class name, a "::" separator, then the text the
 * record writes of itself. Reading splits at the separator, builds that class with its no-argument
 * constructor, and lets the new record read the remaining text.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb;

import hec.map.GlyphDataRecord;
import hec.map.GlyphDataRecordSerializable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class GlyphDataRecordAdapter
	extends XmlAdapter<String, GlyphDataRecord>
{
	private final static String SEPERATOR = "::";

	@Override
	public GlyphDataRecord unmarshal(String value) throws Exception
	{
		// Only the first "::" counts, so the property text after it may itself contain the
		// separator.
		int indexOf = value.indexOf(SEPERATOR);
		String className = value.substring(0, indexOf);
		String properties = value.substring(indexOf + SEPERATOR.length());
		
		// The class is loaded through the current thread's context class loader, and asSubclass
		// throws ClassCastException for any class that is not a GlyphDataRecord.
		Class<? extends GlyphDataRecord> mapClass = Thread.currentThread().getContextClassLoader()
			.loadClass(className)
			.asSubclass(GlyphDataRecord.class);
		GlyphDataRecord gdr = mapClass
			.getDeclaredConstructor()
			.newInstance();
		BufferedReader reader = new BufferedReader(new StringReader(properties));
		if (gdr instanceof GlyphDataRecordSerializable)
		{
			((GlyphDataRecordSerializable)gdr)
				.deserialize(reader);
		}
		else
		{
			if (gdr != null)
			{
				gdr.read(reader);
			}
		}
		return gdr;
	}

	@Override
	public String marshal(GlyphDataRecord record) throws Exception
	{
		String className = record.getClass().getName();
		
		StringWriter writer = new StringWriter();
		BufferedWriter bufWriter = new BufferedWriter(writer);
		if (record instanceof GlyphDataRecordSerializable)
		{
			((GlyphDataRecordSerializable)record)
				.serialize(bufWriter);
		}
		else
		{
			record.write(bufWriter);
		}
		// The flush must come before writer.toString(), or text still held in the buffer would be
		// missing from the output.
		bufWriter.flush();
		String output = className 
			+ SEPERATOR 
			+ writer.toString();
		return output;
	}

	
}
