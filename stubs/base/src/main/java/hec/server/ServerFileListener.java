// Stand-in for HEC's hec.server.ServerFileListener (not served): the folders each user listens to; a check tells the
// user which files there were added, changed or removed since the user's last check (or since listening started).
package hec.server;

import hec.model.FileChangeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerFileListener
{
	/** user -> folder -> file path -> last modified */
	private final Map<String, Map<String, Map<String, Long>>> _listeners = new HashMap<>();

	public synchronized boolean addListener(String userId, String folderPath)
	{
		if (userId == null || folderPath == null)
		{
			return false;
		}
		_listeners.computeIfAbsent(userId, u -> new HashMap<>()).putIfAbsent(folderPath, snapshot(folderPath));
		return true;
	}

	public synchronized boolean removeListener(String userId, String folderPath)
	{
		Map<String, Map<String, Long>> folders = _listeners.get(userId);
		if (folders != null)
		{
			folders.remove(folderPath);
		}
		return true;
	}

	public synchronized void clearAllListenersForUser(String userId)
	{
		_listeners.remove(userId);
	}

	public synchronized List<FileChangeInfo> checkForFileChanges(String userId)
	{
		List<FileChangeInfo> changes = new ArrayList<>();
		Map<String, Map<String, Long>> folders = _listeners.get(userId);
		if (folders == null)
		{
			return changes;
		}
		for (Map.Entry<String, Map<String, Long>> folder : folders.entrySet())
		{
			Map<String, Long> before = folder.getValue();
			Map<String, Long> now = snapshot(folder.getKey());
			for (Map.Entry<String, Long> file : now.entrySet())
			{
				Long old = before.get(file.getKey());
				if (old == null)
				{
					changes.add(new FileChangeInfo(file.getKey(), FileChangeInfo.ADDED));
				}
				else if (!old.equals(file.getValue()))
				{
					changes.add(new FileChangeInfo(file.getKey(), FileChangeInfo.CHANGED));
				}
			}
			for (String path : before.keySet())
			{
				if (!now.containsKey(path))
				{
					changes.add(new FileChangeInfo(path, FileChangeInfo.REMOVED));
				}
			}
			folder.setValue(now);
		}
		return changes;
	}

	private static Map<String, Long> snapshot(String folderPath)
	{
		Map<String, Long> files = new HashMap<>();
		File[] children = new File(folderPath).listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				files.put(child.getPath(), child.lastModified());
			}
		}
		return files;
	}
}
