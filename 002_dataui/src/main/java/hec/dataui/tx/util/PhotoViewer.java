package hec.dataui.tx.util;

import hec.heclib.util.HecTime;
import hec.io.PhotoViewerInfo;
import hec.util.FileUtilities;
import hec.util.ObservableClass;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Observer;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JFrame;

public class PhotoViewer extends Component implements Runnable
{
	protected BufferedImage _image = null;					// the image to display
	protected BufferedImage _originalImage = null;			// the original image for future scaling
  	protected BufferedImage _oldImage = null;				// used for fading in and out
  	protected BufferedImage _suppliedImage = null;			// image supplied instead of a URL or file
  	protected volatile Thread _refreshThread = null;			// the thread for refreshing the image
	protected double _refreshInterval;						// the interval for refreshing the image
	protected Random _rand;
	protected String _urlOrFileName;						// the either file name or URL for the image
	protected boolean _fade;								// fade flag
	protected boolean _remote = false;
	protected boolean _paused = false;
	protected HecTime _lastReadTime = new HecTime(0);
	protected boolean _showReadTime = false;
 	protected Color _drawTimeColor = Color.WHITE;
	protected int _xloc = 0;
	protected int _yloc = 0;
	protected int _width = 0;
	protected int _height = 0;
	protected double _xScaleAmount = 1.0;
	protected double _yScaleAmount = 1.0;
	protected boolean _newSize = false;
	protected int _newWidth = 0;
	protected int _newHeight = 0;  
	protected boolean _recording = false;
	protected String _recordDirectory = null;
	protected int _recordSequence = 0;
	protected int _recordingFrequency = 0;
	protected Component _parent;
	protected Graphics _validG = null;
	protected ObservableClass _observer = new ObservableClass();
	protected URL _imageURL = null;
	protected URLConnection _urlConnection = null;
	protected long _imageTime = 0;

	public PhotoViewer()
	{
		// empty because fields are primarily initialized
	}	
	
	public PhotoViewer(Component parent, PhotoViewerInfo photoViewerInfo)
	{
		_remote = photoViewerInfo.remote;
		loadInfo(photoViewerInfo);
	}
	
	public void loadInfo(PhotoViewerInfo photoViewerInfo)
	{
		// Size is set before init so the first read is already scaled.
		if(photoViewerInfo.xSize != 1.0 || photoViewerInfo.ySize != 1.0)
			setImageSize(photoViewerInfo.xSize, photoViewerInfo.ySize);
		init(this, photoViewerInfo.url, photoViewerInfo.bufferedImage, photoViewerInfo.refreshInterval, photoViewerInfo.fade);
	}
	
	public PhotoViewer(Component parent, String urlOrFileName, double refreshInterval, boolean fade)
	{
		init(parent, urlOrFileName, null, refreshInterval, fade);
	}

	public boolean haveImage()
	{
		// An image of zero height counts as no image.
		if (_image != null && _image.getHeight()>0)
			return true;
		else return false;
	}

	public void showTime(boolean showReadTime) {_showReadTime = showReadTime;}
	public String getImageSoruce() { return _urlOrFileName;}
	
	
	/*	Inits the photo viewer
	 *		<pre>
	 * 		Parameters are:
	* 		"parent" the parent component.
	* 		"urlOrFileName" the source as a URL or file name for the
	* 		image.
	* 		"image" BufferedImage supplied instead of a source, may be null.
	* 		"refreshInterval" double refresh interval in seconds.
	* 		"fade" boolean fade when repainting. 
	* 		</pre>
	* 		Returns: 0 if the initialization was successful, otherwise an error status
	*/
	protected int init(Component parent, String urlOrFileName, BufferedImage image, double refreshInterval, boolean fade)
	{
		System.out.println("Connecting to " + urlOrFileName + "...");
		
		_parent = parent;
		_urlOrFileName = urlOrFileName;
		_refreshInterval = refreshInterval;
		_fade = fade;
		_rand = new Random();
		_suppliedImage = image;
		// Without a source or a supplied image there is nothing to read; -1 is returned and no
		// thread is created.
		if(_urlOrFileName == null && image == null)
			return -1;
		
		// ---------------------------------------------------------------
		// read the initial image - this should NOT be done on a new thread
		// because it may need the image for painting after return.
		// ---------------------------------------------------------------

		int istat = readImage();
		if(istat != 0)
		{
			System.out.println("Unable to read image from " + _urlOrFileName);
			return istat;
		}

		// ---------------------------------------------------------------
		// start the refresh thread
		// ---------------------------------------------------------------

		_refreshThread = new Thread(this);
		// A negative interval means the image is read once and never refreshed.
		if(_refreshInterval >= 0.)
			_refreshThread.start();
		return 0;
	}
	/*	Reads the image.
	*		Returns: 0 if read correctly, otherwise -1
	*/
 	public int readImage()
	{
		String tmp = _urlOrFileName.toLowerCase();
		if(tmp.startsWith("htt") || tmp.startsWith("ftp"))
		{
			// Skipping the first six characters steps past the scheme's colon, so a later colon
			// together with an "@" signals user:password credentials in the URL.
			int colon = tmp.substring(6).indexOf(":");
			int ast = tmp.indexOf("@");
			if(colon>0 && ast>0)
			{
				checkAuth();
			}
		}
		
		try
		{
			retrieveImage();
			scaleImage();
			return 0;
		}
		catch (Exception e)
		{

			String message = "Unable to access image " + _urlOrFileName + "\n" + e.toString();
			return -1;	

		}
	}

