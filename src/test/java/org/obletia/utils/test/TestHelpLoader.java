/*
 * Calls the HelpLoader singleton, which goes through a native library found on java.library.path.
 * It registers an existing and a missing application folder, opens a book, and checks the
 * NativeException raised for a null book name.
 */
package org.obletia.utils.test;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obletia.utils.macos.HelpLoader;
import org.obletia.utils.macos.NativeException;

/**
 * HelpLoader through the stand-in native library of stubs/, found on java.library.path.
 */
public class TestHelpLoader {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testRegisterAndOpenBook() throws Exception {
		HelpLoader helpLoader = HelpLoader.getInstance();

		Assert.assertTrue(helpLoader.registerHelpBook(folder.newFolder("Editor.app").toURI().toURL()));
		// A path that does not exist gives false, not an exception.
		Assert.assertFalse(helpLoader.registerHelpBook(folder.getRoot().toPath().resolve("Missing.app").toUri().toURL()));
		Assert.assertTrue(helpLoader.openHelpBookInViewer("Editor Help", "index.html", "start"));
		try {
			helpLoader.openHelpBookInViewer(null, null, null);
			Assert.fail();
		} catch (NativeException e) {
			// The message text comes from the native side of the call.
			Assert.assertEquals("help book name is null", e.getMessage());
		}
	}
}
