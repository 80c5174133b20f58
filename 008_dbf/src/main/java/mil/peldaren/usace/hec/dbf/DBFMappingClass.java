/*
 * Maps Java object fields to DBF columns and collects index definitions. Each DBFMapObject in
 * _dbfMap pairs a Java field path with a DBFFieldDescriptor, while _dbfIndx keeps the
 * DBFIndexObject entries. createMappingClass handles the superclass first, so inherited mappings
 * come before the subclass's own, then reads Column, Index and Indexes annotations. addIndex only
 * flags map objects already present, so an index whose expression names a column that is mapped
 * later leaves that column's indexFld unset.
 */
package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mil.peldaren.usace.hec.dbf.annotations.Column;
import mil.peldaren.usace.hec.dbf.annotations.Index;
import mil.peldaren.usace.hec.dbf.annotations.Indexes;

public class DBFMappingClass implements Serializable
{	
    public static final char NUMERIC = 'N';
    public static final char CHARACTER = 'C';
    public static final char MEMO = 'M';

    // Quicker way to recognize duplicate or unique indexes.
    public static final byte UNIQUE = 20;
    public static final byte DUPLICATE = 0;

    /**
     * Order here is column order: getFieldDescriptorList and getMapObject index straight into it,
     * and add appends another instance's entries after these.
     */
    public List<DBFMapObject> _dbfMap;
    public List<DBFIndexObject> _dbfIndx;

	public DBFMappingClass()
	{
		_dbfMap = new ArrayList<DBFMapObject>();
		_dbfIndx = new ArrayList<DBFIndexObject>();
	}

	/**
	 * addAll adds references, so both instances then share the same DBFMapObject and
	 * DBFFieldDescriptor objects, and setting indexFld through one shows through the other.
	 */
	public void add( DBFMappingClass mappClass )
	{
		_dbfMap.addAll( mappClass._dbfMap );
		_dbfIndx.addAll( mappClass._dbfIndx );
	}

	/** 
	 * @param tagName - The index Tag name or Index filename
	 * @param expression - The expression to use for the index
	 * @param filter - Used to filter the records
	 * @param unique - UNIQUE marks every mapped field named in the expression as indexed
	 * @param descending - Uses record descending order for index if true, default is false
	 */
	public void addIndex(String tagName, String expression, String filter, byte unique, boolean descending)
	{
		DBFIndexObject index = new DBFIndexObject();
		index.cbTagName = tagName;
		index.cbDescending = descending;
		index.cbUnique = unique;
		index.cbFilter = filter;
		index.cbExpression = expression;
		_dbfIndx.add(index);
		
		// Matching is by substring: with expression "STN_ID+DATE" and UNIQUE, fields named STN_ID
		// and DATE are flagged, and so is one named ID. DUPLICATE indexes flag nothing, and
		// compound entries without a descriptor are skipped.
		for (int i = 0; i < _dbfMap.size(); i++ )
		{		
			DBFMapObject mo = _dbfMap.get(i);
			if ( unique == UNIQUE && mo.cbFieldDescriptor != null && expression.indexOf(mo.cbFieldDescriptor.fieldName) >= 0)
			{
				mo.cbFieldDescriptor.indexFld = 1; // Field has an index
			}
		}
	}

    public List<DBFIndexObject> getIndex()
    {
        return _dbfIndx;
    }
    
    public int numObjects()
    {
        return _dbfMap.size();
    }
    
    /**
     * An out-of-range index, negative or too large, gives null instead of an exception.
     */
    public DBFMapObject getMapObject( int i )
    {
        if(i >= 0 && i < _dbfMap.size())
        {
            return _dbfMap.get(i);
        }
            
        return null;
    }
    
    public void addMapObject(DBFMapObject mapObj)
    {
        _dbfMap.add(mapObj);
    }


    /**
     * Defaults to size 1 with no decimals; the DBFFieldDescriptor constructor still sets the size
     * to 10, 1 or 8 for M, L or D types.
     */
    public void addDbfMap(String fldName, String cbFldName, char type, boolean allowNull)
    {
        addDbfMap(fldName, null, cbFldName, null, type, 1, 0, allowNull, null, null, null, DUPLICATE, false);
    }

    public void addDbfMap(String fldName, String cbFldName, char type, int fldSize, int numDecimal, boolean allowNull)
    {
	addDbfMap(fldName, null, cbFldName, null, type, fldSize, numDecimal, allowNull, null, null, null, DUPLICATE, false);
    }

	/**
	 * Like the other short forms, this fills in null for the relational class or the description
	 * and passes everything on to the full overload.
	 */
	public void addDbfMap(String fldName, String cbFldName, char type, int fldSize, int numDecimal,
			boolean allowNull, String tagName, String exp, String filter, byte unique,
			boolean descending)
	{
		addDbfMap(fldName, null, cbFldName, null, type, fldSize, numDecimal, allowNull, 
				tagName, exp, filter, unique, descending);
	}

	public void addDbfMap(String fldName, String cbFldName, String cbFldDesc, char type, int fldSize, int numDecimal,
			boolean allowNull, String tagName, String exp, String filter, byte unique,
			boolean descending)
	{
		addDbfMap(fldName, null, cbFldName, cbFldDesc, type, fldSize, numDecimal, allowNull, 
				tagName, exp, filter, unique, descending);
	}
	public void addDbfMap(String fldName, String cbFldName, String cbFldDesc, char type, int fldSize, int numDecimal,
			boolean allowNull)
	{
		addDbfMap(fldName, null, cbFldName, cbFldDesc, type, fldSize, numDecimal, allowNull, 
				null, null, null, DUPLICATE, false);
	}

