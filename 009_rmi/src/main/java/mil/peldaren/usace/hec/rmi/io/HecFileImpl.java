package mil.peldaren.usace.hec.rmi.io;

import com.google.common.flogger.LazyArgs;
import com.google.common.flogger.StackSize;

import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;
import hec.io.FileLock;
import hec.io.FilePath;
import hec.io.HecFile;
import hec.lang.ClientAppCheck;
import hec.lang.Identifier;
import hec.lang.UserId;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFile;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileCallBack;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.server.RemoteWrapper;
import mil.peldaren.usace.hec.rmi.server.RmiFileImpl;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.FileCachingLoggingMarker;

public class HecFileImpl extends File implements HecFile, java.io.Serializable
{
	private static final MarkingClassLogger FILE_CACHING_LOGGER = MarkingClassLogger.forMarkingClass(FileCachingLoggingMarker.class);
	static final long serialVersionUID = -1762215052777274314L;


	/* Used to indicate how many times to retry a read/write before giving up*/
	protected static int _retryMax = 3;

	/* Read Buffer size for data read/write*/
	protected static int _readBufferSize = 32768;

	/* set to true to get lock debug messages*/
	protected static boolean _lockDebug = false;

	/* set to true to use sockets for byte transfer*/
	protected static boolean _useSockets = false;

	/* amount of time( in milliseconds) between read/write tries */
	protected static long _retrySleepAmt = 500L;

	/* set to true to turn on caching of read only files*/
	protected static boolean _useFileCaching = false;


	// set up properties from system properties
	static
	{
		String bufSize = System.getProperty("hecfile.bufsize", "32768");
		_readBufferSize = RMAIO.parseInt(bufSize, 32768);

		String retrys = System.getProperty("hecfile.retryMax", "3");
		_retryMax = RMAIO.parseInt(retrys, _retryMax);

		_lockDebug = Boolean.getBoolean("hec.io.FileLock.debug");

		String sleepTime = System.getProperty("hecfile.retrySleepAmount","" + _retrySleepAmt);
		_retrySleepAmt = RMAIO.parseLong(sleepTime, _retrySleepAmt);

		_useFileCaching = Boolean.getBoolean( "hec.io.HecFile.useFileCaching");
		if( _useFileCaching){
			FILE_CACHING_LOGGER.atFine().log("****File Caching is on");
		}
	}

	/**
	 * file path
	 */
	protected FilePath _filePath;

	/**
	 * The associated <b>RmiFile</b> interface in most cases this contains a <b>RmiFileImpl</b>
	 */
	protected RemoteWrapper _rmiFile;

	/**
	 * boolean set true if we are using a local file
	 */
	protected boolean _local;

	/**
	 * The RMI client user name
	 */
	protected String _clientUserId;

	/**
	 * The path to this file. Though valid for local files , <b>_path</b> contains the relative
	 * path name of a remote RmiFileImpl
	 */
	protected String _path = null;

	/**
	 * <b> _lnSeparator </b>  will contain line separator of remote machine is this is a remote file
	 */
	protected String _lnSeparator = null;

	/**
	 * <b>_socket</b> is transient since we don't need to save over rmi.
	 */
	protected transient Socket _socket = null;

	/**
	 * current lock being used on this file
	 */
	protected FileLock _fileLock;

	/**
	 * set to true if we are using compression fro getting or setting bytes
	 */
	private boolean _usingCompression;

	/**
	 * A byte array used in unzipping a zipped byte array. We keep it around to not keep
	 * having to allocate new byte arrays.
	 */
	private transient byte[] _unzippedByteArray;

	/**
	 * set to true if a local cache of this file should be kept
	 */
	private boolean _cacheLocalFile;

	public HecFileImpl(RemoteWrapper rmiFileImpl, String clientUserId)
	{
		super(rmiFileImpl.getName()); // set super fields up but dont use them
		init();
		_local = false;
		_rmiFile = rmiFileImpl;

		// we wnt to compress unless we're talking to a direct mode server
		_usingCompression = ! (_rmiFile.getRemote() instanceof RmiFileImpl);
		_cacheLocalFile = _useFileCaching;

		// but we can override this by specifying a commandline flag
		if( Boolean.getBoolean("HecFile.NoFileCompression")){
			_usingCompression = false;
		}

		try
		{
			_clientUserId = clientUserId;
			// this sets the relative path
			_path = ((RmiFile)rmiFileImpl.getRemote()).getRelativePath();
			FILE_CACHING_LOGGER.atFine().log("file = %s",_path);


		}
		catch(RemoteException re)
		{
			System.out.println("Error getting user name from RmiFileImpl in HecFile  " + re);
		}
	}

	public HecFileImpl(FilePath filePath)
	{
		super(filePath.getPath());// set super fields up but dont use them
		_filePath = filePath;
		_local = _filePath.getLocal();
		FILE_CACHING_LOGGER.atFine().log("file = %s",LazyArgs.lazy(() -> _filePath.getPath()));
		init();

		// if local file, no RMI file is set up
		if( ! _local )
		{
			String url = _filePath.getRMIUrl();
			Identifier fileId = new Identifier(_filePath.getPathAndFileAndExtension());

			try
			{
				RmiFileManager fmiObj = ClientServerUtil.getRmiFileManager(url);
				String userId = UserId.getUserId(url);
				Identifier id = fmiObj.openFile(userId, fileId );
				if( id != null)
				{
					HecFileImpl rfi = (HecFileImpl)id.getFile();
					_rmiFile = rfi.getFileWrapper();
				}
				else
				{
					id = fmiObj.newFile(userId, fileId);
					if( id == null)
					{
						throw new InstantiationException( "Can't create file " + fileId.getPath());
					}
					HecFileImpl rfi = (HecFileImpl)id.getFile();
					_rmiFile = rfi.getFileWrapper();
				}
			}
			catch(Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
				// no file on the server: the methods answer as for a file that is not there
				_rmiFile = new RemoteWrapper();
			}
		}

	}

