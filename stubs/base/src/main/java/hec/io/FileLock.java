// Stand-in for HEC's hec.io.FileLock (not served): a user's lock on a remote file. Lock types: read 3, write 4,
// edit 6; each has its unlock type (read 1, write 5, edit 7), and 2 unlocks everything; 0 opens without a lock.
// A lock counts how often its holder took it, and remembers when it was made.
package hec.io;

import java.io.Serializable;

public class FileLock implements Serializable
{
	public static final int NO_LOCK = 0;
	public static final int READ_UNLOCK = 1;
	public static final int UNLOCK = 2;
	public static final int READ_LOCK = 3;
	public static final int WRITE_LOCK = 4;
	public static final int WRITE_UNLOCK = 5;
	public static final int EDIT_LOCK = 6;
	public static final int EDIT_UNLOCK = 7;

	private final String _userId;
	private final int _lockType;
	private int _refCount;
	private final long _lockedTime = System.currentTimeMillis();

	public FileLock(String userId, int lockType)
	{
		_userId = userId;
		_lockType = lockType;
	}

	public String getUserId()
	{
		return _userId;
	}

	public int getLockType()
	{
		return _lockType;
	}

	public int getRefCount()
	{
		return _refCount;
	}

	public void incrementRefCount()
	{
		_refCount++;
	}

	public void decrementRefCount()
	{
		if (_refCount > 0)
		{
			_refCount--;
		}
	}

	public long getLockedTime()
	{
		return _lockedTime;
	}

	/** The lock that releases lock: same user, the unlock type of its type; null (nothing to release) for null. */
	public static FileLock getUnlockForLock(FileLock lock)
	{
		if (lock == null)
		{
			return null;
		}
		int type;
		switch (lock.getLockType())
		{
			case READ_LOCK:
				type = READ_UNLOCK;
				break;
			case WRITE_LOCK:
				type = WRITE_UNLOCK;
				break;
			case EDIT_LOCK:
				type = EDIT_UNLOCK;
				break;
			default:
				type = UNLOCK;
		}
		return new FileLock(lock.getUserId(), type);
	}

	public static boolean isUnlockType(int lockType)
	{
		return lockType == READ_UNLOCK || lockType == UNLOCK || lockType == WRITE_UNLOCK || lockType == EDIT_UNLOCK;
	}

	/** @return the name of this lock's type, as getLockTypeString(int) */
	public String getLockTypeString()
	{
		return getLockTypeString(_lockType);
	}

	public static String getLockTypeString(int lockType)
	{
		switch (lockType)
		{
			case NO_LOCK:
				return "No Lock";
			case READ_UNLOCK:
				return "Read Unlock";
			case UNLOCK:
				return "Unlock";
			case READ_LOCK:
				return "Read Lock";
			case WRITE_LOCK:
				return "Write Lock";
			case WRITE_UNLOCK:
				return "Write Unlock";
			case EDIT_LOCK:
				return "Edit Lock";
			case EDIT_UNLOCK:
				return "Edit Unlock";
			default:
				return "Lock Type " + lockType;
		}
	}

	@Override
	public String toString()
	{
		return getLockTypeString(_lockType) + " by " + _userId + " (" + _refCount + ")";
	}
}
