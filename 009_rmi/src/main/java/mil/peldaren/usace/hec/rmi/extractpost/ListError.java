package mil.peldaren.usace.hec.rmi.extractpost;

/**
 * Use this as a generic error/message passing agent.
 * The toString method can be overridden as needed but it should always somehow
 * include the String passed to it in the constructor (i.e. the stored
 * _param). 
 */
public class ListError extends ListStatistic
{
	public ListError(String s)
	{
		super(s);
	}
	
	public String toString()
	{
		// A null parameter is shown as an empty string, so the result is never null.
		if(_param == null) {
			return "";
		}
		return _param;
	}
}
