/*
 * Tests that the selection panel's component tree places a component on the current canvas when a
 * leaf is entered with Enter or double-clicked, and places nothing when no tab is open. Each test
 * gets a fresh EditorFixture and closes it afterwards. path walks the tree model from its root by
 * node names, and enter selects a path and then calls the panel's keyPressed directly with a
 * synthetic Enter press.
 */
package org.ixvarix.cafe.guicomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.ixvarix.cafe.EditorFixture;
import org.ixvarix.cafe.graphcomponents.CAFEComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CAFEComponentSelectionPanelTest {

	EditorFixture fixture;
	CAFEComponentSelectionPanel csp;

	@BeforeEach
	void start() throws Exception {
		fixture = new EditorFixture();
		csp = fixture.panel().getCSP();
	}

	@AfterEach
	void close() throws Exception {
		fixture.close();
	}

	/**
	 * Each name is looked up among the current node's children through containsNode, so names run
	 * from the top level down, as in "Components", "org", "example", "Logger", "2.0".
	 */
	private TreePath path(String... names) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) csp.tree.getModel().getRoot();
		for (String name : names) {
			node = CAFEComponentSelectionPanel.containsNode(node, name);
		}
		return new TreePath(node.getPath());
	}

	private void enter(TreePath path) {
		// keyPressed is called directly rather than dispatched, so the selection has to be set
		// before the key press for the panel to act on the chosen node.
		csp.tree.setSelectionPath(path);
		csp.keyPressed(new KeyEvent(csp.tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER,
				KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void enterOrDoubleClickOnALeafPlacesItOnTheCanvas() throws Exception {
		EditorFixture.run(() -> {
			// The type node Logger still has version children, so Enter on it adds nothing; only
			// its version leaf below places a component.
			enter(path("Components", "org", "example", "Logger"));
			assertTrue(fixture.canvas().getMyComponents().isEmpty());

			enter(path("Components", "org", "example", "Logger", "2.0"));
			CAFEComponent logger = fixture.canvas().getMyComponents().get(0);
			assertEquals("org.example.Logger", logger.type);
			assertEquals("2.0", logger.getVersion());

			// The row must be made visible first, because JTree.getPathBounds returns null for a
			// path under a collapsed parent; the press lands 5 pixels inside the row with a click
			// count of 2, which makes it a double-click.
			TreePath compUnit = path("CompUnit");
			csp.tree.makeVisible(compUnit);
			Rectangle row = csp.tree.getPathBounds(compUnit);
			csp.mousePressed(new MouseEvent(csp.tree, MouseEvent.MOUSE_PRESSED, 0, 0,
					row.x + 5, row.y + 5, 2, false, MouseEvent.BUTTON1));
			assertEquals(2, fixture.canvas().getMyComponents().size());
			assertTrue(fixture.canvas().getMyComponents().get(1).isFoundation());
		});
	}

	@Test
	void withNoTabOpenALeafAddsNothing() throws Exception {
		EditorFixture.run(() -> {
			// Closing the fixture's only tab leaves none, and entering CompUnit then must not open
			// a tab to hold it.
			fixture.menuItem("Close File").doClick();
			enter(path("CompUnit"));
			assertEquals(0, fixture.panel().getTCP().getTabCount());
		});
	}
}
