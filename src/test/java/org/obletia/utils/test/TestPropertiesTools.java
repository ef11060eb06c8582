/*
 * Starts PropertiesTools through main with the modes adapt, toxml, order and sync, each taking two
 * file paths. It then reads the written files back. adapt writes into the second file, toxml and
 * order write the XML form, and sync leaves both files as they were.
 */
package org.obletia.utils.test;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obletia.utils.common.PropertiesTools;

/**
 * PropertiesTools started through main with each mode and two files.
 */
public class TestPropertiesTools {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testAdapt() throws Exception {
		File one = folder.newFile("one.properties");
		File two = folder.newFile("two.properties");
		Files.writeString(one.toPath(), "a=1\nb=2\n");
		Files.writeString(two.toPath(), "a=eins\nc=drei\n");

		// adapt merges into the second file given.
		PropertiesTools.main(new String[] { "adapt", one.getPath(), two.getPath() });

		// Keys of one with the values of two, one's value where two lacks it, and two's extra keys.
		Properties result = new Properties();
		result.load(new FileInputStream(two));
		// A TreeMap sorts the keys, so the string form does not depend on hash order.
		Assert.assertEquals("{a=eins, b=2, c=drei}", new java.util.TreeMap<Object, Object>(result).toString());
	}

	@Test
	public void testToXMLAndOrder() throws Exception {
		File plain = folder.newFile("plain.properties");
		File xml = new File(folder.getRoot(), "plain.xml");
		File ordered = new File(folder.getRoot(), "ordered.xml");
		// The value "x&<y" checks that the XML form escapes & and < and that they survive the
		// round trip.
		Files.writeString(plain.toPath(), "c=3\na=1\nb=2\nd=x&<y\n");

		PropertiesTools.main(new String[] { "toxml", plain.getPath(), xml.getPath() });
		// order reads the XML written by toxml and writes its entries sorted by key.
		PropertiesTools.main(new String[] { "order", xml.getPath(), ordered.getPath() });

		Properties expected = new Properties();
		expected.load(new FileInputStream(plain));
		Properties result = new Properties();
		result.loadFromXML(new FileInputStream(xml));
		// Properties equality compares all entries, so nothing is lost or changed by toxml.
		Assert.assertEquals(expected, result);
		String text = Files.readString(ordered.toPath());
		// Entries a, b and c must be adjacent, in this order, one per line; the index is above 0
		// because the XML header comes first.
		Assert.assertTrue(text, text.indexOf("<entry key=\"a\">1</entry>\n<entry key=\"b\">2</entry>\n<entry key=\"c\">3</entry>") > 0);
		result = new Properties();
		result.loadFromXML(new FileInputStream(ordered));
		Assert.assertEquals(expected, result);
	}

	@Test
	public void testSyncWritesNothing() throws Exception {
		File one = folder.newFile("one.properties");
		File two = folder.newFile("two.properties");
		Files.writeString(one.toPath(), "a=1\n");
		Files.writeString(two.toPath(), "b=2\n");

		PropertiesTools.main(new String[] { "sync", one.getPath(), two.getPath() });

		Assert.assertEquals("a=1\n", Files.readString(one.toPath()));
		Assert.assertEquals("b=2\n", Files.readString(two.toPath()));
	}
}
