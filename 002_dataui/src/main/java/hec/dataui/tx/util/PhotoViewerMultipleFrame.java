/*
 * Shows several image feeds at once in a maximized frame, one PhotoViewer per supplied info, laid
 * out in a grid of 4, 6, 9, 12 or 16 cells chosen by how many infos there are. The constructor
 * builds the menu, then the viewers, then the listeners, and init starts a ViewerBabySitter thread
 * that watches the same viewer list. When the window is deactivated or iconified, the sitter is
 * stopped and every viewer is paused. When the window is activated again, the user's pause choice
 * is restored and a fresh sitter is started. Closing the window or choosing Close stops every
 * viewer, then either exits the JVM or disposes the frame.
 */
package hec.dataui.tx.util;

import hec.io.PhotoViewerInfo;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import rma.swing.ButtonCmdPanel;

public class PhotoViewerMultipleFrame extends JFrame implements Observer
{
	/**
	 * Viewers in grid order; the same Vector object is handed to each ViewerBabySitter, so both
	 * classes walk one list.
	 */
	final Vector<PhotoViewer> _photoViewerScreens = new Vector<PhotoViewer>(9);
	protected PhotoViewerInfo _photoViewerInfo;
	/**
	 * When true, done() ends the whole JVM instead of just disposing this frame.
	 */
	protected boolean _exitOnClose = true;
	
	protected PhotoViewerInfo _currentImage = null;
	protected boolean _moreImages = true; 	//assume so...
	protected JButton _nextButton = null;
	/**
	 * The user's own pause choice from the Pause menu item; the menu listener and timeToWake
	 * restore viewers to this after pausing them temporarily.
	 */
	protected boolean _paused = false;
	protected int _numberReadErrors = 0;
	protected JMenuBar mb = null;
	/**
	 * Grid capacity, not the viewer count; the resize listener matches on it to pick the column
	 * and row divisors.
	 */
	protected int _numberScreens;
	protected boolean _showTimes = true;
	protected boolean _sleeping = false;
	
	protected ButtonGroup _sizeGroup;
	protected String _pausedTitle = "";
	protected String _imageTitle = "";

	protected ButtonCmdPanel cmdPanel=null;
	public	int height=0;
	public	int width=0;
	public int status=0;
	protected Thread sitterThread = null;
	/**
	 * A null sitter means no watchdog is running, which is the test timeToWake uses before
	 * starting one.
	 */
	protected ViewerBabySitter babySit = null;

	public PhotoViewerMultipleFrame(Vector<PhotoViewerInfo> photoViewerInfo)
	{
		super();
		// Picks the smallest grid that fits, e.g. 5 infos give 6 cells in 3 rows by 2 columns and
		// 10 infos give 12 cells in 3 rows by 4 columns.
		if (photoViewerInfo.size() <= 4)
		{
			_numberScreens = 4;
			getContentPane().setLayout(new GridLayout(2,2));
		}
		else if (photoViewerInfo.size() <= 6)
		{
			_numberScreens = 6;
			getContentPane().setLayout(new GridLayout(3,2));
		}
		else if (photoViewerInfo.size() <= 9)
		{
			_numberScreens = 9;
			getContentPane().setLayout(new GridLayout(3,3));
		}
		else if (photoViewerInfo.size() <= 12)
		{
			_numberScreens = 12;
			getContentPane().setLayout(new GridLayout(3,4));
		}
		else
		{
			_numberScreens = 16;
			getContentPane().setLayout(new GridLayout(4,4));
		}
		addMenu();
		init(photoViewerInfo);
		addListeners();
		setExtendedState(Frame.MAXIMIZED_BOTH);
	}
	
	/**
	 * Each viewer is created paused with times shown and added to the pane; only after all are
	 * added does a second pass unpause them, and then the watchdog thread starts.
	 */
	protected void init(Vector<PhotoViewerInfo> photoViewerInfo)
	{
		for (int i=0; i < photoViewerInfo.size(); i++)
		{
			PhotoViewerInfo info = (PhotoViewerInfo)photoViewerInfo.get(i);
			PhotoViewer pv = new PhotoViewer(null, info);
			pv.setPaused(true);
			pv.showTime(true);
			_photoViewerScreens.add(pv);
			getContentPane().add(pv);
		}
		for (int i=0; i < _photoViewerScreens.size(); i++)
		{
			PhotoViewer pv = (PhotoViewer)_photoViewerScreens.get(i);
			pv.setPaused(false);
		}
		babySit = new ViewerBabySitter(_photoViewerScreens);
		sitterThread = new Thread(babySit);
		sitterThread.start();
	}
	
