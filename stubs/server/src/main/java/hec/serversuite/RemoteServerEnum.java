// Stand-in for HEC's hec.serversuite.RemoteServerEnum (not served): the remote servers of an RMI server suite, by
// the names they are bound under in the RMI registry.
package hec.serversuite;

public enum RemoteServerEnum {
    LOGIN_SERVER("LoginServer"),
    FILE_MANAGER("FileManager"),
    DSS_FILE_MANAGER("DssFileManager"),
    RMI_SCHEDULER("RMIScheduler");

    private final String _remoteName;

    RemoteServerEnum(String remoteName) {
        _remoteName = remoteName;
    }

    public String getRemoteName() {
        return _remoteName;
    }
}
