// Stand-in for HEC's hec.serversuite.data.ServerInfo (not served): where a data source's server is.
package hec.serversuite.data;

public class ServerInfo {

    private String _serverName;
    private String _displayName;
    private String _host;
    private String _port;
    private String _tooltip;
    private String _extraColumn1;

    public void setServerName(String serverName) {
        _serverName = serverName;
    }

    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    public void setHost(String host) {
        _host = host;
    }

    public void setPort(String port) {
        _port = port;
    }

    public void setTooltip(String tooltip) {
        _tooltip = tooltip;
    }

    public void setExtraColumn1(String extraColumn1) {
        _extraColumn1 = extraColumn1;
    }

    /** the source's extra column of the login dialog's list: the office of a CWMS RADAR source */
    public String getExtraColumn1() {
        return _extraColumn1;
    }

    /** //host:port of the server (a data source reached otherwise gives its own) */
    public String getUrl() {
        return _host == null ? "" : "//" + _host + (_port == null ? "" : ":" + _port);
    }

    @Override
    public String toString() {
        return _displayName + " (" + _serverName + ", " + getUrl() + ", " + _extraColumn1 + "): " + _tooltip;
    }
}
