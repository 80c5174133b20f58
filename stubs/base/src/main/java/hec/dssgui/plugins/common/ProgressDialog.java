// Stand-in for HEC-DSSVue's hec.dssgui.plugins.common.ProgressDialog (not served): a status line and a progress
// bar. When shown it runs its Runnable on a worker thread; it is hidden (and so ends) when the Runnable returns.
package hec.dssgui.plugins.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ProgressDialog extends JDialog
{
	private final JLabel _statusLabel = new JLabel(" ");
	private final JProgressBar _progressBar = new JProgressBar();
	private final Component _locationComponent;
	private Runnable _runnable;
	private Thread _worker;

	/**
	 * @param parent owner frame, may be null
	 * @param locationComponent the dialog is centred on it
	 * @param recordSize the number of steps of the bar
	 * @param modal whether the dialog blocks its owner while shown
	 */
	public ProgressDialog(Frame parent, Component locationComponent, int recordSize, boolean modal)
	{
		super(parent, "Progress", modal);
		_locationComponent = locationComponent;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		_progressBar.setMaximum(Math.max(recordSize, 1));
		_progressBar.setStringPainted(true);
		_progressBar.setPreferredSize(new Dimension(320, 20));
		getContentPane().add(_statusLabel, BorderLayout.NORTH);
		getContentPane().add(_progressBar, BorderLayout.CENTER);
		getRootPane().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pack();
	}

	public void setRunnable(Runnable runnable)
	{
		_runnable = runnable;
	}

	public void setStatusMessage(String message)
	{
		SwingUtilities.invokeLater(() -> _statusLabel.setText(message));
	}

	public void setCurrentRecordSize(int size)
	{
		SwingUtilities.invokeLater(() ->
		{
			_progressBar.setMaximum(Math.max(size, 1));
			_progressBar.setValue(0);
		});
	}

	public void setCurrentRecordValue(int value)
	{
		SwingUtilities.invokeLater(() -> _progressBar.setValue(value));
	}

	/**
	 * Showing the dialog the first time starts the Runnable on a worker thread; the start is queued behind the
	 * showing, so the Runnable's own setVisible(false) always comes after it. Hiding, or the Runnable's return,
	 * ends the dialog (it is made for one run). Calls from other threads are handed to the event thread.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(() -> setVisible(visible));
			return;
		}
		if (visible)
		{
			setLocationRelativeTo(_locationComponent);
			if (_runnable != null && _worker == null)
			{
				_worker = new Thread(() ->
				{
					try
					{
						_runnable.run();
					}
					finally
					{
						setVisible(false);
					}
				}, "ProgressDialog");
				SwingUtilities.invokeLater(_worker::start);
			}
		}
		super.setVisible(visible);
		if (!visible)
		{
			dispose();
		}
	}
}
