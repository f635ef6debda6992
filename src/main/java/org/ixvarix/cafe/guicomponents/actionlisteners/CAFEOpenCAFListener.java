/*
 * Lets the user pick a .ca file, then rebuilds a document from its XML in order: application
 * properties, an optional composition unit, then components with their layout, then connections
 * between their interfaces, then the activation order. actionPerformed runs the chooser and shares
 * the last browsed path with the save listener through a static field. open does the reading and
 * can also be called with a File directly. Small static helpers walk direct child elements and
 * merge named PROPERTIES blocks into Properties tables.
 */
package org.ixvarix.cafe.guicomponents.actionlisteners;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.cafe.graphcomponents.CAFEComponent;
import org.ixvarix.cafe.graphcomponents.CAFEInterface;
import org.ixvarix.cafe.guicomponents.CAFECanvas;
import org.ixvarix.cafe.guicomponents.CAFEMainPanel;
import org.ixvarix.interfaces.IResourceRetriever;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * File > Open: reads a .ca file, as CAFESaveCAFListener writes it, into a new document tab.
 */
public class CAFEOpenCAFListener implements ActionListener {

	private CAFEditor editor;
	private CAFEMainPanel mainPanel;
	private IResourceRetriever handler;

	public CAFEOpenCAFListener(CAFEditor editor, CAFEMainPanel mainPanel, IResourceRetriever handler) {
		this.editor = editor;
		this.mainPanel = mainPanel;
		this.handler = handler;
	}

