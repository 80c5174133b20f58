// Stand-in for HEC-DSSVue's hec.dssgui.ObservableClass (not served): an Observable whose notifyObservers tells
// every observer, without the caller first marking it changed.
package hec.dssgui;

import java.util.Observable;

@SuppressWarnings("deprecation")
public class ObservableClass extends Observable
{
	@Override
	public void notifyObservers(Object arg)
	{
		setChanged();
		super.notifyObservers(arg);
	}
}
