/*
 * Tests the script builder panel in several ways. It loads a tree from an XML description of a
 * class's scriptable members and inserts a chosen node's call at the caret. It runs and compiles
 * the editor's Python, and lists the constants of a class and its superclass with javadoc tooltips
 * and links. Swing work runs on the event thread through invokeAndWait. The compile check clicks
 * through invokeLater instead, because that click opens a modal message box, and it then polls the
 * open windows to read the box and close it.
 */
package mil.peldaren.usace.hec.script.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.lang.annotation.Scriptable;
import hec.script.gui.ScriptTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractScriptBuilderPanelTest
{
	/**
	 * Set on the event thread in panel() and read by the test thread after invokeAndWait returns.
	 */
	private AbstractScriptBuilderPanel _panel;

	private AbstractScriptBuilderPanel panel() throws Exception
	{
		// The panel is built on the event thread, and invokeAndWait waits for that, so _panel is
		// set when it is returned.
		SwingUtilities.invokeAndWait(() -> _panel = new AbstractScriptBuilderPanel());
		return _panel;
	}

	private static DefaultMutableTreeNode root(AbstractScriptBuilderPanel panel)
	{
		return (DefaultMutableTreeNode) panel.getTree().getModel().getRoot();
	}

	/**
	 * Collects the insert text of each child in tree order; every child must be a ScriptTreeNode
	 * or the cast fails.
	 */
	private static List<String> calls(TreeNode folder)
	{
		List<String> calls = new ArrayList<>();
		for (int i = 0; i < folder.getChildCount(); i++)
		{
			calls.add(((ScriptTreeNode) folder.getChildAt(i)).getFunctionString());
		}
		return calls;
	}

	@Test
	void treeListsTheScriptableMethodsOfTheClassTheXmlNames() throws Exception
	{
		AbstractScriptBuilderPanel panel = panel();
		SwingUtilities.invokeAndWait(() -> assertTrue(panel.loadTree("VersionPropertiesTree.xml")));

		DefaultMutableTreeNode root = root(panel);
		// The XML describes one folder, the root's only child.
		assertEquals(1, root.getChildCount());
		FolderNode folder = (FolderNode) root.getChildAt(0);
		assertEquals("Version Properties", folder.toString());
		assertEquals("mil.peldaren.usace.hec.versioning.VersionProperties", folder.getClassname());
		// instance methods are called on objName, static ones on the class, in name order
		assertEquals(List.of("props.getDefinitions()", "props.getFullVersion()", "props.getProperties()",
				"props.getShortVersion()", "props.getVersionDate()",
				"VersionProperties.readVersionProperties(VersionPropertiesDefinition, ClassLoader)",
				"VersionProperties.readVersionPropertiesInBackground(VersionPropertiesDefinition, ClassLoader)"),
				calls(folder));
	}

	@Test
	void choosingANodeAndInsertInsertsItsCallIntoTheScript() throws Exception
	{
		AbstractScriptBuilderPanel panel = panel();
		SwingUtilities.invokeAndWait(() ->
		{
			panel.loadTree("VersionPropertiesTree.xml");
			panel.setScriptText("v = ");
			panel.getScriptTextArea().setCaretPosition(4);
			// Insert stays disabled until a node is selected.
			assertFalse(panel._insertIntoScriptBtn.isEnabled());

			// Child 1 of the folder is getFullVersion, second in the sorted list checked by the
			// first test.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root(panel).getChildAt(0).getChildAt(1);
			panel.getTree().setSelectionPath(new TreePath(node.getPath()));
			assertTrue(panel._insertIntoScriptBtn.isEnabled());
			panel._insertIntoScriptBtn.doClick();
		});
		// The call goes in at caret 4, just after "v = ", completing the line.
		assertEquals("v = props.getFullVersion()", panel.getScriptText());
	}

	@Test
	void runScriptRunsThePythonInTheEditor() throws Exception
	{
		AbstractScriptBuilderPanel panel = panel();
		SwingUtilities.invokeAndWait(() ->
		{
			// The script sets a system property so its effect can be seen from Java: 6 * 7 gives
			// "42".
			panel.setScriptText("from java.lang import System\nSystem.setProperty('scriptbuilder.ran', str(6 * 7))\n");
			panel._runScriptBtn.doClick();
		});
		assertEquals("42", System.getProperty("scriptbuilder.ran"));

		// a script that raises reports failure
		SwingUtilities.invokeAndWait(() -> panel.setScriptText("raise ValueError('no')\n"));
		// runScript returns false when the script raises an exception.
		assertFalse(panel.runScript());
	}

	@Test
	void compileScriptTellsWhetherTheScriptCompiles() throws Exception
	{
		AbstractScriptBuilderPanel panel = panel();
		// print used as a statement is accepted here, as the expected success message shows; the
		// unclosed parenthesis below is not.
		SwingUtilities.invokeAndWait(() -> panel.setScriptText("x = 1\nprint x\n"));
		assertEquals("Script Compiled Successfully", compileAndCloseMessage(panel));

		SwingUtilities.invokeAndWait(() -> panel.setScriptText("x = (1,\n"));
		assertTrue(compileAndCloseMessage(panel).contains("SyntaxError"));
	}

	/** Presses Compile, waits for the message box it opens, closes it and returns its message. */
	private static String compileAndCloseMessage(AbstractScriptBuilderPanel panel) throws Exception
	{
		// invokeLater is used because the click opens a modal dialog that blocks until closed, so
		// waiting on it would stop the loop below from closing it.
		SwingUtilities.invokeLater(() -> panel._compileScriptBtn.doClick());
		// Gives up after 60 seconds with an AssertionError.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			AtomicReference<String> message = new AtomicReference<>();
			SwingUtilities.invokeAndWait(() ->
			{
				for (Window w : Window.getWindows())
				{
					// Only dialogs still showing are searched, which skips dialogs disposed by
					// earlier calls.
					JOptionPane pane = w instanceof JDialog && w.isShowing() ? findOptionPane(w) : null;
					if (pane != null)
					{
						message.set(String.valueOf(pane.getMessage()));
						// Disposing the dialog ends its modal loop and lets the click return.
						w.dispose();
					}
				}
			});
			if (message.get() != null)
			{
				return message.get();
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message box");
	}

	/**
	 * Searches depth first through nested containers and returns the first JOptionPane found, or
	 * null.
	 */
	private static JOptionPane findOptionPane(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JOptionPane)
			{
				return (JOptionPane) child;
			}
			JOptionPane pane = child instanceof Container ? findOptionPane((Container) child) : null;
			if (pane != null)
			{
				return pane;
			}
		}
		return null;
	}

	/**
	 * LIMIT is declared only on the superclass, so finding it on the child shows inherited
	 * constants are listed.
	 */
	public static class ScriptedBase
	{
		public static final int LIMIT = 3;
	}

	/**
	 * Only the subclass carries the annotation; its superclass does not.
	 */
	@Scriptable
	public static class ScriptedChild extends ScriptedBase
	{
		public static final int SIZE = 2;
	}

	@Test
	void constantsOfTheClassAndItsSuperclassesAreListedOnTheObject(@TempDir Path home) throws Exception
	{
		// the javadoc pages mark both constants as Scriptable API
		Path dir = Files.createDirectories(home.resolve("mil/peldaren/usace/hec/script/gui"));
		// Each page holds one detail section whose id and signature name the constant.
		String page = "<section class=\"detail\" id=\"%s\"><div class=\"member-signature\">public static final int %s</div>"
				+ "<div class=\"block\">Scriptable API</div></section>";
		// Page names follow the package path plus the outer and nested class names joined by a
		// dot.
		Files.writeString(dir.resolve("AbstractScriptBuilderPanelTest.ScriptedBase.html"), String.format(page, "LIMIT", "LIMIT"));
		Files.writeString(dir.resolve("AbstractScriptBuilderPanelTest.ScriptedChild.html"), String.format(page, "SIZE", "SIZE"));
		// JavaDocHome points the panel at these pages; it is cleared in finally so later tests do
		// not see it.
		System.setProperty("JavaDocHome", home.toString());
		try
		{
			AbstractScriptBuilderPanel panel = panel();
			DefaultMutableTreeNode node = new DefaultMutableTreeNode("child");
			// "obj" is the object name, so each constant's call text reads obj.NAME.
			panel.addPublicMethods(node, ScriptedChild.class, "obj");

			List<String> calls = calls(node);
			assertTrue(calls.contains("obj.SIZE"), calls.toString());
			assertTrue(calls.contains("obj.LIMIT"), calls.toString());
			ScriptTreeNode limit = (ScriptTreeNode) node.getChildAt(calls.indexOf("obj.LIMIT"));
			// The tooltip is the member signature taken from the page.
			assertEquals("public static final int LIMIT", limit.getToolTipText());
			assertNotNull(limit.getHelpText());
			// The help text is a URI whose path is the page written above.
			assertTrue(new File(new java.net.URI(limit.getHelpText()).getPath()).isFile());
		}
		finally
		{
			System.clearProperty("JavaDocHome");
		}
	}
}
