// Stand-in for the component framework that loads CAFE: only what CAFE's files use.
package org.ixvarix.interfaces;

import java.util.Iterator;

/**
 * Finds the installed components and their descriptions.
 */
public interface IExplorer {

	Iterator<String> getInstalledComponentTypes();

	String[] getInstalledVersions(String type);

	ICDF getInstalledCDF(String type, String version);
}
