/*
 * Serializable holder for one index tag's settings: name, expression, filter, uniqueness byte and
 * sort direction.
 */
package mil.peldaren.usace.hec.dbf;

import java.io.Serializable;

public class Tag4defineData implements Serializable {
	static final long serialVersionUID = 1656624386626186174L;
	public String name;
	public String expression;
	public String filter;
	public byte unique;
	public boolean descending;

}
