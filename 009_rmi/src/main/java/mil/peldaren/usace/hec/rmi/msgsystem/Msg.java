package mil.peldaren.usace.hec.rmi.msgsystem;

import java.io.Serializable;

/**
 * A message of the CWMS message system: the process it is sent to, the process that sent it, its text body and
 * its type.
 */
public class Msg implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _to;
	private final String _from;
	private final String _body;
	private final int _type;

	public Msg(String to, String from, String body, int type)
	{
		_to = to;
		_from = from;
		_body = body;
		_type = type;
	}

	public String getTo()
	{
		return _to;
	}

	public String getFrom()
	{
		return _from;
	}

	public String getBody()
	{
		return _body;
	}
}
