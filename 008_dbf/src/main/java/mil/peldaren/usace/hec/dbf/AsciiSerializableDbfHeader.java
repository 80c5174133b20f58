/*
 * Defines a fixed dBase table layout of an id, a name and two memo columns, with one index tag on
 * the id and one on the upper-cased name. It builds queries, index sets and record sets bound to
 * those tags. The constructor runs init, which fills the name list, the field and tag info
 * containers and then the inherited descriptor list, so every getter reflects that layout from
 * construction on.
 */
package mil.peldaren.usace.hec.dbf;

import codebase.Error4usage;

import java.io.Serializable;
import java.util.Vector;

/**
*
* The AsciiSerializableDbfHeader form the ASCII serialization of HEC objects
* 
* @see codebase.Error4usage
*/

public class AsciiSerializableDbfHeader extends AbstractDBFHeader {

    static final long serialVersionUID = 3436057734687859510L;

        // ASCII SERIALIZATION FORMAT FIELD AND INDEX TAG NAMES
    public static final String TAG_NAME   = "TAG_NAME";
    public static final String TAG_ID     = "TAG_ID";
    public static final String FIELD_ID   = "F_ID";   // field names have max len 10,
    public static final String FIELD_NAME = "F_NAME";
    public static final String FIELD_DESC = "F_DESC";
    public static final String FIELD_OBJ = "F_OBJ";

    // VARIABLES
    protected Vector _fieldNames = new Vector();
    protected Field4infoContainer _f4infoC = new Field4infoContainer();
    protected Tag4infoContainer _tag4infoC = new Tag4infoContainer();

    // CONSTRUCTORS
    public AsciiSerializableDbfHeader(){
        init();
    }

    /**
     * Sets up the field names, field infos and index tags
     */
    protected void init(){
        // ADD field names - Used by DbfFile to construct DbfRecordSets
        _fieldNames.add(FIELD_ID);
        _fieldNames.add(FIELD_NAME);
    	_fieldNames.add(FIELD_DESC);
    	_fieldNames.add(FIELD_OBJ);


        // ADD FIELDS - Used by DbfFile to construct Field Descriptors
        try{
            // Types follow the dBase codes: 'N' is numeric of width 6, 'C' is character of width
            // 64, and the 'M' memo fields are given width 0.
            _f4infoC.add(FIELD_ID  , 'N', 6  , 0, false);
            _f4infoC.add(FIELD_NAME, 'C', 64, 0, false);
            _f4infoC.add(FIELD_DESC  , 'M', 0 , 0, false);
            _f4infoC.add(FIELD_OBJ , 'M', 0   , 0, false);
            // ADD TAGS
            _tag4infoC.add(TAG_ID , FIELD_ID, ".NOT. DELETED()", (byte)0x14, false);
            _tag4infoC.add(TAG_NAME, "UPPER("+FIELD_NAME+")", ".NOT. DELETED()", (byte)0, false);
        }
        catch(Error4usage e4u){
            System.out.println("Error creating AsciiSerializable Field4info. " + e4u.getMessage());
        }
        // This runs outside the try, so if an add fails, the descriptors the container holds at
        // that point are still copied in.
        _fieldDescriptors.addAll(_f4infoC.getFieldDescriptors());
    }
    
    // GETTERS & SETTERS
    public Tag4infoContainer getTag4infoContainer() throws Error4usage{
        return _tag4infoC;
    }
        
    /**
     * Overrides the parent to return the list built in init rather than names read from the
     * descriptors. A fresh array is built on each call, so callers may change it freely.
     */
    public String[] getFieldNames(){
        String[] fieldNames = new String[_fieldNames.size()];
        _fieldNames.toArray(fieldNames);
        return fieldNames;
    }

     /**
      * Return the Tags defined by this Header
      */
      
    public String[] getTags(){
        String[] tags = new String[_tag4infoC.size()];
        for(int ii = 0; ii < tags.length; ++ii){
            Tag4defineData tag = _tag4infoC.get(ii);
            tags[ii] = tag.name;
        }
        return tags; 
    }

    public Field4infoContainer getField4infoContainer(){
        return _f4infoC;
    }

    public DbfRecordQuery buildDbfRecordIdQuery(){
        DbfRecordQuery query = new DbfRecordQuery(TAG_ID, getFieldNames());
        return query;
    }
   
    /**
     * The id and name query builders differ only in the tag used to look up indexTagKeys. Each
     * query carries all four field names.
     */
    public DbfRecordQuery buildDbfRecordIdQuery
        (Serializable[] indexTagKeys){
        DbfRecordQuery query = new DbfRecordQuery(TAG_ID, indexTagKeys, getFieldNames());
        return query;
    }
    
    public DbfRecordQuery buildDbfRecordNameQuery
        (Serializable[] indexTagKeys){
        DbfRecordQuery query = new DbfRecordQuery(TAG_NAME, indexTagKeys, getFieldNames());
        return query;
    }
   
    public DefaultDbfRecordIndexSet buildDbfRecordIndexSet(Serializable[] indexTagKeys){
        DefaultDbfRecordIndexSet set = new DefaultDbfRecordIndexSet(TAG_ID, indexTagKeys);
        return set;
    }

    public DbfRecordSet buildDbfRecordSet(){
        DbfRecordSet recordSet = new DefaultDbfRecordSet(TAG_ID, getFieldNames(),0);
        return recordSet;
    }
    public byte getDbaseVersionCode(){
        return (byte) 0x8E;
    }
}
