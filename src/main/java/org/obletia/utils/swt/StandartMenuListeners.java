/*
 * Supplies a shared quit listener that closes the shell owning the chosen menu item.
 */
package org.obletia.utils.swt;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

public class StandartMenuListeners {

	public static SelectionListener getQuitListener() {
		return new SelectionAdapter() {
			// The cast only succeeds when the listener is registered on a MenuItem.
			public void widgetSelected(SelectionEvent event) {
				// get the shell of the menu and close it
				((MenuItem)event.getSource()).getParent().getShell().close();
			}
		};
	}
}
