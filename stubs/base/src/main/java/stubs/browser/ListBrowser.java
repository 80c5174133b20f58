// Stand-in for the data browsers of the host programs (HEC-DSSVue's, CWMS-Vue's: HEC's, not served): a window
// listing the data sets of a store; those chosen are handed to the caller's IBrowseCallback as DataReferences.
package stubs.browser;

import hec.heclib.dss.DataReference;
import hec.ui.browser.IBrowseCallback;
import hec.ui.browser.IBrowserFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class ListBrowser implements IBrowserFactory
{
	private Map<String, Object> _initializer = new HashMap<>();
	private final DefaultListModel<String> _names = new DefaultListModel<>();
	private final JLabel _status = new JLabel(" ");
	private JDialog _dialog;

	@Override
	public Map<String, Object> getInitializer()
	{
		return _initializer;
	}

	@Override
	public void setInitializer(Map<String, Object> initializer)
	{
		_initializer = initializer;
	}

	/** shows the window ("list" the names, "add" hands the chosen ones to the callback, "close") */
	@Override
	public void openBrowser(IBrowseCallback callback)
	{
		closeBrowser();
		_dialog = new JDialog((Frame) null, String.valueOf(_initializer.getOrDefault("title", "Browse")), false);
		JList<String> list = new JList<>(_names);
		list.setName("list");
		JButton add = new JButton("Add");
		add.setName("add");
		add.addActionListener(e -> {
			Vector<DataReference> chosen = new Vector<>();
			list.getSelectedValuesList().forEach(name -> chosen.add(toReference(name)));
			callback.replacePathnames(chosen);
		});
		JButton close = new JButton("Close");
		close.addActionListener(e -> closeBrowser());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addControls(top);
		top.add(_status);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(add);
		buttons.add(close);
		_dialog.getContentPane().add(top, BorderLayout.NORTH);
		_dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		_dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		reload();
		_dialog.setSize(520, 400);
		_dialog.setLocationRelativeTo(null);
		_dialog.setVisible(true);
	}

	@Override
	public void closeBrowser()
	{
		if (_dialog != null)
		{
			_dialog.dispose();
			_dialog = null;
		}
	}

	/** lists the store's names again; a store that cannot be read shows why */
	protected void reload()
	{
		_names.clear();
		try
		{
			List<String> names = names();
			names.forEach(_names::addElement);
			_status.setText(names.size() + " data sets");
		}
		catch (Exception e)
		{
			_status.setText("Cannot list: " + e.getMessage());
		}
	}

	/** controls above the list (e.g. choosing the file), none by default */
	protected void addControls(JPanel panel)
	{
	}

	/** the names of the store's data sets */
	protected abstract List<String> names() throws Exception;

	protected abstract DataReference toReference(String name);
}
