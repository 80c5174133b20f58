// Stand-in for the plot window of the HEC/CWMS desktop programs (not served): a launcher doing the host's part, nothing
// more. It reaches the DSS server at URL ("//127.0.0.1:PORT/DssFileManager"), has 009's SimpleDSSDataFactory make the
// plot data set of a record of FILE (a time series, paired data, or with SEQUENCE arguments a collection's members and
// their statistics) in the time window given ("" for all), and shows it in a frame on the stand-in G2dPanel, titled with
// the record's B and C parts and file name by 009's RmiDssTokenReplacer:
//   URL FILE PATHNAME [TIMEWINDOW [SEQUENCE ...]]      e.g. ... "15Jan2024 0100 16Jan2024 0100" C:000001 C:000002
package stubs.desktop;

import hec.gfx2d.G2dPanel;

import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;
import mil.peldaren.usace.hec.rmi.gfx2d.RmiDssTokenReplacer;
import mil.peldaren.usace.hec.rmi.gfx2d.SimpleDSSData;
import mil.peldaren.usace.hec.rmi.gfx2d.SimpleDSSDataFactory;

public final class DssPlotFrame
{
	private DssPlotFrame()
	{
	}

	public static void main(String[] args) throws Exception
	{
		String window = args.length > 3 && !args[3].isEmpty() ? args[3] : null;
		List<String> sequences = args.length > 4 ? Arrays.asList(args).subList(4, args.length) : null;
		SimpleDSSData data = new SimpleDSSDataFactory(ClientServerUtil.getDssManager(args[0])).newSimpleDSSData(args[1], args[2],
			window, sequences);
		if (data == null)
		{
			System.out.println("No time series or paired data " + args[2] + " in " + args[1]);
			return;
		}
		RmiDssTokenReplacer tokens = new RmiDssTokenReplacer();
		String title = tokens.resolveToken("BPART", data) == null ? data.getName()
			: tokens.resolveToken("BPART", data) + " " + tokens.resolveToken("CPART", data) + " (" + tokens.resolveToken("DSSFILENAME", data) + ")";
		System.out.println("Plotting " + title + ": " + data.size() + " values");
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(title);
			G2dPanel panel = new G2dPanel();
			panel.buildComponents(List.of(data));
			frame.add(panel);
			frame.setSize(700, 450);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);
		});
	}
}
