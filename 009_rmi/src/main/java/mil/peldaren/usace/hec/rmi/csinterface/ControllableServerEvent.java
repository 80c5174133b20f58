package mil.peldaren.usace.hec.rmi.csinterface;

import java.io.Serializable;

/**
 * Passed by value to remote listeners. Both sides must share a compatible class, and the
 * serialVersionUID fixes its identity.
 */
public class ControllableServerEvent implements Serializable {
    /**
	 * generated serialVersionUID
	 */
	private static final long serialVersionUID = -7498119648589721159L;
	
	public enum EventType {PAUSE, RESUME, SHUTDOWN_INITIATED, SHUTTING_DOWN};
    private EventType eventType;

	/**
	 * Stays 0 unless setDelay is called.
	 */
	private int delay = 0;
	
    public ControllableServerEvent(EventType eventType) {
        this.eventType = eventType;
    }
    public EventType getEventType() {
        return eventType;
    }
    
	/**
	 * compareTo(...)==0 on an enum is the same as ==. A null eventType makes each of these checks
	 * throw NullPointerException.
	 */
	public boolean isPauseEvent() {
		return eventType.compareTo(EventType.PAUSE)==0;
    }
	
	public boolean isResumeEvent() {
		return eventType.compareTo(EventType.RESUME)==0;
	}
	
	public boolean isShutdownInitiatedEvent() {
		return eventType.compareTo(EventType.SHUTDOWN_INITIATED)==0;
	}
	
	public boolean isShuttingDownEvent() {
		return eventType.compareTo(EventType.SHUTTING_DOWN)==0;
	}
	
	/**
	 * sets delay (in seconds) for when this particular event should be executed. 
	 * @param waitSeconds
	 */
	public void setDelay( int waitSeconds) {
		this.delay = waitSeconds;
	}
	/**
	 * returns delay (in seconds) for when this particular event should be executed. 
	 */
	public int getDelay() {
		return delay;
	}
}
