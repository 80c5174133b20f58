// Stand-in for HEC's hec.script.ScriptEngine (not served): compiles and runs Python scripts with Jython.
package hec.script;

import java.awt.Component;
import javax.swing.JOptionPane;
import org.python.core.PyException;
import org.python.util.PythonInterpreter;

public class ScriptEngine
{
	private static ScriptEngine _engine;

	protected ScriptEngine()
	{
	}

	public static synchronized ScriptEngine engine()
	{
		if (_engine == null)
		{
			_engine = new ScriptEngine();
		}
		return _engine;
	}

	/**
	 * Compiles the script without running it.
	 * @return null when it compiles, else the error, which is also shown in a message box over parent
	 */
	public String compile(String script, Component parent)
	{
		try (PythonInterpreter interp = new PythonInterpreter())
		{
			interp.compile(script);
			return null;
		}
		catch (PyException e)
		{
			String error = e.toString();
			JOptionPane.showMessageDialog(parent, error, "Script Error", JOptionPane.ERROR_MESSAGE);
			return error;
		}
	}

	/**
	 * Runs a script in a fresh interpreter.
	 * @param script the script's text, or the path of its file when isText is false
	 * @param user the user the script runs for
	 * @param scriptName the script's name, for messages
	 * @param variables {name, value} pairs set in the interpreter before the script runs; may be null
	 * @return 0 when the script ran through, 1 when it raised an error (printed to System.err)
	 */
	public int execute(String script, String user, String scriptName, Object[][] variables, boolean isText)
	{
		try (PythonInterpreter interp = new PythonInterpreter())
		{
			if (variables != null)
			{
				for (Object[] variable : variables)
				{
					interp.set((String) variable[0], variable[1]);
				}
			}
			if (isText)
			{
				interp.exec(script);
			}
			else
			{
				interp.execfile(script);
			}
			return 0;
		}
		catch (PyException e)
		{
			System.err.println("script " + scriptName + " run by " + user + " failed:\n" + e);
			return 1;
		}
	}
}
