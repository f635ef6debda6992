/*
 * Builds the editor's menu bar: a File menu with new, open, save, save as, close and exit, and a
 * Help menu with user manual and about. Each icon is read as raw bytes through the
 * IResourceRetriever and wrapped in an ImageIcon. The work behind each item is handed to a
 * separate listener object built here with the editor, the main panel or the resource handler. The
 * constructor stores parent and editor before calling initialize, because the listeners are
 * created with those references.
 */
package org.ixvarix.cafe.guicomponents;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.cafe.guicomponents.actionlisteners.CAFEAboutActionListener;
import org.ixvarix.cafe.guicomponents.actionlisteners.CAFECloseActionListener;
import org.ixvarix.cafe.guicomponents.actionlisteners.CAFEExitListener;
import org.ixvarix.cafe.guicomponents.actionlisteners.CAFENewFileListener;
import org.ixvarix.cafe.guicomponents.actionlisteners.CAFEOpenCAFListener;
import org.ixvarix.cafe.guicomponents.actionlisteners.CAFESaveCAFListener;
import org.ixvarix.interfaces.IResourceRetriever;

/**
 * This is the menubar that is displayed when the CompUnit Editor is
 * started.  It has 2 menus:
 * 
 * File: new, open, save, save as, close and exit
 * Help: user manual and about.
 * 
 */
public class CAFEMenuBar extends JMenuBar {
	private static final long serialVersionUID = 4048790173863456823L;
	
	private CAFEMainPanel parent;
	CAFEditor editor;
	
	public CAFEMenuBar(CAFEditor editor, CAFEMainPanel parent,
						 IResourceRetriever handler) {
		this.parent = parent;
		this.editor = editor;
		initialize(handler);
	}

	private void initialize(IResourceRetriever handler) {

		// The File menu
		JMenu fileMenu = new JMenu("File", false);
		this.add(fileMenu);
		
		// ImageIcon decodes the GIF bytes directly, so icons are loaded through the resource
		// handler rather than from a file path.
		byte[] bs =  handler.getResourceBytes("/org/ixvarix/cafe/icons/general/New16.gif");
		ImageIcon newIcon = new ImageIcon(bs);
		JMenuItem newCAF = new JMenuItem("New",newIcon);
		// The handler is passed on so the new-file action can build a canvas that loads its own
		// resources.
		newCAF.addActionListener(new CAFENewFileListener(editor, parent, handler));
		fileMenu.add(newCAF);

		bs = handler.getResourceBytes("/org/ixvarix/cafe/icons/general/Open16.gif");
		ImageIcon openIcon = new ImageIcon(bs);
		JMenuItem open = new JMenuItem("Open ...", openIcon);
		open.addActionListener(new CAFEOpenCAFListener(editor, parent, handler));
		fileMenu.add(open);

		bs = handler.getResourceBytes("/org/ixvarix/cafe/icons/general/Save16.gif");
		ImageIcon saveIcon = new ImageIcon(bs);
		JMenuItem save = new JMenuItem("Save", saveIcon);
		save.addActionListener(new CAFESaveCAFListener(parent));
		fileMenu.add(save);
		
		// Save As reuses the Save icon and the same listener class; the true flag is the only
		// difference.
		JMenuItem saveAs = new JMenuItem("Save As...", saveIcon);
		saveAs.addActionListener(new CAFESaveCAFListener(parent, true));
		fileMenu.add(saveAs);
		
		fileMenu.addSeparator();
		
		JMenuItem close = new JMenuItem("Close File");
		close.addActionListener(new CAFECloseActionListener(editor, parent));		
		fileMenu.add(close);

		JMenuItem exit = new JMenuItem("Exit");
		// The exit listener takes the editor from the main panel's field rather than this class's
		// own editor field.
		exit.addActionListener(new CAFEExitListener(parent.editor));		
		fileMenu.add(exit);

		
		JMenu helpMenu = new JMenu("Help");
		this.add(helpMenu);

		bs = handler.getResourceBytes("/org/ixvarix/cafe/icons/general/Help16.gif");
		ImageIcon manualIcon = new ImageIcon(bs);
		JMenuItem manual = new JMenuItem("User Manual", manualIcon);
		helpMenu.add(manual);
		
		bs = handler.getResourceBytes("/org/ixvarix/cafe/icons/general/About16.gif");
		ImageIcon aboutIcon = new ImageIcon(bs);
		JMenuItem about = new JMenuItem("About CAFE", aboutIcon);
		about.addActionListener(new CAFEAboutActionListener());
		helpMenu.add(about);

	}

}
