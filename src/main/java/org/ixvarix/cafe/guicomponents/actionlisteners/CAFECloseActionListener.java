package org.ixvarix.cafe.guicomponents.actionlisteners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.cafe.guicomponents.CAFECanvas;
import org.ixvarix.cafe.guicomponents.CAFEMainPanel;

/**
 * File > Close File: closes the selected tab.  A changed canvas is first offered for saving;
 * Cancel, or closing the question, leaves the tab open.
 */
public class CAFECloseActionListener implements ActionListener {

	private CAFEditor editor;
	private CAFEMainPanel mainPanel;

	public CAFECloseActionListener(CAFEditor editor, CAFEMainPanel mainPanel) {
		this.editor = editor;
		this.mainPanel = mainPanel;
	}

	public void actionPerformed(ActionEvent event) {
		CAFECanvas canvas = mainPanel.getSelectedCanvas();
		if (canvas == null) {
			return;
		}
		if (canvas.isChanged()) {
			int i = mainPanel.getTCP().getSelectedIndex();
			int answer = JOptionPane.showConfirmDialog(editor,
					"Save the changes to " + mainPanel.getTCP().getTitleAt(i) + "?",
					"Close File", JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				new CAFESaveCAFListener(mainPanel).actionPerformed(event);
				// Only a save clears the changed mark.
				if (canvas.isChanged()) {
					return;
				}
			} else if (answer != JOptionPane.NO_OPTION) {
				return;
			}
		}
		mainPanel.getTCP().removeSelected();
	}
}
