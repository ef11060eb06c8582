/*
 * Writes one SQL script, automerge.sql in the given directory. It first creates a stats table.
 * Then, for each quest number from 94 to 149, it adds a per-quest table, a stats row with zero
 * codes used, and 10000 insert rows of generated codes. The constructor does all the work in that
 * order through the shared out stream and closes the stream at the end.
 */
package org.obletia.utils.db;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;
import org.obletia.utils.string.ConvertNumberToString;

/**
 * generate sql insert-statements for automerge table 
 *
 */
public class GenerateTeleformAutomergeTable {

	// logger
	static Logger log = Logger.getLogger(GenerateTeleformAutomergeTable.class
			.getName());

	private static int QUESTNUM = 150;
	private static int CODENUM = 10000;

	private PrintStream out;

	public GenerateTeleformAutomergeTable(String pathName) throws Exception {
		out = getOutputStream(pathName);
		createStatsTable();
		// The loop starts at 94, so quest numbers below it get no table in this run.
		for (int i = 94; i < QUESTNUM; i++) {
			createTable(i);
			createInserts(i);
			System.out.println("created table " + i);
		}
		out.close();
	}

	public static void main(String[] args) throws Exception {
		new GenerateTeleformAutomergeTable("/Users/admin");
	}

	public PrintStream getOutputStream(String pathName)
			throws FileNotFoundException {
		// The file is named automerge.sql directly under pathName, joined with the platform
		// separator. An existing file is overwritten.
		File file = new File(pathName + System.getProperty("file.separator")
				+ "automerge" + ".sql");
		FileOutputStream fileOut = new FileOutputStream(file);
		return new PrintStream(fileOut);
	}

	public void createStatsTable() {
		out.print("CREATE TABLE core_quest_auto_merge_stats (\n");
		out.print("\tquest_num INT8 PRIMARY KEY,\n");
		out.print("\tcodes_used INT8 \n");
		out.print(");\n\n");
	}

	public void createTable(int questNumber) {
		out.print("\n\nCREATE TABLE core_quest_auto_merge_" + questNumber
				+ " (\n");
		out.print("\tremote_fax int8,\n");
		out.print("\ttime_stamp timestamp,\n");
		out.print("\trecord_sta smallint,\n");
		out.print("\tac text\n");
		out.print(");\n\n");
		out.print("INSERT INTO core_quest_auto_merge_stats VALUES ("
				+ questNumber + ", 0);\n\n");
	}

	private void createInserts(int questNumber) throws Exception {
		for (int i = 0; i < CODENUM; i++) {
			out.print("INSERT INTO core_quest_auto_merge_" + questNumber
					+ " VALUES (" + i + ", " + "current_timestamp, -1 , '"
					+ getAc(questNumber, i) + "');\n");
		}
	}

	private String getAc(int questNumber, int codeNum) throws Exception {
		// The quest number sits in the billions and above, and the code index in the low digits.
		// For example, quest 94 with code 7 gives 94000000007; turning that into a 12-place string
		// is left to ConvertNumberToString.
		long ac = questNumber * 1000000000L + codeNum;
		return ConvertNumberToString.convertLongToString(ac, 12);
	}

}
