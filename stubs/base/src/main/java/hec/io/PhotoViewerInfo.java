// Stand-in for HEC's hec.io.PhotoViewerInfo (not served): the image a photo viewer shows, loaded from a DSS file
// record by hec.heclib.dss.HecDssImage.
package hec.io;

import java.awt.image.BufferedImage;

public class PhotoViewerInfo
{
	private BufferedImage _image;

	public BufferedImage getImage()
	{
		return _image;
	}

	public void setImage(BufferedImage image)
	{
		_image = image;
	}
}
