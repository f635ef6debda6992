package org.ixvarix.cafe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.ixvarix.Host;
import org.ixvarix.cafe.guicomponents.CAFECanvas;
import org.ixvarix.cafe.guicomponents.CAFEMainPanel;
import org.ixvarix.interfaces.ICDF;
import org.ixvarix.interfaces.IComponent;
import org.ixvarix.interfaces.IResourceRetriever;
import org.ixvarix.interfaces.IShutdown;

/**
 * Starts the editor as the stand-in host does, on stubs/components, and then connects itself as
 * the IShutdown, so that a test counts shutdowns instead of ending the process.
 */
public class EditorFixture implements IComponent, IShutdown {

	public static final File COMPONENTS = new File("stubs/components");

	public final CAFEditor editor;

	public int shutdowns;

	public EditorFixture() throws Exception {
		editor = call(() -> Host.start(COMPONENTS));
		editor.connect(this, IShutdown.class.getName());
	}

	public CAFEMainPanel panel() {
		return editor.getMainPanel();
	}

	public CAFECanvas canvas() {
		return panel().getSelectedCanvas();
	}

	public static ICDF cdf(String shortType, String version) throws Exception {
		return CAFEditor.getExplorer().getInstalledCDF("org.example." + shortType, version);
	}

	public JMenuItem menuItem(String text) {
		for (int m = 0; m < editor.getJMenuBar().getMenuCount(); m++) {
			for (Component item : editor.getJMenuBar().getMenu(m).getMenuComponents()) {
				if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(text)) {
					return (JMenuItem) item;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	public void close() throws Exception {
		run(editor::dispose);
	}

	public void shutdown() {
		shutdowns++;
	}

	public boolean activate(IResourceRetriever handler) {
		return true;
	}

	public boolean connect(IComponent block, String interfaceName) {
		return false;
	}

	public void deactivate() {
	}

	public interface Task {
		void run() throws Exception;
	}

	/** Runs the task on the event dispatch thread and waits for it. */
	public static void run(Task task) throws Exception {
		call(() -> {
			task.run();
			return null;
		});
	}

	public static <T> T call(Callable<T> callable) throws Exception {
		FutureTask<T> future = new FutureTask<T>(callable);
		SwingUtilities.invokeAndWait(future);
		try {
			return future.get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}

	/**
	 * Answers the next dialogs in turn: waits for one that holds the step's target, acts on it,
	 * and waits for that dialog to close before the next step.  A String step clicks the button
	 * with that text; a File step chooses that file in a file chooser.
	 * @return a future holding the first dialog's title
	 */
	public static FutureTask<String> answer(Object... steps) {
		FutureTask<String> future = new FutureTask<String>(() -> {
			String title = null;
			for (Object step : steps) {
				JDialog dialog = null;
				Component target = null;
				for (int tries = 0; target == null && tries < 200; tries++) {
					Thread.sleep(50);
					for (Window w : Window.getWindows()) {
						if (target == null && w.isShowing() && w instanceof JDialog) {
							dialog = (JDialog) w;
							target = find(w, step);
						}
					}
				}
				if (target == null) {
					throw new AssertionError("no dialog with " + step);
				}
				title = title == null ? dialog.getTitle() : title;
				Component found = target;
				SwingUtilities.invokeLater(() -> {
					if (found instanceof JFileChooser) {
						((JFileChooser) found).setSelectedFile((File) step);
						((JFileChooser) found).approveSelection();
					} else {
						((AbstractButton) found).doClick();
					}
				});
				for (int tries = 0; dialog.isShowing() && tries < 200; tries++) {
					Thread.sleep(50);
				}
			}
			return title;
		});
		Thread t = new Thread(future);
		t.setDaemon(true);
		t.start();
		return future;
	}

	private static Component find(Container c, Object step) {
		for (Component child : c.getComponents()) {
			if (step instanceof File ? child instanceof JFileChooser
					: child instanceof AbstractButton && step.equals(((AbstractButton) child).getText())) {
				return child;
			}
			Component found = child instanceof Container ? find((Container) child, step) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Hands a mouse event to the canvas's own listener methods. */
	public static void mouse(CAFECanvas canvas, int id, int x, int y, boolean right) {
		int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		int mask = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		MouseEvent e = new MouseEvent(canvas, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : mask,
				x, y, 1, false, button);
		if (id == MouseEvent.MOUSE_PRESSED) {
			canvas.mousePressed(e);
		} else if (id == MouseEvent.MOUSE_DRAGGED) {
			canvas.mouseDragged(e);
		} else {
			canvas.mouseReleased(e);
		}
	}

	/** Presses and releases the left button at a point. */
	public static void click(CAFECanvas canvas, int x, int y) {
		mouse(canvas, MouseEvent.MOUSE_PRESSED, x, y, false);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, x, y, false);
	}

	public static void key(CAFECanvas canvas, int keyCode, boolean shift) {
		canvas.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0,
				shift ? InputEvent.SHIFT_DOWN_MASK : 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}
}
