/*
 * Checked exception that savePanel may throw, carrying only a message.
 */
package mil.peldaren.usace.hec.serversuite.ui;

public class LoginSetupException extends Exception {
    public LoginSetupException(String msg) {
        super(msg);
    }
}
