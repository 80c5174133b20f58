// Stand-in for HEC's hec.security.UserProfile (not served): who is logged in (CwmsSecurityDao names the type;
// the login of 011 makes one from the system user).
package hec.security;

public class UserProfile {

    public UserProfile() {
    }

    /**
     * @param userId the login name; with the display name, user name, e-mail and phone (none is read back here)
     */
    public UserProfile(String userId, String displayName, String userName, String email, String phone) {
    }

    /** failed logins since the last one that succeeded: no login server here counts them, so none */
    public int getInvalidLoginAttempts() {
        return 0;
    }
}
