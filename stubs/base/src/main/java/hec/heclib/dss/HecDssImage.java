// Stand-in for HEC's hec.heclib.dss.HecDssImage (not served): an image file kept as a record of a DSS file, read
// into a photo viewer's info.
package hec.heclib.dss;

import hec.io.DssFileContainer;
import hec.io.PhotoViewerInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class HecDssImage extends HecDssFileStore
{
	/** @throws IOException when the bytes are no image ImageIO reads */
	public void loadImage(PhotoViewerInfo info, DssFileContainer container) throws IOException
	{
		java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(container.fileArray));
		if (image == null)
		{
			throw new IOException(container.fullName + " holds no image");
		}
		info.setImage(image);
	}
}
