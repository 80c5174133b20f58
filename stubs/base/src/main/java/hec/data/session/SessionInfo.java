// Stand-in for HEC's hec.data.session.SessionInfo (not served): a type CwmsSecurityDao names; no member is called.
package hec.data.session;

public class SessionInfo {
}
