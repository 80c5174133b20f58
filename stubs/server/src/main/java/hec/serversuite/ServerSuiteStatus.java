// Stand-in for HEC's hec.serversuite.ServerSuiteStatus (not served): a server suite's change of login state.
package hec.serversuite;

import hec.serversuite.data.ServerLoginState;

public final class ServerSuiteStatus {

    private final ServerSuite _serverSuite;
    private final ServerLoginState _oldState;
    private final ServerLoginState _newState;

    public ServerSuiteStatus(ServerSuite serverSuite, ServerLoginState oldState, ServerLoginState newState) {
        _serverSuite = serverSuite;
        _oldState = oldState;
        _newState = newState;
    }

    public ServerLoginState getOldState() {
        return _oldState;
    }

    public ServerLoginState getNewState() {
        return _newState;
    }
}
