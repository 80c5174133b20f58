package hec.db;

import java.util.Objects;

/**
 * The properties of a database connection: the key of the plugin that serves it, the database address and the
 * office of the session. It is valid once both plugin key and address are set.
 */
public final class DbConnection {

    private final String _pluginKey;
    private String _databaseUrl;
    private String _sessionOfficeId;

    public DbConnection(String pluginKey) {
        _pluginKey = pluginKey;
    }

    public boolean isValid() {
        return _pluginKey != null && !_pluginKey.isEmpty() && _databaseUrl != null && !_databaseUrl.isEmpty();
    }

    public String getPluginKey() {
        return _pluginKey;
    }

    public String getDatabaseUrl() {
        return _databaseUrl;
    }

    public void setDatabaseUrl(String databaseUrl) {
        _databaseUrl = databaseUrl;
    }

    public String getSessionOfficeId() {
        return _sessionOfficeId;
    }

    public void setSessionOfficeId(String sessionOfficeId) {
        _sessionOfficeId = sessionOfficeId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DbConnection)) {
            return false;
        }
        DbConnection other = (DbConnection) o;
        return Objects.equals(_pluginKey, other._pluginKey) && Objects.equals(_databaseUrl, other._databaseUrl)
                && Objects.equals(_sessionOfficeId, other._sessionOfficeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_pluginKey, _databaseUrl, _sessionOfficeId);
    }

    @Override
    public String toString() {
        return _pluginKey + " " + _databaseUrl + (_sessionOfficeId == null ? "" : " (" + _sessionOfficeId + ")");
    }
}
