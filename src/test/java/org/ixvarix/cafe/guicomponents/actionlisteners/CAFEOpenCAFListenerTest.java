/*
 * Round-trips a document through Save and CAFEOpenCAFListener.open, and checks that files that
 * aren't such documents are rejected. The first test builds a canvas with a comp unit, two
 * components with properties, an application property, one connection, a dragged interface and a
 * changed activation order, saves it, opens it again into a new tab and compares each component
 * field by field, with components matched by name. The second test feeds three kinds of bad file
 * and expects an error dialog, a null result and no new tab or component. The listener under test
 * is the first action listener of the "Open ..." menu item.
 */
package org.ixvarix.cafe.guicomponents.actionlisteners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import org.ixvarix.cafe.EditorFixture;
import org.ixvarix.cafe.graphcomponents.CAFEComponent;
import org.ixvarix.cafe.graphcomponents.CAFEInterface;
import org.ixvarix.cafe.graphcomponents.CAFEInterfaceConnection;
import org.ixvarix.cafe.guicomponents.CAFECanvas;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CAFEOpenCAFListenerTest {

	EditorFixture fixture;
	CAFEOpenCAFListener open;

	@TempDir
	Path dir;

	@BeforeEach
	void start() throws Exception {
		fixture = new EditorFixture();
		open = (CAFEOpenCAFListener) fixture.menuItem("Open ...").getActionListeners()[0];
	}

	@AfterEach
	void close() throws Exception {
		fixture.close();
	}

	@Test
	void aSavedDocumentComesBackAsItWas() throws Exception {
		File file = dir.resolve("demo.ca").toFile();
		CAFECanvas canvas = fixture.canvas();
		EditorFixture.run(() -> {
			canvas.addCompUnit().setLocation(new Point(300, 40));
			CAFEComponent clock = canvas.addComponent(EditorFixture.cdf("Clock", "1.0"));
			clock.setLocation(new Point(50, 150));
			clock.addProperty("zone", "UTC");
			CAFEComponent logger = canvas.addComponent(EditorFixture.cdf("Logger", "2.0"));
			logger.setLocation(new Point(200, 150));
			logger.addProperty("level", "info");
			canvas.addApplicationProperty("author", "me");
			// Logger's required ITime is wired to Clock's provided ITime; the read-back check at
			// the end expects exactly this one connection.
			canvas.addConnection(logger.getRequired("org.example.ITime"), clock.getProvided("org.example.ITime"));
			// right-drag the logger's ILog down its left edge
			EditorFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, 185, 150, true);
			EditorFixture.mouse(canvas, MouseEvent.MOUSE_DRAGGED, 190, 170, true);
			EditorFixture.mouse(canvas, MouseEvent.MOUSE_RELEASED, 190, 170, true);
			// Checking the drag result before saving means the round trip compares a moved
			// interface placement rather than the default one.
			assertEquals("4,0,20", logger.getProvided("org.example.ILog").getPropertyString());
			// the clock is activated after the logger
			EditorFixture.click(canvas, 60, 160);
			EditorFixture.key(canvas, KeyEvent.VK_UP, true);
			assertEquals(2, clock.getOrderNumber());
			canvas.setFileName(file.getPath());
			fixture.menuItem("Save").doClick();
		});

		// open returns the canvas it created; that canvas becomes the fixture's current one in a
		// second tab, index 1, beside the original tab.
		CAFECanvas back = EditorFixture.call(() -> open.open(file));
		assertSame(back, fixture.canvas());
		assertEquals("demo.ca", fixture.panel().getTCP().getTitleAt(1));
		assertEquals(file.getPath(), back.getFileName());
		// A freshly opened document counts as unchanged even though it was built by adding
		// components.
		assertFalse(back.isChanged());
		assertEquals(Map.of("author", "me"), back.getApplicationProperties());
		// the properties panel shows the document's properties with nothing clicked
		JTable table = (JTable) fixture.panel().getCPP().getViewport().getView();
		// The document's property appears in row 1, with the name in column 0 and the value in
		// column 1.
		assertEquals("author", table.getValueAt(1, 0));
		assertEquals("me", table.getValueAt(1, 1));
		// Three components: the comp unit plus Clock and Logger.
		assertEquals(3, back.getMyComponents().size());
		// Each saved component is looked up by name in the reopened canvas, so the order in which
		// they are read back doesn't matter.
		for (CAFEComponent saved : canvas.getMyComponents()) {
			CAFEComponent read = find(back, saved.getName());
			assertEquals(saved.type, read.type);
			assertEquals(saved.getVersion(), read.getVersion());
			assertEquals(saved.getBoundary(), read.getBoundary());
			assertEquals(saved.getProperties(), read.getProperties());
			assertEquals(saved.getCAFEProperties(), read.getCAFEProperties());
			assertEquals(saved.getOrderNumber(), read.getOrderNumber());
			assertEquals(places(saved), places(read));
		}
		List<CAFEInterfaceConnection> connections = new ArrayList<CAFEInterfaceConnection>();
		// getRequired with an interface name is iterated as that interface's connections; its one
		// connection has to end at the reopened Clock instance, so the link was rebuilt against
		// the new components.
		find(back, "Logger").getRequired("org.example.ITime").forEach(connections::add);
		assertEquals(1, connections.size());
		assertSame(find(back, "Clock"), connections.get(0).getProvidedConnector().getComponent());
	}

	@Test
	void aFileThatIsNotSuchADocumentIsReportedAndAddsNothing() throws Exception {
		Path notXml = Files.writeString(dir.resolve("bad.ca"), "not a document");
		Path otherXml = Files.writeString(dir.resolve("other.ca"), "<PROJECT/>");
		Path uninstalled = Files.writeString(dir.resolve("missing.ca"), "<APPLICATION name=\"missing\">"
				+ "<COMPONENTS><COMPONENT name=\"M\" class=\"org.example.Missing\" version=\"1.0\"/>"
				+ "</COMPONENTS></APPLICATION>");
		// The three files are plain text, XML with another root element, and an APPLICATION naming
		// a type that isn't installed; each must fail the same way, and the file path is the
		// assertion message so a failure shows which one.
		for (Path file : new Path[] { notXml, otherXml, uninstalled }) {
			FutureTask<String> answer = EditorFixture.answer("OK");
			assertNull(EditorFixture.call(() -> open.open(file.toFile())), file.toString());
			assertEquals("Error", answer.get(10, TimeUnit.SECONDS));
			assertEquals(1, fixture.panel().getTCP().getTabCount());
			assertTrue(fixture.canvas().getMyComponents().isEmpty());
		}
	}

	/**
	 * Throwing AssertionError turns a missing component into a test failure that names it.
	 */
	private static CAFEComponent find(CAFECanvas canvas, String name) {
		for (CAFEComponent c : canvas.getMyComponents()) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		throw new AssertionError("no component " + name);
	}

	/**
	 * Provided interfaces come first, then required ones, each as its name and property string;
	 * because lists compare in order, the iteration order must also survive the round trip.
	 */
	private static List<String> places(CAFEComponent component) {
		List<String> places = new ArrayList<String>();
		for (CAFEInterface iface : component.getProvided()) {
			places.add(iface.getName() + " " + iface.getPropertyString());
		}
		for (CAFEInterface iface : component.getRequired()) {
			places.add(iface.getName() + " " + iface.getPropertyString());
		}
		return places;
	}
}
