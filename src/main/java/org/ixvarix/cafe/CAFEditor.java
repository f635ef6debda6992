/*
 * A Swing main window that also acts as a pluggable component. connect() receives collaborators
 * keyed by interface name and keeps them in static fields, which the static getters hand out.
 * activate() refuses to run until all three are present, then builds the icons, the main panel,
 * the menu bar and a close listener, and shows the frame. Closing the window is left to
 * CafeWindowListener, which ends by calling shutdown().
 */
package org.ixvarix.cafe;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.ixvarix.Require;
import org.ixvarix.Resource;
import org.ixvarix.cafe.exceptions.CDFParserNotConnectedException;
import org.ixvarix.cafe.exceptions.ExplorerNotConnectedException;
import org.ixvarix.cafe.guicomponents.CAFEMainPanel;
import org.ixvarix.cafe.guicomponents.CAFEMenuBar;
import org.ixvarix.interfaces.ICDFParser;
import org.ixvarix.interfaces.IComponent;
import org.ixvarix.interfaces.IExplorer;
import org.ixvarix.interfaces.IResourceRetriever;
import org.ixvarix.interfaces.IShutdown;

/**
 * The three required interfaces are exactly the ones connect() accepts and activate() checks for.
 */
@Require( { IExplorer.class, IShutdown.class, ICDFParser.class })
@Resource( { "/org/ixvarix/cafe/icons/new16.gif",
		"/org/ixvarix/cafe/icons/general/New16.gif",
		"/org/ixvarix/cafe/icons/general/Open16.gif",
		"/org/ixvarix/cafe/icons/general/Save16.gif",
		"/org/ixvarix/cafe/icons/general/Help16.gif",
		"/org/ixvarix/cafe/icons/general/About16.gif",
		"/org/ixvarix/cafe/icons/compUnitIcon.jpg" })
public class CAFEditor extends JFrame implements IComponent {

	private static final long serialVersionUID = 3256437023534429749L;

	// Collaborator references are static, so a connect() on any instance is seen by every instance
	// and by getCDFParser() and getExplorer().
	private static IShutdown ourShutdown;

	private static IExplorer explorer;

	private static ICDFParser cdParser;

	private static CAFEMainPanel mainPanel;

	public static final String cafeBlockName = "CAFE"; //$NON-NLS-1$

	public static final String x = "x"; //$NON-NLS-1$

	public static final String y = "y"; //$NON-NLS-1$

	public static final String name = "name"; //$NON-NLS-1$

	public static final String value = "value"; //$NON-NLS-1$

	public static final String compUnitX = "compUnit-x"; //$NON-NLS-1$

	public static final String compUnitY = "compUnit-y"; //$NON-NLS-1$

	// Null until initialize() loads the icon bytes.
	public static ImageIcon newIcon = null;

	public static ImageIcon compUnitIcon = null;

	public CAFEditor() {
		super();
		setTitle("CAFE"); //$NON-NLS-1$
		setSize(640, 480);
		setResizable(true);
		// The close button does nothing by itself; the listener added in initialize() closes the
		// open tabs and can stop the close.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		Dimension screenSize = this.getToolkit().getScreenSize();
		// Centres the 640x480 frame: a 1920x1080 screen puts the top-left corner at (640, 300).
		setLocation((screenSize.width - 640) / 2,
				(screenSize.height - 480) / 2);
	}

	// Each missing collaborator raises a plain Exception before any GUI is built; returns true
	// once the frame is shown.
	public boolean activate(IResourceRetriever handler) throws Exception {
		if (explorer == null) {
			throw new Exception("CAFEditor has no connected Explorer."); //$NON-NLS-1$
		}
		if (cdParser == null) {
			throw new Exception("CAFEditor has no connected CDFParser."); //$NON-NLS-1$
		}
		if (ourShutdown == null) {
			throw new Exception("CAFEditor has no connected IShutdown"); //$NON-NLS-1$
		}
		initialize(handler);
		setVisible(true);

		return true;
	}

	private void initialize(IResourceRetriever handler) throws Exception {
		// Reads two of the paths declared in @Resource through the handler and turns the bytes
		// into icons.
		byte[] bytes = handler.getResourceBytes("/org/ixvarix/cafe/icons/new16.gif"); //$NON-NLS-1$
		newIcon = new ImageIcon(bytes);

		bytes = handler.getResourceBytes("/org/ixvarix/cafe/icons/compUnitIcon.jpg"); //$NON-NLS-1$
		compUnitIcon = new ImageIcon(bytes);

		// The panel is created first because the menu bar and the window listener both take it;
		// getMainPanel() returns the static field just set.
		mainPanel = new CAFEMainPanel(this, handler, explorer);
		getContentPane().add(mainPanel);
		setJMenuBar(new CAFEMenuBar(this, mainPanel, handler));
		this.addWindowListener(new CafeWindowListener(getMainPanel(), this));
	}

	/**
	 * @return the newIcon
	 */
	public ImageIcon getNewIcon() {
		return newIcon;
	}

	/**
	 * @return the mainPanel
	 */
	public CAFEMainPanel getMainPanel() {
		return mainPanel;
	}

	// Matches on fully qualified interface names. A known name paired with a block of another type
	// fails the cast with ClassCastException, an unknown name returns false, and a repeat call
	// replaces the earlier block.
	public boolean connect(IComponent block, String interfaceName)
			throws Exception {
		if (interfaceName == null) {
			throw new IllegalArgumentException(
					"CAFEditor::connect() received null interface name."); //$NON-NLS-1$
		} else if (interfaceName.equals(IExplorer.class.getName())) {
			explorer = (IExplorer) block;
			return true;
		} else if (interfaceName.equals(ICDFParser.class.getName())) {
			cdParser = (ICDFParser) block;
			return true;
		} else if (interfaceName.equals(IShutdown.class.getName())) {
			ourShutdown = (IShutdown) block;
			return true;
		} else {
			return false;
		}
	}

	// Only disposes the frame; the static collaborators stay set.
	public void deactivate() throws Exception {
		dispose();
	}

	/**
	 * @return the cdParser
	 * @throws CDFParserNotConnectedException
	 *             if no CDFParser is connected
	 */
	public static ICDFParser getCDFParser() throws CDFParserNotConnectedException {
		if (cdParser == null) {
			throw new CDFParserNotConnectedException("CAFEditor: CDFParser is not connected."); //$NON-NLS-1$
		}
		return cdParser;
	}

	/**
	 * @return the explorer
	 * @throws ExplorerNotConnectedException
	 * 			if no Explorer is connected
	 */
	public static IExplorer getExplorer() throws ExplorerNotConnectedException {
		if (explorer == null) {
			throw new ExplorerNotConnectedException("CAFEditor: Explorer is not connected."); //$NON-NLS-1$
		}
		return explorer;
	}

	/**
	 * Shuts down through the connected IShutdown, if there is one.
	 */
	public void shutdown() {
		if (ourShutdown != null) {
			ourShutdown.shutdown();
		}
	}
}
