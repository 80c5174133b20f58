// Stand-in for a CWMS program (CWMS-Vue and its kin, HEC's, not served) doing the host's part of a login: it gets
// the login dialog service from the lookup, shows the dialog with the data sources kept in the preferences, logs
// in through the chosen source's server suite and prints the outcome.
//   usage: CwmsLoginExample [SOURCE.xml]
// SOURCE.xml, a data source as XML (e.g. <source version="v1" cwms_source_type="cwms_radar"
// cwms_radar_url="http://127.0.0.1:8091/cwms-data/" office_id="SWT">RADAR here</source>), is added to the kept
// sources when none has its name. The dialog opens on the source last logged in to, else the first kept one.
package stubs.login;

import hec.lang.LoginException;
import hec.serversuite.CwmsLoginDialogService;
import hec.serversuite.LoginHandler;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import rma.util.lookup.Lookup;

public final class CwmsLoginExample {

    private static final String APP_NAME = "CWMS Login Example";

    private CwmsLoginExample() {
    }

    public static void main(String[] args) throws Exception {
        List<CwmsAuthenticationSource> sources = CwmsLoginUtil.buildPreferenceServers();
        if (args.length > 0) {
            CwmsAuthenticationSource source = readSource(args[0]);
            if (sources.stream().noneMatch(s -> s.getDisplayName().equals(source.getDisplayName()))) {
                sources.add(source);
                CwmsLoginUtil.setLastLoginServerUrls(sources);
            }
        }
        CwmsAuthenticationSource selected = sources.stream()
                .filter(s -> s.getDisplayName().equals(CwmsLoginUtil.getLastLoginServer()))
                .findFirst().orElse(sources.isEmpty() ? null : sources.get(0));
        System.out.println("Data sources kept: " + sources + ", selected: " + selected);

        CwmsLoginDialogService service = Lookup.getDefault().lookup(CwmsLoginDialogService.class);
        service.authenticateWithDialog(APP_NAME, selected, false, new LoginHandler() {
            @Override
            public void login(CwmsAuthenticationSource source, String userName, char[] password) throws LoginException {
                System.out.println("Logging in to " + source.getDisplayName() + " (" + source.getDescription() + ")");
                ServerSuiteUtil.login(APP_NAME, source, userName, password);
            }

            @Override
            public void cancel() {
                System.out.println("Login cancelled");
            }
        });

        ServerSuite serverSuite = ServerSuiteUtil.getServerSuite();
        if (serverSuite == null) {
            System.out.println("Not logged in");
        } else {
            System.out.println("Logged in to " + serverSuite.getServer().getDisplayName() + ": data access at "
                    + serverSuite.getDataAccessFactory().getDataSourceUrl() + ", office "
                    + serverSuite.getDataAccessFactory().getOfficeId());
        }
        System.exit(0);
    }

    private static CwmsAuthenticationSource readSource(String path) throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return CwmsLoginUtil.fromXml(xml).orElseThrow(() -> new IOException("No data source type reads " + path));
    }
}
