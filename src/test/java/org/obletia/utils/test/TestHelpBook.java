/*
 * Hand-run program, not a JUnit test, that prints a file URL and asks the HelpLoader singleton to
 * open a help book by its title.
 */
package org.obletia.utils.test;

import java.io.File;
import java.net.MalformedURLException;

import org.obletia.utils.macos.HelpLoader;
import org.obletia.utils.macos.NativeException;

public class TestHelpBook {

	public static void main(String[] args) throws NativeException, MalformedURLException {
		
		System.out.println("file://"+new File("/Users/admin/Documents/workspace/Interview/build/InterviewEditor.app/").toURL().toString().substring(5));
		
		HelpLoader.getInstance().openHelpBookInViewer("AirPort Hilfe", 
				null, null);

	}

	
}
