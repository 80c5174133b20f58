// Stand-in for HEC's hec.serversuite.data.ServerLoginState (not served): where a server suite's login stands.
package hec.serversuite.data;

public enum ServerLoginState {
    LOGGED_OFF,
    LOGGED_IN,
    LOGGING_OFF,
    FAILED
}
