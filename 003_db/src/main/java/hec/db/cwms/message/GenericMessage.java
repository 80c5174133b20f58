/*
 * Wraps a JMS MapMessage and reads values from it by key, with shortcuts for the type, subtype,
 * body and send-time entries. A static registry, filled by subclasses through addClass, links each
 * subclass to the type, subtype and required keys a message must carry to be read as that
 * subclass. The static lookups give an empty set or null for classes never registered.
 */
package hec.db.cwms.message;

import jakarta.jms.JMSException;
import jakarta.jms.MapMessage;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class GenericMessage {
    /**
     * Keyed by subclass, and shared by every instance; a later addClass for the same class
     * replaces the earlier definition.
     */
    private static final Map<Class<?>, MessageDefinition> MESSAGE_TYPE_MAP = new HashMap<>();

    private MapMessage mapMessage;

    protected GenericMessage(MapMessage mapMessage)
    {
        this.mapMessage = mapMessage;
    }

    public Map<String, Object> getMap() throws JMSException
    {
        Map<String, Object> retval = new HashMap<>();

        // A null enumeration yields an empty map rather than an exception.
        Enumeration<?> mapNames = mapMessage.getMapNames();
        if (mapNames != null)
        {
            while (mapNames.hasMoreElements())
            {
                // Names are cast to String, and null names are skipped so they never become keys
                // in the copy.
                String key = (String) mapNames.nextElement();
                if (key != null)
                {
                    Object value = mapMessage.getObject(key);
                    retval.put(key, value);
                }
            }
        }

        return retval;
    }

    public String getString(String key) throws JMSException
    {
        return mapMessage.getString(key);
    }

    public long getLong(String key) throws JMSException
    {
        return mapMessage.getLong(key);
    }

    public int getInt(String key) throws JMSException
    {
        return mapMessage.getInt(key);
    }

    protected String getBody() throws JMSException
    {
        return getString(MessageConst.BODY);
    }

    public String getType() throws JMSException
    {
        return getString(MessageConst.TYPE);
    }

    public String getSubType() throws JMSException
    {
        return getString(MessageConst.SUBTYPE);
    }

    public long getCreationTime() throws JMSException
    {
        return getLong(MessageConst.MILLIS);
    }

    protected static void addClass(Class<? extends GenericMessage> clazz, MessageDefinition definition)
    {
        MESSAGE_TYPE_MAP.put(clazz, definition);
    }

    public static Set<String> getRequiredMapKeys(Class<?> clazz)
    {
        // Unregistered classes give an empty set, but a class registered with the two-argument
        // definition gives null, so callers must accept both.
        MessageDefinition definition = MESSAGE_TYPE_MAP.get(clazz);
        if (definition == null)
        {
            return Collections.emptySet();
        }
        return definition.getRequiredMapKeys();
    }

    public static String getClassType(Class<?> clazz)
    {
        // A null type is what MessageReceiver treats as matching a message of any type.
        MessageDefinition definition = MESSAGE_TYPE_MAP.get(clazz);
        if (definition == null)
        {
            return null;
        }
        return definition.getType();
    }

    public static String getClassSubType(Class<?> clazz)
    {
        MessageDefinition definition = MESSAGE_TYPE_MAP.get(clazz);
        if (definition == null)
        {
            return null;
        }
        return definition.getSubType();
    }

    protected static class MessageDefinition
    {
        private final String _type;
        private final String _subType;
        private final Set<String> _requiredMapKeys;

        public MessageDefinition(String type, String subType)
        {
            // Leaves the required keys null, which callers read as "no keys required".
            this(type, subType, null);
        }

        public MessageDefinition(String type, String subType, Set<String> requiredMapKeys)
        {
            _type = type;
            _subType = subType;
            _requiredMapKeys = requiredMapKeys;
        }

        public Set<String> getRequiredMapKeys()
        {
            return _requiredMapKeys;
        }

        public String getType()
        {
            return _type;
        }

        public String getSubType()
        {
            return _subType;
        }
    }
}
