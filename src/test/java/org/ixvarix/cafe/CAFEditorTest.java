/*
 * Starts a real editor frame over the stub components before each test and disposes it after. The
 * tests check the editor's lifecycle: activation fills the component tree; activation with any one
 * of its three parts unconnected throws and shows nothing; connect refuses an unknown interface;
 * and deactivate disposes the frame.
 */
package org.ixvarix.cafe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ixvarix.Host;
import org.ixvarix.cafe.guicomponents.CAFEComponentSelectionPanel;
import org.ixvarix.interfaces.ICDFParser;
import org.ixvarix.interfaces.IExplorer;
import org.ixvarix.interfaces.IShutdown;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CAFEditorTest {

	EditorFixture fixture;

	@BeforeEach
	void start() throws Exception {
		fixture = new EditorFixture();
	}

	@AfterEach
	void close() throws Exception {
		fixture.close();
	}

	@Test
	void activateOpensTheFrameWithTheInstalledComponentsInItsTree() throws Exception {
		// The fixture has already activated the editor, so the frame must be on screen before the
		// tree is read.
		assertTrue(fixture.editor.isShowing());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree(fixture.editor).getModel().getRoot();
		DefaultMutableTreeNode components = CAFEComponentSelectionPanel.containsNode(root, "Components");
		DefaultMutableTreeNode example = CAFEComponentSelectionPanel.containsNode(
				CAFEComponentSelectionPanel.containsNode(components, "org"), "example");
		// The example package holds exactly three type nodes, and Logger lists both of its
		// installed versions.
		assertEquals(3, example.getChildCount());
		DefaultMutableTreeNode logger = CAFEComponentSelectionPanel.containsNode(example, "Logger");
		assertNotNull(CAFEComponentSelectionPanel.containsNode(logger, "1.0"));
		assertNotNull(CAFEComponentSelectionPanel.containsNode(logger, "2.0"));
		assertNotNull(CAFEComponentSelectionPanel.containsNode(
				CAFEComponentSelectionPanel.containsNode(example, "Clock"), "1.0"));
		assertNotNull(CAFEComponentSelectionPanel.containsNode(root, "CompUnit"));
	}

	@Test
	void activateWithAPartUnconnectedThrowsAndOpensNothing() throws Exception {
		Host host = new Host(EditorFixture.COMPONENTS);
		for (String part : new String[] { IExplorer.class.getName(), ICDFParser.class.getName(),
				IShutdown.class.getName() }) {
			// A new, never-activated editor is built on the event thread for each part, so each
			// case has exactly one part missing.
			CAFEditor editor = EditorFixture.call(CAFEditor::new);
			// Connecting null for the part leaves it unconnected; activate must notice before
			// anything is added to the content pane.
			editor.connect(null, part);
			assertThrows(Exception.class, () -> editor.activate(host), part);
			assertFalse(editor.isShowing(), part);
			// An empty content pane shows that the failure happened before any layout was built.
			assertEquals(0, editor.getContentPane().getComponentCount(), part);
			editor.connect(host, part);
			editor.dispose();
		}
		fixture.editor.connect(fixture, IShutdown.class.getName());
	}

	@Test
	void connectOfAnUnknownInterfaceReturnsFalse() throws Exception {
		assertFalse(fixture.editor.connect(fixture, "org.example.ILog"));
	}

	@Test
	void deactivateDisposesTheFrame() throws Exception {
		EditorFixture.run(fixture.editor::deactivate);
		assertFalse(fixture.editor.isDisplayable());
	}

	/**
	 * Depth-first search that returns the first JTree under a container, or null if there is none.
	 */
	private static JTree tree(Container c) {
		for (Component child : c.getComponents()) {
			JTree t = child instanceof JTree ? (JTree) child
					: child instanceof Container ? tree((Container) child) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
