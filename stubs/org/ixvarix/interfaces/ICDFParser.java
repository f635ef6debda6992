// Stand-in for the component framework that loads CAFE: only what CAFE's files use.
package org.ixvarix.interfaces;

/**
 * Reads component descriptions; CAFE only requires one to be connected.
 */
public interface ICDFParser {
}
