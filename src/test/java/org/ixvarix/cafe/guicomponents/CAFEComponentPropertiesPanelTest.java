/*
 * Exercises the properties panel against a canvas holding one Logger. With the logger selected,
 * the table shows Name and Version above the component's own properties; with nothing selected, it
 * shows the document's properties instead. The tests add, rename, edit and remove rows through the
 * panel's menu items and table, change the version through the version cell's combo box, and check
 * that default names and a second Untitled row are refused.
 */
package org.ixvarix.cafe.guicomponents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Map;

import javax.swing.JComboBox;

import org.ixvarix.cafe.EditorFixture;
import org.ixvarix.cafe.graphcomponents.CAFEComponent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CAFEComponentPropertiesPanelTest {

	EditorFixture fixture;
	CAFECanvas canvas;
	CAFEComponentPropertiesPanel cpp;
	CAFEComponent logger;

	@BeforeEach
	void start() throws Exception {
		fixture = new EditorFixture();
		canvas = fixture.canvas();
		cpp = fixture.panel().getCPP();
		EditorFixture.run(() -> {
			logger = canvas.addComponent(EditorFixture.cdf("Logger", "1.0"));
			// Cleared after the add so that each test sees whether its own edits mark the canvas
			// changed.
			canvas.setChanged(false);
		});
	}

	@AfterEach
	void close() throws Exception {
		fixture.close();
	}

	@Test
	void addRenameChangeAndRemoveAPropertyOfTheSelectedComponent() throws Exception {
		EditorFixture.run(() -> {
			// The click at (20,15) lands on the logger and selects it, so the table shows the
			// component model.
			EditorFixture.click(canvas, 20, 15);
			cpp.addMenuItem.doClick();
			assertEquals(Map.of("Untitled", "Unknown"), logger.getProperties());
			assertTrue(canvas.isChanged());
			assertEquals("Untitled", cpp.table.getValueAt(2, 0));
			// The name edit goes through renameProperty, which removes the old key and adds the
			// new one; the value edit then goes through updateProperty.
			cpp.table.setValueAt("level", 2, 0);
			cpp.table.setValueAt("debug", 2, 1);
			assertEquals(Map.of("level", "debug"), logger.getProperties());
			assertEquals("level", cpp.table.getValueAt(2, 0));
			assertEquals("debug", cpp.table.getValueAt(2, 1));
			cpp.table.setRowSelectionInterval(2, 2);
			cpp.removeMenuItem.doClick();
			assertTrue(logger.getProperties().isEmpty());
			// Only the Name and Version rows remain.
			assertEquals(2, cpp.table.getRowCount());
		});
	}

	@Test
	void nameRenamesTheComponentAndVersionLoadsTheChosenDescription() throws Exception {
		EditorFixture.run(() -> {
			EditorFixture.click(canvas, 20, 15);
			// A default property's name can't be edited, but its value in column 1 can.
			assertFalse(cpp.table.isCellEditable(0, 0));
			// Editing row 0's value renames the component through updateProperty; version 1.0 has
			// no ILogLevel interface.
			cpp.table.setValueAt("Log", 0, 1);
			assertEquals("Log", logger.getName());
			assertNull(logger.getProvided("org.example.ILogLevel"));

			// Row 1, column 1 is edited with a combo box listing Logger's two installed versions.
			assertTrue(cpp.table.editCellAt(1, 1));
			JComboBox<?> versions = (JComboBox<?>) cpp.table.getEditorComponent();
			assertEquals(2, versions.getItemCount());
			versions.setSelectedItem("2.0");
			// Selecting an item may already have ended the edit, so editing is stopped only if it
			// is still going; either way updateProperty loads the 2.0 description.
			if (cpp.table.isEditing()) {
				cpp.table.getCellEditor().stopCellEditing();
			}
			assertEquals("2.0", logger.getVersion());
			assertEquals("2.0", cpp.table.getValueAt(1, 1));
			// The reloaded description adds ILogLevel and still requires ITime.
			assertNotNull(logger.getProvided("org.example.ILogLevel"));
			assertNotNull(logger.getRequired("org.example.ITime"));
		});
	}

	@Test
	void withNothingSelectedTheDocumentsPropertiesAreEdited() throws Exception {
		EditorFixture.run(() -> {
			// A click on empty canvas clears the selection, so the table switches to the
			// document's model, whose only default row is Version.
			EditorFixture.click(canvas, 500, 500);
			cpp.addMenuItem.doClick();
			assertEquals("Version", cpp.table.getValueAt(0, 0));
			assertEquals("Untitled", cpp.table.getValueAt(1, 0));
			cpp.table.setValueAt("author", 1, 0);
			cpp.table.setValueAt("me", 1, 1);
			// The edits land in the canvas's application properties, not in the logger's.
			assertEquals(Map.of("author", "me"), canvas.getApplicationProperties());
			assertTrue(canvas.isChanged());
			cpp.table.setRowSelectionInterval(1, 1);
			cpp.removeMenuItem.doClick();
			assertTrue(canvas.getApplicationProperties().isEmpty());
			assertTrue(logger.getProperties().isEmpty());
		});
	}

	@Test
	void aDefaultNameOrASecondUntitledIsRefused() throws Exception {
		EditorFixture.run(() -> {
			EditorFixture.click(canvas, 20, 15);
			cpp.addMenuItem.doClick();
			// Gives the first Untitled row a value; the second add then finds Untitled already
			// present and adds nothing.
			cpp.table.setValueAt("first", 2, 1);
			cpp.addMenuItem.doClick();
			// addProperty is private, so reflection is used to try the default names directly.
			Method add = CAFEComponentPropertiesPanel.class.getDeclaredMethod("addProperty",
					String.class, String.class);
			add.setAccessible(true);
			add.invoke(cpp, "Version", "3.0");
			add.invoke(cpp, "Name", "Other");
			// Neither Version nor Name became a user property, and neither default value changed.
			assertEquals(Map.of("Untitled", "first"), logger.getProperties());
			assertEquals("1.0", logger.getVersion());
			assertEquals("Logger", logger.getName());
			// Two default rows plus the single Untitled row.
			assertEquals(3, cpp.table.getRowCount());
		});
	}
}
