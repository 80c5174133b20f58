/*
 * Collects written bytes in memory and pushes them to a parent HecFileImpl in chunks, copying each
 * chunk to an optional local cache file as well. Writes build up in the inherited buffer until it
 * reaches _fillToSize. At that point incrementalSave appends the buffered bytes to the parent and
 * the cache file, then empties the buffer. Unless the stream is opened in append mode, the
 * constructor first replaces the parent's contents with an empty array. flush and close both end
 * with a final save, and close then closes the cache stream and the parent file.
 */
package mil.peldaren.usace.hec.rmi.io;

import com.google.common.flogger.LazyArgs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.FileCachingLoggingMarker;

public class HecByteArrayOutputStream extends ByteArrayOutputStream
{
    private static final MarkingClassLogger FILE_CACHING_LOGGER = MarkingClassLogger.forMarkingClass(FileCachingLoggingMarker.class);

    protected HecFileImpl _parentFile = null;
    protected int _fillToSize;
    private FileOutputStream _outStream;
    protected static int _bufSize = 32768;
    
    static
    {
    	// The chunk size can be set with the hecfile.bufsize system property, and 32768 is passed
    	// to RMAIO.parseInt as the fallback value.
    	String bufSize = System.getProperty( "hecfile.bufsize", "32768" );
    	_bufSize = RMAIO.parseInt( bufSize, 32768 );
    }
	
	public HecByteArrayOutputStream(HecFileImpl parentFile) {
		this( _bufSize, parentFile, false);
	}
	public HecByteArrayOutputStream(HecFileImpl parentFile,boolean append) {
		this( _bufSize, parentFile, append);
	}
	public HecByteArrayOutputStream(int size, HecFileImpl parentFile,boolean append) {
		super(size);
	   _fillToSize = size;
	   setParentFile(parentFile);
	   _parentFile = parentFile;
	   // Without append, the parent's contents are reset to an empty array, so the later
	   // appendByteArray calls start from nothing.
	   if ( !append ){
		   byte[] bytes = new byte[0];
		   _parentFile.setByteArray(bytes);
		   writeToCachedFile( bytes );
	   }
	}
	    public void setParentFile(HecFileImpl parentFile){
	    	_parentFile=parentFile;
	        openCacheFile();
	    }
	    
	    private void openCacheFile()
	    {
	    	// A cache file is opened only when the parent asks for local caching and gives a
	    	// filename. If opening fails, _outStream stays null and writeToCachedFile does
	    	// nothing.
	    	if ( _parentFile!=null && _parentFile.shouldCacheLocalFile() ){
	    		String localFile = _parentFile.getCachedFilename();
	    		if ( localFile ==null){
	    			return;
	    		}
	    		((MarkingClassLogger.Api) FILE_CACHING_LOGGER.atFine()).log( "saving to local cache file %s", localFile );
	        		File f = new File(localFile);
	        		f.getParentFile().mkdirs();
	        		try {
					_outStream = new FileOutputStream(localFile);
				} catch (FileNotFoundException e) {
					System.out.println("openCacheFile:FileNotFoundException " + e);
				}
				
			}
	    	else if (_parentFile != null)
	    		((MarkingClassLogger.Api) FILE_CACHING_LOGGER.atFine()).log( "no local caching for %s", LazyArgs.lazy( () -> _parentFile.getPath() ) );
	    }    

	public synchronized void incrementalSave() {     
	    if (count > 0) {
    		// toByteArray copies just the count buffered bytes. After reset, a fresh buffer of
    		// _fillToSize replaces one that a large single write may have grown.
    		byte[] bytes = toByteArray();
	    	_parentFile.appendByteArray(bytes);
    		writeToCachedFile( bytes );
	      reset();
	      buf = new byte[_fillToSize];
	    }
	}

	public synchronized void finalSave() {     
	    incrementalSave();
	}

	public synchronized void write(byte b[], int off, int len) {        
	    checkSize();
	    // With _fillToSize 32768 and count 30000, writing 5000 bytes gives 35000 ≥ 32768. So the
	    // 30000 buffered bytes are saved first, and the 5000 go into the fresh buffer.
	    if ( len + count >= _fillToSize)
	        incrementalSave();
	    super.write(b, off, len);
	}
	public synchronized void write(int b) {        
	    checkSize();
	    super.write(b);
	}

	public void flush() throws IOException {
	    super.flush();
	    if (_outStream != null)
	            	_outStream.flush();
	    // The cache stream is flushed before finalSave writes the last chunk to it, so that chunk
	    // is flushed to the cache only by the second flush in close.
	    finalSave();
	}
	
	protected synchronized void checkSize() {  
		if ( count >= _fillToSize ){
	        incrementalSave();
	    }
	}
	@Override
	public void close() throws IOException
	{	flush();
		if ( _outStream != null)
		{
			_outStream.flush();
			_outStream.close();
		}
		super.close();	
		_parentFile.close();
		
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
