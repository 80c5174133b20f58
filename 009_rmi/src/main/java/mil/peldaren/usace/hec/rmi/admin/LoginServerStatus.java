/*
 * Collects login server statistics through its setters and renders them either as text or as a
 * dialog. toString fetches the logged-in user list from the RmiLogin on every call, so
 * setLoginServer must have been called first. A status type of 0 produces a summary followed by
 * one labelled block per user; any other value produces a fixed-width table with one row per user.
 * A RemoteException is printed, and the text built up to that point is still returned.
 */
package mil.peldaren.usace.hec.rmi.admin;

import hec.io.StatusObject;

import java.awt.Frame;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import mil.peldaren.usace.hec.rmi.csinterface.RmiLogin;
import mil.peldaren.usace.hec.rmi.model.UserLoginStatus;

import rma.util.RMAIO;

public class LoginServerStatus implements StatusObject, Serializable {
	private static final long serialVersionUID = -3286631696940326776L;
    String[] _userNames;      
    RmiLogin _rl;               // used to get info on logged in users.
    String _startTime;          // When login server started
    String _lastLoginTime;      // when last user logged in
    int _unknownUserCnt=0;      // number of bad login attempts
    int _totalLogins=0;         // total logins since start.
    String _owner;
    List _unknownUserList;	    // list of unknown user logins (string)
	

    int _statusType;            // 0 = short, anything else = long

    /**
     * Returns the dialog class name as a plain string; it must be kept in step with the package
     * and class name of LoginServerInfoJDialog.
     */
    public String getClassName(){
        return "mil.peldaren.usace.hec.rmi.admin.LoginServerInfoJDialog";
    }

	/**
	 * Builds a new dialog on each call and copies the stored login server, start time and
	 * unknown-user data into it before showing it, so the setters must be called beforehand.
	 */
	public void displayStatus(Frame parent){
		LoginServerInfoJDialog lsd = new LoginServerInfoJDialog(parent);
        lsd.setLoginServer(_rl);
        lsd.fillForm();
		lsd.setStartTime(_startTime);
        lsd.setUnknownUserCnt(_unknownUserCnt);
        lsd.setUnknownUserList(_unknownUserList);
        lsd.setVisible(true);
	}
        
	public void setOwner(String owner){
        _owner = owner;
    }
	public void setUserList(String[] users){
		_userNames = users;
	}
        
	public void setLoginServer(RmiLogin rl){
		_rl = rl;
	}
        
    public void setStartTime(String stime){
        _startTime = stime;
    }
    public void setLastLoginTime(String dt){
    	_lastLoginTime = dt;
    }

    public void setTotalLogins(int cnt){
    	_totalLogins = cnt;
    }


	public void setStatusType(int type){
		_statusType = type;
	}
    public String toString(){
		// Both branches fill this list from the same remote call; it stays null if that call
		// throws.
		List<UserLoginStatus> userStatusList = null;
		
    
        StringBuffer buf = new StringBuffer();

		if (_statusType == 0){
        	buf.append("Login Server Information");
        	buf.append("\n Started="); buf.append(_startTime);
        	buf.append("\n Owner="); buf.append(_owner);
        	buf.append("\n Total Logins="); buf.append(_totalLogins);
        	// A user array that was never set counts as zero current users rather than failing.
        	buf.append("\n Current Users="); buf.append(_userNames == null ? 0 : _userNames.length);
        	buf.append("\n Last Login="); buf.append(_lastLoginTime);
			buf.append("\n Unknown Login Failure Attempts=");
			buf.append(_unknownUserCnt);
        	try{
            	// Only RemoteException is caught, so a null _rl or a null returned list is not
            	// handled here.
            	userStatusList = _rl.getLoggedInUsersInfo();
            	UserLoginStatus uls;
				Object obj;
				// One Date is reused for every entry by resetting its time, instead of allocating
				// one per user.
				Date dt = new Date();
            	for (int i=0; i< userStatusList.size();i++){
					obj = userStatusList.get(i);
					// Entries that are not UserLoginStatus are skipped, but i still advances, so
					// the separator test below counts them too.
					if (obj instanceof UserLoginStatus){
						uls = (UserLoginStatus ) obj;
                   		// Puts a blank line between user blocks but not before the first one.
                   		if (i>0) buf.append("\n");
                   		buf.append("\n============= "); buf.append(uls.userName); 
						buf.append(" =============");
                   		buf.append("\n UserID="); buf.append(uls.userId);
                   		buf.append("\n User Name="); buf.append(uls.userName);
                   		buf.append("\n Login Name="); buf.append(uls.getLoginName());
                   		buf.append("\n Product="); buf.append(uls.appName);
                   		buf.append("\n Login Time="); 
						dt.setTime(uls.loginTime);
						buf.append(dt.toString());
                   		buf.append("\n Login Failures="); buf.append("" +uls.loginFailureCnt);
                   		buf.append("\n URL="); buf.append(uls.getUrl());
					}
            	}
        	} 
			catch(RemoteException re){
            	System.out.println ("toString: RMI Error get User status list from loginServer "+ re);
        	} 
        } 
		else {
			try {
            	userStatusList = _rl.getLoggedInUsersInfo();
            	UserLoginStatus uls;
				Object obj;
                Date dt = new Date();
				// Header widths 20, 30, 10, 12 and 25 match the widths used for each data row
				// below; URL comes last and is not padded.
				buf.append(RMAIO.rightJustify2(20, "User Name"));
                buf.append(RMAIO.rightJustify2(30, "User ID"));
                buf.append(RMAIO.rightJustify2(10,"Login"));
                buf.append(RMAIO.rightJustify2(12,"Product"));
                buf.append(RMAIO.rightJustify2(25,"Login Time"));
		buf.append("URL\n");
				buf.append("=================================================================================================================\n");
            	for (int i=0; i< userStatusList.size();i++){
					obj = userStatusList.get(i);
					if (obj instanceof UserLoginStatus){
							uls = (UserLoginStatus ) obj;
            				buf.append(RMAIO.rightJustify2(20, uls.userName));
            				buf.append(RMAIO.rightJustify2(30, uls.userId));
            				buf.append(RMAIO.rightJustify2(10, uls.getLoginName()));
            				buf.append(RMAIO.rightJustify2(12, uls.appName));
                   		dt.setTime(uls.loginTime);
						// substring(4) removes the leading weekday and space from Date.toString,
						// so "Tue Mar 05 10:00:00 EST 2019" becomes "Mar 05 10:00:00 EST 2019" and
						// fits the 25-wide column.
						buf.append(RMAIO.rightJustify2(25, dt.toString().substring(4)));
                   		buf.append(uls.getUrl());
                   		buf.append("\n");
					}
				}
			} 
			catch(RemoteException re){
            	// On failure the buffer still holds the header and separator lines, so the caller
            	// gets a table with no rows.
            	System.out.println ("toString: RMI Error get User status list from loginServer "+ re);
        	} 
		}
        return buf.toString();
    } 

    public void setUnknownUserCnt(int userCnt){
        _unknownUserCnt = userCnt;
    }
    public void setUnknownUserList(List unknownUserList){
        _unknownUserList = unknownUserList;
    }
}
