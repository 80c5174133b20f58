// Stand-in for RMA's rma.swing.TextEditDlg (not served): a dialog showing a text, editable or not, with a Close button.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class TextEditDlg extends RmaJDialog
{
	private final JTextArea _textArea = new JTextArea(20, 60);

	public TextEditDlg(Dialog parent, String title, boolean modal)
	{
		super(parent, modal);
		setTitle(title);
		getContentPane().add(new JScrollPane(_textArea), BorderLayout.CENTER);
		RmaJButton close = new RmaJButton("Close");
		close.addActionListener(e -> setVisible(false));
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(close);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/** false: the window's close box does nothing, the dialog is closed by the program */
	public void setSystemClosable(boolean closable)
	{
		setDefaultCloseOperation(closable ? WindowConstants.HIDE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	public void setText(String text)
	{
		_textArea.setText(text);
		_textArea.setCaretPosition(0);
	}

	public void setEditable(boolean editable)
	{
		_textArea.setEditable(editable);
	}
}
