// Stand-in for the CWMS database's data-access plug-in (HEC's, not served): the JMS DAO over in-process queues
// standing in for the database's AQ queues. A message posted to a queue goes to each of its listeners.
package usace.cwms.db.postgres;

import hec.db.cwms.CwmsJmsDao;
import hec.db.cwms.DataAccessKey;

import jakarta.jms.Message;
import jakarta.jms.MessageListener;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PostgresJmsDao implements CwmsJmsDao {

    private final Map<String, List<MessageListener>> _queues = new ConcurrentHashMap<>();

    @Override
    public void addMessageListener(DataAccessKey dao, String officeId, String queueName,
                                   MessageListener messageListener) {
        _queues.computeIfAbsent(queueName, q -> new CopyOnWriteArrayList<>()).add(messageListener);
    }

    /**
     * @param reconnectDuration not used: an in-process queue does not disconnect
     */
    @Override
    public void addMessageListener(DataAccessKey dao, String officeId, String queueName,
                                   MessageListener messageListener, Duration reconnectDuration) {
        addMessageListener(dao, officeId, queueName, messageListener);
    }

    @Override
    public void removeMessageListener(String queueName, MessageListener messageListener) {
        List<MessageListener> listeners = _queues.get(queueName);
        if (listeners != null) {
            listeners.remove(messageListener);
        }
    }

    @Override
    public void closeSubscribers() {
        _queues.clear();
    }

    /**
     * Gives the message to each listener of the queue, on this thread, in the order they subscribed.
     *
     * @param message e.g. a {@link LocalMapMessage#create()}
     */
    public void post(String queueName, Message message) {
        for (MessageListener listener : _queues.getOrDefault(queueName, List.of())) {
            listener.onMessage(message);
        }
    }
}
