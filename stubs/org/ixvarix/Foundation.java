// Stand-in for the component framework that loads CAFE: only what CAFE's files use.
package org.ixvarix;

import java.util.ArrayList;
import java.util.Iterator;

import org.ixvarix.interfaces.IComponent;

/**
 * The framework's registry of system components, the parts that the host itself provides.
 */
public class Foundation {

	private static final Foundation instance = new Foundation();

	private final ArrayList<IComponent> systemComponents = new ArrayList<IComponent>();

	public static Foundation instance() {
		return instance;
	}

	/**
	 * Registers a part of the host; the same part is registered once.
	 */
	public void addSystemComponent(IComponent component) {
		if (!systemComponents.contains(component)) {
			systemComponents.add(component);
		}
	}

	public Iterator<IComponent> getSystemComponents() {
		return systemComponents.iterator();
	}
}
