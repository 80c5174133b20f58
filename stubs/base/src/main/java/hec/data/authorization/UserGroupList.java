// Stand-in for HEC's hec.data.authorization.UserGroupList (not served): a type CwmsSecurityDao names; no member is
// called.
package hec.data.authorization;

public class UserGroupList {
}
