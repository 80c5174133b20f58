package mil.peldaren.usace.hec.rmi.model;

import com.google.common.flogger.LazyArgs;

import hec.lang.Identifier;
import hec.lang.PreferencesConstants;
import hec.lang.UserId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.util.Properties;

import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.PreferencesLoggingMarker;

/**
 * Static resolver for preference files in four locations. Files are read and written through the
 * RMI file manager given to setFileManager. Without a manager, file operations return null, false
 * or -1 instead of throwing.
 */
public class PreferencesManager implements PreferencesConstants {
	private static final MarkingClassLogger PREFERENCES_LOGGER = MarkingClassLogger
			.forMarkingClass(PreferencesLoggingMarker.class);

	private PreferencesManager() {
	}

	private static String ALL_DIR = "All";
	private static String CWMS_DIR = "CWMS";
	private static String USERS_DIR = "users";
	private static String PREF_DIR = "preferences";

	/**
	 * Set this before any paths are built, because it changes the order of segments in every path.
	 */
	private static boolean locationFirst = true;

	// valid locations are 0 through 3: 0 and 2 are watershed locations,
	// 1 and 3 are "All" locations, 2 and 3 are in the CWMS area
	private static int FIRST_LOC = 0;
	private static int LAST_LOC = 3;

	private static String _userDir = null;
	private static String _baseDir = null;
	private static String _wkspName = null;

	private static RmiFileManager _fileMgr = null;

	/**
	 * Only the first non-null value is kept and later calls are ignored. Call this before
	 * setBaseDirectory, which reads it for both the base path and USER_PREFERENCES.
	 */
	public static void setUserDirectory(String dir) {
		if (PreferencesManager._userDir == null)
			PreferencesManager._userDir = dir;
	}

	public static void setCwmsAll(String cwmsAll) {
		ALL_DIR = cwmsAll;
	}

	public static void setCwmsDirl(String cwmsDir) {
		CWMS_DIR = cwmsDir;
	}

	/**
	 * This only reaches the base path through a later setBaseDirectory call, since _baseDir is
	 * computed there.
	 */
	public static void setCwmsUsers(String cwmsUsers) {
		USERS_DIR = cwmsUsers;
	}

	public static void setLocationFirst(boolean locFirst) {
		locationFirst = locFirst;
	}

	/**
	 * Example: dir "/opt/app/" with user dir "u1" gives base "/opt/app/users". If the user dir is
	 * unset or empty, dir is used as is. A null dir gives the relative path "users".
	 */
	public static void setBaseDirectory(String dir) {
		if (dir != null) {
			if ((PreferencesManager._userDir != null)
					&& (PreferencesManager._userDir.length() > 0)) {
				// This avoids a doubled separator when the given directory already ends in a
				// slash.
				if (dir.endsWith("/") || dir.endsWith("\\"))
					PreferencesManager._baseDir = dir + USERS_DIR;

				else
					PreferencesManager._baseDir = dir + "/" + USERS_DIR;
			} else
				PreferencesManager._baseDir = dir;
		} else
			PreferencesManager._baseDir = USERS_DIR;

		// These system properties are reset on every call. SYSTEM_PREFERENCES always ends in the
		// literal "CWMS", even when CWMS_DIR has been changed.
		System.setProperty("USERS_DIRECTORY",
				PreferencesManager._baseDir);
		System.setProperty("USER_PREFERENCES",
				PreferencesManager._baseDir + "/" + PreferencesManager._userDir);

		// provides a base directory for the
		// system preferences (outside of a workspace)
		System.setProperty("SYSTEM_PREFERENCES",
				PreferencesManager._baseDir + "/CWMS");

		return;
	}

	/**
	 * Locations 0 and 2 are unusable until this is set. The name is stored after passing through
	 * RMAIO.userNameToFileName.
	 */
	public static void setWorkspaceName(String wkspName) {
		PreferencesManager._wkspName = RMAIO.userNameToFileName(wkspName);
	}

	// the Rmi file manager that will respond to read/write filename requests
	public static void setFileManager(RmiFileManager fileManager) {
		PreferencesManager._fileMgr = fileManager;
	}

