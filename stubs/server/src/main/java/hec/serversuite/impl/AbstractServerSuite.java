// Stand-in for HEC's hec.serversuite.impl.AbstractServerSuite (not served): a server suite's login state and the
// listeners told of its changes.
package hec.serversuite.impl;

import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteStatus;
import hec.serversuite.data.ServerLoginState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public abstract class AbstractServerSuite implements ServerSuite {

    private final List<Consumer<ServerSuiteStatus>> _listeners = new CopyOnWriteArrayList<>();
    private volatile ServerLoginState _state = ServerLoginState.LOGGED_OFF;

    public void addServerSuiteListener(Consumer<ServerSuiteStatus> listener) {
        _listeners.add(listener);
    }

    protected void setLoginState(ServerLoginState state) {
        _state = state;
    }

    public ServerLoginState getState() {
        return _state;
    }

    protected void notifyStatusChanged(ServerSuiteStatus status) {
        _listeners.forEach(l -> l.accept(status));
    }
}
