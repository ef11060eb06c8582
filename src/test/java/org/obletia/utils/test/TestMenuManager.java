/*
 * Builds a menu bar with MenuManager, binds the quit listener of StandartMenuListeners by a dotted
 * path, and fires the item. Also checks the messages for an unknown path and a null listener.
 * Needs a display.
 */
package org.obletia.utils.test;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Assert;
import org.junit.Test;
import org.obletia.utils.swt.MenuManager;
import org.obletia.utils.swt.StandartMenuListeners;

/**
 * MenuManager with the quit listener of StandartMenuListeners. Needs a display.
 */
public class TestMenuManager {

	@Test
	public void testQuitItemClosesShell() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		MenuManager menuManager = new MenuManager(shell);
		// In each inner array the first entry is a top-level title and the rest are items under
		// it; { "Help" } gives a title with no items.
		Menu menu = menuManager.generateMenu(new String[][] { { "File", "Open", "Quit" }, { "Help" } });
		shell.setMenuBar(menu);
		// The path joins the top-level title and the item text with a dot.
		menuManager.setSelectionListener("File.Quit", StandartMenuListeners.getQuitListener());

		Assert.assertEquals("Help", menu.getItem(1).getText());
		Menu fileMenu = menu.getItem(0).getMenu();
		Assert.assertEquals("Open", fileMenu.getItem(0).getText());
		// Index 1 of the File menu is Quit, since Open comes first.
		fileMenu.getItem(1).notifyListeners(SWT.Selection, new Event());
		// The quit listener disposes the shell, so this test needs no dispose of its own.
		Assert.assertTrue(shell.isDisposed());
	}

	@Test
	public void testSetSelectionListenerErrors() {
		Shell shell = new Shell(Display.getDefault());
		MenuManager menuManager = new MenuManager(shell);
		menuManager.generateMenu(new String[][] { { "File", "Quit" } });

		// "Quit" alone is no valid path; an item is found only as "File.Quit".
		TestStringManipulations.assertThrows("Cannot add SelectionListener. MenuItem Quit does not exist", () -> menuManager.setSelectionListener("Quit", StandartMenuListeners.getQuitListener()));
		TestStringManipulations.assertThrows("Cannot add SelectionListener that is null", () -> menuManager.setSelectionListener("File.Quit", null));
		shell.dispose();
	}
}