	public static RmiFileManager getFileManager() {
		return PreferencesManager._fileMgr;
	}

	/**
	 * 
	 * This method will get you a buffered writer of the desired file name at the
	 * passed location, creating the file if it does not exist yet. Returns null
	 * when no file manager is set or the file can not be opened.
	 * 
	 */
	public static BufferedWriter getBufferedWriter(int location,
			String fileName) {
		// Only locations 0 and 1 can be written. Argument checks run before the file manager test,
		// so bad arguments throw even when no manager is set.
		if ((location < PreferencesManager.FIRST_LOC)
				|| (location > PreferencesManager.LAST_LOC))
			throw new IllegalArgumentException("Invalid Preference Location");

		if ((fileName == null) || (fileName.length() < 1))
			throw new NullPointerException("FileName is null or empty");

		// prevent writing to the CWMS locations
		if ((location == 2)
				|| (location == 3))
			throw new IllegalArgumentException(
					"Location can not be in the CWMS area");

		// don't save to the Workspace location unless there is one defined
		if ((location == 0)
				&& (PreferencesManager._wkspName == null))
			throw new IllegalStateException(
					"Attempt to save to user watershed directory with no watershed defined");

		// The location and name checks above still throw even when no manager is set.
		if (PreferencesManager._fileMgr == null)
			return null;

		final String absFileName = PreferencesManager.getFileName(location,
				fileName);
		final Identifier id = new Identifier(absFileName);
		try {
			final String userId = UserId.getUserId();
			// A new file is created only when the open returns null.
			Identifier openId = PreferencesManager._fileMgr.openFile(userId, id);
			if (openId == null)
				openId = PreferencesManager._fileMgr.newFile(userId, id);

			if ((openId == null) || (openId.getFile() == null))
				return null;

			return openId.getFile().getBufferedWriter();
		} catch (RemoteException re) {
			System.out.println("setUserPreference: RMI Error opening file "
					+ id.getPath() + " with FileManager " + re);
			return null;
		}
	}

	/**
	 * 
	 * This method will get you a buffered reader of the desired file name at the
	 * passed location. Returns null when no file manager is set or the file can
	 * not be opened.
	 * 
	 */
	public static BufferedReader getBufferedReader(int location,
			String fileName) {
		if ((location < PreferencesManager.FIRST_LOC)
				|| (location > PreferencesManager.LAST_LOC))
			throw new IllegalArgumentException("Invalid Preference Location");

		if ((fileName == null) || (fileName.length() < 1))
			throw new NullPointerException("FileName is null or empty");

		// don't read from the Workspace location unless there is one defined
		if (((location == 0) || (location == 2))
				&& (PreferencesManager._wkspName == null))
			throw new IllegalStateException(
					"Attempt to save to watershed directory with no watershed defined");

		if (PreferencesManager._fileMgr == null)
			return null;

		final String absFileName = PreferencesManager.getFileName(location,
				fileName);
		final Identifier id = new Identifier(absFileName);

		try {
			final String userId = UserId.getUserId();
			Identifier openId = PreferencesManager._fileMgr.openFile(userId, id);
			if ((openId == null) || (openId.getFile() == null))
				return null;

			return openId.getFile().getBufferedReader();
		} catch (RemoteException re) {
			System.out.println("getPreference: RMI Error opening file "
					+ id.getPath() + " with FileManager " + re);
			return null;
		}
	}

