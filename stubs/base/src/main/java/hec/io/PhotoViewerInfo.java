// Stand-in for HEC's hec.io.PhotoViewerInfo (not served): the image a photo viewer shows, loaded from a DSS file
// record by hec.heclib.dss.HecDssImage, or read from a URL or file (url) every refreshInterval seconds, at a size.
package hec.io;

import java.awt.image.BufferedImage;

public class PhotoViewerInfo
{
	private BufferedImage _image;
	/** the image's URL or file name */
	public String url;
	/** an image already read, or null */
	public BufferedImage bufferedImage;
	/** seconds between reads; negative (the default) reads the image once */
	public double refreshInterval = -1;
	/** whether a new image fades in */
	public boolean fade;
	/** whether the image comes from a remote host */
	public boolean remote;
	/** the factors the image is scaled by */
	public double xSize = 1.0;
	public double ySize = 1.0;

	public BufferedImage getImage()
	{
		return _image;
	}

	public void setImage(BufferedImage image)
	{
		_image = image;
	}
}