	/**
	 * This function is set up so subclasses can use super.()
	 */
	protected void init()
	{
		_clientUserId = "noone";
	}

	/**
	 * Sets a new updating callback
	 */
	public void setCallBack( RemoteWrapper callBackWrap)
	{
		if( _local ) return;
		try
		{
			RmiFile file = (RmiFile)_rmiFile.getRemote();
			RmiFileCallBack callBack = (RmiFileCallBack)callBackWrap.getRemote();
			if( ! _rmiFile.getExported())
			{
				file.setCallBack(callBack);
			}
			else if( callBack != null)
			{
				// exported rmi file handles don't take callbacks
				FILE_CACHING_LOGGER.atWarning().withStackTrace(StackSize.MEDIUM)
						.log("Remote file handle callbacks are not supported for HecFileImpl");
			}
		}
		catch(Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
		}

	}

	/**
	 * Removes a call back from the RmiFile instance, if any.
	 */
	public void removeCallBack( RmiFileCallBack callBack)
	{
		if( _local ) return;
		try
		{
			RmiFile file = (RmiFile)_rmiFile.getRemote();
			if( callBack != null && file != null)
			{
				file.removeCallBack(callBack);
			}
		}
		catch(Exception e)
		{
			System.out.println("Failed to remove callback for " + getName() );
		}
	}

	public void removeCallBack( RemoteWrapper callBackWrap)
	{
		if( callBackWrap == null) return;
		RmiFileCallBack callBack = (RmiFileCallBack) callBackWrap.getRemote();
		removeCallBack(callBack);
	}


	/**
	 * Tells whether or not this abstract pathname is a directory.
	 * @return true if, and only if, the RmiFile denoted by this abstract pathname exists and is a directory; false otherwise.
	 */
	public boolean isDirectory()
	{
		if ( _local)
			return super.isDirectory();

		try
		{
			RmiFile file = (RmiFile) _rmiFile.getRemote();
			if( file == null) return false;
			return file.getIsDirectory();
		}
		catch(RemoteException re)
		{
			System.out.println(re);
			re.printStackTrace();
		}
		return false;
	}


	public String getName()
	{
		if ( _local)
		{
			String name = super.getName().replace('\\', '/');
			int index = name.lastIndexOf("/");
			return index < 0 ? name : name.substring(index + 1);
		}

		try
		{
			RmiFile file = (RmiFile) _rmiFile.getRemote();
			return file.getFileName();
		}
		catch(Exception e)
		{
			System.out.println("getName():Error trying to get filename. " + e);
			if ( e instanceof RemoteException)
			{
				RemoteException re = (RemoteException)e;
				System.out.println("Cause=" + re.getCause());
			}
		}
		return null;
	}

    public RemoteWrapper getFileWrapper()
    {
        return _rmiFile;
    }

	/**
	 * Gets the complete path name of this file. If this file is not a local file,
	 * the relative path to a remote file is returned.
	 */
	public String getPath()
	{
		if ( _path == null)
		{
			return super.getPath();
		}
		return _path;
	}


	/**
	 * Gets the entire byte array of this file.
	 */
	public byte[] getByteArray()
	{
		if ( _local)
		{
			try
			{
				FileInputStream fis = new FileInputStream(this);
				int available = fis.available();
				byte[] byteArray = new byte[available];
				fis.read(byteArray);
				fis.close();
				return byteArray;
			}
			catch( FileNotFoundException fnfe)
			{
				System.out.println("File Not Found: " + getPath());
				System.out.println( fnfe.getMessage());
				fnfe.printStackTrace();
			}
			catch( java.io.IOException ioe)
			{
				System.out.println("File IO Exception: " + getPath());
				System.out.println( ioe.getMessage());
				ioe.printStackTrace();
			}
			return null;
		}
		RmiFile file = (RmiFile)_rmiFile.remote;
		if( file == null) return null;
		try
		{
			byte[] b = file.getByteArray(false, _clientUserId);
			return b;
		}
		catch(RemoteException re)
		{
			System.out.println("Error getting RmiFileImpl byte array from HecFile  " + re);
		}
		return null;
	}

