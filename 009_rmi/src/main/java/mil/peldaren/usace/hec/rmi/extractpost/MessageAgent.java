/*
 * Declares a single callback that receives a message string.
 */
package mil.peldaren.usace.hec.rmi.extractpost;

public interface MessageAgent
{
    public void printMessage(
                   String message);
}