	public void actionPerformed(ActionEvent event) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(".ca files", "ca"));
		// lastBrowsedPath holds a file's path; given a file rather than a folder, JFileChooser
		// opens in that file's parent.
		chooser.setCurrentDirectory(new File(CAFESaveCAFListener.lastBrowsedPath));
		if (chooser.showOpenDialog(editor) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		// The path is stored before reading, so the next chooser starts in this folder even if the
		// open fails.
		CAFESaveCAFListener.lastBrowsedPath = file.getAbsolutePath();
		open(file);
	}

	/**
	 * Reads the document into a new tab, which is selected and left unchanged.  A file that can't
	 * be read, or that names a component that isn't installed, is reported and its tab removed.
	 * @return the new canvas, or <CODE>null</CODE> if the file couldn't be read
	 */
	public CAFECanvas open(File file) {
		// Declared outside the try so the catch can tell whether a tab was already added and must
		// be taken away.
		CAFECanvas canvas = null;
		try {
			Element app = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getDocumentElement();
			// Checked before any tab exists, so a foreign XML document leaves the tab pane
			// untouched.
			if (!app.getTagName().equals("APPLICATION")) {
				throw new Exception(file.getName() + " is not a CAFE document.");
			}
			canvas = mainPanel.getTCP().addCanvas(editor, file.getName(), handler);
			canvas.setFileName(file.getPath());
			canvas.setApplicationProperties(properties(app, "META"));

			// The unit is placed only when its block has an x entry; its y must then be numeric
			// too, or parseInt throws and the whole open is reported as failed.
			Properties compUnit = properties(app, CAFEditor.cafeBlockName);
			if (compUnit.containsKey(CAFEditor.compUnitX)) {
				canvas.addCompUnit().setLocation(location(compUnit, CAFEditor.compUnitX, CAFEditor.compUnitY));
			}

			for (Element compElt : children(app, "COMPONENTS", "COMPONENT")) {
				CAFEComponent component = canvas.addComponent(CAFEditor.getExplorer().getInstalledCDF(
						compElt.getAttribute("class"), compElt.getAttribute("version")));
				component.setName(compElt.getAttribute(CAFEditor.name));
				// The meta block's entries become the component's user properties, the ones
				// CompPropertiesModel lists after Name and Version.
				Properties meta = properties(compElt, "meta");
				for (String key : meta.stringPropertyNames()) {
					component.addProperty(key, meta.getProperty(key));
				}
				// The block named after the editor class carries x and y for the position. Both
				// are removed so that only the remaining keys reach updateCAFEProperty and each
				// interface's customize.
				Properties cafe = properties(compElt, CAFEditor.class.getName());
				component.setLocation(location(cafe, CAFEditor.x, CAFEditor.y));
				cafe.remove(CAFEditor.x);
				cafe.remove(CAFEditor.y);
				for (String key : cafe.stringPropertyNames()) {
					component.updateCAFEProperty(key, cafe.getProperty(key));
				}
				for (CAFEInterface iface : component.getProvided()) {
					iface.customize(cafe);
				}
				for (CAFEInterface iface : component.getRequired()) {
					iface.customize(cafe);
				}
			}

			// The destination attribute names the interface on both ends: the source component's
			// required interface of that name is wired to the target component's provided one.
			// This works only because all components were added above, since find looks them up by
			// name.
			for (Element connElt : children(app, "CONNECTIONS", "CONNECT")) {
				String iname = connElt.getAttribute("destination");
				canvas.addConnection(find(canvas, connElt.getAttribute("source")).getRequired(iname),
						find(canvas, connElt.getAttribute("target")).getProvided(iname));
			}

			// Numbers follow the document order of the ORDER elements, starting at 1; a component
			// that isn't listed keeps the number addComponent gave it.
			int orderNumber = 1;
			for (Element ordElt : children(app, "ACTIVATION", "ORDER")) {
				find(canvas, ordElt.getAttribute(CAFEditor.name)).setOrderNumber(orderNumber++);
			}

			// Cleared only after every building step, so the document opens as unchanged whatever
			// those steps marked.
			canvas.setChanged(false);
			mainPanel.getCPP().updateApplication();
			canvas.recompute();
			canvas.repaint();
			return canvas;
		} catch (Exception e) {
			if (canvas != null) {
				// The tab just added is the selected one, so removing the selection removes it.
				mainPanel.getTCP().removeSelected();
			}
			JOptionPane.showMessageDialog(editor, "Unable to open " + file + ": " + e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/*
	 * The elements named tag in the blocks named block, both direct children.
	 */
	private static ArrayList<Element> children(Element parent, String block, String tag) {
		// Collects across every matching block, so two COMPONENTS blocks are read as one list in
		// document order.
		ArrayList<Element> result = new ArrayList<Element>();
		for (Element blockElt : children(parent, block)) {
			result.addAll(children(blockElt, tag));
		}
		return result;
	}

	private static ArrayList<Element> children(Element parent, String tag) {
		ArrayList<Element> result = new ArrayList<Element>();
		// Only direct children are scanned. Whitespace text nodes fail the instanceof test, and
		// deeper descendants are never reached.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/*
	 * The PROPERTY entries of the parent's PROPERTIES block with the given name.
	 */
	private static Properties properties(Element parent, String blockName) {
		Properties props = new Properties();
		// Blocks with the same name are merged into one table; a repeated PROPERTY name keeps the
		// later value.
		for (Element block : children(parent, "PROPERTIES")) {
			if (block.getAttribute(CAFEditor.name).equals(blockName)) {
				for (Element prop : children(block, "PROPERTY")) {
					props.setProperty(prop.getAttribute(CAFEditor.name), prop.getAttribute(CAFEditor.value));
				}
			}
		}
		return props;
	}

	private static Point location(Properties props, String x, String y) {
		// For example, x "120" and y "45" give Point(120,45); an absent key passes null to
		// parseInt, which throws NumberFormatException.
		return new Point(Integer.parseInt(props.getProperty(x)), Integer.parseInt(props.getProperty(y)));
	}

	private static CAFEComponent find(CAFECanvas canvas, String name) throws Exception {
		// The first component with the name is returned, so with duplicate names the later ones
		// are never found; no match throws, which aborts open.
		for (CAFEComponent component : canvas.getMyComponents()) {
			if (component.getName().equals(name)) {
				return component;
			}
		}
		throw new Exception("No component named " + name + ".");
	}
}
