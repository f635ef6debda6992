/*
 * Drives a canvas of three stub components with synthetic mouse and key events on the event
 * thread, then checks the model that results. Dragging between interfaces connects them; Shift
 * with the arrow keys swaps activation order numbers; Delete removes a component or a connection;
 * saving writes every order number; and a right drag moves an interface along its component's
 * edge. Each test gets a fresh fixture, and start places the components at fixed points so the
 * tests' pixel coordinates land on known bodies and interfaces.
 */
package org.ixvarix.cafe.guicomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ixvarix.cafe.EditorFixture;
import org.ixvarix.cafe.graphcomponents.CAFEComponent;
import org.ixvarix.cafe.graphcomponents.CAFEInterface;
import org.ixvarix.cafe.graphcomponents.CAFEInterfaceConnection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.NodeList;

class CAFECanvasTest {

	EditorFixture fixture;
	CAFECanvas canvas;
	CAFEComponent clock, logger, hello;

	@TempDir
	Path dir;

	/**
	 * A clock at (50,150), a logger at (200,150) and a hello at (50,300), numbered 1, 2 and 3.
	 */
	@BeforeEach
	void start() throws Exception {
		fixture = new EditorFixture();
		canvas = fixture.canvas();
		// Built on the event thread, where all canvas work in these tests runs.
		EditorFixture.run(() -> {
			clock = place("Clock", "1.0", 50, 150);
			logger = place("Logger", "1.0", 200, 150);
			hello = place("Hello", "1.0", 50, 300);
		});
	}

	@AfterEach
	void close() throws Exception {
		fixture.close();
	}

	/**
	 * Puts a stub type at a fixed point so that clicks and drags at hard-coded pixels hit its body
	 * or interfaces.
	 */
	private CAFEComponent place(String type, String version, int x, int y) throws Exception {
		CAFEComponent c = canvas.addComponent(EditorFixture.cdf(type, version));
		c.setLocation(new Point(x, y));
		return c;
	}

