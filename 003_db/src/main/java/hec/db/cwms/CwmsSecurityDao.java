/*
 * Declares the security, user and session operations the CWMS database layer offers: permission
 * checks, office lookups, user and privilege-group maintenance, application login and logout, and
 * the database clock. Each method receives the Connection or DataAccessKey it works through as an
 * argument, so an implementation is handed its database access on every call. Every method
 * declares the checked DbIoException, which callers must handle or declare. The deprecated account
 * methods sit alongside newer lock, unlock and group methods that take the same kind of
 * Connection.
 */
package hec.db.cwms;

import hec.data.authorization.UserGroupList;
import hec.data.session.SessionInfo;
import hec.data.tx.DescriptionTx;
import hec.db.DbIoException;
import hec.db.StatelessDao;
import hec.security.UserProfile;

import java.sql.Connection;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Set;

import mil.peldaren.usace.hec.metadata.OfficeId;

public interface CwmsSecurityDao extends StatelessDao {

	@Deprecated
	public void password(Connection connection, String user, String passwd)
			throws DbIoException;

	public boolean canWrite(Connection connection) throws DbIoException;

	public boolean canCreateTimeSeries(Connection connection)
			throws DbIoException;

	public boolean canReadTimeSeries(Connection connection,
											DescriptionTx timeSeriesIdentifier)
			throws DbIoException;

	public boolean canWriteTimeSeries(Connection connection,
											 DescriptionTx timeSeriesIdentifier)
			throws DbIoException;

	public String getUserOfficeId(Connection connection) throws DbIoException ;

	public void setSessionOfficeId(Connection connection, String officeId)
			throws DbIoException;

	/**
	 * Has no return value, so the office ids and names can only come back through the two
	 * caller-supplied arrays, and their fixed lengths bound how many entries can be returned.
	 */
	public void getUserOfficeData(Connection connection, String[] officeIds,
			String[] officeNames) throws DbIoException;

	@Deprecated
	public void createUser(Connection conn, String user,
			List<String> privelegedGroups, String password) throws DbIoException;

	@Deprecated
	public void updateUserData(Connection connection, String user,
							   String password, String fullName,
							   String organization, String officeId, String email) throws DbIoException;

	@Deprecated
	public void deleteUser(Connection connection, String user)
			throws DbIoException;

	public void lockUser(Connection connection, String userid, String password) throws DbIoException ;

	public void unlockUser(Connection connection, String userid, String password) throws DbIoException ;

	public void addUserToGroup(Connection connection, String userName, String groupName, String officeId) throws DbIoException;

	public void removeUserFromGroup(Connection connection, String userName, String groupName, String officeId) throws DbIoException;

	/**
	 * Looks up groups for a named user in an office, while getCurrentUserAssignedPrivilegeGroups
	 * below takes no user name argument and so can only identify the user from the connection
	 * itself.
	 */
	public UserGroupList getUserPrivilegeGroups(Connection connection, String officeID, String username) throws DbIoException;

	public UserGroupList getCurrentUserAssignedPrivilegeGroups(Connection connection, String user_office_id) throws DbIoException;

	public String getUserState(Connection connection,  String userid, String domain) throws DbIoException;

	public void storePrivilegeGroups(Connection connection, String officeId, UserGroupList upgList) throws DbIoException;

	public String getDbOfficeId(Connection connection) throws DbIoException;

	public String getDbOfficeName(Connection connection) throws DbIoException;

	public String getCwmsPermissions(Connection connection,
			String identifier) throws DbIoException;

	/**
	 * Overloads the single-String form above; the extra flag changes the result from one String to
	 * a List of Strings.
	 */
	public List<String> getCwmsPermissions(Connection connection,
			String identifier, boolean eachPermission) throws DbIoException;

	public List<String> getDBUsers(Connection connection, String user_office_id) throws DbIoException;

	public Set<String> getOfficeIdSetForAssignedUserPrivilegeGroups(Connection connection, String user_office_id, String user_group_id) throws DbIoException;

	/**
	 * Login takes a user id, password and application name and returns a SessionInfo, while logout
	 * and setApplicationSession identify the session by a cookie string instead of credentials.
	 */
	public SessionInfo setApplicationLogin(Connection connection, Long muticastPort, String dbuser_id, String password,
			String application, String userSysLogin) throws DbIoException;

	public SessionInfo setApplicationLogout(Connection connection, String sessionCookie)
			throws DbIoException;

	public void setApplicationSession(Connection connection, String sessionCookie, String userSysLogin)
			throws DbIoException;



	public ZonedDateTime getCurrentDatabaseTime(Connection connection) throws DbIoException;

	/**
	 * The Connection overload is deprecated, while the DataAccessKey overload below is not; both
	 * return the same List of OfficeId.
	 */
	@Deprecated
	List<OfficeId> getOffices(Connection connection) throws DbIoException;

	List<OfficeId> getOffices(DataAccessKey key) throws DbIoException;

	/**
	 * Only this bare-id form is deprecated; getCurrentUserProfile below returns a UserProfile from
	 * the same DataAccessKey.
	 */
	@Deprecated
	String getCurrentUserId(DataAccessKey accessKey) throws DbIoException;

	UserProfile getCurrentUserProfile(DataAccessKey accessKey) throws DbIoException;
}
