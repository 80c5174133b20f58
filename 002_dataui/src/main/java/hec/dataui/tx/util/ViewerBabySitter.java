/*
 * Runs a watchdog loop that every 2 seconds checks how old each viewer's image is and sets the
 * colour of its time stamp to match. Images under 2 s old are white and those over 4 s are yellow.
 * Over 12 s they turn orange and get one re-retrieval, and over 30 s they turn red and get two.
 * The loop stops once goToSleep has been called, checked after each sleep and before each viewer.
 */
package hec.dataui.tx.util;

import java.awt.Color;
import java.util.Vector;

class ViewerBabySitter implements Runnable
{
	final Vector<PhotoViewer> _photoViewerScreens;
	boolean _goToSleep = false;

	protected int[] priorities;
	protected int[] issues;
	protected int[] badBoy;
	protected int[] nonIssues;

	public ViewerBabySitter(Vector<PhotoViewer> photoViewerScreens)
	{
		_photoViewerScreens = photoViewerScreens;
		priorities = new int[_photoViewerScreens.size()];
		for (int i=0; i<priorities.length; i++) priorities[i]=5;
		issues = new int[_photoViewerScreens.size()];
		for (int i=0; i<priorities.length; i++) issues[i]=0;
		badBoy = new int[_photoViewerScreens.size()];
		for (int i=0; i<priorities.length; i++) badBoy[i]=0;
		nonIssues = new int[_photoViewerScreens.size()];
		for (int i=0; i<priorities.length; i++) nonIssues[i]=0;
	}

	public void goToSleep()
	{
		_goToSleep = true;
	}

	public void run()
	{
		while(true)
		{
			try
			{
				// An interrupt from the frame lands here and is swallowed, so control falls
				// straight to the sleep-flag check.
				Thread.sleep(2000);
			}
			catch(Exception e)
			{	}
			if (_goToSleep)
			{
				return;
			}
			for (int i=0; i < _photoViewerScreens.size(); i++)
			{
				if (_goToSleep)
				{
					return;
				}
				PhotoViewer pv = (PhotoViewer)_photoViewerScreens.get(i);
				long imageTime = pv.getImageTime();
				long sysTime = System.currentTimeMillis();
				long diff = sysTime - imageTime;
				// An image time of 0 is skipped as having no image yet; e.g. an age of 15000 ms
				// takes the orange branch with level 1.
				if(	(imageTime != 0)
						&&
						(diff > 2000))
				{
					if (diff > 30000)
					{
						pv.setDrawTimeColor(Color.red);
								// diff is replaced by the age after re-retrieval, so a fresh image
								// brought in here resets the colour to white in the same pass.
								diff = gottaIssue(pv,i,2);
							}
							else if (diff > 12000)
							{
								pv.setDrawTimeColor(Color.orange);
								diff = gottaIssue(pv,i,1);
							}
							else if (diff > 4000)
							{
								pv.setDrawTimeColor(Color.yellow);
								pv.redraw();
							}
				}
				// Ages from 2000 to 4000 ms fall through both tests and leave the colour as it
				// was.
				if ((diff < 2000))
				{
					pv.setDrawTimeColor(Color.white);
					pv.redraw();
				}
			}
		}
	}

	/**
	 * Redraws, raises the viewer's priority by 2 or 4 around the re-retrieve calls, then resets it
	 * to normal and returns the image's new age; any other level only redraws.
	 */
	protected long gottaIssue(PhotoViewer pv, int element, int level)
	{
		System.out.println("Gotta an issue with window " + element);

		pv.redraw();

		if (level == 1)
		{
			pv.setPriority(Thread.NORM_PRIORITY+2);
			pv.reretrieve();
			pv.setPriority(Thread.NORM_PRIORITY);
		}
		else if (level == 2)
		{
			pv.setPriority(Thread.NORM_PRIORITY+4);
			pv.reretrieve();
			pv.reretrieve();
			pv.setPriority(Thread.NORM_PRIORITY);
		}
		long imageTime = pv.getImageTime();
		long sysTime = System.currentTimeMillis();
		long diff = sysTime - imageTime;

		return diff;
	}

}
