// Stand-in for HEC's hec.heclib.dss.HecDSSUtilities (not served): the file utilities of a DSS file of the stand-in
// store: condensed catalog, copy, delete (undelete until squeezed), rename, duplicate, squeeze, checks and status.
// Each utility runs to its end in the call, so cancel, interrupt and the process status have nothing running to act
// on.
package hec.heclib.dss;

import hec.io.DataContainer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HecDSSUtilities extends HecDataManager
{
	private static final Map<String, Vector<String>> LAST_DELETED = new java.util.concurrent.ConcurrentHashMap<>();
	private int _numberRecords;
	private int _currentRecord;

	/** @return the records grouped by pathname without D part, one CondensedReference each */
	public Vector<CondensedReference> getCondensedCatalog()
	{
		Map<String, List<String>> groups = new LinkedHashMap<>();
		for (String pathname : getPathnameList(false))
		{
			DSSPathname path = new DSSPathname(pathname);
			path.setDPart("");
			groups.computeIfAbsent(path.pathname().toUpperCase(), k -> new ArrayList<>()).add(pathname);
		}
		Vector<CondensedReference> catalog = new Vector<>();
		for (List<String> group : groups.values())
		{
			CondensedReference reference = new CondensedReference();
			reference.setPathnameArray(group.toArray(new String[0]), group.size());
			catalog.add(reference);
		}
		return catalog;
	}

	/** Copies the whole file. @return 0, or -1 */
	public int copyFile(String secondDSSFilename)
	{
		try
		{
			Files.copy(Paths.get(_dssFileName), Paths.get(secondDSSFilename), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		}
		catch (IOException e)
		{
			error(e);
			return -1;
		}
	}

	/** Copies the records from this file to the other. @return the number copied, or -1 */
	public int copyRecordsFrom(String toDSSFilename, List<String> pathnameList)
	{
		return copy(_dssFileName, toDSSFilename, pathnameList);
	}

	/** Copies the records from the other file into this one. @return the number copied, or -1 */
	public int copyRecordsInto(String fromDSSFilename, List<String> pathnameList)
	{
		return copy(fromDSSFilename, _dssFileName, pathnameList);
	}

	private int copy(String from, String to, List<String> pathnameList)
	{
		try
		{
			DssRecordFile source = DssRecordFile.open(from);
			DssRecordFile target = DssRecordFile.open(to);
			int copied = 0;
			for (String pathname : pathnameList)
			{
				DataContainer record = source.read(pathname);
				if (record != null)
				{
					record.fileName = to;
					target.write(record);
					copied++;
				}
			}
			return copied;
		}
		catch (IOException e)
		{
			error(e);
			return -1;
		}
	}

	/** @return the number of records deleted, or -1 */
	public int delete(List<String> pathnameList)
	{
		try
		{
			DssRecordFile file = store();
			Vector<String> deleted = new Vector<>();
			for (String pathname : pathnameList)
			{
				if (file.delete(pathname))
				{
					deleted.add(pathname);
				}
			}
			LAST_DELETED.put(_dssFileName, deleted);
			return deleted.size();
		}
		catch (IOException e)
		{
			error(e);
			return -1;
		}
	}

	/** @return the number of records brought back, or -1 */
	public int undelete(List<String> pathnames)
	{
		try
		{
			DssRecordFile file = store();
			int undeleted = 0;
			for (String pathname : pathnames)
			{
				undeleted += file.undelete(pathname) ? 1 : 0;
			}
			return undeleted;
		}
		catch (IOException e)
		{
			error(e);
			return -1;
		}
	}

	public int undoLastDelete()
	{
		int undeleted = undelete(getLastDeletePathnames());
		LAST_DELETED.remove(_dssFileName);
		return undeleted;
	}

	public Vector getLastDeletePathnames()
	{
		return new Vector<>(LAST_DELETED.getOrDefault(_dssFileName, new Vector<>()));
	}

	/** Writes a copy of each record under the new pathname. @return the number written, or -1 */
	public int duplicateRecords(List<String> pathnameList, List<String> newPathnameList)
	{
		return copyAs(pathnameList, newPathnameList, false);
	}

	/** @return the number renamed, or -1 */
	public int renameRecords(List<String> pathnameList, List<String> newPathnameList)
	{
		return copyAs(pathnameList, newPathnameList, true);
	}

	private int copyAs(List<String> pathnameList, List<String> newPathnameList, boolean removeOld)
	{
		try
		{
			DssRecordFile file = store();
			int done = 0;
			for (int i = 0; i < pathnameList.size() && i < newPathnameList.size(); i++)
			{
				DataContainer record = file.read(pathnameList.get(i));
				if (record != null && DSSPathname.isValidPathname(newPathnameList.get(i)))
				{
					record.fullName = newPathnameList.get(i);
					file.write(record);
					if (removeOld)
					{
						file.delete(pathnameList.get(i));
					}
					done++;
				}
			}
			return done;
		}
		catch (IOException e)
		{
			error(e);
			return -1;
		}
	}

	/** Rewrites the file without its deleted records. @return 0, or -1 */
	public int squeeze()
	{
		try
		{
			store().squeeze();
			LAST_DELETED.remove(_dssFileName);
			return 0;
		}
		catch (IOException e)
		{
			error(e);
			return -1;
		}
	}

	/** @return the number of pathnames that are not valid ("/A/B/C/D/E/F/"), or -1 when the file cannot be read */
	public int checkAllPathnames()
	{
		try
		{
			return (int) store().pathnames().stream().filter(p -> !DSSPathname.isValidPathname(p)).count();
		}
		catch (IOException e)
		{
			error(e);
			return -1;
		}
	}

	/** @return 0: the store keeps no links between records, so none is broken */
	public int checkLinks()
	{
		return checkAllPathnames() < 0 ? -1 : 0;
	}

	/** @return 0: the store keeps no pathname bins, so none is broken */
	public int checkPathnameBins()
	{
		return checkAllPathnames() < 0 ? -1 : 0;
	}

	/** Counts the records (getProcessStatus gives the count). @return 0, or -1 */
	public int fileStats()
	{
		_numberRecords = numberRecords();
		_currentRecord = _numberRecords;
		return doesDSSFileExist(_dssFileName) ? 0 : -1;
	}

	/** @param catalogType 0 the catalog, 1 the condensed catalog @return the name of the catalog file of the file */
	public String getCatalogName(int catalogType)
	{
		String base = _dssFileName == null ? "" : _dssFileName.replaceFirst("\\.[dD][sS][sS]$", "");
		return base + (catalogType == 1 ? ".dsd" : ".dsc");
	}

	/** @return true: the catalog is made from the file at each call */
	public boolean isCatalogValid()
	{
		return doesDSSFileExist(_dssFileName);
	}

	public void getProcessStatus(int[] numberRecs, int[] currentRec)
	{
		numberRecs[0] = _numberRecords;
		currentRec[0] = _currentRecord;
	}

	public void cancelProcess()
	{
	}

	public void cancelSqueeze()
	{
	}

	public void setInterrupt(boolean interrupt)
	{
	}

	public void clearStatus()
	{
		_numberRecords = 0;
		_currentRecord = 0;
	}

	/** @return 0: files of the store are written whole under a lock, so many users may always share one */
	public int forceMultiUserAccess()
	{
		return 0;
	}
}
