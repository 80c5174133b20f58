package mil.peldaren.usace.hec.dbf;

/**
 * One index definition recorded by DBFMappingClass.addIndex; it is not tied to a single field.
 */
public class DBFIndexObject
{
	public String cbTagName; // Index TAG name or Index file name
	public boolean cbDescending; // Uses record descending order for index if true, default is false
	public byte cbUnique; // 20 (DBFMappingClass.UNIQUE) for a unique index, 0 (DBFMappingClass.DUPLICATE) otherwise
	public String cbFilter; // Sets up a filter for the given TAG
	public String cbExpression; // Sets the condition for the INDEX.
}
