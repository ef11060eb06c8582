/*
 * Runs OrderDumpFile.main on a small SQL dump and compares the whole output file. It also checks
 * the usage message for a wrong argument count and for a missing input file.
 */
package org.obletia.utils.test;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obletia.utils.db.OrderDumpFile;

/**
 * OrderDumpFile on a dump written with column INSERTs.
 */
public class TestOrderDumpFile {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testOrderByTtBegin() throws Exception {
		File in = folder.newFile("dump.sql");
		File out = new File(folder.getRoot(), "ordered.sql");
		String late = "INSERT INTO public.ev (id, tags, tt_begin) VALUES (1, '{a,b}', '2008-03-01 10:00:00');";
		String early = "INSERT INTO public.ev (id, tags, tt_begin) VALUES (2, '{c}', '2007-01-01 09:00:00');";
		String middle = "INSERT INTO public.ev (id, tags, tt_begin) VALUES (3, '{}', '2007-06-15 12:00:00');";
		// The ev rows are interleaved with other lines and are not in time order.
		Files.writeString(in.toPath(), "SET client_encoding = 'UTF8';\n" + late + "\n" + early + "\nINSERT INTO public.other VALUES (1);\n" + middle + "\n");

		OrderDumpFile.main(new String[] { in.getPath(), out.getPath() });

		// Other lines keep their order and come first; the ev INSERTs follow, sorted by tt_begin
		// ascending: 2007-01-01, then 2007-06-15, then 2008-03-01.
		Assert.assertEquals("SET client_encoding = 'UTF8';\nINSERT INTO public.other VALUES (1);\n" + early + "\n" + middle + "\n" + late + "\n", Files.readString(out.toPath()));
	}

	@Test
	public void testUsage() throws Exception {
		// One argument only, and two arguments whose input file does not exist; both must give the
		// same usage message.
		String[][] wrongArguments = { { "only.sql" }, { new File(folder.getRoot(), "missing.sql").getPath(), new File(folder.getRoot(), "out.sql").getPath() } };
		for (String[] arguments : wrongArguments) {
			try {
				OrderDumpFile.main(arguments);
				Assert.fail();
			} catch (Exception e) {
				Assert.assertEquals("Usage: OrderDumpFile input_file output_file", e.getMessage());
			}
		}
	}
}
