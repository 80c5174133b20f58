package mil.peldaren.usace.hec.rmi.extractpost;

import java.io.Serializable;

/**
 * This is the model of a single parameters statistics contained in an RMA File.  This model 
 * will only deal with a string representation of the parameter.  Also, since the cooresponding 
 * list parameter is stored in another model class altogether and since the indecies of both 
 * should be the same in the list representing them, no reference will be kept to the 
 * cooresponding list parameter here.
 */
public abstract class ListStatistic implements Serializable
{
	/**
	 * _param is the parameter's string form. A statistic shares its index with its parameter in
	 * ListFileModel, so it keeps no reference to the parameter itself.
	 */
	protected boolean _active = true;
	protected String _param = null;

	public ListStatistic(String s)
	{
		_param = s;
	}
	
	public void setActive(boolean tf)
	{
		_active = tf;
	}
	
	/**
	 * Get the a string representation of this statistic.
	 * @return The string representation of this.
	 */
	public abstract String toString();
	
}
