/*
 * Initialises PropertyManager on a folder of its own, where general.txt overrides default.txt and
 * DefaultLanguage selects the localize_<code>.xml file. It checks that setLanguage switches both
 * the strings and the JVM default locale, and that it ignores unlisted codes. It also checks the
 * text for a missing key and initialisation from the class path. The default locale is restored
 * afterwards, since the manager changes it.
 */
package org.obletia.utils.test;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obletia.utils.swt.PropertyManager;

/**
 * PropertyManager on settings files of its own: general.txt over default.txt, languages and
 * localized strings.
 */
public class TestPropertyManager {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testSettingsAndLanguages() throws Exception {
		File path = folder.getRoot();
		// Properties.loadFromXML needs this DOCTYPE line; the entry and its closing tags are
		// appended per language.
		String xmlProperties = "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties><entry key=\"Quit\">";
		Files.writeString(new File(path, "general.txt").toPath(), "Languages=en,de\nLanguageCodes=en,de\nDefaultLanguage=de\n");
		Files.writeString(new File(path, "default.txt").toPath(), "DefaultLanguage=en\nColour=blue\n");
		Files.writeString(new File(path, "localize_en.xml").toPath(), xmlProperties + "Quit</entry></properties>");
		Files.writeString(new File(path, "localize_de.xml").toPath(), xmlProperties + "Beenden</entry></properties>");
		Locale locale = Locale.getDefault();
		try {
			PropertyManager.init(path);
			PropertyManager properties = PropertyManager.getInstance();

			// general.txt wins over default.txt for a key both define.
			Assert.assertEquals("de", properties.getProperty("DefaultLanguage"));
			// A key only in default.txt is still found.
			Assert.assertEquals("blue", properties.getProperty("Colour"));
			// DefaultLanguage "de" selects localize_de.xml at init.
			Assert.assertEquals("Beenden", properties.getLocalizedString("Quit"));
			Assert.assertEquals("de", Locale.getDefault().getLanguage());

			properties.setLanguage("en");
			Assert.assertEquals("en", properties.getLanguage());
			Assert.assertEquals("Quit", properties.getLocalizedString("Quit"));
			Assert.assertEquals("en", Locale.getDefault().getLanguage());
			// A language that is not listed changes nothing.
			properties.setLanguage("fr");
			Assert.assertEquals("en", properties.getLanguage());

			// An unknown key returns a fixed prefix plus the key instead of null.
			Assert.assertEquals("missing message string: Open", properties.getLocalizedString("Open"));

			// Without a path the files come from the class path, here from src/test/resources.
			PropertyManager.init(null);
			Assert.assertEquals("Datei", PropertyManager.getInstance().getLocalizedString("File"));
		} finally {
			// Restores the locale that init and setLanguage changed, even if an assertion failed.
			Locale.setDefault(locale);
		}
	}
}