	/**
	 * 
	 * This method will get you a buffered reader of the desired file name starting
	 * at the first location and checking the following locations in numerical
	 * order until the file is found, or the final location fails.
	 * 
	 */
	public static BufferedReader getBufferedReader(String fileName) {
		if ((fileName == null) || (fileName.length() < 1))
			throw new NullPointerException("FileName is null or empty");

		if (PreferencesManager._fileMgr != null) {
			Identifier openId = null;
			final String userId = UserId.getUserId();
			// Locations are tried in order 0 to 3. A workspace file beats an "All" file, and any
			// user-directory file beats the CWMS ones.
			for (int location = PreferencesManager.FIRST_LOC; (openId == null)
					&& (location <= PreferencesManager.LAST_LOC); location++) {

				// don't read from the Workspace location unless there is one defined
				if ((location == 0)
						|| (location == 2))
					if (PreferencesManager._wkspName == null)
						continue;

				final String absFileName = PreferencesManager.getFileName(
						location, fileName);
				PREFERENCES_LOGGER.atFine().log("checking file %s", absFileName);
				final Identifier id = new Identifier(absFileName);

				try {
					openId = PreferencesManager._fileMgr.openFile(userId, id);
					if ((openId == null) || (openId.getFile() == null))
						continue;

					PREFERENCES_LOGGER.atFine().log("found %s at %s", fileName,
							absFileName);
					return openId.getFile().getBufferedReader();
				} catch (RemoteException re) {
					System.out.println("getPreference: RMI Error opening file "
							+ id.getPath() + " with FileManager " + re);
					// An RMI failure ends the search. The remaining locations are not tried and
					// null is returned.
					break;
				}
			}
		}
		PREFERENCES_LOGGER.atFine().log("failed to find file %s", fileName);
		return null;
	}

	/**
	 * 
	 * This method looks for the first file of the desired name in numerical order
	 * of the locations, and returns the pathname of the file if found, or null if
	 * not found.
	 * 
	 */
	public static String getFileName(String fileName) {
		if ((fileName == null) || (fileName.length() < 1))
			throw new NullPointerException("FileName is null or empty");

		if (PreferencesManager._fileMgr != null) {
			Identifier openId = null;
			final String userId = UserId.getUserId();
			int location = PreferencesManager.FIRST_LOC;
			while ((openId == null) && (location <= PreferencesManager.LAST_LOC)) {
				// don't read from the Workspace location unless there is one defined
				if ((location == 0)
						|| (location == 2))
					if (PreferencesManager._wkspName == null) {
						location++;
						continue;
					}

				// The location is advanced inside this call, so the continue after a failed open
				// still moves on to the next location.
				final String absFileName = PreferencesManager.getFileName(
						location++, fileName);

				final Identifier id = new Identifier(absFileName);

				try {
					openId = PreferencesManager._fileMgr.openFile(userId, id);
					if ((openId == null) || (openId.getFile() == null))
						continue;

					PREFERENCES_LOGGER.atFine().log("found %s at %s", fileName,
							absFileName);
					return openId.getPath();
				} catch (RemoteException re) {
					System.out.println("getFileName: RMI Error opening file "
							+ id.getPath() + " with FileManager " + re);
					break;
				}
			}
		}
		PREFERENCES_LOGGER.atFine().log("failed to find file %s", fileName);
		return null;
	}

	/**
	 * returns the first location where this preference file exists
	 * 
	 * @param fileName
	 *            - the name of the file we're looking for
	 * @return int Location where fileName is found, or -1 if not found
	 */
	public static int getLocationForFile(String fileName) {
		// Unlike the other lookups, a null name or missing file manager returns -1 instead of
		// throwing. An empty name is not rejected.
		if ((fileName == null) || (PreferencesManager._fileMgr == null))
			return -1;

		Identifier openId = null;
		int location = PreferencesManager.FIRST_LOC;
		while ((openId == null) && (location <= PreferencesManager.LAST_LOC)) {
			// don't read from the Workspace location unless there is one defined
			if ((location == 0)
					|| (location == 2))
				if (PreferencesManager._wkspName == null) {
					location++;
					continue;
				}

			final String absFileName = PreferencesManager.getFileName(
					location, fileName);
			try {
				// This only checks that the file exists; it does not open it. The location++
				// before continue is what moves the loop forward.
				if (!PreferencesManager._fileMgr.fileExists(absFileName)) {
					location++;
					continue;
				}

				PREFERENCES_LOGGER.atFine().log("found %s at %s", fileName,
						absFileName);
				return location;
			} catch (RemoteException re) {
				System.out.println("getFileName: RMI Error opening file "
						+ absFileName + " with FileManager " + re);
				return -1;
			}
		}
		return -1;
	}

