/*
 * Drives the editor's menu items through an EditorFixture and checks tab counts, titles, changed
 * flags, written files and the fixture's shutdown counter. Dialog answers are queued with
 * EditorFixture.answer before the click, and the returned FutureTask is awaited for at most ten
 * seconds; its result is compared with the expected dialog title. changedCanvas marks the current
 * canvas as changed by adding a Clock 1.0 component, so that closing or exiting has to ask first.
 * Saved files go into a JUnit temporary folder that is removed after each test.
 */
package org.ixvarix.cafe.guicomponents.actionlisteners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.ixvarix.cafe.EditorFixture;
import org.ixvarix.cafe.guicomponents.CAFECanvas;
import org.ixvarix.cafe.guicomponents.CAFETabbedCanvasPane;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CAFEMenuTest {

	EditorFixture fixture;
	CAFETabbedCanvasPane tabs;

	@TempDir
	Path dir;

	@BeforeEach
	void start() throws Exception {
		fixture = new EditorFixture();
		tabs = fixture.panel().getTCP();
	}

	@AfterEach
	void close() throws Exception {
		fixture.close();
	}

	private void click(String item) throws Exception {
		EditorFixture.run(fixture.menuItem(item)::doClick);
	}

	/**
	 * Adding a component is what makes isChanged true; the canvas is returned so a test can set
	 * its file name or check its flag afterwards.
	 */
	private CAFECanvas changedCanvas() throws Exception {
		return EditorFixture.call(() -> {
			CAFECanvas canvas = fixture.canvas();
			canvas.addComponent(EditorFixture.cdf("Clock", "1.0"));
			return canvas;
		});
	}

	@Test
	void newAddsASecondTabAndSelectsIt() throws Exception {
		CAFECanvas first = fixture.canvas();
		click("New");
		assertEquals(2, tabs.getTabCount());
		assertEquals(1, tabs.getSelectedIndex());
		assertEquals("New Document", tabs.getTitleAt(1));
		assertNotSame(first, fixture.canvas());
	}

	/**
	 * After New there are two tabs; closing the unchanged second one asks nothing, leaves one tab
	 * and doesn't count a shutdown.
	 */
	@Test
	void closeRemovesAnUnchangedTab() throws Exception {
		click("New");
		click("Close File");
		assertEquals(1, tabs.getTabCount());
		assertEquals(0, fixture.shutdowns);
	}

	/**
	 * Three unchanged tabs are closed without a question, and the shutdown counter goes up by
	 * exactly one, not once per tab.
	 */
	@Test
	void exitClosesEveryUnchangedTabAndShutsDownOnce() throws Exception {
		click("New");
		click("New");
		click("Exit");
		assertEquals(0, tabs.getTabCount());
		assertEquals(1, fixture.shutdowns);
	}

	/**
	 * Cancel on the first changed tab stops the whole exit, so both tabs stay, the flag stays set
	 * and no shutdown is counted; answering No afterwards closes the changed tab without saving,
	 * taking the count from 2 to 1.
	 */
	@Test
	void aChangedTabAsksFirstAndCancelKeepsItOpenAndStopsExit() throws Exception {
		click("New");
		changedCanvas();
		FutureTask<String> answer = EditorFixture.answer("Cancel");
		click("Exit");
		assertEquals("Close File", answer.get(10, TimeUnit.SECONDS));
		assertEquals(2, tabs.getTabCount());
		assertTrue(fixture.canvas().isChanged());
		assertEquals(0, fixture.shutdowns);

		EditorFixture.answer("No");
		click("Close File");
		assertEquals(1, tabs.getTabCount());
	}

	/**
	 * The file name is set beforehand, so Yes writes straight to yes.ca and then closes the only
	 * tab, leaving 0.
	 */
	@Test
	void yesSavesAndThenCloses() throws Exception {
		CAFECanvas canvas = changedCanvas();
		File file = dir.resolve("yes.ca").toFile();
		canvas.setFileName(file.getPath());
		EditorFixture.answer("Yes");
		click("Close File");
		assertTrue(file.isFile());
		assertEquals(0, tabs.getTabCount());
	}

	/**
	 * The canvas has no file name, so Save shows a file dialog; cancelling it writes nothing, and
	 * Yes then Cancel on Close File keeps the tab open and still changed.
	 */
	@Test
	void cancellingTheSaveDialogLeavesTheCanvasChanged() throws Exception {
		CAFECanvas canvas = changedCanvas();
		FutureTask<String> answer = EditorFixture.answer("Cancel");
		click("Save");
		answer.get(10, TimeUnit.SECONDS);
		assertTrue(canvas.isChanged());

		answer = EditorFixture.answer("Yes", "Cancel");
		click("Close File");
		answer.get(10, TimeUnit.SECONDS);
		assertEquals(1, tabs.getTabCount());
		assertTrue(canvas.isChanged());
	}

	@Test
	void aFailedSaveIsReportedAndKeepsTheTabOpenAndChanged() throws Exception {
		CAFECanvas canvas = changedCanvas();
		// The parent folder "missing" is never created, so writing x.ca fails and an error dialog
		// appears.
		canvas.setFileName(dir.resolve("missing").resolve("x.ca").toString());
		FutureTask<String> answer = EditorFixture.answer("OK");
		click("Save");
		assertEquals("Error", answer.get(10, TimeUnit.SECONDS));
		assertTrue(canvas.isChanged());

		answer = EditorFixture.answer("Yes", "OK");
		click("Close File");
		answer.get(10, TimeUnit.SECONDS);
		assertEquals(1, tabs.getTabCount());
	}

	/**
	 * Choosing "net" writes net.ca with the suffix added, titles the tab "net" without the suffix,
	 * clears the changed flag and stores the absolute path in the static lastBrowsedPath for the
	 * next dialog.
	 */
	@Test
	void saveAsAddsTheSuffixAndTheNextDialogStartsWhereItSaved() throws Exception {
		CAFECanvas canvas = changedCanvas();
		FutureTask<String> answer = EditorFixture.answer(dir.resolve("net").toFile());
		click("Save As...");
		answer.get(10, TimeUnit.SECONDS);
		File saved = dir.resolve("net.ca").toFile();
		assertTrue(saved.isFile());
		assertEquals(saved.getPath(), canvas.getFileName());
		assertEquals("net", tabs.getTitleAt(0));
		assertFalse(canvas.isChanged());
		assertEquals(saved.getAbsolutePath(), CAFESaveCAFListener.lastBrowsedPath);
	}

	@Test
	void aboutNamesTheEditor() throws Exception {
		FutureTask<String> answer = EditorFixture.answer("OK");
		click("About CAFE");
		assertEquals("About CAFE", answer.get(10, TimeUnit.SECONDS));
	}
}
