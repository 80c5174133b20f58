/*
 * Subscribes to named AQ/JMS queues through CwmsJmsDao and turns each incoming MapMessage into an
 * instance of a registered message class whose type, subtype and required keys match, provided the
 * message also carries the receiver-wide required values. Each class's criteria are read from the
 * GenericMessage registry once, when the class is added. A matched message replaces the single
 * entry in _messageTypes and is then handed to every GenericMessageListener in turn. Messages
 * matching no class are dropped, and parse or construction failures are logged at FINEST rather
 * than thrown. Each queue name is subscribed at most once until it is unsubscribed.
 */
package hec.db.cwms.message;

import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.DbRuntimeException;
import hec.db.cwms.CwmsJmsDao;
import hec.db.cwms.DataAccessKey;

import jakarta.jms.JMSException;
import jakarta.jms.MapMessage;
import jakarta.jms.MessageListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Receives AQ/JMS map messages and dispatches them to registered listeners. */
public final class MessageReceiver<M>
{
    private static final Logger LOGGER = Logger.getLogger(MessageReceiver.class.getName());

    /**
     * Holds at most the newest matched message; it is cleared and refilled on each match under its
     * own monitor.
     */
    private final List<M> _messageTypes = new ArrayList<>();
    private final CwmsJmsDao _jmsDao;
    private final DataAccessKey _dataAccessKey;

    /**
     * Adding, removing and dispatching all lock this set, so the set cannot change while a message
     * is being dispatched.
     */
    private final Set<GenericMessageListener<M>> _messageListeners = new HashSet<>();
    /**
     * Criteria captured when each class is added; later addClass calls on GenericMessage do not
     * change them.
     */
    private final Map<Class<M>, MessageClassProperties> _messageClasses = new HashMap<>();
    /**
     * Keeps the exact listener given to the DAO so unsubscribeFromQueue can remove that same
     * instance.
     */
    private final Map<String, MessageListener> _queueMap = new HashMap<>();
    /**
     * Pairs every message must carry whatever its class; a null value means the key only has to
     * exist.
     */
    private final Map<String, Object> _requiredMapValues = new HashMap<>();

    private MessageReceiver(CwmsJmsDao jmsDao, DataAccessKey dataAccessKey, List<Class<M>> messageClasses, Map<String, Object> requiredMapValues)
    {
        _jmsDao = jmsDao;
        _dataAccessKey = dataAccessKey;
        // Copies the entries, so later changes to the caller's map do not affect matching.
        _requiredMapValues.putAll(requiredMapValues);

        parseClasses(messageClasses);
    }

    public static <M extends GenericMessage> MessageReceiver<M> create(DataAccessFactory dataAccessFactory, Class<M> clazz)
    {
        // Single class with no receiver-wide required values.
        return create(dataAccessFactory, Collections.singletonList(clazz), Collections.emptyMap());
    }

    public static <M extends GenericMessage> MessageReceiver<M> create(DataAccessFactory dataAccessFactory, List<Class<M>> messageClasses)
    {
        return create(dataAccessFactory, messageClasses, Collections.emptyMap());
    }


    public static <M extends GenericMessage> MessageReceiver<M> create(DataAccessFactory dataAccessFactory, Class<M> clazz, Map<String, Object> requiredMapValues)
    {
        return create(dataAccessFactory, Collections.singletonList(clazz), requiredMapValues);
    }

