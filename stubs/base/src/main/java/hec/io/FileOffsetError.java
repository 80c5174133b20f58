// Stand-in for HEC's hec.io.FileOffsetError (not served): the negative offsets a log-file time search returns on errors.
package hec.io;

public enum FileOffsetError
{
	INVALID_ARGUMENTS(-1),
	READ_ERROR(-2),
	NOT_FOUND(-3);

	private final long _errorCode;

	FileOffsetError(long errorCode)
	{
		_errorCode = errorCode;
	}

	public long getErrorCode()
	{
		return _errorCode;
	}
}
