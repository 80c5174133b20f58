package mil.peldaren.usace.hec.rmi.io;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.FileCachingLoggingMarker;

/**
 * Byte-array stream that reads the parent file one window of buf.length bytes at a time, refilling
 * buf as it runs out. When the parent asks for caching, each window fetched is also copied into a
 * local cache file.
 */
public class HecByteArrayInputStream extends ByteArrayInputStream
{
    private static final MarkingClassLogger FILE_CACHING_LOGGER = MarkingClassLogger.forMarkingClass(FileCachingLoggingMarker.class);
    protected HecFileImpl _parentFile = null;
    protected OutputStream _outStream;
    protected boolean _checkingParent = false;
    protected long _offset;
    
    public HecByteArrayInputStream(byte[] buf) {
        super(buf);
        _offset = 0;
    }
    
    public HecByteArrayInputStream(byte[] buf, HecFileImpl parentFile) {
        super(buf);
        setParentFile( parentFile);
        _offset = 0;
    }    
    public void setParentFile(HecFileImpl parentFile){
        _parentFile=parentFile;
        openCacheFile();
   
    }
    private void openCacheFile()
    {
    	if ( _parentFile!=null && _parentFile.shouldCacheLocalFile() ){
    		String localFile = _parentFile.getCachedFilename();
    		if ( localFile ==null){
    			return;
    		}
    		((MarkingClassLogger.Api) FILE_CACHING_LOGGER.atFine()).log( "writing to local cache file %s", localFile );
            	File f = new File(localFile);
            	f.getParentFile().mkdirs();
        		try {
				_outStream = new FileOutputStream(localFile);
			} catch (FileNotFoundException e) {				
				System.out.println("openCacheFile:FileNotFoundException " + e);
			}
        	// Writing the first window here makes the cache file start at offset 0.
        	if ( buf!=null){
        		writeToCachedFile(buf);
        	}
    	}
    }

    /**
     * Skips <code>n</code> bytes of input from this input stream. Fewer
     * bytes might be skipped if the end of the input stream is reached.
     *
     * @param      n   the number of bytes to be skipped.
     * @return     the actual number of bytes skipped.
     */
    public synchronized long skip(long n) {
	long skipped = super.skip(n);
	if ( skipped < n ){
            	// The next window starts one full buffer further on, e.g. 4096 with a 4096-byte
            	// buffer. The bytes of n still left are not skipped in it, and the return value
            	// counts only the old window.
            	_offset += buf.length;
            	buf=_parentFile.getByteArray(_offset, buf.length );
                writeToCachedFile(buf);
                pos = 0;
                count = buf.length;
                mark(0);
		
	}
	return skipped;
    }
    /**
     * Reads the next byte of data from this input stream. The value
     * byte is returned as an <code>int</code> in the range
     * <code>0</code> to <code>255</code>. If no byte is available
     * because the end of the stream has been reached, the value
     * <code>-1</code> is returned.
     *
     * @return  the next byte of data, or <code>-1</code> if the end of the
     *             stream has been reached.
     */
    public synchronized int read() {
    	
		int value = super.read();
		// _checkingParent allows one refill per end of data. A second -1 right after a refill
		// means the parent had nothing more, and it is returned as end of stream.
		if ( !_checkingParent && value == -1 ){
			_checkingParent = true;
         	_offset += buf.length;
        	buf=_parentFile.getByteArray(_offset, buf.length );
            writeToCachedFile(buf);
            pos = 0;
            count = buf.length;
            mark(0);
			value = read();
    	}
		else if ( _checkingParent && value> -1 ){
			_checkingParent = false;
		}
    	return value;
    }
     
    /**
     * Reads up to <code>len</code> bytes of data from this input stream
     * into an array of bytes.
     *
     * @param   b     the buffer into which the data is read.
     * @param   off   the start offset of the data.
     * @param   len   the maximum number of bytes read.
     * @return  the total number of bytes read into the buffer, or
     *             <code>-1</code> if there is no more data because the end of
     *             the stream has been reached.
     */
    public synchronized int read(byte b[], int off, int len) {
	int numBytesRead = 0;
	int hpos = pos;
	int blength = len;
	if (off != 0){
		 System.out.println("HecByteArray Offset not set to Zero.");
	}
	
	numBytesRead = super.read(b,off,len);

	if ( !_checkingParent && numBytesRead < blength ){
		_checkingParent = true;
		// The offset moves by hpos, the bytes used before this call, so the new window starts
		// where this call began. The first partial read is thrown away, and the recursive call
		// fills b from off again with those bytes plus more.
		_offset+=hpos;
		// At offset 0 nothing is fetched and the current window is reread from its start.
		if ( _offset >0 ){
			// These bytes of the new window were already cached with the old one, so only the tail
			// is appended. For example, a 4096-byte window with hpos 1000 gives an overlap of
			// 3096, so bytes 3096 to 4095 are written.
			int cachedOverlap = buf.length - hpos;
	        buf=_parentFile.getByteArray(_offset, buf.length );
	        if ( cachedOverlap < buf.length ){
	        	writeToCachedFile(Arrays.copyOfRange(buf, cachedOverlap, buf.length));
	        }

		}
		pos = 0;
		count = buf.length;
		numBytesRead = read(b,off,len );
	}
	else if ( _checkingParent && numBytesRead >-1 ){
		_checkingParent = false;
	}
	return numBytesRead;

    }

@Override
public void close() throws IOException
{	super.close();
	// The cache file joins the cache list only if a cache stream was opened.
	if ( _parentFile!=null ) _parentFile.close();
	if ( _outStream != null)
	{
		_outStream.flush();
		_parentFile.addFileToCacheList();
		_outStream.close();
	}
	
}
public void writeToCachedFile( byte[] buf)
{
    if (_outStream == null)
        return;
    try {
		_outStream.write(buf);		
	} catch (IOException e) {		
		System.out.println("writeToCachedFile:IOException " + e );
	}
}
}