	/**
	 * This method will get the file name of the desired location. Note this method
	 * assumes you always want to add the preferences directory
	 * 
	 * @param location
	 *            The location of the file
	 * @param fileName
	 *            - the name of the file we're looking for
	 * @return The full pathname of the file
	 */
	public static String getFileName(int location, String fileName) {
		String path = PreferencesManager.getDirectoryForLocation(location);
		if (path == null)
			return path;
		path = path + "/" + fileName;
		PREFERENCES_LOGGER.atFine().log("returning %s", path);
		return path;
	}

	/**
	 * This method will get the file name of the desired location.
	 * 
	 * @param location
	 *            The location of the file
	 * @param fileName
	 *            - the name of the file we're looking for
	 * @param addPrefDir
	 *            flag controlling whether we add the preferences portion of the
	 *            path
	 * @return The full pathname of the file
	 */
	public static String getFileName(int location, String fileName,
			boolean addPrefDir) {
		String path = PreferencesManager.getDirectoryForLocation(location,
				addPrefDir);
		path = path.concat("/");
		path = path.concat(fileName);
		return path;
	}

	public static String getDirectoryForLocation(int location) {
		return PreferencesManager.getDirectoryForLocation(location, true);
	}

	/**
	 * 
	 * This method will get the directory name of the desired location. This method
	 * allows toggling whether to add the preferences directory to the path
	 * automatically.
	 * 
	 */
	public static String getDirectoryForLocation(int location,
			boolean addPrefDir) {
		return getDirectoryForLocation(location, addPrefDir, PREF_DIR);
	}

	/**
	 * 
	 * This method will get the directory name of the desired location. This method
	 * allows toggling whether to add the given directory to the path
	 * automatically.
	 * 
	 */
	public static String getDirectoryForLocation(int location,
			boolean addDirectory, String dirName) {
		// Worked example: base "/opt/app/users", user dir "u1", workspace "ws", default
		// "All"/"CWMS" names. With locationFirst, location 0 gives
		// "/opt/app/users/u1/ws/preferences" and location 3 gives
		// "/opt/app/users/CWMS/All/preferences". Without it, location 1 gives
		// "/opt/app/users/u1/preferences/All".
		if ((location < PreferencesManager.FIRST_LOC)
				|| (location > PreferencesManager.LAST_LOC))
			throw new IllegalArgumentException("Invalid Preference Location "
					+ location);

		String loc = null;
		final StringBuffer pathsb = new StringBuffer();
		String userPart = null;

		switch (location) {
			case 0:
			case 2:
				loc = PreferencesManager._wkspName;
				break;
			case 1:
			case 3:
				loc = PreferencesManager.ALL_DIR;
				break;
		}

		// The CWMS locations put CWMS_DIR where the user directory would go.
		if ((location == 3)
				|| (location == 2))
			userPart = PreferencesManager.CWMS_DIR;
		else
			userPart = PreferencesManager._userDir;

		// Null when no base directory has been set, or when a workspace location is asked for
		// before setWorkspaceName. getFileName(int, String) passes this null on.
		if (PreferencesManager._baseDir == null)
			return null;

		if (loc == null)
			// don't proceed in pathname creation if they want watershed but don't have one
			return null;


		pathsb.append(PreferencesManager._baseDir);

		if ((userPart != null) && (userPart.length() > 0)) {
			// we have something to add for the individual user here
			pathsb.append("/");
			pathsb.append(userPart);
		}
		// locationFirst decides whether the location segment comes before or after the requested
		// directory, so readers and writers must agree on it.
		if (PreferencesManager.locationFirst) {
			if ((loc != null) && (loc.length() > 0)) {
				pathsb.append("/");
				pathsb.append(loc);
			}
			// add the requested directory
			if (addDirectory && (dirName != null) && (dirName.length() > 0)) {
				pathsb.append("/");
				pathsb.append(dirName);
			}
		} else {
			// add the requested directory
			if (addDirectory && (dirName != null) && (dirName.length() > 0)) {
				pathsb.append("/");
				pathsb.append(dirName);
			}
			if ((loc != null) && (loc.length() > 0)) {
				pathsb.append("/");
				pathsb.append(loc);
			}
		}

		// LazyArgs defers building the string until fine logging is actually enabled.
		PREFERENCES_LOGGER.atFine().log("path: %s",
				LazyArgs.lazy(() -> pathsb.toString()));
		return pathsb.toString();
	}

