/*
 * Provides a StatusObject whose methods do nothing beyond reporting its own class name.
 */
package mil.peldaren.usace.hec.rmi.server;

import hec.io.StatusObject;

import java.awt.Frame;

/**
 * Status object that does nothing.
 */
final class
NoopStatusObject
    implements StatusObject
{
    @Override
    public String 
    getClassName()
    {
        return NoopStatusObject.class.getName();
    }
    public void   
    displayStatus(Frame f)
    {
    }
    
    @Override
    public void setStartTime(String time) {
        
    }
}
