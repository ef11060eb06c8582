/*
 * Exercises the FileProperties singleton in two ways. One test registers a file under a key and
 * writes and reads it back through the streams it hands out. The other resolves classpath
 * resources whose names come from a Properties object, either under the target key itself or under
 * a separately named config key. Both tests share the one instance from getInstance, so they use
 * distinct keys.
 */
package org.obletia.utils.test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obletia.utils.common.FileProperties;

/**
 * FileProperties: files by key, and URLs and streams of classpath resources named in settings.
 */
public class TestFileProperties {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testFilesByKey() throws Exception {
		FileProperties fileProperties = FileProperties.getInstance();
		// Registers the temporary file under the key "out"; the stream getters below look it up by
		// that key.
		fileProperties.setFile("out", folder.newFile("out.txt"));

		PrintStream print = fileProperties.getPrintStreamForFile("out");
		print.println("line");
		// Closing flushes the PrintStream, so the reader opened next sees the written line.
		print.close();

		Assert.assertEquals("line", fileProperties.getBufferedReaderForFile("out").readLine());
		// An unregistered key yields null from both getters rather than an exception.
		Assert.assertNull(fileProperties.getPrintStreamForFile("unknown"));
		Assert.assertNull(fileProperties.getBufferedReaderForFile("unknown"));
	}

	@Test
	public void testFromConfig() throws Exception {
		FileProperties fileProperties = FileProperties.getInstance();
		Properties config = new Properties();
		// The value carries blanks at both ends; the assertion below expects a URL ending in
		// "/log4jproperties.txt", so they are trimmed before the resource is looked up.
		config.setProperty("log", " log4jproperties.txt ");
		config.setProperty("stringDir", "org/obletia/utils/string");
		config.setProperty("missing", "no/such/resource");

		fileProperties.setURLfromConfig("log", config);
		Assert.assertTrue(fileProperties.getURL("log").toString().endsWith("/log4jproperties.txt"));
		// The third argument names the config key to read ("stringDir"); the URL is stored under
		// "dir".
		fileProperties.setURLfromConfig("dir", config, "stringDir");
		// Resolves a file name inside the directory that the stored URL points to;
		// StringXMLtool.class must be on the class path there.
		Assert.assertTrue(fileProperties.getFileInURLDirectory("dir", "StringXMLtool.class").isFile());

		fileProperties.setInputStreamFromConfig("logStream", config, "log");
		Assert.assertEquals("log4j.rootLogger=INFO, console", new BufferedReader(new InputStreamReader(fileProperties.getInputStream("logStream"))).readLine());
		// Without a third argument the config key equals the target key; the resource named there
		// does not exist, so null is stored.
		fileProperties.setInputStreamFromConfig("missing", config);
		Assert.assertNull(fileProperties.getInputStream("missing"));
	}
}
