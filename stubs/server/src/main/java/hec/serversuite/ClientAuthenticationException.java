// Stand-in for HEC's hec.serversuite.ClientAuthenticationException (not served): a data source that cannot be
// reached or logged in to.
package hec.serversuite;

public class ClientAuthenticationException extends Exception {

    public ClientAuthenticationException(String message) {
        super(message);
    }

    public ClientAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
