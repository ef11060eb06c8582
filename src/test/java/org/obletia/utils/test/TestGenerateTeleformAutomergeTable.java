/*
 * Runs both automerge SQL generators, whose constructors do all the work and write their file into
 * the directory given as a path string. The tests read that file back and check the first line,
 * chosen rows, the last line and row counts. The prestudy generator reads its codes from a private
 * static field, which the test points at a generated code file through reflection.
 */
package org.obletia.utils.test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obletia.utils.db.GenerateTeleformAutomergeTable;
import org.obletia.utils.db.GenerateTeleformAutomergeTablePrestudy;

/**
 * Both automerge SQL generators, writing into a temporary folder.
 */
public class TestGenerateTeleformAutomergeTable {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testAutomergeTables() throws Exception {
		// The constructor writes automerge.sql into the given directory; no further call is
		// needed.
		new GenerateTeleformAutomergeTable(folder.getRoot().getPath());

		List<String> lines = Files.readAllLines(new File(folder.getRoot(), "automerge.sql").toPath());
		Assert.assertEquals("CREATE TABLE core_quest_auto_merge_stats (", lines.get(0));
		// Tables 94 to 149, 10000 codes each.
		Assert.assertEquals(56 * 10000, lines.stream().filter(line -> line.contains("current_timestamp")).count());
		// Each table also gets a row in the stats table, here for table 149 with 0.
		Assert.assertTrue(lines.contains("INSERT INTO core_quest_auto_merge_stats VALUES (149, 0);"));
		// The code column joins the table number and the row index, zero-padded to 12 digits:
		// table 94, row 7 gives 94000000007, written as "094000000007".
		Assert.assertTrue(lines.contains("INSERT INTO core_quest_auto_merge_94 VALUES (7, current_timestamp, -1 , '094000000007');"));
		Assert.assertEquals("INSERT INTO core_quest_auto_merge_149 VALUES (9999, current_timestamp, -1 , '149000009999');", lines.get(lines.size() - 1));
	}

	@Test
	public void testPrestudyTables() throws Exception {
		StringBuilder codes = new StringBuilder();
		for (int i = 1; i <= 400; i++) {
			codes.append("code" + i + "\n");
		}
		File codeFile = folder.newFile("codes.txt");
		Files.writeString(codeFile.toPath(), codes);
		// codeFile is private and static, so reflection with setAccessible is needed, and set
		// takes null as the instance.
		Field codeFileField = GenerateTeleformAutomergeTablePrestudy.class.getDeclaredField("codeFile");
		codeFileField.setAccessible(true);
		// The field must point at the temporary file before the constructor runs, because the
		// constructor reads the codes.
		codeFileField.set(null, codeFile);

		new GenerateTeleformAutomergeTablePrestudy(folder.getRoot().getPath());

		List<String> lines = Files.readAllLines(new File(folder.getRoot(), "automergev02.sql").toPath());
		Assert.assertEquals("CREATE TABLE pre_v02_quest_auto_merge_stats (", lines.get(0));
		// The prestudy stats rows quote the table number as a string, unlike the numeric key of
		// the other generator.
		Assert.assertTrue(lines.contains("INSERT INTO pre_v02_quest_auto_merge_stats VALUES ('59', 0);"));
		// Every table takes the codes from the first line on.
		Assert.assertTrue(lines.contains("INSERT INTO pre_v02_quest_auto_merge_32 VALUES (601, current_timestamp, -1 , 'code1');"));
		// The ids start at 601, so code line n gets id 600 + n; code400 therefore ends at 1000.
		Assert.assertTrue(lines.contains("INSERT INTO pre_v02_quest_auto_merge_59 VALUES (601, current_timestamp, -1 , 'code1');"));
		Assert.assertEquals("INSERT INTO pre_v02_quest_auto_merge_59 VALUES (1000, current_timestamp, -1 , 'code400');", lines.get(lines.size() - 1));
		// 802 = 2 × 400 + 2: the 400 code rows for each of tables 32 and 59, plus one stats row
		// for each.
		Assert.assertEquals(802, lines.stream().filter(line -> line.startsWith("INSERT")).count());
	}
}
