// Stand-in for HEC-DSSVue's DSS browser (HEC's, not served), registered at "hec.dssVue/BrowseDSS": lists the
// pathnames of a DSS file (time series once, without their blocks' D parts) through the DSS store. The file is the
// initializer's "filename", or the one chosen with "File...".
package stubs.browser;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DataReference;
import hec.heclib.dss.HecDataManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DssBrowser extends ListBrowser
{
	@Override
	protected void addControls(JPanel panel)
	{
		JButton file = new JButton("File...");
		file.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
			chooser.setFileFilter(new FileNameExtensionFilter("DSS files", "dss"));
			if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION)
			{
				getInitializer().put("filename", chooser.getSelectedFile().getAbsolutePath());
				reload();
			}
		});
		panel.add(file);
	}

	@Override
	protected List<String> names()
	{
		Object filename = getInitializer().get("filename");
		if (filename == null || !new File(filename.toString()).exists())
		{
			return Collections.emptyList();
		}
		HecDataManager dataManager = new HecDataManager(filename.toString());
		return Arrays.stream(dataManager.getPathnameList(false)).map(p -> {
			DSSPathname pathname = new DSSPathname(p);
			if (pathname.isTimeSeries())
			{
				pathname.setDPart("");
			}
			return pathname.pathname();
		}).distinct().sorted().collect(Collectors.toList());
	}

	@Override
	protected DataReference toReference(String name)
	{
		return new DataReference(getInitializer().get("filename").toString(), name, null, null);
	}
}
