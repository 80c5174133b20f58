// Stand-in for HEC's hec.server.LoginHistory (not served): one user's login history as a login server reports it.
package hec.server;

import java.io.Serializable;

public class LoginHistory implements Serializable
{
}