	/**
	 * Gets a portion of this files byte array.
	 */
	public byte[] getByteArray(long off, int len)
	{
		if ( _local)
		{
			try
			{
				FileInputStream fis = new FileInputStream(this);

				// don't read past the end of the file
				long available = length();
				long wants = off + len;
				if( available < wants)
				{
					len = (int)(available - off);
				}

				byte[] byteArray = new byte[len];
				fis.skip(off);
				fis.read(byteArray);
				fis.close();
				return byteArray;
			}
			catch( FileNotFoundException fnfe)
			{
				System.out.println("File Not Found: " + getPath());
				System.out.println( fnfe.getMessage());
				fnfe.printStackTrace();
			}
			catch( java.io.IOException ioe)
			{
				System.out.println("File IO Exception: " + getPath());
				System.out.println( ioe.getMessage());
				ioe.printStackTrace();
			}
			return null;
		}

		RmiFile file = (RmiFile)_rmiFile.remote;

		// get the bytes via sockets if we are not using a local implementation
		if( _useSockets && ! (file instanceof RmiFileImpl))
		{
			try
			{
				byte[] buffer = new byte[len];
				if( _socket == null)
				{
					String hostAndPort = file.getHostAndPort(_clientUserId);
					String host = null;
					int port = 0;
					if( hostAndPort == null)
					{
						// try to get bytes the old way
						return getRmiByteArray( (int)off, len);
					}
					host = RMAIO.getType(hostAndPort,":");
					port = RMAIO.parseInt(RMAIO.getParam(hostAndPort,":"),-1);
					_socket = new Socket(host,port);

				}
				try
				{
					DataOutputStream dos = new DataOutputStream(_socket.getOutputStream());
					// tell the other end what you want first
					// a 'R' tells them you want bytes
					// then the offset and length
					dos.writeChar('R');
					dos.writeInt( (int)off);
					dos.writeInt(len);
				}
				catch( IOException ioe)
				{
					System.out.println("getByteArray: error sending header info to socket " + ioe);
					return getRmiByteArray( (int)off, len);
				}

				BufferedInputStream fromHostStream = new BufferedInputStream(_socket.getInputStream());
				int numread = fromHostStream.read( buffer);
				if( numread == len)
				{
					return buffer;
				}
				byte[] tmpbuf = new byte[numread];
				System.arraycopy(buffer, 0, tmpbuf, 0, numread);
				return tmpbuf;
			}
			catch(Exception e)
			{
				System.out.println("Error getting RmiFileImpl Socket from HecFile  " + e);
				return getRmiByteArray( off, len);
			}
		}
		// get the old multiple rmi call  way
		return getRmiByteArray( off, len);
	}

	protected byte[] getRmiByteArray( long off, int len)
	{
		RmiFile file = (RmiFile)_rmiFile.remote;
		if( file == null) return null;
		try
		{
			byte[] b = file.getByteArray(off, len, _usingCompression, _clientUserId);
			if( _usingCompression) b = unzip(b);
			return b;
		}
		catch(RemoteException re)
		{
			System.out.println("Error getting RmiFileImpl byte array from HecFile  " + re);
		}
		return null;
	}

	/**
	 *	Sets this RmiFiles byte array to the passed byte array.
	 */
	public boolean setByteArray(byte[] byteArray)
	{
		if ( _local)
		{
			try
			{
				FileOutputStream fos = new FileOutputStream(this);
				fos.write(byteArray);
				fos.close();

				return true;
			}
			catch( Exception e)
			{
				System.out.println(e);
				if( ! isFile())
  			{
  				System.out.println("********** RMI File : \"" + getPath() + "\". Is not a File **********");
  				return false;
  			}
  			else if( ! canWrite())
  			{
  				System.out.println("********** RMI File : \"" + getPath() + "\" is *READ-ONLY*. **********");
  				return false;
  			}
				e.printStackTrace();
			}
			return false;
		}
		RmiFile file = (RmiFile)_rmiFile.remote;
		if( file == null) return false;
		try
		{
			if( _usingCompression) byteArray = zip( byteArray);
			return file.setByteArray(byteArray, _usingCompression, _clientUserId);
		}
		catch(RemoteException re)
		{
			System.out.println("Error getting RmiFileImpl byte array from HecFile  " + re);
		}
		return false;
	}

	/**
	 *	Appends a byte array to this RmiFiles byte array.
	 */
	public boolean appendByteArray(byte[] byteArray)
	{
		if ( _local)
		{
			try
			{
				RandomAccessFile raFile = new RandomAccessFile(this, "rw");
				long length = raFile.length();
				raFile.seek(length);
				raFile.write( byteArray);
				raFile.close();

				return true;
			}
			catch( Exception e)
			{
				System.out.println(e);
				if( ! isFile())
  			{
  				System.out.println("********** RMI File : \"" + getPath() + "\". Is not a File **********");
  				return false;
  			}
  			else if( ! canWrite())
  			{
  				System.out.println("********** RMI File : \"" + getPath() + "\" is *READ-ONLY*. **********");
  				return false;
  			}
				e.printStackTrace();
			}
			return false;
		}

		RmiFile file = (RmiFile)_rmiFile.remote;
		if( file == null) return false;
		try
		{
			if( _usingCompression) byteArray = zip( byteArray);
			return file.appendByteArray(byteArray, _usingCompression, _clientUserId);
		}
		catch(RemoteException re)
		{
			System.out.println("Error getting RmiFileImpl byte array from HecFile  " + re);
		}
		return false;
	}

