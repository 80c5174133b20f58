/*
 * Declares how jakarta.jms MessageListener callbacks are attached to and detached from named
 * queues for an office, and how all subscribers are closed.
 */
package hec.db.cwms;

import hec.db.DbIoException;
import hec.db.StatelessDao;

import jakarta.jms.MessageListener;

import java.time.Duration;

/**
 * DAO for accessing CWMS database JMS queues
 *
 */
public interface CwmsJmsDao extends StatelessDao {

    void addMessageListener(DataAccessKey dao, String officeId, String queueName,
                            MessageListener messageListener) throws DbIoException;

    /**
     * This overload also takes a reconnect Duration.
     */
    void addMessageListener(DataAccessKey dao, String officeId, String queueName,
                            MessageListener messageListener, Duration reconnectDuration)
            throws DbIoException;

    /**
     * Removal takes no DataAccessKey or office, so only the queue name and the listener instance
     * identify the listener.
     */
    void removeMessageListener(String queueName, MessageListener messageListener)
            throws DbIoException;

    void closeSubscribers();

}
