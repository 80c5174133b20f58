// Stand-in for HEC's hec.security.CACUtil (not served): the certificates of a CAC (smart card). With no card
// reader here they are those of the key store -Djavax.net.ssl.keyStore names (type -Djavax.net.ssl.keyStoreType,
// password -Djavax.net.ssl.keyStorePassword); none without one. The preferred one is kept in java.util.prefs.
package hec.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.prefs.Preferences;

public final class CACUtil {

    private static final String PREFERRED = "preferred_certificate";

    private CACUtil() {
    }

    public static List<CertificateOption> getCertificateOptions() throws KeyStoreException {
        String path = System.getProperty("javax.net.ssl.keyStore");
        List<CertificateOption> options = new ArrayList<>();
        if (path != null) {
            KeyStore keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
            String password = System.getProperty("javax.net.ssl.keyStorePassword", "");
            try (InputStream in = new FileInputStream(path)) {
                keyStore.load(in, password.toCharArray());
            } catch (IOException | GeneralSecurityException e) {
                throw new KeyStoreException("Cannot read " + path, e);
            }
            for (String alias : Collections.list(keyStore.aliases())) {
                options.add(new CertificateOption(alias));
            }
        }
        return options;
    }

    public static Optional<CertificateOption> getPreferredCertificateOption() throws KeyStoreException {
        String alias = Preferences.userNodeForPackage(CACUtil.class).get(PREFERRED, null);
        return getCertificateOptions().stream().filter(o -> o.getAlias().equals(alias)).findFirst();
    }

    public static void setPreferredCertificateOption(String alias) {
        Preferences.userNodeForPackage(CACUtil.class).put(PREFERRED, alias);
    }
}