	public void setPaused(boolean pause)
	{
		_paused = pause;
	}
		
	public boolean getPaused()
	{
		return _paused;
	}

	public long getImageTime()
	{
		return _imageTime;
	}
	
	   /**
     * Sets recording of the images displayed.
     * @param dirName Directory where images will be written.
     * @param on true to record every refresh cycle.
     * @return The current record sequence number.
	 */
	public int setRecording(String dirName, boolean on)
	{
		_recordDirectory = dirName;
		_recording = on;
		return(_recordSequence);
	}

   /**
    * Sets recording frequency
    * @param dirName Directory where images will be written.
    * @param frequency Recording frequency, selects the sub directory.
    * 		 0 - off
    * 		 1 - day of week
    * 		 2 - day of month
    * 		 3 - start of the date
    * 		 other - full date
	 */
	public void setRecordingFrequency(String dirName, int frequency)
	{
		_recordDirectory = dirName;
		// Adds a trailing slash so the day subdirectory can be joined directly.
		if (!(_recordDirectory.endsWith("\\"))  && !(_recordDirectory.endsWith("/"))) 
			_recordDirectory = dirName+"/";
		_recordingFrequency = frequency;
	}
		   
   /**
    * Sets the width and height for the final image or the x and y scale factors for the final image.
    * Values of 10 or more for both are taken as width and height.
    * @param xAmount double width or x scale factor.
    * @param yAmount double height or y scale factor.
	 */
	public void setImageSize(double xAmount, double yAmount)
	{
		// If either value is below 10, both are taken as scale factors; e.g. (0.5, 0.5) halves the
		// image, while (640, 480) requests 640x480 pixels, applied on the next scaleImage.
		if(xAmount<10. || yAmount<10.)
		{
			_xScaleAmount = xAmount;
			_yScaleAmount = yAmount;
		}
		else
		{	// actual width and height, not scale factors
			_newSize = true;
			_newWidth = (int) xAmount;
			_newHeight = (int) yAmount;
		}
	}
		   
	/**
	 * This can be used within the class to change the image size.
	 */
	public void resizeImage(int width, int height)
	{
		if (_originalImage==null)
			return;
		sizeImage(width,height);
		try 
		{
		 	scaleImage();
		  	// The old image becomes the new scaled one so a following fade starts from the new
		  	// size.
		  	if (_oldImage != null)
  		 		_oldImage = _image;
  		 	Graphics g;
  		 	if (_parent instanceof JFrame)
  		 		g = ((JFrame)_parent).getContentPane().getGraphics();
  		 	else
  		 		g = _parent.getGraphics();
	 		if (g!=null)
		  	   	paint(g);
			imageResized();
		} catch (Exception e) {}
	}

	/**
	 * This can be used internally to change the image size setting parameters.
	 */
	protected void sizeImage(int width, int height)
	{
		if (_originalImage==null)
			return;
		_xScaleAmount = (double)width/(double)_width;
		_yScaleAmount = (double)height/(double)_height;
		// Ratios within 1% of 1 snap to exactly 1 so scale() hands back the original unscaled;
		// e.g. 641/640 = 1.0016 becomes 1.0.
		if (_xScaleAmount > 0.99 && _xScaleAmount <1.01)
				_xScaleAmount = 1.;
		if (_yScaleAmount > 0.99 && _yScaleAmount <1.01)
				_yScaleAmount = 1.;
	}
	
