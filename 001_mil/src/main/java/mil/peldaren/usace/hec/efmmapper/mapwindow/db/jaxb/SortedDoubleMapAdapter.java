/*
 * A JAXB adapter that turns a SortedMap<Double, Double> into an Entries wrapper of entry elements
 * carrying key and value attributes, and back again. marshal walks the map in ascending key order,
 * so entries are written sorted, and unmarshal rebuilds a TreeMap.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a sorted map of doubles (a suitability curve: variable to suitability) as a list of key/value entries.
 */
public class SortedDoubleMapAdapter
	extends XmlAdapter<SortedDoubleMapAdapter.Entries, SortedMap<Double, Double>>
{
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Entries {
		@XmlElement(name="entry")
		public List<Entry> entries = new ArrayList<>();
	}

	public static class Entry
	{
		@XmlAttribute
		public double key;
		@XmlAttribute
		public double value;
	}

	@Override
	public SortedMap<Double, Double> unmarshal(Entries v) throws Exception
	{
		SortedMap<Double, Double> map = new TreeMap<>();
		for (Entry entry : v.entries)
		{
			// The TreeMap re-sorts entries whatever their order in the file, and a repeated key
			// keeps its last value: entries 1.0→0.2 then 1.0→0.5 read back as 1.0→0.5.
			map.put(entry.key, entry.value);
		}
		return map;
	}

	@Override
	public Entries marshal(SortedMap<Double, Double> map) throws Exception
	{
		Entries v = new Entries();
		for (Map.Entry<Double, Double> e : map.entrySet())
		{
			Entry entry = new Entry();
			entry.key = e.getKey();
			entry.value = e.getValue();
			v.entries.add(entry);
		}
		return v;
	}
}
