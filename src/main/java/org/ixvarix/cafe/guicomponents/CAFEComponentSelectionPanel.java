package org.ixvarix.cafe.guicomponents;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.cafe.exceptions.ExplorerNotConnectedException;
import org.ixvarix.interfaces.ICDF;
import org.ixvarix.interfaces.IExplorer;

/**
 * This class implements a GUI panel that displays all the currently
 * installed graph components in a tree.  All graph components that are
 * currently installed appear under the "Components" node of this tree, organized
 * by component type (eg: org.ixvarix.Hello, etc).  You can
 * expand the tree to see which versions of each component are installed
 * as well.  Pressing ENTER or double-clicking a leaf will add a component
 * to the current CAFECanvas.
 * 
 * @see CAFEMainPanel
 *
 */
public class CAFEComponentSelectionPanel extends JScrollPane
implements MouseListener, KeyListener {

	private static final long serialVersionUID = 3906084546876617011L;
	// graphical component that shows the tree
	JTree tree;
	// the explorer used to search for components
	IExplorer explorer;
	// the main panel this panel was constructed under
	CAFEMainPanel parent;

	/**
	 * Create a new component selection panel.
	 *
	 */
	public CAFEComponentSelectionPanel(CAFEMainPanel parent, IExplorer explorer) {
		this.parent = parent;
		this.explorer = explorer;
		initialize();
	}

	/**
	 * If the explorer is not connected, the user sees a dialog and the tree stays null. The mouse
	 * and key listeners are attached only in makeTree, so they are never added.
	 */
	void initialize() {
		try {
			// Create the tree
			tree = makeTree(explorer);
			tree.setExpandsSelectedPaths(true);
			tree.setCellRenderer(new Renderer());

			// Add tree in a scroll pane.
			add(tree);
			setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			setBounds(10,30,290,112);
			setViewportView(tree);
		} catch (ExplorerNotConnectedException ince) {
			JOptionPane.showMessageDialog(this, ince.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Create the tree.
	 */
	JTree makeTree(IExplorer explorer) throws Exception {
		// Create all the components needed to make a JTree
		DefaultMutableTreeNode newRoot = new DefaultMutableTreeNode("CompUnit");
		// This extra "CompUnit" child is the entry isCompUnit recognises by its two-node path.
		// Choosing it adds a CompUnit instead of a component looked up by type and version.
		newRoot.add(new DefaultMutableTreeNode("CompUnit"));
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Components");
        newRoot.add(root);
		JTree tree = new JTree(newRoot);
		tree.addMouseListener(this);
		tree.addKeyListener(this);
		
		// Loop through all the component types available
		for (Iterator<String> it = explorer.getInstalledComponentTypes(); it.hasNext();) {
			// construct a path to give to make sure the nodes exist on the tree
			String type = it.next();
			// Only the text after the last file separator is kept. When there is no separator,
			// lastIndexOf gives -1, and ind+1 = 0 keeps the whole string.
			int ind = type.lastIndexOf(File.separator);
			type = type.substring(ind+1);
			// Split on dots, so "org.ixvarix.Hello" becomes the nodes org, ixvarix and Hello
			// under "Components".
			String[] pathStrings = type.split("\\.");
			ArrayList<String> path = new ArrayList<String>();
			for (int i=0; i<pathStrings.length; i++) {
				path.add(pathStrings[i]);
			}

			// find the installed versions available for this
			// component type and add nodes for them
			String[] versions = explorer.getInstalledVersions(type);
			// makeNode empties the path list as it descends. Each version is then a one-element
			// path under the type node, and it is removed again before the next version.
			DefaultMutableTreeNode node = makeNode(path, root);
			for (String v : versions) {
				path.add(v);
				makeNode(path, node);
				path.remove(v);
			}
		}
		// Expand the root row
		tree.expandRow(0);
		return tree;
	}
	
	/*
	 * Make a node on the tree, searching for existing components on the path....
	 */
	DefaultMutableTreeNode makeNode(ArrayList<String> path, DefaultMutableTreeNode parent) {
		if (path.size()==0) {
			return parent;
		}
		
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(path.get(0));
		path.remove(0);
		DefaultMutableTreeNode insertNode = containsNode(parent, node.toString());
		if (insertNode!=null) {
			// if node has the text we are looking for in a child node,
			// then continue below that child node.
			return makeNode(path, insertNode);
		}
		// otherwise create a new node.
		parent.add(node);
		return makeNode(path, node);
	}
	
	/*
	 * Return the child of parent whose text equals child, or null if there is none.
	 */
	public final static DefaultMutableTreeNode containsNode(DefaultMutableTreeNode parent, String child) {
		
		// Linear scan that returns the first child whose text matches.
		for (Enumeration<?> en=parent.children(); en.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
			if (node.toString().equals(child)) {
				return node;
			}
		}
		return null;
	}
	
	/*
	 * Convenience method to convert a tree path to an ICDF
	 */
	ICDF convertToICDF(TreePath path) {
		int n = path.getPathCount();
		String typeName = "";
		// skip the root and the "Components" node; the last node is the version
		for (int i=2; i<n-1; i++) {
			typeName += path.getPathComponent(i).toString() + ".";
		}
		// Drops the trailing dot added by the loop.
		typeName = typeName.substring(0, typeName.length() - 1);
		String version = path.getPathComponent(n-1).toString();
		try {
			return explorer.getInstalledCDF(typeName, version);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The row is -1 when the point is not on a node, and only then is selPath null. This is
		// why the row is checked before selPath is used.
		int selRow = tree.getRowForLocation(e.getX(), e.getY());
		TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
		if(selRow != -1) {
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
			// Only a double click on a leaf adds anything. Leaves are version nodes or the
			// "CompUnit" entry.
			if (e.getClickCount()==2 && lastNode.isLeaf()) {
				addComponent(selPath, lastNode);
			}
		}
	}

	void addComponent(TreePath selPath, DefaultMutableTreeNode lastNode) {
		// add the component to the current canvas
		CAFETabbedCanvasPane tcp = parent.tcp;
		// These casts depend on every tab being a JScrollPane whose view is a CAFECanvas, as
		// CAFETabbedCanvasPane builds them.
		JScrollPane jp = (JScrollPane)tcp.getSelectedComponent();
		// With no tab open there is no canvas to add to.
		if (jp == null) return;
		CAFECanvas canvas = (CAFECanvas) jp.getViewport().getView();
		if (isCompUnit(selPath)) {
			canvas.addCompUnit();			
		} else {
			try {
			ICDF cdfFile = convertToICDF(selPath);
				// convertToICDF returns null when the lookup fails, after telling the user.
				if (cdfFile != null) canvas.addComponent(cdfFile);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/*
	 * Convenience method to determine if CompUnit.CompUnit is selected.
	 */
	boolean isCompUnit(TreePath path) {
		int n = path.getPathCount();
		// Only the direct child of the root has two nodes in its path, so any other selection is
		// rejected before the join.
		if (n != 2) {
			return false;
		}
		String pathName = "";
		for (int i=0; i<n; i++) {
			pathName += path.getPathComponent(i).toString() + ".";
		}
		return pathName.equals("CompUnit.CompUnit.");
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

    /**
     * Called on key pressed
     * @param event The keyboard event
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // Only ENTER acts, and only on a selected leaf, matching the double-click rule. Every key
        // press repaints.
        int key = event.getKeyCode();
        switch (key) {
            case KeyEvent.VK_ENTER: {
            	TreePath sp = tree.getSelectionPath();
            	if (sp == null) {
            		break;
            	}
            	DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) sp.getLastPathComponent();
            	if (lastNode.isLeaf()) {
	            	addComponent(sp, lastNode);
            	}
            	break;
            }
        }
        repaint();
    }
    
    @Override
    public void keyReleased(KeyEvent arg0) { }

    @Override
    public void keyTyped(KeyEvent arg0) { }

    
/**
 * Renders the tree for this selection panel.
 *
 */
    class Renderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = -6225604293441423028L;

		public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean isSelected,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value,
                                                      isSelected, expanded,
                                                      leaf, row, hasFocus);
            // Leaves, meaning versions and the CompUnit entry, get the CompUnit icon. Inner nodes
            // get no icon at all.
            if (leaf) {
                setIcon(CAFEditor.compUnitIcon);
            } else {
                setIcon(null);
            }
            return this;
        }
    }
}
