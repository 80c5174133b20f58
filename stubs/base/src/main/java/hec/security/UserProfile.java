// Stand-in for HEC's hec.security.UserProfile (not served): a type CwmsSecurityDao names; no member is called.
package hec.security;

public class UserProfile {
}
