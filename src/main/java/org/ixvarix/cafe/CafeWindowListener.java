/*
 * On a window-close request, fires a "close file" action at the main panel once per open tab until
 * the tabbed pane is empty, then shuts the editor down. A close that leaves the tab count
 * unchanged ends the loop without shutting down. Any exception is printed to standard error and
 * the window stays open.
 */
package org.ixvarix.cafe;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.ixvarix.cafe.guicomponents.CAFEMainPanel;
import org.ixvarix.cafe.guicomponents.CAFETabbedCanvasPane;
import org.ixvarix.cafe.guicomponents.actionlisteners.CAFECloseActionListener;

public class CafeWindowListener extends WindowAdapter {
	
    CAFEMainPanel mainPanel;
    
    CAFEditor editor;
	
	public CafeWindowListener(CAFEMainPanel panel, CAFEditor editor) {
		super();
		this.mainPanel = panel;
		this.editor = editor;
	}

	@Override
	public void windowClosing(WindowEvent we) {
		try{
			CAFETabbedCanvasPane cps = mainPanel.getTCP();
			
			int ct = cps.getTabCount();
			while (ct > 0){
				CAFECloseActionListener cal = new CAFECloseActionListener(editor, mainPanel);
				ActionEvent ae = new ActionEvent(mainPanel, ActionEvent.ACTION_FIRST, "close file"); //$NON-NLS-1$
				cal.actionPerformed(ae);
				
				// statement below is in case user hit Cancel on
				// close action -- we don't continue closing 
				// the rest of the CompUnits
				if (cps.getTabCount() == ct){
					return;
				}
				ct = cps.getTabCount();
			}
			editor.shutdown();
		} catch (Exception e) {
			System.err.println("Unable to close CAFE:"+e.getMessage()); //$NON-NLS-1$
		}
	}
}
