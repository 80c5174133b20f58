package hec.plugins.usgs;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The frame that hosts the USGS Data Retrieval panel, as HEC-DSSVue does for its plug-in: the panel, and a File
 * menu to open and save station lists. Writing goes to the DSS file named in the panel.
 */
public class UsgsControlFrame extends JFrame
{
	private final UsgsControlPanel _panel;

	public UsgsControlFrame()
	{
		super(UsgsControlPanel._optionTitle);
		_panel = new UsgsControlPanel(false, this);
		setContentPane(_panel);

		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		fileMenu.add("Open Station List...").addActionListener(e -> openStationList());
		fileMenu.add("Save Station List...").addActionListener(e -> saveStationList());
		fileMenu.addSeparator();
		fileMenu.add("Close").addActionListener(e -> dispose());
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
	}

	public UsgsControlPanel getControlPanel()
	{
		return _panel;
	}

	private void openStationList()
	{
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && !_panel.readFile(chooser.getSelectedFile()))
		{
			JOptionPane.showMessageDialog(this, "Cannot read " + chooser.getSelectedFile(), getTitle(), JOptionPane.WARNING_MESSAGE);
		}
	}

	private void saveStationList()
	{
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			_panel.writeFile(file, false);
		}
	}

	/**
	 * Opens the frame.
	 * @param args optional: the DSS file to retrieve into
	 */
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(() ->
		{
			UsgsControlFrame frame = new UsgsControlFrame();
			if (args.length > 0)
			{
				frame.getControlPanel().setFileName(new File(args[0]).getAbsolutePath());
			}
			frame.setVisible(true);
		});
	}
}
