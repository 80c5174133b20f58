// Stand-in for RMA's rma.swing.text.PathnameDocument (not served): a text document for a path; it keeps the
// characters isValidChar allows (letters, digits, . _ - space, the path separators allowed).
package rma.swing.text;

import java.util.HashSet;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PathnameDocument extends PlainDocument
{
	private final Set<Character> _allowed = new HashSet<>();
	private boolean _windowsPath;

	public void setAllowWindowsPath(boolean allow)
	{
		_windowsPath = allow;
	}

	/** @param offs the only offset the character is allowed at, -1 for any */
	public void addAllowableChar(char c, int offs)
	{
		_allowed.add(c);
	}

	protected boolean isValidChar(char c, int offs)
	{
		return Character.isLetterOrDigit(c) || "._- /".indexOf(c) >= 0 || _allowed.contains(c)
				|| (_windowsPath && (c == '\\' || c == ':'));
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		if (text == null)
			return;
		StringBuilder kept = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
			if (isValidChar(text.charAt(i), offset + i))
				kept.append(text.charAt(i));
		super.insertString(offset, kept.toString(), attributes);
	}
}
