// Stand-in for HEC's hec.serversuite.data.CwmsAuthenticationSource (not served): a CWMS data source the login
// dialog offers. Two sources are the same when they are of one type and serialize alike.
package hec.serversuite.data;

import hec.serversuite.ClientAuthenticationException;

import java.util.Map;
import java.util.Objects;

public abstract class CwmsAuthenticationSource {

    private final String _displayName;
    private final String _description;

    /**
     * @param description the source's type, as the user reads it (e.g. "CWMS RADAR")
     */
    protected CwmsAuthenticationSource(String displayName, String description) {
        _displayName = displayName;
        _description = description;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public String getDescription() {
        return _description;
    }

    public abstract boolean isUsernamePasswordSupported();

    public abstract boolean isCacSupported();

    public abstract boolean canAuthenticate();

    public abstract String getUsernamePlaceholder();

    /** the path where the source type's server-suite builder, serializer and setup panel are registered */
    public abstract String getLookup();

    public abstract ServerInfo getServerInfo();

    public abstract CwmsServersStatus testServerStatus() throws ClientAuthenticationException;

    public abstract String toSerializeString();

    /** the remote servers the source names, by their RemoteServerEnum names */
    public abstract Map<String, ClientServerInfo> lookupServers();

    /** the source as the data windows describe it: name, type and address, as HTML */
    public String getHtmlDisplay() {
        return "<html><b>" + _displayName + "</b><br>" + _description + ": " + getServerInfo().getUrl() + "</html>";
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass()
                && toSerializeString().equals(((CwmsAuthenticationSource) o).toSerializeString());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), toSerializeString());
    }

    @Override
    public String toString() {
        return _displayName;
    }
}