    public static <M extends GenericMessage> MessageReceiver<M> create(DataAccessFactory dataAccessFactory, List<Class<M>> messageClasses, Map<String, Object> requiredMapValues)
    {
        // Class.forName initializes each class, running its static initializers before
        // parseClasses reads the registry. A load failure is only logged at FINER, and the class
        // is still parsed.
        for (Class<M> clazz : messageClasses)
        {
            try
            {
                String className = clazz.getName();
                Class.forName(className);
            }
            catch (ClassNotFoundException e)
            {
                LOGGER.log(Level.FINER, "Error loading message type class for de-serializing AQ/JMS messages", e);
            }
        }

        CwmsJmsDao jmsDao = dataAccessFactory.getDao(CwmsJmsDao.class);
        // The key resolves the factory's "JMS Client" key on every get call rather than once.
        // Connection failures become DbRuntimeException, and close does nothing, so closing this
        // key leaves the factory's key open.
        return new MessageReceiver<>(jmsDao, new DataAccessKey()
        {
            @Override
            public <T> Optional<T> get(Class<T> type)
            {
                try
                {
                    return dataAccessFactory.getDataAccessKey("JMS Client").get(type);
                }
                catch (DbConnectionException e)
                {
                    throw new DbRuntimeException(e);
                }
            }

            @Override
            public void close()
            {

            }
        }, messageClasses, requiredMapValues);
    }

    private void parseClasses(List<Class<M>> messageClasses)
    {
        for (Class<M> messageClass : messageClasses)
        {
            _messageClasses.put(messageClass, createMessageClassProperties(messageClass));
        }
    }

    private MessageClassProperties createMessageClassProperties(Class<M> messageClass)
    {
        messageClass.getDeclaredMethods();
        // Type and subtype may be null, which the verify methods treat as matching anything.
        String classType = GenericMessage.getClassType(messageClass);
        String classSubType = GenericMessage.getClassSubType(messageClass);
        Set<String> requiredMapKeys = GenericMessage.getRequiredMapKeys(messageClass);
        return new MessageClassProperties(classType, classSubType, requiredMapKeys);
    }

    public void addGenericMessageListener(GenericMessageListener<M> listener)
    {
        synchronized (_messageListeners)
        {
            // Set semantics: adding the same listener twice keeps one entry.
            _messageListeners.add(listener);
            _messageListeners.notify();
        }
    }

    public void removeGenericMessageListener(GenericMessageListener<M> listener)
    {
        synchronized (_messageListeners)
        {
            _messageListeners.remove(listener);
            _messageListeners.notify();
        }
    }

    public void subscribeToQueue(String officeId, String queueName) throws DbIoException
    {
        // Uses a 30-second duration for the DAO subscription.
        subscribeToQueue(officeId, queueName, Duration.ofSeconds(30));
    }

    public void subscribeToQueue(String officeId, String queueName,
                                 Duration duration) throws DbIoException
    {
        // don't resubscribe.
        if( _queueMap.containsKey(queueName) )
        {
            return;
        }

        // Map messages go to onMapMessage, which logs its own failures. Any other kind of message
        // throws out of the listener into the JMS provider.
        MessageListener messageListener = message ->
        {
            if (message instanceof MapMessage)
            {
                onMapMessage((MapMessage) message);
            }
            else
            {
                throw new UnsupportedOperationException("Only MapMessages are supported");
            }
        };

        // Registering with the DAO before recording means a DbIoException leaves nothing in
        // _queueMap, so the call can be retried.
        _jmsDao.addMessageListener(_dataAccessKey, officeId, queueName, messageListener, duration);
        _queueMap.put(queueName, messageListener);

    }

    public void unsubscribeFromQueue(String queueName) throws DbIoException
    {
        MessageListener messageListener = _queueMap.get(queueName);
        if( messageListener == null )
        {
            return; // no need to unsubscribe.
        }
        // The entry is dropped only after the DAO removal succeeds, so a failure leaves the queue
        // still recorded.
        _jmsDao.removeMessageListener(queueName, messageListener);
        _queueMap.remove(queueName);
    }

    public void closeConnections()
    {
        // Does not clear _queueMap, so subscribing again to a queue that was subscribed earlier is
        // still skipped.
        _jmsDao.closeSubscribers();
    }

