/*
 * Tests the photo wall with image files written to a temporary folder and with an image served by
 * a local HTTP server. Each frame is built and checked, then put to sleep and finished with
 * timeToSleep and done in a finally block, so a failing assertion still closes it. The file test
 * paints the content pane into an image and samples pixels in the grid's cells. The URL test swaps
 * the served image and polls the viewer's image until it changes. The pause test checks that
 * deactivating ends the sitter thread and that activating again keeps the wall paused.
 */
package hec.dataui.tx.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.PhotoViewerInfo;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 7: the photo wall (PhotoViewerMultipleFrame) shows the images of two files, one a screen, in a 2x2 grid, and
 * reads a URL image again every refresh interval.
 * (A 2x2 GridLayout with two screens lays them one above the other.)
 */
class PhotoViewerMultipleFrameTest
{
	/**
	 * JUnit creates and removes this folder for each test.
	 */
	@TempDir
	Path _dir;

	@Test
	void showsTwoImageFiles() throws Exception
	{
		Vector<PhotoViewerInfo> infos = new Vector<>();
		infos.add(info(image(Color.red, "red.png")));
		infos.add(info(image(Color.blue, "blue.jpg")));
		// A one-element array lets the event-thread lambda hand the frame back.
		PhotoViewerMultipleFrame[] frame = new PhotoViewerMultipleFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new PhotoViewerMultipleFrame(infos);
			frame[0]._exitOnClose = false;
			frame[0].setExtendedState(java.awt.Frame.NORMAL);
			// A 400 by 300 frame keeps the pixel positions sampled below inside the expected
			// cells.
			frame[0].setSize(400, 300);
			frame[0].setVisible(true);
		});
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				Container pane = frame[0].getContentPane();
				assertEquals(4, ((GridLayout) pane.getLayout()).getRows() * ((GridLayout) pane.getLayout()).getColumns());
				assertEquals(2, frame[0]._photoViewerScreens.size());
				// Painting into an image reads what the panel draws without taking a screenshot.
				BufferedImage shot = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = shot.createGraphics();
				pane.paint(g);
				g.dispose();
				// two screens fill a 2x2 grid's first column: red above, blue below (each below the time drawn on it)
				int half = pane.getHeight() / 2;
				assertEquals(Color.red.getRGB(), shot.getRGB(80, 60));
				assertBlue(shot.getRGB(80, half + 60));
				// x=300 lies in the grid's right column, which holds no screen, so only the
				// background shows there.
				assertEquals(pane.getBackground().getRGB(), shot.getRGB(300, half + 60));
				assertTrue(frame[0]._photoViewerScreens.get(1).getImageSoruce().endsWith("blue.jpg"));
			});
		}
		finally
		{
			SwingUtilities.invokeAndWait(() -> {
				frame[0].timeToSleep();
				frame[0].done();
			});
		}
	}

	@Test
	void readsAUrlImageAgainAfterItsRefreshInterval() throws Exception
	{
		// Held in an array, so the server's handler serves whichever image the test put in last.
		BufferedImage[] served = {fill(Color.green)};
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
			new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cam.png", exchange -> {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			ImageIO.write(served[0], "png", bytes);
			exchange.sendResponseHeaders(200, bytes.size());
			exchange.getResponseBody().write(bytes.toByteArray());
			exchange.close();
		});
		server.start();
		PhotoViewerInfo info = new PhotoViewerInfo();
		info.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cam.png";
		// A short refresh interval, so the reread falls within the wait below.
		info.refreshInterval = 0.2;
		PhotoViewerMultipleFrame frame = new PhotoViewerMultipleFrame(new Vector<>(java.util.List.of(info)));
		frame._exitOnClose = false;
		PhotoViewer viewer = frame._photoViewerScreens.get(0);
		try
		{
			// The first image is read when the frame is built, before any refresh.
			assertEquals(Color.green.getRGB(), viewer._originalImage.getRGB(5, 5));
			served[0] = fill(Color.magenta);
			// Polls every 50 ms, for up to 5 seconds, until a refresh brings in the new colour.
			long until = System.currentTimeMillis() + 5000;
			while (viewer._originalImage.getRGB(5, 5) != Color.magenta.getRGB() && System.currentTimeMillis() < until)
			{
				Thread.sleep(50);
			}
			assertEquals(Color.magenta.getRGB(), viewer._originalImage.getRGB(5, 5), "the image read again");
		}
		finally
		{
			// The thread is kept in a local before the field is cleared, so it can still be
			// joined; the join waits at most 5 seconds.
			Thread refresh = viewer._refreshThread;
			viewer._refreshThread = null;
			refresh.join(5000);
			SwingUtilities.invokeAndWait(() -> {
				frame.timeToSleep();
				frame.done();
			});
			server.stop(0);
		}
	}

	@Test
	void aPausedWallStaysPausedWhenItsWindowIsActivatedAgain() throws Exception
	{
		Vector<PhotoViewerInfo> infos = new Vector<>();
		infos.add(info(image(Color.red, "red.png")));
		PhotoViewerMultipleFrame[] frame = new PhotoViewerMultipleFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new PhotoViewerMultipleFrame(infos);
			frame[0]._exitOnClose = false;
		});
		try
		{
			SwingUtilities.invokeAndWait(() -> frame[0].getJMenuBar().getMenu(0).getItem(0).doClick()); // File > Pause
			// Taken before deactivating, since the assertion needs this thread after timeToSleep.
			Thread sitter = frame[0].sitterThread;
			SwingUtilities.invokeAndWait(frame[0]::timeToSleep); // deactivated
			sitter.join(5000);
			assertTrue(!sitter.isAlive(), "the sitter thread ends");
			SwingUtilities.invokeAndWait(frame[0]::timeToWake); // activated again
			// Waking must not undo the pause: both the screen and the title still say paused.
			assertTrue(frame[0]._photoViewerScreens.get(0).getPaused());
			assertTrue(frame[0].getTitle().endsWith("Paused"));
		}
		finally
		{
			SwingUtilities.invokeAndWait(() -> {
				frame[0].timeToSleep();
				frame[0].done();
			});
		}
	}

	/**
	 * A 40 by 30 solid image; image() scales it up to 160 by 120.
	 */
	private static BufferedImage fill(Color color)
	{
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		return image;
	}

	/** A JPEG is lossy: blue within a little. */
	private static void assertBlue(int rgb)
	{
		Color c = new Color(rgb);
		assertTrue(c.getBlue() > 230 && c.getRed() < 25 && c.getGreen() < 25, c.toString());
	}

	private static PhotoViewerInfo info(File file)
	{
		PhotoViewerInfo info = new PhotoViewerInfo();
		info.url = file.getPath();
		// read once: a refreshing viewer's thread is never stopped
		info.refreshInterval = -1;
		return info;
	}

	private File image(Color color, String name) throws Exception
	{
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(fill(color), 0, 0, 160, 120, null);
		g.dispose();
		File file = _dir.resolve(name).toFile();
		// The format comes from the text after the first dot, so red.png is written as png and
		// blue.jpg as jpg.
		ImageIO.write(image, name.substring(name.indexOf('.') + 1), file);
		return file;
	}
}
