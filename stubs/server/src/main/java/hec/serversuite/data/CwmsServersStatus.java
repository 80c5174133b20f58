// Stand-in for HEC's hec.serversuite.data.CwmsServersStatus (not served): whether a data source's servers answer.
package hec.serversuite.data;

public final class CwmsServersStatus {

    public enum CwmsServersOnline {
        UNKNOWN,
        ALL_OFFLINE,
        ALL_ONLINE,
        SOME_ONLINE
    }

    private final CwmsServersOnline _cwmsServersOnline;
    private final String _message;

    public CwmsServersStatus(CwmsServersOnline cwmsServersOnline, String message) {
        _cwmsServersOnline = cwmsServersOnline;
        _message = message;
    }

    public CwmsServersOnline getCwmsServersOnline() {
        return _cwmsServersOnline;
    }

    public String getMessage() {
        return _message;
    }
}
