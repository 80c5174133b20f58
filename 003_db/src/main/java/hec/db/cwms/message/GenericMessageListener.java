/*
 * Callback that receives one message of its parameter type.
 */
package hec.db.cwms.message;

import jakarta.jms.JMSException;

public interface GenericMessageListener<GenericMessage>
{
    void onMessage(GenericMessage message) throws JMSException;
}
