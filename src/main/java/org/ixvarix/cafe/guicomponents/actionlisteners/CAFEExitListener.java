package org.ixvarix.cafe.guicomponents.actionlisteners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import org.ixvarix.cafe.CAFEditor;

/**
 * File > Exit: does what the window's close box does, through the window listener that closes
 * every tab and then shuts down.
 */
public class CAFEExitListener implements ActionListener {

	private CAFEditor editor;

	public CAFEExitListener(CAFEditor editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent event) {
		editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING));
	}
}
