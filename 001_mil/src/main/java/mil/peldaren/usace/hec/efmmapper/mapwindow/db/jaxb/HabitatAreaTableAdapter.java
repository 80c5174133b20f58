/*
 * Converts a map from (relationship, flow regime) pairs to map layers into a flat list of id
 * triples for XML, and back again. Writing takes each object's id and narrows it to int. Reading
 * passes each id, as a string, to the ID resolver together with its expected class, and calls the
 * returned Callable right away. The referenced objects must therefore already be resolvable when
 * this adapter runs. Entry order is kept in both directions by the LinkedHashMap and the list.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb;

import com.sun.xml.bind.IDResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.FlowRegime;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Pair;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;

public class HabitatAreaTableAdapter
	extends XmlAdapter<HabitatAreaTableAdapter.HabitatAreaTableEntry, LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> >
{
	@XmlRootElement(name="HabitateTableEntry")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class HabitatAreaTableEntry {
		@XmlElementWrapper(name="HabitatAreaTableEntries")
		@XmlElement(name="HabitatAreaTableEntry")
		public List<HabitatAreaTableEntryType> myEntries = new ArrayList<>();
	}
	
	/**
	 * Holds one map entry: the two key ids as XML attributes and the map layer id as the element
	 * text.
	 */
	public static class HabitatAreaTableEntryType
	{
		@XmlAttribute
		public Integer relationshipId;
		@XmlAttribute
		public Integer flowRegimeId;
		@XmlValue
		public Integer mapLayerId;
	}

	private IDResolver idResolver;

	/**
	 * This constructor leaves idResolver null, but unmarshal needs a resolver, so use the other
	 * constructor for reading.
	 */
	public HabitatAreaTableAdapter()
	{
		
	}

	public HabitatAreaTableAdapter(IDResolver idResolver)
	{
		this.idResolver = idResolver;
	}

	@Override
	public LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer>
		unmarshal(HabitatAreaTableEntry mapEntry) throws Exception
	{
		LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> relationshipToRegime = new LinkedHashMap<>();

		List<HabitatAreaTableEntryType> myEntries = mapEntry.myEntries;
		// An entry with a missing id attribute leaves that Integer null, and the toString call
		// below then throws.
		for (HabitatAreaTableEntryType entry: myEntries)
		{
			Integer flowRegimeId  = entry.flowRegimeId;
			Integer mapLayerId    = entry.mapLayerId;
			Integer relationshipId = entry.relationshipId;

			// The lookup is by both id and class, so the same number can name a flow regime, a map
			// layer and a relationship without clashing.
			Callable<?> flowCallable = idResolver
				.resolve(flowRegimeId.toString(), FlowRegime.class);
			FlowRegime flowRegime = (FlowRegime)flowCallable.call();

			Callable<?> mapLayerCallable = idResolver
				.resolve(mapLayerId.toString(), MapLayer.class);
			MapLayer mapLayer = (MapLayer)mapLayerCallable.call();

			Callable<?> relationshipCallable = idResolver
				.resolve(relationshipId.toString(), Relationship.class);
			Relationship relationship = (Relationship)relationshipCallable.call();

			// When two entries give equal pairs, the later map layer replaces the earlier one and
			// keeps the earlier one's position.
			relationshipToRegime.put(Pair.of(relationship, flowRegime), mapLayer);
		}

		return relationshipToRegime;
	}

	@Override
	public HabitatAreaTableEntry marshal(
		LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> relationshipToRegimes) throws Exception
	{
		HabitatAreaTableEntry mapEntry = new HabitatAreaTableEntry();
		for (Map.Entry<Pair<Relationship, FlowRegime>, MapLayer> entry: relationshipToRegimes.entrySet())
		{
			HabitatAreaTableEntryType mapEntryType = new HabitatAreaTableEntryType();
			// Pull out the flow regime id
			mapEntryType.flowRegimeId   = (int)entry.getKey().getRight().getId();
			mapEntryType.relationshipId = (int)entry.getKey().getLeft().getId();
			mapEntryType.mapLayerId     = (int)entry.getValue().getId();

			mapEntry.myEntries.add(mapEntryType);
		}

		return mapEntry;
	}

}
