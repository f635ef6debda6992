/*
 * Shows a fixed information dialog naming the editor whenever its menu action fires.
 */
package org.ixvarix.cafe.guicomponents.actionlisteners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Help > About CAFE.
 */
public class CAFEAboutActionListener implements ActionListener {

	public void actionPerformed(ActionEvent event) {
		// A null parent centres the dialog on the screen instead of over the editor frame.
		JOptionPane.showMessageDialog(null,
				"CAFE\nThe editor for component applications.",
				"About CAFE", JOptionPane.INFORMATION_MESSAGE);
	}
}
