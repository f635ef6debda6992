// Stand-in for the component framework that loads CAFE: only what CAFE's files use.
package org.ixvarix.interfaces;

/**
 * Reads a component's resources.
 */
public interface IResourceRetriever {

	byte[] getResourceBytes(String path);
}
