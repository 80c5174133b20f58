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
}