	public void addDbfMap(String fldName, String relationalObjClass, String cbFldName, String cbFldDesc, char type, int fldSize, int numDecimal,
			boolean allowNull)
	{
		addDbfMap(fldName, relationalObjClass, cbFldName, cbFldDesc, type, fldSize, numDecimal, allowNull, 
				null, null, null, DUPLICATE, false);
	}

    
    /**
     * fldName and cbFldName are both trimmed, so neither may be null; the descriptor then
     * uppercases the column name and cuts it to 10 characters.
     */
    public void addDbfMap(String fldName, String relationalObjClass, String cbFldName, String cbFldDesc, char type, int fldSize, int numDecimal,
            boolean allowNull, String tagName, String exp, String filter, byte unique,
            boolean descending)
    {
        DBFMapObject mapObject = new DBFMapObject();
        mapObject.jFieldName = fldName.trim();
        mapObject.relationalObjClass = relationalObjClass;
        mapObject.cbFieldDescriptor = new DBFFieldDescriptor(cbFldName.trim(), cbFldDesc, type, fldSize, numDecimal);
        mapObject.allowNull = allowNull;
        mapObject.cbTagName = tagName;
        mapObject.cbExpression = exp;
        mapObject.cbFilter = filter;
        mapObject.cbUnique = unique;
        mapObject.cbDescending = descending;
        
        // Only a non-empty tag marked UNIQUE flags the column as indexed; tag, expression and
        // filter are stored on the map object either way.
        if(null != tagName && !tagName.isEmpty() && unique == UNIQUE)
        {
            mapObject.cbFieldDescriptor.indexFld = 1;
        }

        _dbfMap.add(mapObject);
    }
    
    /**
     * A compound entry has no descriptor, so getFieldDescriptorList puts null at its position.
     */
    public void addComplexDbfMap(String fldName)
    {
        DBFMapObject mapObject = new DBFMapObject();
        mapObject.jFieldName = fldName;
        mapObject.isCompound = true;
        _dbfMap.add(mapObject);
    }
    
    public boolean removeDbfMap(String cbFldName)
    {
        for(int i = 0; i < _dbfMap.size(); i++)
        {
            DBFMapObject mapObject = _dbfMap.get(i);
            // Stored names are already truncated, so a longer argument never matches:
            // "station_name_x" becomes "STATION_NAME_X", against a stored "STATION_NA". Only the
            // first match is removed.
            if(mapObject.cbFieldDescriptor != null && mapObject.cbFieldDescriptor.getFieldName().equals(cbFldName.toUpperCase()))
            {
                _dbfMap.remove(mapObject);
                return true;
            }
        }
        
        return false;
    }
    
    public DBFFieldDescriptor[] getFieldDescriptorList()
    {
        DBFFieldDescriptor[] fdList = new DBFFieldDescriptor[_dbfMap.size()];
        
        for(int i = 0; i < _dbfMap.size(); i++)
        {
            fdList[i] = _dbfMap.get(i).cbFieldDescriptor;
        }
        
        return fdList;
    }

	/**
	 * Recursion stops at a class whose superclass is null, such as Object.
	 */
	public static DBFMappingClass createMappingClass(Class dbfObject)
	{
		Class superClass = dbfObject.getSuperclass();
		DBFMappingClass superMappingClass = null;
		if (superClass != null)
		{
			/*
			 * recursion ...
			 */
			superMappingClass = createMappingClass(superClass);
		}

		DBFMappingClass mappingClass = new DBFMappingClass();
		if (superMappingClass != null)
		{
			mappingClass.add(superMappingClass);
		}

		Field f;
		// getDeclaredFields gives no guaranteed order, so column order within one class follows
		// what the runtime returns.
		Field[] fields = dbfObject.getDeclaredFields();

		for (int i = 0; i < fields.length; i++)
		{
			f = fields[i];
			Column column = f.getAnnotation(Column.class);			
			Index index = f.getAnnotation(Index.class);
			Indexes indexes = f.getAnnotation(Indexes.class);
			
			// add mapping from Column
			if(column != null)
			{
				// Records the annotation's column name with the Java field name; no description or
				// relational class is passed.
				mappingClass.addDbfMap(f.getName(), column.name(),  column.fieldType(), column.fieldSize(), column.numDecimal(), column.allowNull());
			}
			/*
			 * create index (if present)
			 * first look for a single Index then for an Indexes with multiple
			 * Index objects
			 */
			if (index != null)
			{
				// Added after this field's column, so a UNIQUE index naming that column can flag
				// it.
				mappingClass.addIndex( index.name(),index.expression(),index.filter(), index.unique(), index.descending());
			}
			
			if (indexes != null)
			{
				Index[] indexes1 = indexes.indexes();
				
				for(int zz = 0; zz < indexes1.length; zz++)
				{
					mappingClass.addIndex( indexes1[zz].name(),indexes1[zz].expression(),indexes1[zz].filter(), indexes1[zz].unique(), indexes1[zz].descending());
				}
			}
		}
		
		return mappingClass;
	}
}
