// Stand-in for the component framework that loads CAFE: only what CAFE's files use.
package org.ixvarix.interfaces;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A component that the framework connects and activates.
 */
public interface IComponent {

	boolean activate(IResourceRetriever handler) throws Exception;

	boolean connect(IComponent block, String interfaceName) throws Exception;

	void deactivate() throws Exception;

	/**
	 * Tells which interfaces a component provides.
	 */
	class Introspection {

		/**
		 * @return the interfaces that the component's class implements, IComponent left out
		 */
		public Iterator<Class<?>> provided(IComponent component) {
			ArrayList<Class<?>> result = new ArrayList<Class<?>>();
			for (Class<?> iface : component.getClass().getInterfaces()) {
				if (iface != IComponent.class) {
					result.add(iface);
				}
			}
			return result.iterator();
		}
	}
}
