package org.obletia.utils.swt.example;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.obletia.utils.swt.MenuManager;
import org.obletia.utils.swt.PropertyManager;
import org.obletia.utils.swt.StandartMenuListeners;

/**
 * Example for MenuManager, StandartMenuListeners and PropertyManager: a shell whose menu bar is
 * built from the names of the current language; the quit item closes it. The settings files lie
 * beside this class.
 */
public class MenuExample {

	public static void main(String[] args) throws Exception {
		PropertyManager.init(new File(MenuExample.class.getResource("general.txt").toURI()).getParentFile());
		PropertyManager properties = PropertyManager.getInstance();

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setSize(300, 150);
		MenuManager menuManager = new MenuManager(shell);
		String file = properties.getLocalizedString("File");
		String quit = properties.getLocalizedString("Quit");
		shell.setMenuBar(menuManager.generateMenu(new String[][] { { file, quit } }));
		menuManager.setSelectionListener(file + "." + quit, StandartMenuListeners.getQuitListener());
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
