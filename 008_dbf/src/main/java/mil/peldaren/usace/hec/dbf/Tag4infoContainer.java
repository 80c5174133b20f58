package mil.peldaren.usace.hec.dbf;

import codebase.Error4usage;
import codebase.Tag4info;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Tag definitions live in a serializable list, but the Tag4info is transient. After
 * deserialization it is null and getTag4info rebuilds it from the list.
 */
public class Tag4infoContainer implements Serializable{
	static final long serialVersionUID = 2888622591148632613L;
	private Vector createTags = new Vector();
	private transient Tag4info _tag4info;
	
	/**
	 *  Add a tag to the table structure.
	 *  The purpose of tags is to order the records
	 *  
	 * @param name The name of the tag (dbf field name).  10 character limit.
	 * @param expression A valid expression with field names as parameters.
	 * @param filter A valid logical expression with field names as parameters.
	 * @param unique The uniqueness setting of the tag.
	 * @param descending Sort order is descending (ascending is the default)
	 * @throws Error4usage If the tag cannot be added to the tag info
	 */	
	public void add(String name, String expression, String filter, byte unique, boolean descending) throws Error4usage {
		Tag4defineData tag = new Tag4defineData();
		tag.name = name;
		tag.expression = expression;
		tag.filter = filter;
		tag.unique = unique;
		tag.descending = descending;
		add(tag);
	}
	
	/**
	 * The tag is always recorded in the list. It is passed on to the Tag4info only if one has
	 * already been built; otherwise getTag4info adds it when building.
	 */
	public void add(Tag4defineData tag) throws Error4usage {
		createTags.add(tag);
		if (_tag4info != null) {
			_tag4info.add(tag.name,tag.expression,tag.filter,tag.unique,tag.descending);
		}
	}
	
	public List getTags() {
		return Collections.unmodifiableList(createTags);
	}
	
	public int size() {
		return createTags.size();
	}
	
	/**
	 * An index outside 0..size()-1 returns null rather than throwing.
	 */
	public Tag4defineData get(int ii) {
		if (0 <= ii && ii < createTags.size()) {
			return (Tag4defineData)createTags.get(ii);
		} else {
			return null;
		}
	}
	
	/**
	 * Built on first call and cached. Later add calls keep it in step with the list, so it is
	 * never rebuilt.
	 */
	public Tag4info getTag4info() throws Error4usage {
		if (_tag4info != null) return _tag4info;
		_tag4info = new Tag4info();
		for(int ii=0; ii < createTags.size(); ii++) {
			Tag4defineData tag = (Tag4defineData)createTags.get(ii);
			_tag4info.add(tag.name,tag.expression,tag.filter,tag.unique,tag.descending);
		}
		return _tag4info;
	}

}
