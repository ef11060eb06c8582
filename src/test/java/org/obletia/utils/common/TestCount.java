/*
 * Runs Count over a temporary tree it builds itself and checks the counters that Count.main leaves
 * in its static fields. The tree holds one file each of Java, XSD, XML and HTML, and a .txt file
 * that must not be counted.
 */
package org.obletia.utils.common;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Count on a tree of its own; in Count's package for the package-private dir and counters.
 */
public class TestCount {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testCountLinesInTree() throws Exception {
		File sub = folder.newFolder("sub");
		Files.writeString(new File(sub, "A.java").toPath(), "/* comment\n * more */\n// single\nclass A {\n}\n");
		Files.writeString(new File(sub, "a.xsd").toPath(), "<schema>\n</schema>\n");
		Files.writeString(folder.newFile("a.xml").toPath(), "<a>\n\n</a>\n");
		Files.writeString(folder.newFile("a.html").toPath(), "<html></html>\n");
		Files.writeString(folder.newFile("a.txt").toPath(), "not counted\n");
		// Count searches only the roots in this static array, so the temporary folder replaces
		// whatever roots it held before.
		Count.dir = new File[] { folder.getRoot() };

		Count.main(new String[0]);

		// Expected totals: A.java has 5 lines, 3 of them comment lines (two in the block comment,
		// one single-line comment), leaving 2 code lines; a.xml counts all 3 lines including the
		// blank one, a.xsd 2 and a.html 1.
		Assert.assertEquals(2, Count.count);
		Assert.assertEquals(3, Count.commentCount);
		Assert.assertEquals(3, Count.xmlCount);
		Assert.assertEquals(2, Count.schemaCount);
		Assert.assertEquals(1, Count.htmlCount);
	}
}