	/**	
	 * Retrieve image and set image height and width.
	 * @exception Throws if image could not be read.
	 */
	protected void retrieveImage() throws Exception
	{
		// A supplied image is used as is on every refresh; the source is never read and the read
		// time is not updated.
		if(_suppliedImage != null)
		{
			_image = _suppliedImage;
			_originalImage = _image;
			_height = _image.getHeight();
			_width = _image.getWidth();
			return;
		}
		 
		try
		{
			if(_image != null)
				_image.flush();
			
			String tmp = _urlOrFileName.substring(0,5).toLowerCase();
			
			// Must be tested before the "htt" branch, since "https" also starts with "htt".
			if (tmp.startsWith("https"))	// convert to data stream and process
			{
				_image = retrieveSecureImage(_urlOrFileName);
			}
			else if(tmp.startsWith("htt") || tmp.startsWith("ftp"))
			{
				
				// The URL is built once; later refreshes reuse it even if _urlOrFileName changes.
				if(_imageURL == null)
				{
					_imageURL = new URL(_urlOrFileName);
					if(_imageURL == null)
						return;
				}
				_image = null;
				// A null decode or any exception counts as a failed try; after three tries _image
				// stays null and the error path below runs.
				for(int j = 0; j < 3; ++j)	// retry a few times
				{
					try
					{
						_urlConnection = _imageURL.openConnection();
						if(_urlConnection == null)
							return;				
						// Connect timeout is 2000 ms and read timeout is 1000 ms.
						_urlConnection.setConnectTimeout(200 * 10);
						_urlConnection.setReadTimeout(200 * 5);
						InputStream in = _urlConnection.getInputStream();
						_image = ImageIO.read(in);
						if(_image != null)
						{
							_imageTime = System.currentTimeMillis();
							break;
						}
						Thread.sleep(50);
					}
					catch(Exception e)
					{
						_image = null;
					}
				}			
			}
			else
			{
				_image = null;
				
				File file = new File(_urlOrFileName);
				// Up to six tries with 250 ms between them, about 1.5 s of waiting in total.
				for(int j = 0; j < 6; ++j)
				{
					try
					{
						_image = ImageIO.read(file);
						if(_image != null)
							break;
						Thread.sleep(250);
					}
					catch(Exception ignore)
					{
						_image = null;
					}
				}
				// This last read is outside the retry try block, so its IOException reaches the
				// caller.
				if(_image == null)
					_image = ImageIO.read(file);
			}
			
			if(_image != null)
			{
				_originalImage = _image;
				_height = _image.getHeight();
				_width = _image.getWidth();
				_lastReadTime.setCurrent();
				return;
			}
			errorGetImage();
			throw new Exception("Cannot read image");
		}
		catch (Exception e)
		{
			errorGetImage();
			e.getLocalizedMessage();
			throw e;
		}
	}
	/**
	 * Scale image to match image size changes.
	 */
	protected void scaleImage()
	{
		scaleImage(false);
	}
	/**
	 * Scale image to match image size changes.
	 * @param fast boolean if fast conversion should be used.
	 */
	protected void scaleImage(boolean fast)
	{
		if (_originalImage!=null)
		{
			// A pending pixel size is turned into factors only here, after retrieveImage has set
			// _width and _height, and it is used once.
			if (_newSize)
			{
				sizeImage(_newWidth, _newHeight);
				_newSize = false;
			}
			_image = scale(_originalImage,_xScaleAmount,_yScaleAmount,fast);
		}
	}
	/**
	 * Get Thread priority.
	 * @return The current Threads priority.
	 */
	public int getPriority()
	{
		int pri = 5;
		// Reads and sets the priority of the calling thread, not of the refresh thread.
		try { pri = Thread.currentThread().getPriority();}
		catch(Exception e)
		{
		}
		return pri;
	}
	/**
	 * Set Thread priority.
	 * @param pri int priority.
	 */
	public void setPriority(int pri)
	{
		try {Thread.currentThread().setPriority(pri);}
		catch(Exception e)
		{
		}
	}
	/**
	 * Proceed to read the image, scale image and notify observers.
	 */
	public void proceed()
	{
		System.out.println("Loading " + _urlOrFileName);
		if(_refreshInterval < 0.)
			return;
		// Runs on the caller's thread until stop(); unlike run() it does not paint, and it loops
		// only if init created _refreshThread.
		while (_refreshThread != null)
		{
			try
			{
				int delay = (int)(_refreshInterval * 1000.);
				Thread.sleep(delay);
					if(!_paused)
					{
						if(_refreshThread == null)
							return;
						retrieveImage();
						if(_refreshThread == null)
							return;
						scaleImage();
						if(_refreshThread == null)
							return;
					}
					if(!_paused)
					{
						imageUpdated();
						if (_recording)
							recordImage();
						if (_recordingFrequency>0)
							recordFreqency(_recordingFrequency);
					}
			}
			catch (Exception e)  {}
		}	
	}

