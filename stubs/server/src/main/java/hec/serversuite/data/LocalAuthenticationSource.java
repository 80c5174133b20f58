// Stand-in for HEC's hec.serversuite.data.LocalAuthenticationSource (not served): "Local", working with the files
// of this machine and no CWMS server.
package hec.serversuite.data;

import java.util.Collections;
import java.util.Map;

public final class LocalAuthenticationSource extends CwmsAuthenticationSource {

    public static final String LOOKUP_PATH = "cwms/local";
    private static final LocalAuthenticationSource INSTANCE = new LocalAuthenticationSource();

    private LocalAuthenticationSource() {
        super("Local", "Local: the files of this machine, no CWMS server");
    }

    public static LocalAuthenticationSource getInstance() {
        return INSTANCE;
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
    public boolean canAuthenticate() {
        return true;
    }

    @Override
    public String getUsernamePlaceholder() {
        return System.getProperty("user.name");
    }

    @Override
    public String getLookup() {
        return LOOKUP_PATH;
    }

    @Override
    public ServerInfo getServerInfo() {
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setDisplayName(getDisplayName());
        return serverInfo;
    }

    @Override
    public CwmsServersStatus testServerStatus() {
        return new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.ALL_ONLINE, "Local needs no server.");
    }

    @Override
    public String toSerializeString() {
        return "local";
    }

    @Override
    public Map<String, ClientServerInfo> lookupServers() {
        return Collections.emptyMap();
    }
}
