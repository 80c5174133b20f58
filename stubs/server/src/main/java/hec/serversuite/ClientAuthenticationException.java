// Stand-in for HEC's hec.serversuite.ClientAuthenticationException (not served): a data source that cannot be
// reached or logged in to; a login failure (002 catches it where a login's LoginException is caught).
package hec.serversuite;

import hec.lang.LoginException;

public class ClientAuthenticationException extends LoginException {

    public ClientAuthenticationException(String message) {
        super(message, null);
    }

    public ClientAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