	/**
	 * Left press, a single drag event straight to the end point, then release there.
	 */
	private void drag(int fromX, int fromY, int toX, int toY) {
		EditorFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, fromX, fromY, false);
		EditorFixture.mouse(canvas, MouseEvent.MOUSE_DRAGGED, toX, toY, false);
		EditorFixture.mouse(canvas, MouseEvent.MOUSE_RELEASED, toX, toY, false);
	}

	/**
	 * An interface iterates over its connections; this counts them.
	 */
	private static int connections(Iterable<CAFEInterfaceConnection> iface) {
		int n = 0;
		for (CAFEInterfaceConnection c : iface) {
			n++;
		}
		return n;
	}

	@Test
	void draggingBetweenInterfacesOfOneNameAndOtherKindsConnectsThem() throws Exception {
		EditorFixture.run(() -> {
			// logger's required ITime to clock's provided ITime
			drag(255, 150, 35, 150);
			CAFEInterfaceConnection cic = logger.getRequired("org.example.ITime").iterator().next();
			assertSame(clock.getProvided("org.example.ITime"), cic.getProvidedConnector());
			// wiring the same two again adds no second connection
			drag(255, 150, 35, 150);
			// logger's provided ILog to hello's required ILog: hello is the source
			drag(185, 150, 100, 300);
			cic = hello.getRequired("org.example.ILog").iterator().next();
			assertSame(logger.getProvided("org.example.ILog"), cic.getProvidedConnector());
			// hello's required ILog to clock's provided ITime: names differ
			drag(100, 300, 35, 150);
			// Clock's ITime still has a single connection, so the repeated drag added nothing;
			// hello's ILog has only logger's, so the drag between different names was refused.
			assertEquals(1, connections(clock.getProvided("org.example.ITime")));
			assertEquals(1, connections(hello.getRequired("org.example.ILog")));
		});
	}

	@Test
	void shiftUpAndDownSwapOrderNumbersWithinOneToTheLast() throws Exception {
		EditorFixture.run(() -> {
			// A click inside clock's body at (60,160) selects it.
			EditorFixture.click(canvas, 60, 160);
			// Shift+Down asks for a lower number, but clock already holds 1, the lowest, so
			// nothing changes.
			EditorFixture.key(canvas, KeyEvent.VK_DOWN, true);
			assertEquals(1, clock.getOrderNumber());
			// Shift+Up swaps clock with the holder of the next number, leaving clock at 2 and
			// logger at 1.
			EditorFixture.key(canvas, KeyEvent.VK_UP, true);
			assertEquals(2, clock.getOrderNumber());
			assertEquals(1, logger.getOrderNumber());
			EditorFixture.click(canvas, 60, 310);
			// Hello holds 3, the last, so Shift+Up leaves it there; Shift+Down then swaps it with
			// clock, which held 2.
			EditorFixture.key(canvas, KeyEvent.VK_UP, true);
			assertEquals(3, hello.getOrderNumber());
			EditorFixture.key(canvas, KeyEvent.VK_DOWN, true);
			assertEquals(2, hello.getOrderNumber());
			assertEquals(3, clock.getOrderNumber());
		});
	}

	@Test
	void deleteRemovesAComponentWithItsConnectionsAndRenumbersTheRest() throws Exception {
		EditorFixture.run(() -> {
			// The connections are added directly, so only deletion goes through the mouse and
			// keys.
			canvas.addConnection(logger.getRequired("org.example.ITime"), clock.getProvided("org.example.ITime"));
			canvas.addConnection(hello.getRequired("org.example.ILog"), logger.getProvided("org.example.ILog"));
			EditorFixture.click(canvas, 60, 160);
			// Deleting the selected clock drops its connection from logger and closes the gap in
			// numbering: logger goes from 2 to 1 and hello from 3 to 2.
			EditorFixture.key(canvas, KeyEvent.VK_DELETE, false);
			assertFalse(canvas.getMyComponents().contains(clock));
			assertEquals(0, connections(logger.getRequired("org.example.ITime")));
			assertEquals(1, logger.getOrderNumber());
			assertEquals(2, hello.getOrderNumber());
			// click the hello-logger connection halfway along, then delete it
			Point p1 = hello.getRequired("org.example.ILog").getInterfaceEndPoint();
			Point p2 = logger.getProvided("org.example.ILog").getInterfaceEndPoint();
			// a click in line with it but past its end selects nothing
			EditorFixture.click(canvas, p2.x + (p2.x - p1.x) / 2, p2.y + (p2.y - p1.y) / 2);
			EditorFixture.key(canvas, KeyEvent.VK_DELETE, false);
			assertEquals(1, connections(hello.getRequired("org.example.ILog")));
			// The midpoint of the two end points lies on the connection, so this click selects it
			// and Delete removes only the connection.
			EditorFixture.click(canvas, (p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
			EditorFixture.key(canvas, KeyEvent.VK_DELETE, false);
			assertEquals(0, connections(logger.getProvided("org.example.ILog")));
			assertEquals(0, connections(hello.getRequired("org.example.ILog")));
			assertEquals(2, canvas.getMyComponents().size());
		});
	}

	@Test
	void deletingTheCompUnitKeepsTheOrderNumbersAndSaveWritesThemAll() throws Exception {
		File file = dir.resolve("order.ca").toFile();
		EditorFixture.run(() -> {
			// The unit sits away from the three components, so the click at (310,55) selects it
			// alone.
			CAFEComponent unit = canvas.addCompUnit();
			unit.setLocation(new Point(300, 40));
			EditorFixture.click(canvas, 310, 55);
			EditorFixture.key(canvas, KeyEvent.VK_DELETE, false);
			assertFalse(canvas.getMyComponents().contains(unit));
			// Removing the unit leaves the components' numbers as they were.
			assertEquals(1, clock.getOrderNumber());
			assertEquals(2, logger.getOrderNumber());
			assertEquals(3, hello.getOrderNumber());
			// Save is expected to write to this path, as the file check after the block shows.
			canvas.setFileName(file.getPath());
			fixture.menuItem("Save").doClick();
		});
		assertTrue(file.isFile());
		// Parsed only after run returns, because run waits on the event thread until the save is
		// done.
		NodeList orders = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getElementsByTagName("ORDER");
		// One ORDER per component, in order-number order: Clock first and Hello third.
		assertEquals(3, orders.getLength());
		assertEquals("Clock", orders.item(0).getAttributes().getNamedItem("name").getNodeValue());
		assertEquals("Hello", orders.item(2).getAttributes().getNamedItem("name").getNodeValue());
	}

	@Test
	void rightDragMovesAnInterfaceAlongItsEdgeAndRoundTheCorner() throws Exception {
		EditorFixture.run(() -> {
			CAFEInterface ilog = logger.getProvided("org.example.ILog");
			// A right press on logger's provided ILog at (185,150) picks up the interface instead
			// of the component.
			EditorFixture.mouse(canvas, MouseEvent.MOUSE_PRESSED, 185, 150, true);
			EditorFixture.mouse(canvas, MouseEvent.MOUSE_DRAGGED, 190, 170, true);
			assertEquals("4,0,20", ilog.getPropertyString());
			EditorFixture.mouse(canvas, MouseEvent.MOUSE_DRAGGED, 210, 140, true);
			EditorFixture.mouse(canvas, MouseEvent.MOUSE_RELEASED, 210, 140, true);
			// Dragging above the component's top edge carries the interface round the corner onto
			// the NORTH side.
			assertEquals(CAFEInterface.NORTH + ",10,0", ilog.getPropertyString());
			// The new placement is also stored in the component's CAFE properties, under the
			// interface name followed by " P bounds".
			assertEquals(ilog.getPropertyString(), logger.getCAFEProperties().get("org.example.ILog P bounds"));
			// Moving an interface counts as a change to the document.
			assertTrue(canvas.isChanged());
		});
	}
}
