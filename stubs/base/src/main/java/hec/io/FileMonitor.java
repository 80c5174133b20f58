// Stand-in for HEC's hec.io.FileMonitor (not served): polls watched files every interval (ms) on a daemon thread and
// tells each file's listener when its last-modified time changed.
package hec.io;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FileMonitor
{
	private final Map<File, FileListener> _listeners = new HashMap<>();
	private final Map<File, Long> _lastModified = new HashMap<>();

	public FileMonitor(long interval)
	{
		new Timer("FileMonitor", true).schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				poll();
			}
		}, interval, interval);
	}

	public synchronized void addFile(File file, FileListener listener)
	{
		_listeners.put(file, listener);
		_lastModified.put(file, file.lastModified());
	}

	public synchronized void removeFile(File file)
	{
		_listeners.remove(file);
		_lastModified.remove(file);
	}

	public synchronized boolean contains(File file)
	{
		return _listeners.containsKey(file);
	}

	public synchronized void updateLastModified(File file, long lastModified)
	{
		_lastModified.put(file, lastModified);
	}

	private void poll()
	{
		Map<File, FileListener> changed = new HashMap<>();
		synchronized (this)
		{
			for (Map.Entry<File, FileListener> e : _listeners.entrySet())
			{
				long modified = e.getKey().lastModified();
				if (modified != _lastModified.get(e.getKey()))
				{
					_lastModified.put(e.getKey(), modified);
					changed.put(e.getKey(), e.getValue());
				}
			}
		}
		changed.forEach((file, listener) -> listener.fileChanged(file));
	}

	/** Stops watching the file for the listener. */
	public synchronized void removeListener(File file, FileListener listener)
	{
		removeFile(file);
	}
}
