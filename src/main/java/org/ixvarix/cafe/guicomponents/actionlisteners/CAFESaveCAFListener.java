/*
 * Saves the selected editor canvas as an XML ".ca" file. actionPerformed settles the target path,
 * asking through a file chooser when saving-as or when the canvas has no file name yet, then
 * clears the changed flag and passes the canvas to createCAFFile. createCAFFile builds a DOM tree
 * rooted at APPLICATION, holding META properties, foundation placement properties, COMPONENTS,
 * CONNECTIONS and ACTIVATION in that order, and writes it with an indenting Transformer. On any
 * exception it marks the canvas changed again and shows an error dialog.
 */
package org.ixvarix.cafe.guicomponents.actionlisteners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.cafe.graphcomponents.CAFEComponent;
import org.ixvarix.cafe.graphcomponents.CAFEInterfaceConnection;
import org.ixvarix.cafe.graphcomponents.CAFEProvidedInterface;
import org.ixvarix.cafe.graphcomponents.CAFERequiredInterface;
import org.ixvarix.cafe.guicomponents.CAFECanvas;
import org.ixvarix.cafe.guicomponents.CAFEMainPanel;
import org.ixvarix.interfaces.ICDF;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CAFESaveCAFListener implements ActionListener {

	private static final String CA_SUFFIX = ".ca";

	private CAFEMainPanel mainPanel;
	/**
	 * Static, so every listener instance shares it and each dialog opens where the last save went;
	 * it holds the full chosen file path, not just its folder.
	 */
	public static String lastBrowsedPath = ".";
	/**
	 * When true the file chooser is shown even if the canvas already has a file name; the
	 * one-argument constructor leaves it false for a plain save.
	 */
	public final boolean saveAs;

	public CAFESaveCAFListener(CAFEMainPanel mainPanel) {
		this.mainPanel = mainPanel;
		this.saveAs = false;
	}

	public CAFESaveCAFListener(CAFEMainPanel mainPanel, boolean saveAs) {
		this.mainPanel = mainPanel;
		this.saveAs = saveAs;
	}

	public void actionPerformed(ActionEvent event) {
		CAFECanvas canvas = mainPanel.getSelectedCanvas();
		int returnVal;
		// A plain save with an existing file name skips the dialog and writes straight to that
		// name.
		if (saveAs || canvas.getFileName() == null) {
			final JFileChooser chooser = new JFileChooser();

			chooser.setFileFilter(new FileFilter() {
				// Directories stay visible so the user can navigate; files match on the suffix
				// regardless of case.
				public boolean accept(File pathname) {
					if (pathname.isDirectory())
						return true;
					String s = pathname.toString();
					return s.toLowerCase().endsWith(CA_SUFFIX.toLowerCase());
				}

				public String getDescription() {
					return CA_SUFFIX.toLowerCase() + " files";
				}
			});
			chooser.setCurrentDirectory(new File(lastBrowsedPath));
			returnVal = chooser.showSaveDialog(mainPanel.getCAFE());
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File file = chooser.getSelectedFile();
			String selectedFile = file.getAbsolutePath();

			// The check lowercases the path, so "App.CA" is kept as is while "app" becomes
			// "app.ca".
			if (!selectedFile.toLowerCase().endsWith(CA_SUFFIX)) {
				selectedFile = selectedFile + CA_SUFFIX;
			}
			lastBrowsedPath = selectedFile;
			canvas.setFileName(selectedFile);
			// The selected tab's title becomes the bare file name with its suffix, e.g. "app.ca".
			int i = mainPanel.getTCP().getSelectedIndex();
			mainPanel.getTCP().setTitleAt(i, file.getName());
		}
		// Cleared only here, past the dialog, so cancelling it leaves the canvas marked changed.
		canvas.setChanged(false);
		System.out.println("CAFE: Saving to " + canvas.getFileName());

		// --- Create the .ca file ---
		createCAFFile(canvas);

	}

	private void createCAFFile(CAFECanvas canvas) {
		ArrayList<CAFEComponent> components = canvas.getMyComponents();
		File file = new File(canvas.getFileName());

		try {
			//
			// create an XML document
			//
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();

			//
			// APPLICATION
			//
			Element app = doc.createElement("APPLICATION");
			// Everything from the last dot on is dropped, so "demo.ca" gives the name "demo"; a
			// file name with no dot makes substring throw, which the catch below reports.
			String appName = file.getName().substring(0,
					file.getName().lastIndexOf("."));
			app.setAttribute("name", appName);
			app.setAttribute("SCHEMA", "1.0");
			doc.appendChild(app);

			//
			// META-Properties
			//
			Element propset = doc.createElement("PROPERTIES");
			propset.setAttribute("name", "META");

			Properties appProps = canvas.getApplicationProperties();
			// Keys are cast to String, and their order follows the Properties hash iteration, not
			// insertion.
			Iterator<Object> it = appProps.keySet().iterator();
			while (it.hasNext()) {
				String propKey = (String) it.next();
				String propValue = appProps.getProperty(propKey);
				Element prop = doc.createElement("PROPERTY");
				prop.setAttribute("name", propKey);
				prop.setAttribute("value", propValue);
				propset.appendChild(prop);
			}
			app.appendChild(propset);

			//
			// COMPONENTS
			//
			Element comps = doc.createElement("COMPONENTS");
			app.appendChild(comps);

			// ---printing each component of the canvas to the file ---
			Iterator<CAFEComponent> compIt = components.iterator();
			// Maps each non-foundation component's order number to it, for the ACTIVATION section;
			// a repeated number overwrites the earlier component.
			Hashtable<Integer, CAFEComponent> order = new Hashtable<Integer, CAFEComponent>();
			while (compIt.hasNext()) {
				CAFEComponent component = compIt.next();
				// A foundation component gets no COMPONENT element; its position goes into a
				// "CAFE" block inserted before COMPONENTS, so it lands after META.
				if (component.isFoundation()) {
					Element foundationset = doc.createElement("PROPERTIES");
					foundationset.setAttribute("name", "CAFE");
					Element xLocation = doc.createElement("PROPERTY");
					xLocation.setAttribute("name", "compUnit-x");
					xLocation.setAttribute("value", ""
							+ component.getBoundary().x);
					foundationset.appendChild(xLocation);
					Element yLocation = doc.createElement("PROPERTY");
					yLocation.setAttribute("name", "compUnit-y");
					yLocation.setAttribute("value", ""
							+ component.getBoundary().y);
					foundationset.appendChild(yLocation);
					app.insertBefore(foundationset, comps);
					continue;
				}
				// --- COMPONENT ---
				ICDF icdf = component.getCDF();
				Element compElt = doc.createElement("COMPONENT");
				compElt.setAttribute("name", component.getName());
				String compType = icdf.getType();
				compElt.setAttribute("class", compType);
				compElt.setAttribute("version", icdf.getVersion().toString());
				comps.appendChild(compElt);

				// --- META Properties ----
				Hashtable<String, String> properties = component
						.getProperties();
				// The meta block is written only when the component has properties, while the CAFE
				// block below is always written with at least x and y.
				if (properties.size() > 0) {
					Element props = doc.createElement("PROPERTIES");
					props.setAttribute("name", "meta");
					compElt.appendChild(props);
					Enumeration<String> propEn = properties.keys();
					while (propEn.hasMoreElements()) {
						String name = propEn.nextElement();
						Element prop = doc.createElement("PROPERTY");
						prop.setAttribute("name", name);
						prop.setAttribute("value", properties.get(name));
						props.appendChild(prop);
					}
				}

				// --- CAFE properties ---
				Element cafeProps = doc.createElement("PROPERTIES");
				// The block is named by the editor class's fully qualified name rather than a
				// fixed string.
				cafeProps.setAttribute("name", CAFEditor.class.getName());
				compElt.appendChild(cafeProps);
				Hashtable<String, String> cprops = component.getCAFEProperties();
				Enumeration<String> en = cprops.keys();
				while (en.hasMoreElements()) {
					String key = en.nextElement();
					Element p = doc.createElement("PROPERTY");
					p.setAttribute("name", key);
					p.setAttribute("value", cprops.get(key));
					cafeProps.appendChild(p);
				}
				Element xLocation = doc.createElement("PROPERTY");
				xLocation.setAttribute("name", "x");
				xLocation.setAttribute("value", ""
						+ component.getBoundary().x);
				cafeProps.appendChild(xLocation);
				Element yLocation = doc.createElement("PROPERTY");
				yLocation.setAttribute("name", "y");
				yLocation.setAttribute("value", ""
						+ component.getBoundary().y);
				cafeProps.appendChild(yLocation);

				order.put(component.getOrderNumber(), component);
			}

			//
			// CONNECTIONS
			//
			Element conns = doc.createElement("CONNECTIONS");
			app.appendChild(conns);

			// Connections are found by walking every provided interface of every component; source
			// is the requiring component, target the providing one, and destination the required
			// interface's name.
			for (CAFEComponent comp : components) {
				//--- find all CAFEInterfaceConnections ---
				for (CAFEProvidedInterface cpi : comp.getProvided()) 
				for (CAFEInterfaceConnection cic : cpi) {
					CAFEProvidedInterface pic = cic.getProvidedConnector();
					CAFERequiredInterface ric = cic.getRequiredConnector();
					//-- print found connection ---
					String source = ric.getComponent().getName();
					String target = pic.getComponent().getName();
					String destination = ric.getName();
					Element connElt = doc.createElement("CONNECT");
					connElt.setAttribute("source", source);
					connElt.setAttribute("target", target);
					connElt.setAttribute("destination", destination);
					conns.appendChild(connElt);

					} // --- end for connection lines
			} // --- end for components

			//
			// ACTIVATION
			//
			Element act = doc.createElement("ACTIVATION");
			app.appendChild(act);
			// Assumes order numbers run 1 to n without gaps: three components numbered 1, 2, 3
			// yield ORDER elements in that order, but numbers 1, 2, 4 make get(3) return null and
			// getName throw, which the catch reports.
			for (int i = 1; i <= order.size(); i++) {
				CAFEComponent component = order.get(i);
				Element ordElt = doc.createElement("ORDER");
				ordElt.setAttribute("name", component.getName());
				act.appendChild(ordElt);
			}

			// Use a Transformer for output
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// The second argument is only a system id for the source.
			DOMSource source = new DOMSource(doc, "notneeded");
			// try-with-resources closes the stream even when transform fails.
			try (FileOutputStream out = new FileOutputStream(file)) {
				StreamResult sr = new StreamResult(out);
				t.transform(source, sr);
			}

		} catch (Exception e) {
			// The flag cleared in actionPerformed is set back, since the file was not written.
			e.printStackTrace();
			// Nothing was saved, so the canvas stays changed.
			canvas.setChanged(true);
			JOptionPane.showMessageDialog(mainPanel.getCAFE(), "Unable to save " + file + ": " + e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}

	}

}