	/**
	 * This method will get the properties from the given filename at the given
	 * location.
	 * 
	 */
	public static Properties getProperties(int location, String fileName) {
		if ((location < PreferencesManager.FIRST_LOC)
				|| (location > PreferencesManager.LAST_LOC))
			throw new IllegalArgumentException("Invalid Preference Location");

		if ((fileName == null) || (fileName.length() < 1))
			throw new NullPointerException("FileName is null or empty");

		// don't read from the Workspace location unless there is one defined
		if (((location == 0) || (location == 2))
				&& (PreferencesManager._wkspName == null))
			throw new IllegalStateException(
					"Attempt to save to watershed directory with no watershed defined");

		if (PreferencesManager._fileMgr == null)
			return null;

		final String absFileName = PreferencesManager.getFileName(location,
				fileName);
		final Identifier id = new Identifier(absFileName);

		try {
			final String userId = UserId.getUserId();
			Identifier openId = PreferencesManager._fileMgr.openFile(userId, id);
			if ((openId == null) || (openId.getFile() == null))
				return null;
			// Any parse or I/O failure is caught below, and the method returns null rather than a
			// partial result.
			final Properties props = new Properties();
			final ByteArrayInputStream stream = openId.getFile()
					.getByteArrayInputStream();
			props.load(stream);
			stream.close();
			return props;
		} catch (RemoteException re) {
			System.out.println("getProperties: RMI Error opening file "
					+ id.getPath() + " with FileManager " + re);
			return null;
		} catch (Exception e) {
			System.out.println("getProperties: Error reading file "
					+ id.getPath() + " Error:" + e);
			return null;
		}
	}

	/**
	 * This method will set the properties for the given filename at the given
	 * location.
	 * 
	 */
	public static boolean setProperties(int location, String fileName,
			Properties props, String header) {
		if ((location < PreferencesManager.FIRST_LOC)
				|| (location > PreferencesManager.LAST_LOC))
			throw new IllegalArgumentException("Invalid Preference Location");

		// prevent writing to the CWMS locations
		if ((location == 2)
				|| (location == 3))
			throw new IllegalArgumentException(
					"Location can not be in the CWMS area");

		if ((fileName == null) || (fileName.length() < 1))
			throw new NullPointerException("FileName is null or empty");

		if (props == null)
			throw new NullPointerException("Properties is null");

		// don't write to the Workspace location unless there is one defined
		if (((location == 0) || (location == 2))
				&& (PreferencesManager._wkspName == null))
			throw new IllegalStateException(
					"Attempt to save to watershed directory with no watershed defined");

		if (PreferencesManager._fileMgr == null)
			return false;

		final String absFileName = PreferencesManager.getFileName(location,
				fileName);
		final Identifier id = new Identifier(absFileName);

		try {
			final String userId = UserId.getUserId();
			Identifier openId = PreferencesManager._fileMgr.openFile(
					userId, id);
			if (openId == null)
				openId = PreferencesManager._fileMgr.newFile(userId, id);
			if ((openId == null) || (openId.getFile() == null))
				return false;
			// Properties.store writes the header as a comment when it is non-null, followed by a
			// timestamp comment line.
			final ByteArrayOutputStream stream = openId.getFile()
					.getByteArrayOutputStream();
			props.store(stream, header);
			stream.close();
			return true;
		} catch (RemoteException re) {
			System.out.println("setProperties: RMI Error opening file "
					+ id.getPath() + " with FileManager " + re);
			return false;
		} catch (Exception e) {
			System.out.println("setProperties: Exception writing properties to "
					+ fileName + " Error:" + e);
			return false;
		}
	}

	/**
	 *
	 * This method will return true if the location passed is a valid location, and
	 * false for invalid locations
	 * 
	 */
	public static boolean isValidLocation(int location) {
		if ((location >= PreferencesManager.FIRST_LOC)
				&& (location <= PreferencesManager.LAST_LOC))
			return true;
		else
			return false;
	}
}
