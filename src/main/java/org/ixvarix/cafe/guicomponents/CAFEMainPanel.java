package org.ixvarix.cafe.guicomponents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.interfaces.IExplorer;
import org.ixvarix.interfaces.IResourceRetriever;

/**
 * This is the main pane that is displayed when the CompUnit Editor is
 * started.  It has 3 subviews:

 * <ol>
 * 		<li>The CAFEComponentSelectionPanel</li>
 * 		<li>The CAFEComponentPropertiesPanel</li>
 * 		<li>The CAFETabbedCanvasPane</li>
 * </ol>
 * 
 */
public class CAFEMainPanel extends JPanel {

	private static final long serialVersionUID = 3978988773474250808L;

	// The parent editor 
	CAFEditor editor;
	
	// the menu bar
	CAFEMenuBar menu;
	CAFEComponentSelectionPanel csp;
	CAFEComponentPropertiesPanel cpp;
	CAFETabbedCanvasPane tcp;
	
	public CAFEMainPanel(CAFEditor editor, IResourceRetriever handler, IExplorer explorer) {
		this.editor = editor;
		initialize(handler, explorer);
	}
	
	/*
	 * Create a split pane
	 */
	private JSplitPane makeSplit(JComponent first, JComponent second, int type) {
		// The divider starts 300 pixels from the left or top. A minimum of 150 by 50 on both sides
		// limits how far it can be dragged.
		JSplitPane sp = new JSplitPane(type, first, second);
        sp.setOneTouchExpandable(true);
        sp.setDividerLocation(300);
        Dimension minimumSize = new Dimension(150, 50);
        first.setMinimumSize(minimumSize);
        second.setMinimumSize(minimumSize);
        return sp;
	}

	private void initialize(IResourceRetriever handler, IExplorer explorer) {
		setLayout(new BorderLayout());
			
		// The left hand side.
		JPanel sidePanel = new JPanel();
		sidePanel.setLayout(new BorderLayout());

		// Room for component selection.
		csp = new CAFEComponentSelectionPanel(this, explorer);

		// Room for component properties.
		cpp = new CAFEComponentPropertiesPanel(this);

		// "Center" is the string form of BorderLayout.CENTER.
		sidePanel.add("Center", makeSplit(csp, cpp, JSplitPane.VERTICAL_SPLIT));

		// Split the side panel and the canvas tabs
        tcp = new CAFETabbedCanvasPane(editor, this, handler);
        add("Center", makeSplit(sidePanel, tcp, 
        		JSplitPane.HORIZONTAL_SPLIT));
	}

	/**
	 * Return the application on the current selected canvas
	 * @return the currently selected canvas
	 */
	public CAFECanvas getSelectedCanvas() {
		Component comp = this.getTCP().getSelectedComponent();
		// getSelectedComponent returns null when no tab is left, for example after removeSelected
		// closes the last one. Callers must handle a null canvas.
		if (comp == null)
			return null;
		// Every tab is a JScrollPane whose view is a CAFECanvas, so these casts hold.
		return (CAFECanvas) ((JScrollPane)comp).getViewport().getView();
	}
	
	/**
	 * Return the tabbed canvas pane on this gui
	 * @return the tabbed canvas pane on the current gui
	 */
	public CAFETabbedCanvasPane getTCP() {
		return tcp;
	}
	
	/**
	 * Return the component selection panel on this gui
	 * @return the component selection panel on the current gui
	 */
	public CAFEComponentSelectionPanel getCSP() {
		return csp;
	}
	
	/**
	 * Return the component properties panel.
	 * @return the component properties panel on the current gui
	 */
	public CAFEComponentPropertiesPanel getCPP() {
		return cpp;
	}
	
	public CAFEditor getCAFE() {
		return editor;
	}
}
