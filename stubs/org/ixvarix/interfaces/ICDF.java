// Stand-in for the component framework that loads CAFE: only what CAFE's files use.
package org.ixvarix.interfaces;

import java.util.Iterator;

/**
 * The description of one installed version of a component type.
 */
public interface ICDF {

	String getType();

	Object getVersion();

	Iterator<String> getProvidedInterfaces();

	Iterator<String> getRequiredInterfaces();
}
