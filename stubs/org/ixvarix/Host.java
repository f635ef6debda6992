// Stand-in for the component framework that loads CAFE: it plays the host's parts and starts the
// editor. Its explorer reads a folder of installed components: one subfolder per component type,
// named by the full type, holding <version>.cdf files whose `provides` and `requires` list
// interface names, comma-separated.
package org.ixvarix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.interfaces.ICDF;
import org.ixvarix.interfaces.ICDFParser;
import org.ixvarix.interfaces.IComponent;
import org.ixvarix.interfaces.IExplorer;
import org.ixvarix.interfaces.IResourceRetriever;
import org.ixvarix.interfaces.IShutdown;

public class Host implements IComponent, IExplorer, ICDFParser, IShutdown, IResourceRetriever {

	private static final String CDF_SUFFIX = ".cdf"; //$NON-NLS-1$

	private final File folder;

	public Host(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: Host <folder of installed components>"); //$NON-NLS-1$
			System.exit(2);
		}
		start(new File(args[0]));
	}

	/**
	 * Registers the host as a system component, connects it to a new CAFEditor under the three
	 * interfaces that the editor requires, and activates the editor.
	 */
	public static CAFEditor start(File folder) throws Exception {
		Host host = new Host(folder);
		Foundation.instance().addSystemComponent(host);
		CAFEditor editor = new CAFEditor();
		editor.connect(host, IExplorer.class.getName());
		editor.connect(host, ICDFParser.class.getName());
		editor.connect(host, IShutdown.class.getName());
		editor.activate(host);
		return editor;
	}

	public Iterator<String> getInstalledComponentTypes() {
		ArrayList<String> types = new ArrayList<String>();
		for (File dir : listed(folder.listFiles(File::isDirectory))) {
			types.add(dir.getPath());
		}
		return types.iterator();
	}

	public String[] getInstalledVersions(String type) {
		File[] files = listed(typeFolder(type).listFiles((dir, n) -> n.endsWith(CDF_SUFFIX)));
		String[] versions = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			String n = files[i].getName();
			versions[i] = n.substring(0, n.length() - CDF_SUFFIX.length());
		}
		return versions;
	}

	public ICDF getInstalledCDF(final String type, final String version) {
		File file = new File(typeFolder(type), version + CDF_SUFFIX);
		if (!file.isFile()) {
			throw new IllegalArgumentException("No installed version " + version + " of " + type); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Properties cdf = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			cdf.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		final List<String> provides = names(cdf, "provides"); //$NON-NLS-1$
		final List<String> requires = names(cdf, "requires"); //$NON-NLS-1$
		return new ICDF() {
			public String getType() {
				return type;
			}

			public Object getVersion() {
				return version;
			}

			public Iterator<String> getProvidedInterfaces() {
				return provides.iterator();
			}

			public Iterator<String> getRequiredInterfaces() {
				return requires.iterator();
			}
		};
	}

	private File typeFolder(String type) {
		File dir = new File(folder, type);
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException("No installed component type " + type); //$NON-NLS-1$
		}
		return dir;
	}

	/**
	 * @return the files sorted by name, or none when the folder can't be listed
	 */
	private static File[] listed(File[] files) {
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static List<String> names(Properties cdf, String key) {
		ArrayList<String> names = new ArrayList<String>();
		for (String n : cdf.getProperty(key, "").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (!n.isBlank()) {
				names.add(n.trim());
			}
		}
		return names;
	}

	public byte[] getResourceBytes(String path) {
		try (InputStream in = Host.class.getResourceAsStream(path)) {
			if (in == null) {
				throw new IllegalArgumentException("No resource " + path); //$NON-NLS-1$
			}
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Ends the process.
	 */
	public void shutdown() {
		System.exit(0);
	}

	public boolean activate(IResourceRetriever handler) {
		return true;
	}

	public boolean connect(IComponent block, String interfaceName) {
		return false;
	}

	public void deactivate() {
	}
}
