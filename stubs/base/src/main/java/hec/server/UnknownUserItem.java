// Stand-in for HEC's hec.server.UnknownUserItem (not served): a login attempt by an unknown user, as a login server reports it.
package hec.server;

import java.io.Serializable;

public class UnknownUserItem implements Serializable
{
}
