package hec.db.cwms.message;

/**
 * Common keys for {@link jakarta.jms.MapMessage#getString(String)} for various {@link jakarta.jms.MapMessage} instances.
 */
public interface MessageConst
{
    /**
     * Used to obtain the type of message.
     * If null, then the message matches any type.
     * Returns <i>ControlMessage</i> or <i>Status</i>.
     */
    String TYPE = "type";

    /**
     * Used to obtain the specific type of message.
     * If null, then the message matches any sub type.
     */
    String SUBTYPE = "subtype";
    /**
     * Used to obtain the body of the message.
     */
    String BODY = "body";
    /**
     * Used to obtain the time the message was sent in milliseconds.
     */
    String MILLIS = "millis";

    /**
     * Values that may be stored under TYPE and then compared with a registered definition's type.
     */
    String CONTROL_MESSAGE = "ControlMessage";
    String STATUS_MESSAGE = "Status";

    String COMPONENT = "component";
}
