/*
 * Writes automergev02.sql with a stats table and, for each entry in questNames, a per-quest table,
 * a stats row and CODENUM insert rows. The codes for those rows are read line by line from
 * codeFile. The constructor reopens codeFile for every quest, so each table gets the same codes
 * from the start of the file, and closes it after the inserts. getAc works only because
 * createInserts pulls lines in order from that shared codeReader.
 */
package org.obletia.utils.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * generate sql insert-statements for automerge table for a prestudy
 *
 */
public class GenerateTeleformAutomergeTablePrestudy {

	// logger
	static Logger log = Logger
			.getLogger(GenerateTeleformAutomergeTablePrestudy.class.getName());

	private static int CODENUM = 400;

	private static int IDSTART = 601;

	/**
	 * studyName is part of the output file name and of every table name.
	 */
	private static final String studyName = "v02";

	private static String[] questNames = {"32", "59"};

	/**
	 * Indexed in parallel with questNames: entry i is appended to each code written for quest i.
	 */
	private static String[] codeSuffixes = {"", ""};
	
	private static File codeFile = new File(
			"/Users/admin/Documents/Uni/OBLETIA/Vorstudien/V02/v02_2.txt");

	private BufferedReader codeReader;

	private PrintStream out;

	public GenerateTeleformAutomergeTablePrestudy(String pathName)
			throws Exception {
		out = getOutputStream(pathName);
		createStatsTable();
		for (int i = 0; i < questNames.length; i++) {
			// The reader is opened again here, not once for all quests, so every quest table
			// starts from the first line of codeFile.
			codeReader = new BufferedReader(new FileReader(codeFile));
			createTable(i);
			createInserts(i);
			System.out.println("created table " + questNames[i]);
			codeReader.close();
		}
		out.close();
	}

	public static void main(String[] args) throws Exception {
		new GenerateTeleformAutomergeTablePrestudy("/Users/admin");
	}

	public PrintStream getOutputStream(String pathName)
			throws FileNotFoundException {
		File file = new File(pathName + System.getProperty("file.separator")
				+ "automerge" + studyName + ".sql");
		FileOutputStream fileOut = new FileOutputStream(file);
		return new PrintStream(fileOut);
	}

	public void createStatsTable() {
		out.print("CREATE TABLE pre_" + studyName
				+ "_quest_auto_merge_stats (\n");
		// quest_num is TEXT here because quest names are strings taken from questNames.
		out.print("\tquest_num TEXT PRIMARY KEY,\n");
		out.print("\tcodes_used INT8 \n");
		out.print(");\n\n");
	}

	public void createTable(int questNumber) throws Exception {
		out.print("\n\nCREATE TABLE pre_" + studyName
				+ "_quest_auto_merge_" + questNames[questNumber] + " (\n");
		out.print("\tremote_fax int8,\n");
		out.print("\ttime_stamp timestamp,\n");
		out.print("\trecord_sta smallint,\n");
		out.print("\tac text\n");
		out.print(");\n\n");
		out.print("INSERT INTO pre_" + studyName
				+ "_quest_auto_merge_stats VALUES ('" + questNames[questNumber]
				+ "', 0);\n\n");
	}

	private void createInserts(int questNumber) throws Exception {
		for (int i = 0; i < CODENUM; i++) {
			// Row ids start at IDSTART, so with 400 codes they run from 601 to 1000.
			out.print("INSERT INTO pre_" + studyName + "_quest_auto_merge_"
					+ questNames[questNumber] + " VALUES (" + (i + IDSTART)
					+ ", " + "current_timestamp, -1 , '"
					+ getAc(questNumber, i) + codeSuffixes[questNumber]
					+ "');\n");
		}
	}

	private String getAc(int questNumber, int codeNum) throws Exception {
		// Returns the next line of codeFile whatever the arguments are. Once the file is
		// exhausted, readLine returns null and the string concatenation writes the text null.
		return codeReader.readLine();
	}

}
