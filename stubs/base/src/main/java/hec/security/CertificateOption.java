// Stand-in for HEC's hec.security.CertificateOption (not served): a certificate a user may log in with (CAC).
package hec.security;

public final class CertificateOption {

    private final String _alias;

    CertificateOption(String alias) {
        _alias = alias;
    }

    public String getAlias() {
        return _alias;
    }
}
