// Stand-in for RMA's rma.swing.PrintPreview (not served): a window showing the pages a Pageable prints, one under the
// other, drawn at the default page format.
package rma.swing;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PrintPreview extends JDialog
{
	public PrintPreview(Frame parent, Pageable pages, String title)
	{
		super(parent, title, false);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		int count = pages.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES ? 1 : pages.getNumberOfPages();
		for (int i = 0; i < count; i++)
		{
			PageFormat format = pages.getPageFormat(i);
			BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.setColor(Color.BLACK);
			try
			{
				Printable printable = pages.getPrintable(i);
				if (printable.print(g, format, i) == Printable.NO_SUCH_PAGE)
				{
					break;
				}
			}
			catch (PrinterException e)
			{
				g.drawString(String.valueOf(e.getMessage()), 20, 20);
			}
			g.dispose();
			panel.add(new JLabel(new ImageIcon(image)));
		}
		getContentPane().add(new JScrollPane(panel));
		setSize(700, 800);
		setLocationRelativeTo(parent);
		setVisible(true);
	}
}
