/*
 * Shows Javadoc HTML pages in a dialog that embeds a JavaFX WebView inside Swing, with Prev and
 * Next buttons and Alt+Left and Alt+Right keys that walk the browser history. The Swing controls
 * are built in the constructor, but the WebView itself is created later on the JavaFX application
 * thread. For that reason every method that touches _webview queues its work with
 * Platform.runLater, and that work runs after the scene-building task queued earlier. Callers load
 * a page through one of the pushJDoc overloads, which pass a URL string to fillForm. Each
 * successful load resets the buttons to match the history position, and each location change sets
 * the window title from the path and hands the URL to the linkActivated hook.
 */
package mil.peldaren.usace.hec.script.gui;

import hec.io.JavaDocParser;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 * This dialog can be used to display the class javadocs in html
 * using an internal browser. It has next/prev buttons
 * so the user can "surf" the javadoc pages. 
 */
public class JDocHelpDialog extends RmaJDialog
{
	/**
	 * Both buttons start enabled; updateButtonState sets them again after each page that finishes
	 * loading.
	 */
	private JButton _prevButton;
	private JButton _nextButton;
	/**
	 * Assigned only on the JavaFX thread in createBrowser, so it stays null until the scene task
	 * queued by buildControls has run; read it only from tasks queued after that one.
	 */
	private WebView _webview;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Swing component that hosts the JavaFX scene; createScene gives it that scene later.
	 */
	private JFXPanel _browserFxPanel;

