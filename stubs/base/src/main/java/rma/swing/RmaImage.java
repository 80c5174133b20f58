// Stand-in for RMA's rma.swing.RmaImage (not served): icons read from the class path.
package rma.swing;

import java.net.URL;
import javax.swing.ImageIcon;

public final class RmaImage
{
	private RmaImage()
	{
	}

	/** The icon at the class-path resource path, or null when no such image is on the class path. */
	public static ImageIcon getImageIcon(String path)
	{
		URL url = RmaImage.class.getResource(path.startsWith("/") ? path : "/" + path);
		return url == null ? null : new ImageIcon(url);
	}

	/** The image at the URL (or the class-path resource, or the file, of that name); null when none can be read. */
	public static java.awt.Image loadURLImage(String url)
	{
		ImageIcon icon = getImageIcon(url);
		if (icon == null)
		{
			try
			{
				icon = new ImageIcon(url.contains(":/") ? new URL(url) : new java.io.File(url).toURI().toURL());
			}
			catch (java.net.MalformedURLException e)
			{
				return null;
			}
		}
		return icon.getImageLoadStatus() == java.awt.MediaTracker.COMPLETE ? icon.getImage() : null;
	}
}