    private M newMessage(MapMessage message) throws JMSException, SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException
    {
        M encapsulatedMessage = null;
        // HashMap key order is unspecified, so when several classes match, which one wins is not
        // fixed. The checks short-circuit in the order type, subtype, keys, then values.
        for (Class<M> clazz : _messageClasses.keySet())
        {
            if (verifyClassType(clazz, message) && verifyClassSubType(clazz, message)
                    && verifyRequiredKeys(clazz, message) && verifyRequiredValues(message))
            {
                Class[] parameterTypes = { MapMessage.class };
                // Each class needs a public constructor taking a MapMessage. If it is missing,
                // NoSuchMethodException leaves the loop, and the remaining classes are not tried.
                Constructor<M> constructor = clazz.getConstructor(parameterTypes);
                encapsulatedMessage = constructor.newInstance(message);
                break;
            }
        }
        // Null when no class matches.
        return encapsulatedMessage;
    }

    /**
     * Example: with {"office":"A", "component":null}, a message with office "A" and any component
     * passes. A message with office "B", or with no component, fails. Comparison uses equals, so
     * an Integer 5 does not match a Long 5.
     */
    private boolean verifyRequiredValues(MapMessage message) throws JMSException
    {
        if (_requiredMapValues.isEmpty())
        {
            return true;
        }

        Set<Map.Entry<String, Object>> entrySet = _requiredMapValues.entrySet();
        for (Map.Entry<String, Object> entry : entrySet)
        {
            String key = entry.getKey();
            if (key == null)
            {
                // A null key, which HashMap allows, is ignored rather than looked up.
                continue;
            }

            if (!message.itemExists(key))
            {
                return false;
            }

            Object value = entry.getValue();
            if (value == null)
            {
                continue;
            }

            Object messageObject = message.getObject(key);
            if (!value.equals(messageObject))
            {
                return false;
            }
        }

        return true;
    }

    private boolean verifyRequiredKeys(Class<M> classType, MapMessage message) throws JMSException
    {
        MessageClassProperties messageClassProperties = _messageClasses.get(classType);
        Set<String> requiredMapKeys = messageClassProperties.getRequiredMapKeys();
        // A null or empty set accepts every message.
        if (requiredMapKeys == null || requiredMapKeys.isEmpty())
        {
            return true;
        }

        for (String key : requiredMapKeys)
        {
            if (!message.itemExists(key))
            {
                return false;
            }
        }
        return true;
    }

    private boolean verifyClassSubType(Class<M> classType, MapMessage message) throws JMSException
    {
        MessageClassProperties messageClassProperties = _messageClasses.get(classType);
        String classSubType = messageClassProperties.getClassSubType();
        // A null class subtype matches any message. Otherwise a message without a subtype gets
        // null from getString and fails the equals check.
        if (classSubType == null)
        {
            return true;
        }

        String messageSubType = message.getString(MessageConst.SUBTYPE);
        return classSubType.equals(messageSubType);
    }

    private boolean verifyClassType(Class<M> clazz, MapMessage message) throws JMSException
    {
        MessageClassProperties classProperties = _messageClasses.get(clazz);
        String classType = classProperties.getClassType();
        if (classType == null)
        {
            // Same rule as the subtype: a null class type accepts every message type.
            return true;
        }

        String messageType = message.getString(MessageConst.TYPE);
        return classType.equals(messageType);
    }

