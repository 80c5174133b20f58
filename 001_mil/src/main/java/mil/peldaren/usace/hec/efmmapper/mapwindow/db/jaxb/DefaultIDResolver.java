package mil.peldaren.usace.hec.efmmapper.mapwindow.db.jaxb;

import com.sun.xml.bind.IDResolver;

import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.xml.bind.ValidationEventHandler;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Pair;

import org.xml.sax.SAXException;

final public class DefaultIDResolver extends IDResolver 
{
	/**
	 * Keys pair the id with the bound object's runtime class, so equal ids on different classes do
	 * not collide. The map is created on the first bind.
	 */
	private HashMap<Pair<String,Class>,Object> idmap = null;

	/**
	 * Called when a document is being unmarshalled. This method allows
	 * an {@link IDResolver} to reset all of its internal data structures.
	 */
	public void startDocument(ValidationEventHandler eventHandler) throws SAXException 
	{
		// Drops ids left from a previous document so they cannot resolve in this one.
		if (idmap != null)
		{
			idmap.clear();
		}
	}

	/**
	 * Called during unmarshalling the key/value pairs and begins mapping
	 * a full name for the object.
	 */
	public void bind(String id, Object obj) 
	{
		if (idmap == null)
		{
			idmap = new HashMap<Pair<String,Class>,Object>();
		}
		// A second object with the same id and class replaces the first.
		idmap.put(Pair.of(id, obj.getClass()),obj);
	}

	/**
	 * Called during unmarshalling to complete the key/value pairing.
	 */
	@Override
	public Callable resolve(final String id, final Class targetType)
	{
		// The lookup runs when call() is invoked, not here, so an id bound later in the document
		// can still resolve. It returns null if nothing was ever bound.
		return new Callable()
		{
			@Override
			public Object call() throws Exception 
			{
				if (idmap == null)
				{
					return null;
				}
				return idmap.get(Pair.of(id, targetType));
			}
		};
	}
	
}