	public JDocHelpDialog(Dialog owner)
	{
		super(owner);
		buildControls();
	}
	public JDocHelpDialog(Frame owner)
	{
		super(owner);
		buildControls();
	}
	/**
	 * Lays out three rows in the content pane: row 0 holds a panel with Prev and Next, row 1 holds
	 * the browser panel, which takes all extra space through its weights of 1.0, and row 2 holds
	 * the command buttons.
	 */
	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());		
		
		Action prevAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				prevJavaDoc();
			}
		};
		prevAction.putValue(Action.SMALL_ICON, RmaImage.getImageIcon("Images/backbutton.gif"));
		prevAction.putValue(Action.NAME, "Prev");
		prevAction.putValue(Action.SHORT_DESCRIPTION, "Previously Viewed Page");
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(buttonPanel, gbc);
		_prevButton = new JButton(prevAction);
		_prevButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		_prevButton.setHorizontalTextPosition(SwingConstants.CENTER);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weighty = .1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		buttonPanel.add(_prevButton, gbc);
		
		Action nextAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				nextJavaDoc();
			}
		};
		nextAction.putValue(Action.SMALL_ICON, RmaImage.getImageIcon("Images/forwardbutton.gif"));
		nextAction.putValue(Action.NAME, "Next");
		nextAction.putValue(Action.SHORT_DESCRIPTION, "Next Viewed Page");
		_nextButton = new JButton(nextAction);
		_nextButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		_nextButton.setHorizontalTextPosition(SwingConstants.CENTER);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		buttonPanel.add(_nextButton, gbc);
				
		_browserFxPanel = new JFXPanel();
		// A fresh GridBagConstraints drops the weighty of .1 left over from the Prev button.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_browserFxPanel, gbc);
		
		// The listener below hides the dialog, without disposing it, when a command event's id
		// equals 256, the same value passed here.
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		gbc.weighty = 0;
		getContentPane().add(_cmdPanel, gbc);
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent cmdEvt)
			{
				switch(cmdEvt.getID())
				{
					case 256:
						setVisible(false);
					break;
				}
			}
		});
		
		setMinimumSize(new Dimension(500,400));
		setSize(new Dimension(800,400));
		setLocationRelativeTo(getParent());
		
        // Alt+Left and Alt+Right run the same actions as the buttons whenever the dialog window
        // has focus.
        JComponent contentPane = (JComponent)getContentPane();
        contentPane.getActionMap().put("prev", prevAction);
        contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
                                       KeyEvent.ALT_MASK),
                "prev");
        contentPane.getActionMap().put("next", nextAction);
        contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
                                       KeyEvent.ALT_MASK),
                "next");

		// the jfx scene is built on the FX application thread
		Platform.runLater(new Runnable()
		{
			public void run()
			{
				createScene();
			}
		});
	}
	/**
	 * Runs on the JavaFX thread, queued from buildControls.
	 */
	private void createScene() 
	{
		Pane browserView = createBrowser();     
		_browserFxPanel.setScene(new Scene(browserView));
	}
	private Pane createBrowser()
	{
		_webview = new WebView();
		final WebEngine eng = _webview.getEngine();

		// some boilerplate for layout
		GridPane grid = new GridPane();
		grid.setPadding(new Insets(5));
		grid.setVgap(5);
		grid.setHgap(5);
		// Puts the WebView at column 0, row 1, spanning 2 columns, and lets it grow both ways.
		GridPane.setConstraints(_webview, 0, 1, 2, 1, HPos.CENTER, VPos.CENTER, Priority.ALWAYS, Priority.ALWAYS);

		grid.getChildren().addAll(_webview);

		// Only SUCCEEDED refreshes the buttons, so failed or cancelled loads leave them as they
		// were.
		eng.getLoadWorker().stateProperty().addListener(
			new ChangeListener<Worker.State>() 
			{
				public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldState, Worker.State newState)
				{
					if (newState == Worker.State.SUCCEEDED)
						updateButtonState();
				}
			}
		);
		// page location changes update the title
		eng.locationProperty().addListener(new ChangeListener<String>()
		{
			// Fires for every new location, including moves made by history.go in nextJavaDoc and
			// prevJavaDoc.
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
System.out.println("changed:" + newValue);
				// a windows drive path such as j|/... without a scheme
				// gets a "file:///" prefix
				if (   newValue.indexOf('|') > -1
					&& !newValue.toLowerCase().startsWith("file:") 
				   )
				{
					newValue = "file:///".concat(newValue);
				}
				String title = null;
				if (title == null)
					title = getTitle(newValue);
				setTitle(title);
				
				// A location that is not a valid URL returns here after the title is set, so
				// linkActivated is not called for it.
				URL url;
				try
				{
					url = new URL(newValue);
				}
				catch(MalformedURLException mue)
				{
					mue.printStackTrace();
					return;
				}
				if(url == null)
					JavaDocParser.getJavaDocHome();
				linkActivated(url);
			}
		});
		return grid;
	}
	protected String getTitle(String path)
	{
		int idx = path.toLowerCase().indexOf("javadocs");
		if(idx > -1)
		{
			// Adding 9 skips the 8 letters of "javadocs" and the separator after them.
			String clsName = path.substring(idx + 9);
			// get rid of extension
			idx = clsName.lastIndexOf('.');
			if(idx > -1 )
				clsName = clsName.substring(0, idx);
			// windows with back slash
			clsName = clsName.replace('/', '.');
			clsName = clsName.replace('\\', '.');
			return clsName;
		}
		// Paths without "javadocs" fall back to the bare file name, for example "Foo" for
		// ".../Foo.html".
		String name = RMAIO.getFileNameNoExtension(path);
		return name;
	}
	/**
	 * With 3 history entries, max is 2. At index 2 the call only disables Next; otherwise go(1)
	 * moves forward, and the successful load that follows refreshes both buttons.
	 */
	void nextJavaDoc() 
	{
		Platform.runLater(new Runnable()
		{
			public void run()
			{
				WebHistory history = _webview.getEngine().getHistory();
				int max = history.getEntries().size() - 1;
				int current = history.getCurrentIndex();
				if (current >= max)
				{
					_nextButton.setEnabled(false);
					return;
				}
				history.go(1);
			}
		});
	}
	/**
	 * At index 0 the call only disables Prev; otherwise go(-1) moves back and the next successful
	 * load refreshes the buttons.
	 */
	void prevJavaDoc()
	{
		Platform.runLater(new Runnable()
		{
			public void run()
			{
				WebHistory history = _webview.getEngine().getHistory();
				int current = history.getCurrentIndex();
				if (current == 0)
				{
					_prevButton.setEnabled(false);
					return;
				}
				history.go(-1);
			}
		});
	}
	/**
	 * No overload uses description; a null path is ignored.
	 */
	public void pushJDoc(String description, String jdocPath)
	{
		if(jdocPath == null)
			return;
		fillForm(jdocPath);
	}
	public void pushJDoc(String description, File jdocFile)
	{
		try
		{
			// Any exception from converting the file is printed, and no page is loaded.
			String path = jdocFile.toURL().toString();
			fillForm(path);
		}
		catch(Exception e)
		{
			System.out.println("pushJDoc: Exception " + e);
		}
	}
	public void pushJDoc(String description, URL url)
	{
		if(url == null)
			return;
		String path = url.toString();
		fillForm(path);
	}

	/**
	 *	Loads the given path in the browser.
	 */
	protected void fillForm(final String path)
	{
		try
		{
			// Only the queuing happens here; errors raised during the load itself occur later on
			// the JavaFX thread and do not reach this catch.
			Platform.runLater(new Runnable()
			{
				public void run()
				{
					_webview.getEngine().load(path);
				}
			});
		}
		catch(Exception ioe)
		{
			System.out.println("fillForm: Error loading URL " + path + " Error:" + ioe);
		}
	}
	 /**
	  * Clears both buttons, then enables them by position. With 3 entries, index 0 enables Next
	  * only, index 2 enables Prev only, and index 1 enables both; a single entry at index 0
	  * enables neither.
	  */
	 private void updateButtonState()
	{
		_prevButton.setEnabled(false);
		_nextButton.setEnabled(false);
		WebHistory history = _webview.getEngine().getHistory();
		ObservableList<WebHistory.Entry> entries = history.getEntries();
		if(entries.isEmpty())
			return;
		int idx = history.getCurrentIndex();
		int cnt = entries.size();
		if(idx == 0)
		{
			if(cnt > 1)
				_nextButton.setEnabled(true);
		}
		else if (idx == cnt - 1)
		   _prevButton.setEnabled(true);
		else
		{
			_nextButton.setEnabled(true);
			_prevButton.setEnabled(true);
		}
	}
	/**
	 * Receives every location that parsed as a URL; this class does nothing with it.
	 */
	protected void linkActivated(URL u)
	{
	}

	class PageLoader implements Runnable
	{
		URL _url;
		Cursor _cursor;

		PageLoader(URL u, Cursor c)
		{
			_url = u;
			_cursor = c;
		}
		public void run()
		{
		}
	}
	/**
	 * Opens the dialog on a new Frame and loads the URL given as the first argument; a malformed
	 * URL is printed and nothing loads.
	 */
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				final JDocHelpDialog dlg = new JDocHelpDialog(new Frame());
				dlg.setVisible(true);
				// Queued after the constructor's scene task, so _webview exists by the time the
				// runLater inside fillForm runs.
				Platform.runLater(new Runnable()
				{
					public void run()
					{
						try
						{
							String ph = args[0];
							URL url = new URL(ph);
							dlg.pushJDoc("info", url);
						}
						catch(MalformedURLException mue)
						{
							mue.printStackTrace();
						}
					}
				});
				
			}
		});
	}


}
