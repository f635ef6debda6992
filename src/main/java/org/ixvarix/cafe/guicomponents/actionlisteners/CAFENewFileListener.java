/*
 * Each time its menu action fires, it adds one more document tab titled "New Document" to the tab
 * pane, passing the editor frame and the resource retriever it was built with.
 */
package org.ixvarix.cafe.guicomponents.actionlisteners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.cafe.guicomponents.CAFEMainPanel;
import org.ixvarix.interfaces.IResourceRetriever;

/**
 * File > New: opens another document tab and selects it.
 */
public class CAFENewFileListener implements ActionListener {

	private CAFEditor editor;
	private CAFEMainPanel mainPanel;
	/**
	 * This listener never calls the retriever itself; it only hands it to each new canvas.
	 */
	private IResourceRetriever handler;

	public CAFENewFileListener(CAFEditor editor, CAFEMainPanel mainPanel, IResourceRetriever handler) {
		this.editor = editor;
		this.mainPanel = mainPanel;
		this.handler = handler;
	}

	public void actionPerformed(ActionEvent event) {
		mainPanel.getTCP().addCanvas(editor, "New Document", handler);
	}
}
