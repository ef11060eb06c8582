package org.obletia.utils.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.util.Vector;

import org.obletia.utils.string.StringXMLtool;

public class PropertiesTools {

	private Properties inProperties;

	private Properties outProperties;

	private Properties result;

	/**
	 * args[0] selects the mode and args[1], args[2] are the two files; fewer than three arguments
	 * throws, and an unknown mode does nothing.
	 */
	public static void main(String[] args) throws FileNotFoundException,
			IOException {

		PropertiesTools instance = new PropertiesTools();

		File one = new File(args[1]);
		File two = new File(args[2]);
		if (args[0].equals("adapt")) {
			instance.adaptPropertyFiles(one, two);
		} else if (args[0].equals("sync")) {
			instance.syncPropertyFiles(one, two);
		} else if (args[0].equals("toxml")) {
			instance.convertToXML(one, two);
		} else if (args[0].equals("order")) {
			instance.orderXMLpropertyFile(one, two);
		}
	}

	/**
	 * this merges the keys of propertyFile1 and the values of propertyFile2
	 * doesn't delete inexisting but superfluous keys in propertyFile2.
	 * 
	 * @param one
	 * @param two
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public void adaptPropertyFiles(File one, File two)
			throws FileNotFoundException, IOException {
		String key;
		clearProperties();
		// outProperties uses inProperties as its defaults. Because the same object is referenced,
		// loading one afterwards still makes its values the fallback.
		outProperties = new Properties(inProperties);
		// read in the files
		try (FileInputStream oneIn = new FileInputStream(one); FileInputStream twoIn = new FileInputStream(two)) {
			inProperties.load(oneIn);
			outProperties.load(twoIn);
		}
		outProperties.list(System.out);

		// write the key-value-pairs of inProperties that are also in
		// outProperties into the result-properties
		for (Enumeration keys = inProperties.keys(); keys.hasMoreElements();) {
			key = (String) keys.nextElement();
			// Takes the value from two, or from one through the defaults when two lacks the key,
			// so setProperty never gets null here.
			result.setProperty(key, outProperties.getProperty(key));
		}
		// add the rest of outProperties to the result
		for (Enumeration keys = outProperties.keys(); keys.hasMoreElements();) {
			key = (String) keys.nextElement();
			// Keys that exist only in two are kept as well.
			result.setProperty(key, outProperties.getProperty(key));
		}
		// write the result to screen
		result.list(System.out);

		// write the result to two
		two.delete();
		two.createNewFile();
		try (FileOutputStream twoOut = new FileOutputStream(two)) {
			result.store(twoOut, "");
		}
	}

	/**
	 * loads both property files
	 * 
	 * @param one
	 * @param two
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void syncPropertyFiles(File one, File two)
			throws FileNotFoundException, IOException {
		// Only loads both files; nothing is written.
		clearProperties();
		inProperties.load(new FileInputStream(one));
		outProperties.load(new FileInputStream(two));
	}

	public void orderXMLpropertyFile(File in, File out)
			throws InvalidPropertiesFormatException, FileNotFoundException,
			IOException {
		clearProperties();
		Vector<String> keys = new Vector<String>();
		inProperties.loadFromXML(new FileInputStream(in));
		for (Enumeration keysEnum = inProperties.keys(); keysEnum
				.hasMoreElements();) {
			String key = (String) keysEnum.nextElement();
			keys.add(key);
		}
		// bubblesort
		for (int i = 0; i < keys.size(); i++) {
			for (int j = 1; j < keys.size(); j++) {
				if (keys.get(j).compareTo(keys.get(j - 1)) < 0) {
					String tempKey = keys.get(j);
					keys.set(j, keys.get(j - 1));
					keys.set(j - 1, tempKey);
				}
			}
		}
		// write the ordered keys with values into the result file
		PrintStream writer = new PrintStream(new FileOutputStream(out));
		// Header of the XML properties format, with an empty comment element.
		writer
				.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>\n<comment></comment>");
		for (int i = 0; i < keys.size(); i++) {
			// Keys and values are escaped, so the file loads again with loadFromXML.
			writer.println("<entry key=\"" + StringXMLtool.escapeCharacters(keys.get(i)) + "\">"
					+ StringXMLtool.escapeCharacters(inProperties.getProperty(keys.get(i))) + "</entry>");
			// Each entry is also echoed to the console.
			System.out.println("<entry key=\"" + keys.get(i) + "\">"
					+ inProperties.getProperty(keys.get(i)) + "</entry>");
		}
		writer.println("</properties>\n");
		writer.close();
	}

	public void convertToXML(File propertyFile, File outFile)
			throws FileNotFoundException, IOException {
		clearProperties();
		try (FileInputStream in = new FileInputStream(propertyFile); FileOutputStream out = new FileOutputStream(outFile)) {
			inProperties.load(in);
			inProperties.storeToXML(out, "");
		}
	}

	/**
	 * Fresh objects for every operation, so no keys carry over between calls.
	 */
	private void clearProperties() {
		inProperties = new Properties();
		outProperties = new Properties();
		result = new Properties();
	}

}
