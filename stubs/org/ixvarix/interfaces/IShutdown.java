// Stand-in for the component framework that loads CAFE: only what CAFE's files use.
package org.ixvarix.interfaces;

/**
 * Ends the framework.
 */
public interface IShutdown {

	void shutdown();
}