	/**
	 * Gets a BufferedWriter to use in writing to this RmiFileImpl instance. If this is a local
	 * file, the writer returned is for the path to the local file regardless of how this
	 * HecFileImpl was constructed.
	 */
	synchronized public BufferedWriter getBufferedWriter()
	{
		BufferedWriter bufferedWriter = null;
		if ( _local)
		{
			try
			{
				FileWriter fw = new FileWriter(this){
					@Override
					public void close() throws IOException
					{
						flush();
						super.close();
					}
				};
				bufferedWriter = new BufferedWriter( fw);
			}
			catch( Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
		else
		{
			if( ! getLock(4)) return null; // write lock
			RmiFile file = (RmiFile)_rmiFile.remote;
			HecByteArrayOutputStream hecByteArrayOutputStream = new HecByteArrayOutputStream(this);
			OutputStreamWriter osw = new OutputStreamWriter(hecByteArrayOutputStream){
				@Override
				public void close() throws IOException{
					flush();
					super.close();
			   }
			};
			getLineSeparator();
			// set up a buffered writer whose newLine uses the server's line separator
			bufferedWriter = new BufferedWriter( osw){
				@Override
				public void newLine() throws IOException
				{
					write( _lnSeparator);
				}
			};
		}
		return bufferedWriter;
	}

	/**
	 * Gets the line separator used by this file. Should only return valid values for a remote file.
	 * If no line separator can be determined for a remote file, the default line separator for the
	 * localhost is returned.
	 */
	public String getLineSeparator()
	{
		if (_local)
		{
			// should only be called for remote files
			return pathSeparator;
		}
		if( _lnSeparator == null)
		{
			RmiFile file = (RmiFile)_rmiFile.remote;
			try
			{
				_lnSeparator = file.lnSeparator();
			}
			catch(Exception re)
			{
				_lnSeparator = System.getProperty("line.separator");
			}
		}
		return _lnSeparator;
	}

	/**
	 * Gets a BufferedWriter to use in appending to this RmiFileImpl instance. If this is a local
	 * file, the writer returned is for the path to the local file regardless of how this
	 * HecFileImpl was constructed.
	 */
	synchronized public BufferedWriter getAppendedBufferedWriter()
	{
		BufferedWriter bufferedWriter = null;
		if( _local)
		{
			try
			{
				FileWriter fw = new FileWriter(getPath(),true){
					@Override
					public void close() throws IOException
					{
						flush();
						super.close();
					}
				};
				bufferedWriter = new BufferedWriter( fw);
			}
			catch( Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
		else
		{
			if( ! getLock(4)) return null; // write lock
			RmiFile file = (RmiFile)_rmiFile.remote;
			try
			{
				file.append();
			}
			catch(RemoteException re)
			{
				System.out.println("Error setting RmiFileImpl to append. " + re);
				return null;
			}
			HecByteArrayOutputStream hecByteArrayOutputStream = new HecByteArrayOutputStream(this,true);
			OutputStreamWriter osw = new OutputStreamWriter(hecByteArrayOutputStream){
				@Override
				public void close() throws IOException{
					flush();
					super.close();
			   }
			};
			bufferedWriter = new BufferedWriter( osw);
		}
		return bufferedWriter;
	}

	/**
	 * Gets a DataOutputStream to use in writing to this RmiFileImpl instance. If this is a
	 * local file, the DataOutputStream returned is for the path to the local file regardless
	 * of how this HecFileImpl was constructed.
	 */
	synchronized public DataOutputStream getDataOutputStream()
	{
		DataOutputStream dataOutputStream = null;
		if( _local)
		{
			try
			{
				FileOutputStream fos = new FileOutputStream(this);
				dataOutputStream = new DataOutputStream(fos);
			}
			catch(Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
		else
		{
			if( ! getLock(4)) return null; // write lock
			HecByteArrayOutputStream hecByteArrayOutputStream = new HecByteArrayOutputStream(this);
			dataOutputStream = new DataOutputStream(hecByteArrayOutputStream);
		}
		return dataOutputStream;
	}

	/**
	 * Gets a DataOutputStream to use in appending to this RmiFileImpl instance. If this is a
	 * local file, the DataOutputStream returned is for the path to the local file regardless
	 * of how this HecFileImpl was constructed.
	 */
	synchronized public DataOutputStream getAppendedDataOutputStream()
	{
		DataOutputStream dataOutputStream = null;
		if( _local)
		{
			try
			{
				FileOutputStream fos = new FileOutputStream(getPath(),true);
				dataOutputStream = new DataOutputStream(fos);
			}
			catch(Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
		else
		{
			RmiFile file = (RmiFile)_rmiFile.remote;
			if( file == null) return null;
			try
			{
				file.append();
			}
			catch(RemoteException re)
			{
				System.out.println("Error setting RmiFileImpl to append. " + re);
				return null;
			}
			if( ! getLock(4)) return null; // write lock
			HecByteArrayOutputStream hecByteArrayOutputStream = new HecByteArrayOutputStream(this,true);
			dataOutputStream = new DataOutputStream(hecByteArrayOutputStream);
		}
		return dataOutputStream;
	}

	/**
	 * Gets a DataInputStream to use in reading this RmiFileImpl instance. If this is a local
	 * file, the DataInputStream returned is for the path to the local file regardless of how
	 * this HecFileImpl was constructed.
	 */
	synchronized public DataInputStream getDataInputStream()
	{
		DataInputStream dataInputStream = null;
		if( _local )
		{
			try
			{
				int len = 32768; // byte array size
				byte[] byteArray = getByteArray(0, len);
				HecByteArrayInputStream in = new HecByteArrayInputStream(byteArray, this);
				BufferedInputStream bis = new BufferedInputStream(in);
				dataInputStream = new DataInputStream( bis);
			}
			catch(Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
		else
		{
			if( ! getLock(3)) return null; // read lock
			try
			{
				RmiFile file = (RmiFile)_rmiFile.remote;
				int len = 32768; // byte array size
				byte[] byteArray = file.getByteArray(0, len, _usingCompression,_clientUserId);
				if( _usingCompression){
					byteArray = unzip( byteArray);
				}
				HecByteArrayInputStream in = new HecByteArrayInputStream(byteArray, this);
				dataInputStream = new DataInputStream( in);
			}
			catch(Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
	   return dataInputStream;
	}

	/**
	 * Gets a ObjectOutputStream to use in writing java objects to this RmiFileImpl
	 * instance. If this is a local file, the ObjectOutputStream returned is for the
	 * path to the local file regardless of how this HecFileImpl was constructed.
	 */
	synchronized public ObjectOutputStream getObjectOutputStream() throws java.io.IOException
	{
		ObjectOutputStream objectOutputStream = null;
		if( _local)
		{
			try
			{
				FileOutputStream fos = new FileOutputStream(this);
				objectOutputStream = new ObjectOutputStream(fos);
			}
			catch( Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
		else
		{
			// don't continue unless we get the write lock.
			if( ! getLock(4)) return null;
			HecByteArrayOutputStream hecByteArrayOutputStream = new HecByteArrayOutputStream(this);
			objectOutputStream = new ObjectOutputStream(hecByteArrayOutputStream);
		}
		return objectOutputStream;
	}

	/**
	 * Gets a ObjectInputStream to use in reading a java objects from this RmiFileImpl
	 * instance. If this is a local file, the ObjectInputStream returned is for the
	 * path to the local file regardless of how this HecFileImpl was constructed.
	 */
	synchronized public ObjectInputStream getObjectInputStream()
	{
		ObjectInputStream objectInputStream = null;
		if( _local )
		{
			try
			{
				FileInputStream fis = new FileInputStream(this);
				objectInputStream = new ObjectInputStream(fis);
			}
			catch(Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
		else
		{
			// don't continue unless we get the read lock.
			if( ! getLock(3)) return null;
			try
			{
				RmiFile file = (RmiFile)_rmiFile.remote;
				int len = 32768; // byte array size
				byte[] byteArray = file.getByteArray(0, len, _usingCompression, _clientUserId);
				if( _usingCompression){
					byteArray = unzip( byteArray);
				}
				HecByteArrayInputStream in = new HecByteArrayInputStream(byteArray, this);
				objectInputStream = new ObjectInputStream(in);
			}
			catch(Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
	   return objectInputStream;
	}

	public synchronized ByteArrayOutputStream getByteArrayOutputStream()
	{
		if ( _local )
		{
			return null;
		}
		// don't continue unless we get the write lock.
		if( ! getLock(4)) return null;
		HecByteArrayOutputStream hecByteArrayOutputStream = new HecByteArrayOutputStream(this);
		// byte array streams are transferred uncompressed
		_usingCompression = false;
		return hecByteArrayOutputStream;
	}

	public synchronized ByteArrayInputStream getByteArrayInputStream()
	{
		if ( _local)
		{
			return null;
		}
		HecByteArrayInputStream in = null;
		try
		{
			// don't continue unless we get the read lock.
			if( ! getLock(3)) return null;
			RmiFile file = (RmiFile)_rmiFile.remote;
			if( ! file.fileExists()) return null;

			// read uncompressed bytes
			int len = 32768; // byte array size
			byte[] byteArray = file.getByteArray(0, len, false, _clientUserId);
			if( byteArray == null)
			{
				return null;
			}
			in = new HecByteArrayInputStream( byteArray, this);
		}
		catch(Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * A file input stream from which primitive Java data types can be read in a machine-independent way.
	 */
	synchronized public EndianInputStream getEndianInputStream()
	{
		EndianInputStream dataInputStream = null;
		if( _local )
		{
			try
			{
				FileInputStream fis = new FileInputStream(this);
				dataInputStream = new EndianInputStream( new BufferedInputStream(fis));
			}
			catch(Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
		else
		{
			if( ! getLock(3)) return null; // read lock
			try
			{
				RmiFile file = (RmiFile)_rmiFile.remote;
				int len = 32768; // byte array size
				byte[] byteArray = file.getByteArray(0, len, _usingCompression, _clientUserId);
				if( _usingCompression){
					byteArray = unzip( byteArray);
				}
				HecByteArrayInputStream in = new HecByteArrayInputStream(byteArray, this);
				dataInputStream = new EndianInputStream( in);
			}
			catch(Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
	   return dataInputStream;
	}

	/**
	 * A file output stream to which primitive Java data types can be written in a machine-independent way.
	 */
	synchronized public EndianOutputStream getEndianOutputStream()
	{
		EndianOutputStream dataOutputStream = null;
		if( _local)
		{
			try
			{
				FileOutputStream fos = new FileOutputStream(this);
				dataOutputStream = new EndianOutputStream(fos);
			}
			catch(Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
		else
		{
			if( ! getLock(4)) return null; // write lock
			HecByteArrayOutputStream hecByteArrayOutputStream = new HecByteArrayOutputStream(this);
			dataOutputStream = new EndianOutputStream(hecByteArrayOutputStream);
		}
		return dataOutputStream;
	}

	/**
	 * Does nothing; always returns true.
	 **/
	public boolean save()
	{
		return true;
	}

	synchronized public BufferedReader getBufferedReader()
	{
		BufferedReader bufferedReader = null;
		if( _local)
		{
			try
			{
				FileReader fr = new FileReader(this);
				bufferedReader = new BufferedReader( fr );
				 FILE_CACHING_LOGGER.atFine().log("Read local file %s",LazyArgs.lazy(() -> getPath()));
			}
			catch( Exception e)
			{
				System.out.println(e);
				e.printStackTrace();
			}
		}
		else
		{
			RmiFile file = (RmiFile)_rmiFile.remote;
			if( shouldCacheLocalFile()){
				if( ! isFileCached() ){
					if( FILE_CACHING_LOGGER.atFine().isEnabled()){
						try{
							String truePath = file.getTruePath();
							FILE_CACHING_LOGGER.atFine().log("Read remote file %s",truePath);
						}
						catch( Exception e){
							FILE_CACHING_LOGGER.atFine().withCause(e).log();
						}
					}

					// not cached so we read from server
					bufferedReader = getBufferedReaderFromServer();
				}
				else {
					// file is cached locally so read the locally cached file
					String cachedFile = getCachedFilename();
					FILE_CACHING_LOGGER.atFine().log("reading cached file %s",cachedFile);
					try {
						FileReader fr = new FileReader( cachedFile);
						bufferedReader = new BufferedReader(fr);
					} catch (FileNotFoundException e) {
						System.out.println("getBufferedReader:FileNotFoundException " + e);
						// cached file missing so try server again
						bufferedReader = getBufferedReaderFromServer();
					}
				}
			}
			else {
				bufferedReader = getBufferedReaderFromServer();
				if( FILE_CACHING_LOGGER.atFine().isEnabled() ){
					try{
						String truePath = file.getTruePath();
						FILE_CACHING_LOGGER.atFine().log("Read file %s",truePath);
					}catch( Exception e ){
						FILE_CACHING_LOGGER.atFine().withCause(e).log();
					}
				}
			}
		}
		return bufferedReader;
	}
	private BufferedReader getBufferedReaderFromServer(){
		BufferedReader bufferedReader = null;
		// don't continue unless we get the read lock.
		if( getLock(3) ){
			try{
				RmiFile file = (RmiFile)_rmiFile.remote;
				byte[] byteArray = file.getByteArray(0, _readBufferSize, _usingCompression,_clientUserId);
				if( byteArray == null) return null;
				if( _usingCompression) byteArray = unzip( byteArray);
				HecByteArrayInputStream in = new HecByteArrayInputStream( byteArray, this);
				InputStreamReader isr = new InputStreamReader(in);
				bufferedReader = new BufferedReader( isr, _readBufferSize );
			}
			catch(Exception e)
			{
				System.out.println(e);
			}
		}
		return bufferedReader;
	}


	public boolean shouldCacheLocalFile()
	{
		return false;
	}

	/**
	 * sets whether a local cache of this file should be kept
	 */
	public void setCacheLocalFile( boolean cacheIt)
	{
		_cacheLocalFile = cacheIt;
	}

	public String readln()
	{
		String line = null;
		return line;
	}

	/**
	 * Renames a copy of this file to the passed name. The copied file has the same extension
	 * of this file.
	 * @return true on success, false on failure
	 */
	protected boolean renameAndCopy(String newBasename)
	{
		if ( _local)
		{
			String oldpath = getPath();
			FilePath fp = new FilePath(oldpath);
			HecFileImpl oldfile = new HecFileImpl(fp);
			if( ! oldfile.canRead()) return false;

			String dir = oldfile.getParent() + "/";
			String fname = oldfile.getName();
			String ext = fname.substring( fname.lastIndexOf(".") +1);

			String newpath = dir + newBasename + "." + ext;

			BufferedInputStream in;
			try
			{
				in = new BufferedInputStream( new FileInputStream(oldpath)) ;
			}
			catch(FileNotFoundException e) {return false;}


			try
			{
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream( newpath));

				int len = 4096;
				byte[] b = new byte[len];

				int ibytes = 0;
				for( ibytes = in.read(b, 0, len); ibytes > -1; ibytes = in.read( b, 0, len))
				{
					out.write(b, 0, ibytes);
				}

				out.flush();
				in.close();
				out.close();
				return  true;
			}
			catch(IOException eio){}
		}
		// remote files are not renamed

		return false;
	}


	public void notify( String message)
	{
		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) return;
		try
		{
			file.notify( message);
		}
		catch(RemoteException re)
		{
			System.out.println("Exception: " + re);
			re.printStackTrace();
		}
	}

	/**
	 * Checks if the application can read the file or directory denoted by this abstract pathname.
	 */
	public boolean canRead()
	{
		if ( _local)
			return super.canRead();

		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) return false;
		try
		{
			return file.canReadFile();
		}
		catch(RemoteException re)
		{
			return false;
		}
	}

	public boolean isFile()
	{
		if ( _local)
			return super.isFile();

		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) return false;
		try
		{
			return file.getIsFile();
		}
		catch(RemoteException re)
		{
			return false;
		}
	}

	public String getAbsolutePath()
	{
		if ( _local)
			return super.getAbsolutePath();

		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) return getPath();
		try
		{
			return file.getAbsolutePath();
		}
		catch(RemoteException re)
		{
			return getPath();
		}
	}

	/**
	 * Checks whether the file exists.
	 */
	public boolean exists()
	{
		if ( _local)
			return super.exists();

		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) return false;
		try
		{
			return file.fileExists();
		}
		catch(RemoteException re)
		{
			return false;
		}
	}

	/**
	 * Checks whether the application can modify the file.
	 */
	public boolean canWrite()
	{
		if ( _local)
			return super.canWrite();

		RmiFile file = (RmiFile)_rmiFile.getRemote();
	   if ( file == null) return false;
		try
		{
			return file.canWriteFile();
		}
		catch(RemoteException re)
		{
			return false;
		}
	}

	public boolean mkdirs()
	{
		if ( _local) return super.mkdirs();

		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) return false;
		try
		{
			return file.fmkdirs();
		}
		catch(RemoteException re)
		{
			return false;
		}
	}


	/**
	 * Returns the length of the file in bytes.
	 */
	public long length()
	{
		if ( _local)
			return super.length();

		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null)
		{
			System.out.println(getName() + ".length: null rmifile");
			return -1;
		}

		try
		{
			if( ! getLock(3)) return -1; // read lock
			long size = file.fileSize();
			if( unlockFile(FileLock.getUnlockForLock(_fileLock)))
			{
				_fileLock = null;
			}
			return size;
		}
		catch(RemoteException re)
		{
			System.out.println(getName() + ".length: rmi exception " + re);
			return -1;
		}
	}

	public long lastModified()
	{
		if ( _local)
			return super.lastModified();

		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) return -1;
		try
		{
			if( ! getLock(3)) return -1; // read lock
			long modTime = file.modifiedTime();
			if( unlockFile(FileLock.getUnlockForLock(_fileLock)))
			{
				_fileLock = null;
			}
			return modTime;
		}
		catch(RemoteException re)
		{
			System.out.println(getName() + ".lastModified: rmi exception " + re);
			return -1;
		}
	}

	/**
	 * Set the last modified time for a file.
	 * @param time  new modified time
	 * @return true if the time could be set, else false
	 */
	public boolean setLastModified(long time)
	{
		boolean retval = false;
		if( _local )
		{
			retval = super.setLastModified(time);
		}
		else
		{
			RmiFile file = (RmiFile)_rmiFile.getRemote();
			if( file != null)
			{
				try
				{
					if( getLock(4)) // write lock
					{
						retval = file.setLastModified(time);
					}
				}
				catch(RemoteException re)
				{
					System.out.println(getName() + ".lastModified: rmi exception " + re);
					return false;
				}
				finally
				{
					if( unlockFile(FileLock.getUnlockForLock(_fileLock)))
					{
						_fileLock = null;
					}
				}
			}

		}
		return retval;
	}



	/**
	 * Frees all resources associated with this RmiFile and closes any streams.
	 */
	public void close() throws IOException
	{
		if( _local) return;
		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) throw new IOException("RmiFile is Null");
		if( _socket != null)
		{
			try
			{
				_socket.close();
				_socket = null;
			}
			catch( IOException ioe)
			{
				System.out.println(getName() + ".close: IOExeption on Socket close " + ioe);
			}
		}
		try
		{
			if( file.closeAndUnlock( FileLock.getUnlockForLock(_fileLock) ))
			{
				_fileLock = null;
			}
			_unzippedByteArray = null;
		}
		catch(RemoteException re)
		{
			System.out.println(getName() + ".close: rmi exception " + re);
			throw new IOException("RemoteException on RmiFile.close() " + re );
		}
	}

	public long getCheckSum()
	{
		if( _local){
			System.out.println("getCheckSum: not available in local mode");
			return -1;
		}

		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) return -1;
		try
		{
			if( ! getLock(3)) return -1; // read lock
			long chkSum = file.getCheckSum();
			if( unlockFile(FileLock.getUnlockForLock(_fileLock)))
			{
				_fileLock = null;
			}
			return chkSum;
		}
		catch(RemoteException re)
		{
			System.out.println(getName() + ".getCheckSum: rmi exception " + re);
			return -1;
		}
	}

	/**
	 * Returns true if this is a file operating over an rmi server - ie the file
	 * is not local.
	 */
	public boolean isNetworked(){ return ! _local;}

	/**
	 * locks this file using the passed FileLock instance
	 */
	public boolean lockFile(FileLock fLock)
	{
		if ( _local)
			return true;

		if( _rmiFile == null || _rmiFile.getRemote() == null) return false;

		try
		{
			if( _lockDebug) System.out.println(getName() + ".lockFile: attempting lock " + fLock);
			RmiFile file = (RmiFile) _rmiFile.getRemote();
			boolean locked = false;

			int retryCnt = 0;
			while( !locked && retryCnt < _retryMax)
			{
				locked = file.addLock( fLock);
				if( ! locked)
				{
					if( _lockDebug) System.out.println(getName() + ".lockFile: lock failed. retrying...");
					try
					{
						Thread.currentThread().sleep( _retrySleepAmt);
					}
					catch( InterruptedException ie) {}
					retryCnt++;
				}
				else
				{
					if( _lockDebug) System.out.println(getName() + ".lockFile: got lock " + fLock);
					return locked;
				}
			}
		}
		catch(RemoteException re) {}
		if( _lockDebug) System.out.println(getName() + ".lockFile: failed to get " + fLock);
		return false;
	}
	/**
	 * unlocks this file using the passed FileLock instance
	 */
	public boolean unlockFile( FileLock fLock)
	{
		if ( _local)
			return true;

		if( _rmiFile == null || _rmiFile.getRemote() == null) return false;

		try
		{
			RmiFile file = (RmiFile) _rmiFile.getRemote();
			if( _lockDebug) System.out.println(getName() + ".unlockFile: unlocking " + fLock);
			return file.unlock( fLock);
		}
		catch(RemoteException re)
		{
			return false;
		}
	}

	protected boolean getLock( int lockType)
	{
		if( _lockDebug) System.out.println(getName() + ".getLock: type=" + FileLock.getLockTypeString(lockType));
		// if we had a lock, we gotta clear it regardless if we get a new one
		if( _fileLock != null)
		{
			if( unlockFile(FileLock.getUnlockForLock(_fileLock)) )
			{
				_fileLock = null;
			}
		}
		FileLock newLock = new FileLock(_clientUserId, lockType);
		boolean locked = lockFile( newLock);
		if( locked)
		{
			_fileLock = newLock;
		}
		else
		{
			System.out.println(getName() +	" failed to get Lock " + newLock);
		}
		return locked;
	}


	/**
	 * Determines whether or not this file uses a compressed wire format during byte transfers
	 */
	public void setUseCompression( boolean compress){ _usingCompression = compress;}

	/**
	 * Returns whether or not we are using compression on the wire.
	 */
	public boolean getUsingCompression(){ return _usingCompression; }

	private synchronized byte[] unzip( byte[] zipped)
	{
		if (zipped == null || zipped.length == 0) return zipped;

		if( _unzippedByteArray == null)
		{
			_unzippedByteArray = new byte[_readBufferSize];
		}

		Inflater _inflater = new Inflater();
		_inflater.setInput( zipped);

		ByteArrayOutputStream out = new ByteArrayOutputStream( _unzippedByteArray.length);
		try
		{
			while( ! _inflater.finished())
			{
				int n = _inflater.inflate( _unzippedByteArray);
				if( n == 0 && ( _inflater.needsInput() || _inflater.needsDictionary())) break;
				out.write( _unzippedByteArray, 0, n);
			}
		}
		catch( DataFormatException dfe)
		{
			System.out.println("unzip: error unzipping: " + dfe);
			_inflater.end();
			return null;
		}
		_inflater.end();

		return out.toByteArray();

	}

	protected synchronized byte[] zip( byte[] unzipped)
	{
		if (unzipped == null || unzipped.length == 0) return unzipped;

	   Deflater deflater = new Deflater( Deflater.BEST_SPEED);
		deflater.setInput( unzipped);
		deflater.finish();

		if( _unzippedByteArray == null){
			// want to use same array as we are unzipping here also.
			_unzippedByteArray = new byte[_readBufferSize];
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream( _unzippedByteArray.length);
		while( ! deflater.finished())
		{
			int deflateCnt = deflater.deflate( _unzippedByteArray );
			out.write( _unzippedByteArray, 0, deflateCnt);
		}
		deflater.end();
		return out.toByteArray();
	}


	/**
	 * Writes a byte array to the file at the specified byte position
	 */
	public void writeBytes( long bytePos, byte[] bytes)
	{
		if( _local)
		{
			try
			{
				RandomAccessFile raf = new RandomAccessFile( this, "rw");
				try
				{
					raf.seek(bytePos);
					raf.write(bytes,0,bytes.length);
				}
				finally
				{
					raf.close();
				}
			}
			catch( Exception e) { System.out.println(getName() + ".writeFloat: exception " + e); }
			return;
		}

		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) return;
		try
		{
			if( ! getLock(4)) return; // write lock
			file.writeBytes( bytePos, bytes);
		}
		catch(Exception e)
		{
			System.out.println(getName() + ".writeFloat: server exception " + e);
		}
		finally
		{
			if(unlockFile(FileLock.getUnlockForLock(_fileLock)))
			{
				_fileLock = null;
			}
		}
	}
	/**
	 * writes a float to the byte position of the rmi file.
	 */
	public void writeFloat( long bytePos, float f)
	{
		if( _local)
		{
			try
			{
				RandomAccessFile raf = new RandomAccessFile( this, "rw");
				try
				{
					raf.seek(bytePos);
					raf.writeFloat(f);
				}
				finally
				{
					raf.close();
				}

			}
			catch( Exception e) { System.out.println(getName() + ".writeFloat: exception " + e); }
			return;
		}

		RmiFile file = (RmiFile)_rmiFile.getRemote();
		if( file == null) return;
		try
		{
			if( ! getLock(4)) return; // write lock
			file.writeFloat( bytePos, f);
		}
		catch(Exception e)
		{
			System.out.println(getName() + ".writeFloat: server exception " + e);
		}
		finally
		{
			if(unlockFile(FileLock.getUnlockForLock(_fileLock)))
			{
				_fileLock = null;
			}
		}
	}

	/**
	 * This is a local method for the client side.
	 * @return the path of a local file, or null if there is no client app or the file is remote
	 */
	public String getCachedFilename(){
		if( ! ClientAppCheck.haveClientApp()){
			return null;
		}
		String retval = null;
		if( _local){
			retval = getPath();
		}

		return retval;
	}

	//--------------------------------------------
	// METHODS TO ENABLE AND USE FILE CACHING
	//--------------------------------------------
	@Deprecated
	public void addFileToCacheList(){
	}

	@Deprecated
	public boolean isFileCached(){
		return false;
	}

	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException
	{
		s.defaultReadObject();
		_cacheLocalFile = _useFileCaching;
	}

	public static void setCachingEnabled( boolean b)
	{
		_useFileCaching = b;
	}
}
