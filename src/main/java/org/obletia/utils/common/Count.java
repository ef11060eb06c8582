/*
 * Walks the directory trees in dir recursively and tallies lines by file type. In .java files,
 * lines are split into code and comment lines by simple substring tests, while .xsd, .xml and
 * .html files add their raw line counts. main resets the static counters, calls readDir for each
 * root, then prints the totals. readDir and its helpers accumulate into those shared static
 * counters, so main's reset matters if it is run more than once in the same JVM.
 */
package org.obletia.utils.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * counts the lines of code in the specified directories and files
 */
public class Count {

	static File[] dir = { new File(
			"/Users/admin/Documents/workspace/DBTools") };

	static int count;

	static int commentCount;
	static int schemaCount;
	static int xmlCount;
	static int htmlCount;

	public static void main(String[] args) throws IOException {

		schemaCount = 0;
		xmlCount = 0;
		htmlCount = 0;
		count = 0;
		commentCount = 0;
		for (int i = 0; i < dir.length; i++) {
			readDir(dir[i]);
		}
		System.out.println("Code: " + count);
		System.out.println("Comment: " + commentCount);
		System.out.println("XML: " + xmlCount);
		System.out.println("XML-Schema: " + schemaCount);
		System.out.println("HTML: " + htmlCount);

	}

	private static void readDir(File dir) throws IOException {
		boolean inComment = false;

		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().endsWith(".java")) {
				FileReader in = new FileReader(files[i]);
				BufferedReader r = new BufferedReader(in);
				while (r.ready()) {
					String line = r.readLine();
					// Once inside a block comment, the state stays set until a line containing the
					// close marker. Otherwise a line opens a block if it contains the open marker
					// anywhere, not only at its start.
					inComment = inComment ? true : testCommentOpen(line);
					if (inComment) {
						commentCount++;
						inComment = testCommentClose(line) ? false : true;
					} else if (testSingleLineComment(line)) {
						commentCount++;
					} else {
						count++;
					}
				}
				r.close();
			} else if (files[i].getName().endsWith(".xsd")) {
				schemaCount += countLines(files[i]);
			} else if (files[i].getName().endsWith(".xml")) {
				xmlCount += countLines(files[i]);
			} else if (files[i].getName().endsWith(".html")) {
				htmlCount += countLines(files[i]);
			} else if (files[i].isDirectory()) {
				readDir(files[i]);
			}
		}

	}

	private static int countLines(File file) throws IOException {
		int result = 0;

		FileReader in = new FileReader(file);
		BufferedReader r = new BufferedReader(in);
		while (r.ready()) {
			r.readLine();
			result++;
		}
		r.close();
		return result;
	}

	private static boolean testCommentOpen(String line) {
		return line.contains("/*");
	}

	private static boolean testSingleLineComment(String line) {
		return line.startsWith("//");
	}

	private static boolean testCommentClose(String line) {
		return line.contains("*/");
	}

}