	protected void addListeners()
	{
		addComponentListener(new ComponentAdapter()
		{
			// Splits the outer frame size by the grid's columns and rows, e.g. a 1200x900 frame
			// with 6 screens gives each viewer 600x300; this runs only while the frame is visible.
			public void componentResized(ComponentEvent e)
			{
				if (isVisible())
				{
					Dimension d = getSize();

					if (_numberScreens == 4)
					{
						Dimension d3 = new Dimension(d.width/2, d.height/2);
						for (int i=0; i < _photoViewerScreens.size(); i++)
						{
							PhotoViewer pv = _photoViewerScreens.get(i);
							pv.sizeImage(d3.width, d3.height);
						}	
						
					}
					else if (_numberScreens == 6)
					{
						Dimension d3 = new Dimension(d.width/2, d.height/3);
						for (int i=0; i < _photoViewerScreens.size(); i++)
						{
							PhotoViewer pv = _photoViewerScreens.get(i);
							pv.sizeImage(d3.width, d3.height);
						}	
						
					}

					else if (_numberScreens == 9)
					{
						
						Dimension d3 = new Dimension(d.width/3, d.height/3);
						for (int i=0; i < _photoViewerScreens.size(); i++)
						{
							PhotoViewer pv = _photoViewerScreens.get(i);
							pv.sizeImage(d3.width, d3.height);
						}
							
					}
					else if (_numberScreens == 12)
					{
						Dimension d3 = new Dimension(d.width/4, d.height/3);
						for (int i=0; i < _photoViewerScreens.size(); i++)
						{
							PhotoViewer pv = _photoViewerScreens.get(i);
							pv.sizeImage(d3.width, d3.height);
						}
					}
					else if (_numberScreens == 16)
					{
						Dimension d3 = new Dimension(d.width/4, d.height/4);
						for (int i=0; i < _photoViewerScreens.size(); i++)
						{
							PhotoViewer pv = _photoViewerScreens.get(i);
							pv.sizeImage(d3.width, d3.height);
						}
					}
				}
			}
		});
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				done();
			}
			public void windowActivated(WindowEvent e)
			{
				timeToWake();
			}
			public void windowDeactivated(WindowEvent e)
			{
				timeToSleep();
			}
			public void windowIconified(WindowEvent e)
			{
				timeToSleep();
			}
			public void windowDeiconified(WindowEvent e)
			{
				timeToWake();
			}
		});
	}
	
	/**
	 * Flags the sitter and interrupts its thread so its 2 second sleep ends early and it returns;
	 * it then pauses every viewer regardless of _paused.
	 */
	protected void timeToSleep()
	{
		if (babySit != null)
		{
			babySit.goToSleep();
			// Clearing the reference lets timeToWake know a new sitter is needed.
			babySit = null;
			sitterThread.interrupt();
		}
		for (int i=0; i < _photoViewerScreens.size(); i++)
		{
			PhotoViewer pv = _photoViewerScreens.get(i);
			pv.setPaused(true);
		}

		_sleeping = true;
		System.out.println("Sleeping");
	}

	/**
	 * Restores each viewer to the user's pause state; a new sitter starts only when none is
	 * running, so repeated activations do not stack threads.
	 */
	protected void timeToWake()
	{
		for (int i=0; i < _photoViewerScreens.size(); i++)
		{
			PhotoViewer pv = _photoViewerScreens.get(i);
			pv.setPaused(_paused);
		}
		_sleeping = false;
		if (babySit == null)
		{
			babySit = new ViewerBabySitter(_photoViewerScreens);
			sitterThread = new Thread(babySit);
			sitterThread.start();
		}
		
		System.out.println("Okay, okay... I'm awake now!");
	}

	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if(b && (cmdPanel!=null))	// Now get the Cmd panel to repaint itself
			cmdPanel.repaint();
	}
	/**
	 * The File menu pauses all viewers while it is open and puts them back to _paused when it
	 * closes or is cancelled.
	 */
	public void addMenu()
	{
		mb = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent e)
			{
				setPaused(true);
			}
			public void menuDeselected(MenuEvent e)
			{
				setPaused(_paused);
			}		
			public void menuCanceled(MenuEvent e)
			{
				setPaused(_paused);
			}
		});
		mb.add(menu);
		JMenuItem menuItem = new JMenuItem("Pause");
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The new state is pushed to the viewers before it is stored, then the title is
				// rebuilt from the stored value.
				boolean paused = !_paused;
				setPaused(paused);
				_paused = paused;
				setTitle();
			}
		});
		menu.add(menuItem);
		menuItem = new JMenuItem("Show Times");
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean showTimes = !_showTimes;
				setShowTimes(showTimes);
				_showTimes = showTimes;
				setTitle();
			}
		});
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem("Close");
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				done();
			}
		});
		menu.add(menuItem);
		setJMenuBar(mb);
	}	

	public void setShowTimes(boolean showTimes)
	{
		for (int i=0; i < _photoViewerScreens.size(); i++)
		{
			PhotoViewer pv = (PhotoViewer)_photoViewerScreens.get(i);
			pv.showTime(showTimes);
		}		
	}

	/**
	 * Changes only the viewers and leaves _paused alone, which is what lets the menu pause them
	 * temporarily.
	 */
	public void setPaused(boolean paused)
	{
		for (int i=0; i < _photoViewerScreens.size(); i++)
		{
			PhotoViewer pv = (PhotoViewer)_photoViewerScreens.get(i);
			pv.setPaused(paused);
		}		
	}
	
	/**
	 * The title is _imageTitle with "   Paused" appended while the user has paused.
	 */
	protected void setTitle()
	{
		if (_paused)
		{
			_pausedTitle = "   Paused";
		}
		else
		{
			_pausedTitle = "";
		}
		setTitle(_imageTitle + _pausedTitle);
	}
	
	public void setExitOnClose(boolean exitOnClose)
	{
		_exitOnClose = exitOnClose;
	}
	
	/**
	 * Stops each viewer first; with _exitOnClose at its default of true, the JVM exits and the
	 * hide and dispose steps are never reached.
	 */
	public void done()
	{
		for (int i=0; i < _photoViewerScreens.size(); i++)
		{
			PhotoViewer pv = (PhotoViewer)_photoViewerScreens.get(i);
			pv.done();
		}
		if (_exitOnClose)
		{
			System.exit(0);
		}
		setVisible(false);
		dispose();
	}

	@Override
	public void update(Observable o, Object arg)
	{
	}

}
