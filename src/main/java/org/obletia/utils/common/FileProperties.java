/*
 * Keeps a process-wide registry of Files, URLs, input streams and output streams, each in its own
 * map keyed by a caller-chosen string. getInstance creates one shared instance on first use.
 * Callers fill the maps either directly with the set methods or from a Properties object, where
 * the configured value is trimmed and resolved as a system class-loader resource. Entries are
 * later looked up by the same key. The two getters for a registered File open a new stream on
 * every call, and closing it is left to the caller.
 */
package org.obletia.utils.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

public class FileProperties {

	static Logger log = Logger.getLogger(FileProperties.class.getName());

	private static FileProperties instance;
	
	private HashMap<String, File> fileMap = new HashMap<String, File>();
	
	private HashMap<String, OutputStream> outputStreamMap = new HashMap<String, OutputStream>();
	
	private HashMap<String, InputStream> inputStreamMap = new HashMap<String, InputStream>();
	
	private HashMap<String, URL> urlMap = new HashMap<String, URL>();
	
	
	private FileProperties() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FileProperties getInstance() {
		if (instance == null) {
			instance = new FileProperties();
		}
		return instance;
	}
	
	/**
	 * set URL for key using the configuration key "key"
	 * @param key
	 * @param config
	 */
	public void setURLfromConfig(String key, Properties config) {
		// The Properties key and the map key are the same here; the overload below lets them
		// differ. A missing config key makes getProperty return null, and trim then throws a
		// NullPointerException.
		String configValue = config.getProperty(key).trim();
		log.debug("set URL for key " + key + " and value " + configValue);
		// getSystemResource returns null when no resource matches, and that null is stored under
		// key.
		URL url = ClassLoader.getSystemResource(configValue);
		log.debug(url);
		urlMap.put(key, url);
	}
	
	/**
	 * set URL for key using the configuration key "configKey"
	 * @param key
	 * @param config
	 */
	public void setURLfromConfig(String key, Properties config, String configKey) {
		String configValue = config.getProperty(configKey).trim();
		log.debug("set URL for key " + key + " and value " + configValue);
		URL url = ClassLoader.getSystemResource(configValue);
		log.debug(url);
		urlMap.put(key, url);
	}
	
	public void setInputStreamFromConfig(String key, Properties config) {
		String configValue = config.getProperty(key).trim();
		log.debug("set inputstream for key " + key + " and value " + configValue);
		// getSystemResourceAsStream also yields null for a missing resource; that null is stored
		// and later returned by getInputStream.
		InputStream stream = ClassLoader.getSystemResourceAsStream(configValue);
		inputStreamMap.put(key, stream);
	}
	
	public void setInputStreamFromConfig(String key, Properties config, String configKey) {
		String configValue = config.getProperty(configKey).trim();
		log.debug("set inputstream for key " + key + " and value " + configValue );
		InputStream stream = ClassLoader.getSystemResourceAsStream(configValue);
		inputStreamMap.put(key, stream);
	}
	
	public void setURL(String key, URL url) {
		urlMap.put(key, url);
	}
	
	public URL getURL(String key) {
		return urlMap.get(key);
	}
	
	public File getFileInURLDirectory(String key, String fileName) throws URISyntaxException {
		// A key with no stored URL throws a NullPointerException here. The file name is appended
		// to the URI text after a slash, so file:/a/dir with x.txt gives file:/a/dir/x.txt. new
		// File(URI) accepts only hierarchical file: URIs, so a resource inside a jar makes it
		// throw IllegalArgumentException.
		URI uri = urlMap.get(key).toURI();
		uri = new URI(uri.toString() + "/" + fileName);
		return new File(uri);
	}
	
	public void setOutputStream(String key, OutputStream stream) {
		outputStreamMap.put(key, stream);
	}
	
	public OutputStream getOutputStream(String key) {
		return outputStreamMap.get(key);
	}
	
	public void setInputStream(String key, InputStream stream) {
		inputStreamMap.put(key, stream);
	}
	
	public InputStream getInputStream(String key) {
		return inputStreamMap.get(key);
	}
	
	
	
	public void setFile(String key, File file) {
		fileMap.put(key, file);
	}

	public File getFile(String key) {
		return fileMap.get(key);
	}

	public PrintStream getPrintStreamForFile(String key)
			throws FileNotFoundException {
		// Returns null rather than throwing when no File is registered under key. FileOutputStream
		// truncates an existing file, so earlier contents are lost.
		if (fileMap.containsKey(key)) {
			FileOutputStream outStream = new FileOutputStream(fileMap.get(key));
			return new PrintStream(outStream);
		} else {
			return null;
		}
	}

	public BufferedReader getBufferedReaderForFile(String key)
			throws FileNotFoundException {
		// Also returns null for an unregistered key. A registered File that does not exist throws
		// FileNotFoundException from FileReader.
		if (fileMap.containsKey(key)) {
			FileReader fileReader = new FileReader(fileMap.get(key));
			return new BufferedReader(fileReader);
		} else {
			return null;
		}
	}

	

}
