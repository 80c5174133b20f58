// Stand-in for RMA's rma.swing.text.FilenameDocument (not served): a text document that refuses the characters a file
// name may not hold (\ / : * ? " < > |).
package rma.swing.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilenameDocument extends PlainDocument
{
	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		if (text != null)
		{
			super.insertString(offset, text.replaceAll("[\\\\/:*?\"<>|]", ""), attributes);
		}
	}
}
