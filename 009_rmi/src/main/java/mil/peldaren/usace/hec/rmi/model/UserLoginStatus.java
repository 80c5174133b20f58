package mil.peldaren.usace.hec.rmi.model;

import java.io.Serializable;

/**
 * Title:        User Account Information
 * Description:  Used by Rmi Login to set user specific data
 */
public class UserLoginStatus implements Serializable
{
    /**
     * Kept fixed so that instances serialized before compatible class changes still deserialize.
     */
    static final long serialVersionUID = 6360205965626303377L;
    // user id is network id at the end with a - and protoclol
    public String userId;
    public String userName; // login name if provided
    public String appName;  // configuration user was logged into for critical files
    public long loginTime;  // time of login
    public String url;      // location of user protocol based url (eg,http://host.example/user)
    public int loginFailureCnt;   // how many times they have tried to login since last valid one

    public UserLoginStatus() { }

    /**
     * get the login name.  This is everything before a -
     * in the userId
     */
    public String getLoginName()
    {
        if ( userId == null ) return "";
        int i = userId.indexOf("-");
        if ( i > -1)
        {
            // Only the first - splits, so abc-def-x gives abc.
            return userId.substring(0,i);
        }
        return userId;
    }

    /** return url with user on end */
    public String getUrl()
    {
        if (url == null)
            return "";
        else if (userId.startsWith("/") || url.endsWith("/"))
            return url + userId; // eg C:/ or http://whatever/
        else
            return url + "/" + userId;
    }

}
