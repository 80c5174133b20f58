// Stand-in for RMA's rma.swing.event.ReflectMultiListener (not served): one ActionListener for many sources;
// an event from a source calls, by reflection, the no-argument method named for that source on its target.
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

public class ReflectMultiListener implements ActionListener
{
	private final Map<Object, Object[]> _targets = new IdentityHashMap<>();

	public ReflectMultiListener()
	{
	}

	/** When source fires, target's method of that name (of any access, declared in its class or a superclass) is called. */
	public ActionListener add(Object target, Object source, String methodName)
	{
		_targets.put(source, new Object[] {target, methodName});
		return this;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object[] target = _targets.get(e.getSource());
		if (target == null)
		{
			return;
		}
		String name = (String) target[1];
		for (Class<?> cls = target[0].getClass(); cls != null; cls = cls.getSuperclass())
		{
			try
			{
				Method method = cls.getDeclaredMethod(name);
				method.setAccessible(true);
				method.invoke(target[0]);
				return;
			}
			catch (NoSuchMethodException nsme)
			{
				// look in the superclass
			}
			catch (IllegalAccessException | InvocationTargetException ex)
			{
				throw new IllegalStateException("calling " + name, ex instanceof InvocationTargetException ? ex.getCause() : ex);
			}
		}
		throw new IllegalStateException("no method " + name + "() in " + target[0].getClass().getName());
	}
}
