package org.ixvarix.cafe.guicomponents;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.interfaces.IResourceRetriever;

/**
 * This class implements the CAFE canvas panel.  Contains many tabs for
 * CAFE canvases.
 * 
 * 
 */
public class CAFETabbedCanvasPane extends JTabbedPane {

	private static final long serialVersionUID = 3833746590258507827L;
	CAFEMainPanel parent;

	public CAFETabbedCanvasPane(CAFEditor editor, CAFEMainPanel parent, IResourceRetriever handler) {
		this.parent = parent;
		initialize(editor, handler);
	}

	private void initialize(CAFEditor editor, IResourceRetriever handler) {

		setTabPlacement(JTabbedPane.TOP);
		// Scroll layout keeps all tabs on one row, however many are open.
		setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);	

		addCanvas(editor, "New Document", handler);

		// Make sure we display component properties whenever the 
		// tab changes
		addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
	            
				parent.getCPP().updateApplication();
	           
	        }
		});
	}
	
	/**
	 * Add a tab holding a new canvas, and select it.
	 * @param title the tab title
	 * @return the new canvas
	 */
	public CAFECanvas addCanvas(CAFEditor editor, String title, IResourceRetriever handler) {
		// Create a scrolling panel holding a new canvas.

		CAFECanvas canvas = new CAFECanvas(editor, parent, handler);
		JScrollPane sp = new JScrollPane();
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Other panels cast each tab to a JScrollPane and its view to a CAFECanvas, so new tabs
		// must keep this structure.
		sp.setViewportView(canvas);

		// Add the component graph to the initialized tabs
		// The first argument is the tab title
		addTab(title, sp);
		setSelectedComponent(sp);
		return canvas;
	}

	/** 
	 * Remove the selected tab on the main panel.
	 */
	public void removeSelected() {
		// This removes the whole scroll pane holding the canvas.
		remove(getSelectedComponent());
	}

}