    /**
     * Builds the typed message, stores it as the latest one, then calls each listener. A null
     * result from newMessage ends the call, so no listener sees unmatched messages.
     */
    protected void onMapMessage(MapMessage message)
    {
        try
        {
            M encapsulatedMessage = newMessage(message);

            if (encapsulatedMessage == null)
            {
                return;
            }

            synchronized (_messageTypes)
            {
                // The dump is built only when FINER is loggable.
                if (LOGGER.isLoggable(Level.FINER) )
                {

                    // Standard names print first in this fixed order, then the remaining names
                    // sorted, then the body indented one line at a time.
                    List<String> standardNames = Arrays.asList(new String[] { MessageConst.MILLIS, MessageConst.TYPE, MessageConst.SUBTYPE, "reported", "start_time", "end_time", "last_processed" });
                    List<String> timeNames = Arrays.asList(new String[] { MessageConst.MILLIS, "start_time", "end_time", "last_processed", "reported" });
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    StringBuilder sb = new StringBuilder();
                    sb.append("New message being added to list:\n");
                    Enumeration<String> mapNames = message.getMapNames();
                    SortedSet<String> sortedMapNames = new TreeSet<>();
                    while (mapNames.hasMoreElements())
                    {
                        sortedMapNames.add(mapNames.nextElement());
                    }
                    for (String key : standardNames)
                    {
                        if (message.itemExists(key))
                        {
                            sb.append("\t").append(key).append(" = ").append(message.getObject(key).toString());
                            if (timeNames.contains(key))
                            {
                                // A time entry that cannot be read as a long throws a
                                // JMSException. The outer handler catches it, so no listener is
                                // called for that message.
                                cal.setTimeInMillis(message.getLong(key));
                                sb.append(" (").append(fmt.format(cal.getTime())).append(")");
                            }
                            sb.append("\n");
                        }
                    }
                    for (String key : sortedMapNames)
                    {
                        if (!standardNames.contains(key) && !key.equals(MessageConst.BODY))
                        {
                            sb.append("\t").append(key).append(" = ").append(message.getObject(key).toString());
                            if (timeNames.contains(key))
                            {
                                cal.setTimeInMillis(message.getLong(key));
                                sb.append(" (").append(fmt.format(cal.getTime())).append(")");
                            }
                            sb.append("\n");
                        }
                    }
                    if (message.itemExists(MessageConst.BODY))
                    {
                        sb.append("\t").append(MessageConst.BODY).append(":\n");
                        for (String line : message.getString(MessageConst.BODY).trim().split("\n"))
                        {
                            sb.append("\t\t").append(line).append("\n");
                        }
                    }
                    String msg = sb.toString();
                    LOGGER.log(Level.FINEST, msg);
                }

                // Only the newest message is kept; the previous one is discarded.
                _messageTypes.clear();
                _messageTypes.add(encapsulatedMessage);

                _messageTypes.notify();
            }

            synchronized (_messageListeners)
            {
                for (GenericMessageListener<M> listener : _messageListeners)
                {
                    // A listener's JMSException or the listed runtime exceptions are logged and
                    // the next listener still runs; other exceptions leave the loop.
                    try
                    {
                        listener.onMessage(encapsulatedMessage);
                    }
                    catch (JMSException e)
                    {
                        LOGGER.log(Level.FINEST, "Error parsing message.", e);
                    }
                    catch( SecurityException | IllegalArgumentException | ClassCastException e)
                    {
                        LOGGER.log(Level.FINEST,  "Error encapsulating message.", e);
                    }
                }

                _messageListeners.notify();
            }
        }
        catch (JMSException e)
        {
            LOGGER.log(Level.FINEST, "Error parsing message.", e);
        }
        catch( SecurityException | IllegalArgumentException | ClassCastException |
                NoSuchMethodException | InstantiationException |
                IllegalAccessException | InvocationTargetException e)
        {
            LOGGER.log(Level.FINEST, "Error encapsulating message.", e);
        }
    }

    public void addMessageClass(Class<M> messageClass)
    {
        // Unlike create, this does not call Class.forName, so it reads the registry as it stands
        // now. A class already present keeps its original criteria.
        if (!_messageClasses.containsKey(messageClass))
        {
            _messageClasses.put(messageClass, createMessageClassProperties(messageClass));
        }
    }

    /** The type, sub-type and map keys a message must have to be read as one message class. */
    private static final class MessageClassProperties
    {
        private final String _classType;
        private final String _classSubType;
        private final Set<String> _requiredMapKeys;

        /**
         * Any of the three may be null: null type or subtype means match any, and null keys means
         * none required.
         */
        private MessageClassProperties(String classType, String classSubType, Set<String> requiredMapKeys)
        {
            _classType = classType;
            _classSubType = classSubType;
            _requiredMapKeys = requiredMapKeys;
        }

        private String getClassType()
        {
            return _classType;
        }

        private String getClassSubType()
        {
            return _classSubType;
        }

        private Set<String> getRequiredMapKeys()
        {
            return _requiredMapKeys;
        }
    }
}
