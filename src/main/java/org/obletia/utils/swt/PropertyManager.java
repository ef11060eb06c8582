package org.obletia.utils.swt;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * Singleton. init must run before getInstance, which returns null until then.
 */
public class PropertyManager {

	static Logger log = Logger.getLogger(PropertyManager.class.getName());

	// general properties
	private PreferenceStore generalProperties;
	// localized messages for the gui elements
	private Properties[] localizeProperties;
	// path where to search for property files. If null, the system class loader is used
	private File path;
	// singleton:
	private static PropertyManager instance;
	// list of languages
	private String[] languages;
	// language codes for the languages
	private String[] languageCodes;
	
	private PropertyManager (File path) throws Exception {
		// read the configuration properties
		this.path = path;
		loadProperties();
	}
	
	public static void init(File path) throws Exception {
		instance = new PropertyManager(path);
	}
	
	public static PropertyManager getInstance() {
		return instance;
	}


	// loading general, default and localization properties
	public void loadProperties () throws Exception {
		// create and load configuration properties, from the class loader when path is null
		generalProperties = new PreferenceStore(path == null ? ClassLoader.getSystemResource("general.txt").getFile() : path + "/general.txt");
		generalProperties.load();
		// default.txt supplies values only for keys general.txt lacks. It must load before the
		// "Languages" lookups below so those keys can come from either file.
		setDefaults("default.txt");

		// Split on commas without trimming. Languages and LanguageCodes are matched by index, so
		// both lists need the same order and length.
		languages = generalProperties.getString("Languages").split(",");
		languageCodes = generalProperties.getString("LanguageCodes").split(",");
		setLanguage(generalProperties.getString("DefaultLanguage"));

		// load the localization properties
		localizeProperties = new Properties[languages.length];
		for (int i = 0; i < languages.length; i++) {
			localizeProperties[i] = new Properties();
			// For example, language "en" reads localize_en.xml in Properties XML format.
			this.loadProperties("localize_" + languages[i] + ".xml", localizeProperties[i]);
		}
	}


	/**
	 * Loads a property file
	 *
	 * @param fileName
	 * @param properties
	 */
	private void loadProperties(String fileName, Properties properties) throws Exception {
		try {
			File propertyFile;
			log.debug("trying to load property file: " + fileName);
			if (path == null) {
				// The class loader resource is opened as a File, so it must exist as a plain file
				// on disk.
				propertyFile = new File(ClassLoader.getSystemResource(fileName).getFile());
				log.debug("use System ClassLoader");
			} else {
				propertyFile = new File(path, fileName);
				log.debug("try to read property file from path: " + path);
				if (!propertyFile.exists()) {
					propertyFile = new File(ClassLoader.getSystemResource(fileName).getFile());
					log.debug("file does not exist. try to load with System ClassLoader");
				}
			}
			try (FileInputStream in = new FileInputStream(propertyFile)) {
				if (fileName.endsWith(".xml")) {
					properties.loadFromXML(in);
				} else {
					properties.load(in);
				}
			}
			return;
		}
		catch (Exception e) {
			// Any failure, including a missing resource, is reported with the file name.
			throw new Exception("PropertyManager: could not load property file: "
					+ fileName + "\n" + e);
		}
	}

	private void setDefaults(String fileName) throws Exception {
		Properties defaultProperties = new Properties();
		loadProperties(fileName, defaultProperties);
		Enumeration<String> defaults = (Enumeration<String>) defaultProperties.propertyNames();
		while (defaults.hasMoreElements()) {
			String currentProperty = defaults.nextElement();
			// A default applies only while the store holds no explicit value for that key.
			generalProperties.setDefault(currentProperty, defaultProperties.getProperty(currentProperty));
			log.debug("default loaded for: " + currentProperty);
		}
	}

	// getting language, localization and localized messages
	public String getLanguage() {
		// A DefaultLanguage that is not listed has no index and is returned as it is set.
		if (getLanguageNum() == -1) {
			return getProperty("DefaultLanguage");
		}
		return languages[getLanguageNum()];
	}

	/**
	 * Reads the current language from "DefaultLanguage" on every call. Returns -1 when no entry
	 * matches.
	 */
	private int getLanguageNum() {
		String language = this.getProperty("DefaultLanguage");
		int i;
		for (i =0; i<languages.length; i++) {
			if (languages[i].equals(language)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A name not in the list is ignored, and the language and locale stay unchanged.
	 */
	public void setLanguage(String language) {
		for (int i = 0; i < languages.length; i++) {
			if (languages[i].equals(language)) {
				this.setProperty("DefaultLanguage", language);
				setDefaultLocale(i);
			}
		}
	}

	/**
	 * sets the default locale according to chosen language
	 */
	private void setDefaultLocale(int languageNum) {
		Locale newDefault = new Locale(languageCodes[languageNum]);
		log.info("new locale " +newDefault);
		// JVM-wide change that affects all default-locale formatting, including
		// getLocalDateFormat.
		Locale.setDefault(newDefault);
	}

	public String getLocalizedString(String key) {
		// A DefaultLanguage that is not listed has no strings, so every key counts as missing.
		if (getLanguageNum() != -1 && localizeProperties[getLanguageNum()].containsKey(key)) {
			return localizeProperties[getLanguageNum()].getProperty(key);
		} else {
			// Missing keys produce visible placeholder text instead of null.
			return "missing message string: " + key;
		}
	}

	/****
	 * get a date and time formatter for the current national format
	 */
	public DateFormat getLocalDateFormat(int dateStyle, int timeStyle) {
        return DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.getDefault());
    }

	 // accessing the properties

	public PreferenceStore getPropertyStore() {
		return this.generalProperties;
	}

	public String getProperty(String key) {
		return generalProperties.getString(key);
	}

	public void setProperty(String key, String value) {
		generalProperties.setValue(key, value);
	}
}
