/*
 * Builds an SWT menu bar for a shell from a table of names and lets callers attach selection
 * listeners to its items by name. generateMenu must run before setSelectionListener, because only
 * generateMenu fills the map that names are looked up in. A top-level item is keyed by its text,
 * and a sub-item by the top-level text, a dot and its own text.
 */
package org.obletia.utils.swt;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class MenuManager {

	static Logger log = Logger.getLogger(MenuManager.class.getName());

	private HashMap<String, MenuItem> menuItems;
	private HashMap<String, SelectionListener> menuListeners;
	private Menu mainMenu;

	public MenuManager(Shell parent) {
		this.mainMenu = new Menu(parent, SWT.BAR);
		this.menuItems = new HashMap<String, MenuItem>();
		this.menuListeners = new HashMap<String, SelectionListener>();
	}

	/**
	 * generates the menu from given definition.
	 * 
	 * @param menuItemNames
	 *            each main menu item in the first index followed by its sub
	 *            menu items
	 * @return the menu
	 */
	public Menu generateMenu(String[][] menuItemNames) {
		// Each row gives its cascade title at index 0 and its sub-items after it, so the row
		// {"File","Open","Quit"} yields the keys "File", "File.Open" and "File.Quit". A repeated
		// key overwrites the earlier map entry, and an empty row has no index 0 and throws.
		for (int i = 0; i < menuItemNames.length; i++) {
			MenuItem mainItem = new MenuItem(mainMenu, SWT.CASCADE);
			mainItem.setText(menuItemNames[i][0]);
			log.debug("added Main menu item: " + menuItemNames[i][0]);
			Menu subMenu = new Menu(mainMenu);
			mainItem.setMenu(subMenu);
			menuItems.put(mainItem.getText(), mainItem);
			for (int j = 1; j < menuItemNames[i].length; j++) {
				MenuItem subItem = new MenuItem(subMenu, SWT.NONE);
				subItem.setText(menuItemNames[i][j]);
				menuItems.put(mainItem.getText() + "." + subItem.getText(), subItem);
				log.debug("added sub menu item: " + mainItem.getText() + "." + subItem.getText());
			}
		}
		return mainMenu;
	}

	public Menu getMenu() {
		return mainMenu;
	}

	/**
	 * A null listener or an unknown name throws before anything changes. The item keeps every
	 * listener added to it, while menuListeners holds only the latest one per name.
	 */
	public void setSelectionListener(String menuItemName, SelectionListener listener) throws Exception {
		if (listener == null) {
			throw new Exception("Cannot add SelectionListener that is null");
		}
		MenuItem menuItem = menuItems.get(menuItemName);
		if (menuItem == null) {
			throw new Exception("Cannot add SelectionListener. MenuItem " + menuItemName + " does not exist");
		}
		menuItem.addSelectionListener(listener);
		menuListeners.put(menuItemName, listener);
	}

}
