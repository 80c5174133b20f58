/*
 * Placeholder authentication source built with two empty strings that supports neither username
 * and password nor CAC login and cannot authenticate. Every query gives an empty or neutral value:
 * empty strings, a new ServerInfo, UNKNOWN status and an empty server map.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.ClientServerInfo;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsServersStatus;
import hec.serversuite.data.ServerInfo;

import java.util.Collections;
import java.util.Map;

final class NoopAuthenticationSource extends CwmsAuthenticationSource {
    NoopAuthenticationSource() {
        super("", "");
    }


    @Override
    public boolean isUsernamePasswordSupported() {
        return false;
    }

    @Override
    public boolean isCacSupported() {
        return false;
    }

    @Override
    public String getUsernamePlaceholder() {
        return "";
    }

    @Override
    public String getLookup() {
        return "";
    }

    @Override
    public ServerInfo getServerInfo() {
        return new ServerInfo();
    }

    @Override
    public CwmsServersStatus testServerStatus() {
        return new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.UNKNOWN, "");
    }

    public String toSerializeString() {
        return "";
    }

    @Override
    public Map<String, ClientServerInfo> lookupServers() {
        // Collections.emptyMap is immutable, so callers cannot add entries to it.
        return Collections.emptyMap();
    }

    @Override
    public boolean canAuthenticate() {
        return false;
    }
}