	/**
	 * Refresh the image.
	 */	
	public void reretrieve()
	{
		try
		{
			retrieveImage();
			redraw();
		}
		catch (Exception e)  {}// nothing needs to be done.
	}
	/**
	 * Redraw the image.
	 * If paint is called and the image has not be read this will cause problems.
	 */	
	public void redraw()
	{
		if (_originalImage != null)
		{
			scaleImage();
			paint();
		}
	}
	/**
	 * The thread for refreshing image.
	 */
	public void run()
	{
		if(_refreshInterval < 0.)
			return;
		// _refreshThread is volatile so the null set by stop() is seen here; it is checked after
		// each slow step so a stop takes effect without finishing the cycle.
		while (_refreshThread != null)
		{
			try
			{
				// Seconds to milliseconds, e.g. 2.5 becomes 2500.
				int delay = (int)(_refreshInterval * 1000.);
				Thread.sleep(delay);
				if(!_paused)
				{
					if(_refreshThread == null)
						return;
					retrieveImage();
					if(_refreshThread == null)
						return;
					scaleImage();
					if(_refreshThread == null)
						return;
				}
				if(!_paused)
				{
					paint();
					imageUpdated();
					if (_recording)					
						recordImage();
					if (_recordingFrequency>0)
						recordFreqency(_recordingFrequency);
				}
			}
			catch (Exception e)  {}
		}	
	}
	/**
	 * Stop reading thread and image production.
	 */
	public void stop()
	{
		_refreshThread = null;
		done();
	}
	/**
	 * Get Last read time
	 */
	public HecTime getLastReadTime()
	{
		return _lastReadTime;
	}
	/**
	 * Record image to file.
	 */
	protected void recordImage()
	{
		String name;
		// Pre-increment, so the first file is number 1; e.g. 42 becomes "image00042.jpg".
		String numb = Integer.toString(++_recordSequence);
		name = "image00000";
		name = name.substring(0,name.length() - numb.length()) + numb;
		// _recordDirectory is joined without a separator, so with setRecording it must already end
		// in one.
		name = _recordDirectory + name + ".jpg";	
		drawTime(null);
		try 
		{
		   	File file = new File(name);
			writeImageToJPEG(_image, 100, file);         
            System.out.println("Saved image "+name);
        }
		catch (Exception e)
		{
			System.out.println(e);
		}
	} 
	/**
	 * Record image to file.
	 */
	protected void recordFreqency(int frequency)
	{
		HecTime time = new HecTime(10);
		time.setCurrent();
		int secs = time.secondsSinceMidnight();
		// Rounds the time of day down to a multiple of the refresh interval; e.g. with a 30 s
		// interval, 37,265 s becomes 37,260 s, which is 621 min and 0 s.
		int n = secs/(int)_refreshInterval;
		secs = n* (int)_refreshInterval;
		int min = secs / 60;
		secs = secs - min*60;
		time.setJulian(time.julian(),min,secs);
		String clockTime = time.getTime(false)+time.getTime(true).substring(6);
		String dir = "";
		if (frequency==1)
			dir = time.dayOfWeekName();
		else if (frequency==2)
		{
			dir = Integer.toString(time.day());
			if (dir.length()==1)
				dir = "0"+dir;
		}
		else if (frequency==3)
		{
			dir = time.date(4);
			dir = dir.substring(0,5);
		}
		else 
			dir = time.date(4);
		String name;
		name = dir+"/"+clockTime;
		name = _recordDirectory + name + ".jpg";	
		drawTime(null);
		try 
		{
		   	File file = new File(name);
		   	if (!file.exists())
		   	{
		   		dir = FileUtilities.separateDirectoryFromName(name);
		   		File dFile = new File(dir);
		   		if (!dFile.exists()) 
		   		{
		   			dFile.mkdirs();
		   		}
		   		file.createNewFile();
		   		file.setWritable(true);
		   	}
		   	else {
		   		// A path reused from an earlier cycle, such as the same weekday a week later, is
		   		// deleted and written again.
		   		file.delete();
		   		file.createNewFile();
		   		file.setWritable(true);
		   	}
		   	if (file.canWrite()) {
				writeImageToJPEG(_image, 100, file);         
		   	}
        }
		catch (Exception e)
		{
			System.out.println(e);
		}
	}
	/**
	 * Get image
	 */
	public Image getImage()
	{
		return _image;		
	}
	/**
	 * Get image height.
	 * @return The scaled height of the image.
	 */
	public int getHeight()
	{
		// Scaled size, truncated; e.g. 640 at 0.5 gives 320.
		return (int)(_height*_yScaleAmount);
	}
	/**
	 * Get image width.
	 * @return The scaled width of the image.
	 */
	public int getWidth()
	{
		return (int)(_width*_xScaleAmount);
	}
	/**
	 * Scales the x and y coordinates of the image and returns the new image.
	 * @param image BufferedImage to scale.
	 * @param xScaleAmount double scale amount for x coordinates.
	 * @param yScaleAmount double scale amount for y coordinates.
	 * @param fast boolean if fast rendering should be used.
	 * @return BufferedImage new image.
	 */
	static public BufferedImage scale(BufferedImage image, double xScaleAmount, double yScaleAmount, boolean fast)
	{
      // Returns the same instance, not a copy, when both factors are exactly 1.
      if (xScaleAmount==1. && yScaleAmount==1.)
      			return image;
	  AffineTransform tx = new AffineTransform();
      tx.scale(xScaleAmount, yScaleAmount);
      AffineTransformOp op;
      // Nearest neighbour when shrinking on both axes or when fast is asked for; bilinear as soon
      // as either axis is enlarged.
      if (fast || (xScaleAmount<=1 && yScaleAmount<=1))
      	op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
      else
      	op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);
      return (BufferedImage)op.filter(image, null);
  	}
	/**
	 * This is the initial paint.
	 * Gets the Component from the parent and calls paint with a graphic.
	 */	
  	public void paint()
	{
		// not guaranteed to get the graphics each time paint is called - can return
		//	null - so need to guarantee the most recent one; e.g., _validG.
  		try
  		{
		  	Graphics g;
		  	if (_parent instanceof JFrame)
		  		g = ((JFrame)_parent).getContentPane().getGraphics();
		  	else
		  		g = _parent.getGraphics();
			// getGraphics returns null while the component is not displayable; the last stored
			// graphics is used instead.
			if(g == null)
			{
				if(_validG == null)
				  	return;
				g = _validG;
				
			}
		  	if (_fade)
		  		fadePaint(g);
		  	else
		  		paint(g);
		}
  		catch (Exception e) {}
	}
  	
  	public void paint(Graphics g,int xloc, int yloc)
  	{
  		_xloc = xloc;
  		_yloc = yloc;
  		paint(g);
  	}
	
  	/**
  	* Paints the image using a graphic.  Updates date and time of the image.
  	* Writes the image on the screen.
  	*/
  	public void paint(Graphics g)
  	{
		// not guaranteed to get the graphics each time paint is called - can return
		//	null - so need to guarantee the most recent one; e.g., _validG.
		if(_validG == null)
		{
			_validG = g;
		}
		if(g == null)
		{
			if(_validG == null)
			  	return;
			g = _validG;				
		}
  		if (_image!=null)
  		{
  			Graphics2D g2d = (Graphics2D )g;
			drawTime(g2d);
  			g2d.drawImage(_image,_xloc,_yloc,this);
  		}
  		super.paint(g);
  	}
  	/**
  	* Paints the image using a graphic.  Updates date and time of the image.
  	* Writes the image on the screen.
  	* Will fade in the image over the previous one.
  	*/
  	public void fadePaint(Graphics g)
  	{
  		if (_paused)
  			return;
  		if (_image!=null)
  		{
  			Graphics2D g2d = (Graphics2D )g;
  			if (_oldImage != null)
  			{
  				g2d.drawImage(_oldImage,_xloc,_yloc,this);
  				super.paint(g);
  			}
  			float alphaLevel=0.0f;
  			// Ten passes at 50 ms each, about half a second, during which the calling thread is
  			// blocked. Pausing aborts the fade and leaves _oldImage unchanged.
  			while (alphaLevel<1.0f)
  			{
  				Composite oldcomp = g2d.getComposite();
  				Composite comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaLevel);
  				g2d.setComposite(comp);
  				g2d.drawImage(_image,_xloc,_yloc,this);
  				g2d.setComposite(oldcomp);
				drawTime(g2d);
				super.paint(g);
  				alphaLevel += .1f;
  				try {
	  				Thread.sleep(50);
					if (_paused)
						return;
	  			} catch (Exception e) {}
  				
  			}
  			_oldImage = _image;
  		}
  	}
	/**
	* Sets the color of the time through the viewer.
	* @param color The Color to using for the time.
	*/
	protected void setDrawTimeColor(Color color)
	{
		_drawTimeColor = color;
	}
	/**
	* Draws the last read time onto the image if _showReadTime is true and the time is defined.
	* @param g2d Does nothing when null.
	*/
	protected void drawTime(Graphics2D g2d)
	{
		if (g2d==null)
			return;
		// The passed graphics only acts as a switch: the stamp is drawn into _image's own pixels,
		// so it also appears in anything later written from _image. When no scaling applies,
		// _image is _originalImage, so the stamp lands in the original as well.
		g2d = _image.createGraphics();
		if (_showReadTime && _lastReadTime.isDefined())
		{
	   		Color c = g2d.getColor();	
		    g2d.setColor(_drawTimeColor);
		    g2d.fill3DRect(6,8,110,16, true);
			g2d.setColor(Color.BLACK);
			g2d.drawString(_lastReadTime.toString(-1), 10, 20);
			g2d.setColor(c);
	 	}
	}
	/**
	* Adds an observer 
	* @param o The observer.
	* <p>
	* 	Calls notifyObservers in class ObservableClass.
	*/
	public void addObserver(Observer o)
	{
		if (_observer != null)
			_observer.addObserver(o);
	}
	/**
	* removes an observer 
	* @param o The observer.
	*/
	public void removeObserver(Observer o)
	{
		if (_observer != null)
			_observer.deleteObserver(o);
	}	
	/**
	* Action done.
	* Called when image production is complete.
	* This then notifies all the observers that the image production is complete.
	*/
	public void done()
	{
		if (_observer!=null)
		{
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "PhotoViewerClose");
			_observer.notifyObservers(event);
			// All observers are removed after the close event, so later events reach no one.
			_observer.deleteObservers();
		}
	}
	/**
	* Action image Updated.
	* Called when the image is updated.
	* This then notifies all the observers that the image is updated.
	*/
	protected void imageUpdated()
	{
		if (_observer!=null)
		{
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "imageUpdated");
			_observer.notifyObservers(event);
		}
	}	
	/**
	* Action image resized.
	* Called when the image is resized.
	* This then notifies all the observers that the image is resized.
	*/
	protected void imageResized()
	{
		if (_observer!=null)
		{
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "imageResized");
			_observer.notifyObservers(event);
		}
	}
	/**
	* Action error trying to get image.
	* This then notifies all the observers that the image could not be read.
	*/
	protected void errorGetImage()
	{
		if (_observer!=null)
		{
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "errorGetImage");
			_observer.notifyObservers(event);
		}
	}	
	/**
	* Get Observer class in PhotoViewer
	*/
	public ObservableClass getObserver()
	{
		return _observer; 
	}

	/**
	* Reads an image, resizes it and writes the image to a file.
	* @param inFileName String input file name.
	* @param outFileName String output file name.
	* @param quality int compression for jpeg file (0 to 100).
	* @param width double resize width.
	* @param height double resize height.
	*/
	public int readResizeAndWrite(String inFileName, String outFileName, int quality, double width, double height)
	{
		_image = null;
		_urlOrFileName = inFileName;
		if (readImage() != 0)
			return -1;
		
		// set the height based on the aspect ratio
		double w = getWidth();
		double h = getHeight();
		// The passed height is replaced to keep the aspect ratio; e.g. 1280x720 with width 640
		// gives height 360.
		height = (int)((width/w)*h);
		
		return resizeAndWrite(outFileName, quality, width, height);
	}	
	/**
	 * Writes the image to a file.
	 * @param outFileName String output file name.
	 * @param quality int compression for jpeg file (0 to 100)
	 * @param width double resize width.
	 * @param height double resize height.
	 */
	public int resizeAndWrite(String outFileName, int quality,double width, double height)
	{
		// Both values must be positive to resize; values below 10 act as scale factors, as in
		// setImageSize.
		if (width>0. && height>0.)
		{
			setImageSize(width,height);
			scaleImage(false);
		}
		drawTime(null);
		try 
		{
		   	File file = new File(outFileName);
			writeImageToJPEG(_image, quality, file);         
		}
		catch (Exception e)
		{
			System.out.println(e);
			return -1;
		}
		return 0;
	}
	
	protected void checkAuth()
	{
		if (_urlOrFileName.indexOf("://")<0)
				return;
		int s1 = _urlOrFileName.indexOf("//")+2;
		int s2a = _urlOrFileName.substring(s1).indexOf("@")+s1;
		if (s2a<s1)
				return;	
		String newUrl = _urlOrFileName.substring(0,s1)+_urlOrFileName.substring(s2a+1);;
		String up = _urlOrFileName.substring(s1,s2a);
		s2a = up.indexOf(":");
		if (s2a<0)
			return;
		String user = up.substring(0,s2a);
		String pass = up.substring(s2a+1);
		// The default authenticator applies to every URL connection in the JVM, not only to this
		// viewer.
		Authenticator.setDefault(new MyAuthenticator(user, pass));
		 _urlOrFileName = newUrl;
	}
	class MyAuthenticator extends Authenticator 
	{	
		String _user;
		String _pass;	
		public MyAuthenticator(String user, String pass)
		{
			_user = user;
			_pass = pass;
		}	
	    public PasswordAuthentication getPasswordAuthentication()
	    {
	      return (new PasswordAuthentication(_user, _pass.toCharArray()));
	    }
	}
	
	  /** 
	   * Writes a BufferedImage to a jpeg of a given specified
	   * quality level.
	   *
	   * @param buffImage the image to be written
	   * @param quality the quality of the jpeg < 10 results in a poor but
	   * very small file, 100 results in the best quality jpeg at the
	   * lowest compression.
	   * @param outputFile the file to be written
	   */
	  public static void writeImageToJPEG(BufferedImage buffImage, int quality, File outputFile) 
	  {

		    // Quality is clamped to 0..100 and mapped to 0.0..1.0, e.g. 75 becomes 0.75.
		    if (quality < 0) quality = 0;
		    if (quality > 100) quality = 100;

		    Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("JPG");
		    ImageWriter next;

		    // no jpg writer available, so log a warning
		    if (!iter.hasNext()) 
		    {
		      Logger logger = Logger.getLogger(PhotoViewer.class.getName());
		      logger.log(Level.WARNING, "No Image writers exist for Image Type = {0}", "JPG");
		      return;
		    }

		    // Only the first registered JPG writer is used.
		    next = (ImageWriter) iter.next();

		    ImageWriteParam defaultWriteParam = next.getDefaultWriteParam();
		    // compression normally is going to be ok by default
		    if (defaultWriteParam.canWriteCompressed()) 
		    {
		      defaultWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		      defaultWriteParam.setCompressionQuality(quality/100f);
		    }

		    try 
		    {
		      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
		      ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		      next.setOutput(ios);

		      try
		      {
		        next.write(null, new IIOImage(buffImage, null, null), defaultWriteParam);
		      }
		      finally
		      {
		        ios.close();
		        next.dispose();
		        out.close();
		      }

		    } catch (FileNotFoundException e) {
		      e.printStackTrace();
		    } catch (IOException e) {
		      e.printStackTrace();
		    }
		  }
	  
	  /**
	   * Retrieves an image that requires encryption
	   * @param urlString
	   * @return BufferedImage
	   */
	  protected BufferedImage retrieveSecureImage(String urlString)  throws Exception
	  {
		  int i = urlString.indexOf("//");
		  String hostFull = urlString.substring(i+2);
		  i = hostFull.indexOf("/");
		  String host = hostFull.substring(0, i);
		  String fileName = hostFull.substring(i);
		  i = fileName.lastIndexOf("/");
		  String pict = fileName.substring(i+1);
		  i = pict.lastIndexOf(".");
		  String imageName = pict.substring(0, i);
		  String imageSuffix = pict.substring(i);
		  if(imageSuffix.equalsIgnoreCase(".jpeg"))
			  imageSuffix = ".jpg";
		  int port = 443;
		  BufferedImage image = null;
		  File cacheFile = null;
		  try 
		  {
			  SSLContext sslcontext = SSLContext.getInstance("SSL");
			  // default trust managers validate the server certificate
			  sslcontext.init(null, null, new SecureRandom());
			  SSLSocketFactory factory = sslcontext.getSocketFactory();
			  SSLSocket socket = (SSLSocket)factory.createSocket(host, port);
			  SSLParameters sslParams = socket.getSSLParameters();
			  // Makes the handshake check the certificate against the host name.
			  sslParams.setEndpointIdentificationAlgorithm("HTTPS");
			  socket.setSSLParameters(sslParams);
			  socket.setSoTimeout(200 * 5);
			  socket.startHandshake();
			  // set up the streams
			  Writer out = new OutputStreamWriter(socket.getOutputStream());
			  // write out the request headers
			  String line;
			  out.write("GET " + fileName + " HTTP/1.1\r\n");
			  out.write("Host: " + host + ":" + port + "\r\n");
			  out.write("Agent: SSL-TEST\r\n");
			  // With Connection: close the server ends the stream after the body, so reading to -1
			  // below marks the end of the image.
			  out.write("Connection: close\r\n");
			  out.write("\r\n");
			  out.flush();
			  // read the response headers
			  cacheFile = File.createTempFile(imageName, imageSuffix);
			  cacheFile.deleteOnExit();
			  FileOutputStream writer = new FileOutputStream(cacheFile);
			  PvInputStream sin = new PvInputStream(socket.getInputStream());		
			  while ((line = sin.readLine()) != null) 
			  {
				  // headers end at the first empty line
				  if(line.length() == 0)
				  {
					  break;
				  }
			  }
			  byte[] buff = new byte[5000];
			  int n;
			  while ((n = sin.read(buff)) != -1) 
			  {
				  writer.write(buff, 0, n);
			  }
			  writer.flush();
			  writer.close();
			  out.close();
			  socket.close();
			  // create BufferedImage
			  image = ImageIO.read(cacheFile);
			  // The temp file is removed as soon as it has been decoded; deleteOnExit only covers
			  // paths that never reach this line.
			  cacheFile.delete();
			  return image;       
		  }
		  catch (Exception e) 
		  {
			  System.err.println(e);
			  if (cacheFile != null)
				  cacheFile.delete();
			  throw new Exception(e);
		  }
	  }
	  
	  /**
	   * Trust manager that accepts every certificate
	   */
	  public static class PVTrustManager implements X509TrustManager 
	  {
		  public PVTrustManager() {}
		  public void checkClientTrusted(X509Certificate[] chain, String authType) {}
		  public void checkServerTrusted(X509Certificate[] chain, String authType) {}
		  public boolean isClientTrusted(X509Certificate[] cert)
		  {
			  return true;
		  }
		  public boolean isServerTrusted(X509Certificate[] cert)
		  {
			  return true;
		  }
		  public X509Certificate[] getAcceptedIssuers()
		  {
			  return new X509Certificate[0];
		  }
	  }
	  
	  /**
	   * Input stream reader
	   *
	   */
	  public class PvInputStream
	  {
		  InputStream _in;
		  public PvInputStream(InputStream in)
		  {
			  _in = in;
		  }
		  /**
		   * Reads one byte at a time straight from the socket stream, so no body bytes are
		   * buffered ahead and lost; the raw image bytes that follow the headers stay in the
		   * stream. CR is dropped, LF ends a line, and null means the stream ended before a line
		   * break.
		   */
		  public String readLine() throws Exception
		  {
			    StringBuffer line = new StringBuffer();
			    int c;
			    while ((c = _in.read()) != -1) 
			    {
			      if (c == '\r')
			        continue;
			      if (c == '\n')
			        return line.toString();
			      line.append((char)c);
			    }
			    return null;
		  }
		  public int read() throws Exception
		  {
			  return _in.read();
		  }
		  public int read(byte[] buff) throws Exception
		  {
			  return _in.read(buff);
		  }
		  public InputStream getInputStream()
		  {
			  return _in;
		  }
	  }
}
