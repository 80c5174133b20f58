// Stand-in for HEC's hec.map.crs.ui.DialogDisplayer (not served): asks for a coordinate reference system as WKT text
// and hands it to the callback (status 0 OK, 1 cancelled).
package hec.map.crs.ui;

import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import java.util.function.BiConsumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class DialogDisplayer
{
	private DialogDisplayer()
	{
	}

	public static void displayDialog(JDialog owner, String title, boolean modal, CoordinateReferenceSystem crs,
			BiConsumer<Integer, CoordinateReferenceSystem> callback)
	{
		JTextArea text = new JTextArea(crs == null ? "" : crs.toWKT(), 10, 50);
		text.setLineWrap(true);
		int option = JOptionPane.showConfirmDialog(owner, new JScrollPane(text), title, JOptionPane.OK_CANCEL_OPTION);
		if (option != JOptionPane.OK_OPTION)
		{
			callback.accept(1, crs);
			return;
		}
		try
		{
			callback.accept(0, CRS.getDefault().parseWkt(text.getText()));
		}
		catch (IllegalArgumentException e)
		{
			JOptionPane.showMessageDialog(owner, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
			callback.accept(1, crs);
		}
	}
}
