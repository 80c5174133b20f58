package hec.db.cwms.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.cwms.CwmsJmsDao;
import jakarta.jms.JMSException;
import jakarta.jms.MapMessage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;
import usace.cwms.db.postgres.LocalMapMessage;
import usace.cwms.db.postgres.PostgresDataAccessFactoryLoader;
import usace.cwms.db.postgres.PostgresJmsDao;

public class MessageReceiverTest {
    private static final String QUEUE = "STATUS";

    /** A status message of a component, as a queue reader defines one. */
    public static final class ComponentStatus extends GenericMessage {
        static {
            addClass(ComponentStatus.class,
                     new MessageDefinition(MessageConst.STATUS_MESSAGE, null, Set.of(MessageConst.COMPONENT)));
        }

        public ComponentStatus(MapMessage mapMessage) {
            super(mapMessage);
        }
    }

    private static DataAccessFactory factory(String officeId) throws Exception {
        DbConnection dbConnection = new DbConnection(PostgresDataAccessFactoryLoader.PLUGIN_KEY);
        dbConnection.setDatabaseUrl(System.getProperty("cwms.db.url"));
        dbConnection.setSessionOfficeId(officeId);
        return ConnectionFactory.newInstance(dbConnection);
    }

    private static MapMessage message(String type, Map<String, Object> items) throws JMSException {
        MapMessage message = LocalMapMessage.create();
        message.setString(MessageConst.TYPE, type);
        for (Map.Entry<String, Object> item : items.entrySet()) {
            message.setObject(item.getKey(), item.getValue());
        }
        return message;
    }

    private static List<ComponentStatus> subscribe(DataAccessFactory factory, Map<String, Object> requiredValues)
            throws Exception {
        MessageReceiver<ComponentStatus> receiver = MessageReceiver.create(factory, ComponentStatus.class,
                                                                           requiredValues);
        List<ComponentStatus> received = new ArrayList<>();
        receiver.addGenericMessageListener(received::add);
        receiver.subscribeToQueue(factory.getOfficeId(), QUEUE);
        return received;
    }

    @Test
    void postedMessageReachesItsTypedListener() throws Exception {
        DataAccessFactory factory = factory("LRL");
        List<ComponentStatus> received = subscribe(factory, Map.of());
        PostgresJmsDao queues = (PostgresJmsDao) factory.getDao(CwmsJmsDao.class);

        queues.post(QUEUE, message(MessageConst.STATUS_MESSAGE, Map.of(MessageConst.COMPONENT, "gate 3",
                                                                        MessageConst.MILLIS, 1700000000000L)));
        queues.post(QUEUE, message(MessageConst.CONTROL_MESSAGE, Map.of(MessageConst.COMPONENT, "gate 3")));
        queues.post(QUEUE, message(MessageConst.STATUS_MESSAGE, Map.of(MessageConst.BODY, "no component")));
        queues.post("OTHER", message(MessageConst.STATUS_MESSAGE, Map.of(MessageConst.COMPONENT, "gate 4")));

        assertEquals(1, received.size());
        assertEquals("gate 3", received.get(0).getString(MessageConst.COMPONENT));
        assertEquals(1700000000000L, received.get(0).getCreationTime());
        factory.close();
    }

    @Test
    void everyRequiredValueMustHoldAndAKeyAloneNeedsOnlyToBePresent() throws Exception {
        DataAccessFactory factory = factory("MVP");
        Map<String, Object> officeAndComponent = Map.of("office", "SWT", MessageConst.COMPONENT, "gate 3");
        List<ComponentStatus> bothValues = subscribe(factory, officeAndComponent);
        Map<String, Object> keyOnly = new HashMap<>();
        keyOnly.put("urgent", null);
        List<ComponentStatus> urgent = subscribe(factory, keyOnly);
        PostgresJmsDao queues = (PostgresJmsDao) factory.getDao(CwmsJmsDao.class);

        queues.post(QUEUE, message(MessageConst.STATUS_MESSAGE, Map.of("office", "SWT",
                                                                        MessageConst.COMPONENT, "gate 4")));
        assertTrue(bothValues.isEmpty());
        assertTrue(urgent.isEmpty());

        queues.post(QUEUE, message(MessageConst.STATUS_MESSAGE, Map.of("office", "SWT",
                                                                        MessageConst.COMPONENT, "gate 3",
                                                                        "urgent", "yes")));
        assertEquals(1, bothValues.size());
        assertEquals(1, urgent.size());
        factory.close();
    }
}
