/*
 * Turns objects into indented XML text by reflection, and also offers helpers for single tags, tag
 * lists, xs:date strings and character escaping. toXML goes into createElementXML or
 * createElementArrayXML, and both feed createFieldsXML. createFieldsXML walks each declared field,
 * handing non-null values to processField and null ones to processNullField. Both of those go back
 * into the element and list builders one tab deeper. Annotations on classes and fields choose tag
 * names, namespace prefixes and list wrappers, and which parts are left out. The only shared state
 * is a per-thread list of types being written without an instance, which bounds the null-structure
 * recursion.
 */
package org.obletia.utils.string;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class StringXMLtool {

	static Logger	log										= Logger.getLogger(StringXMLtool.class.getName());

	public static final String SCHEMA_INSTANCE_NAMESPACE	= "http://www.w3.org/2001/XMLSchema-instance";
	/**
	 * Boxed and String types that isPrimitive treats as leaf values; these and Java primitives are
	 * written inline as escaped toString text instead of being walked field by field.
	 */
	public static final Class[] primitiveTypes				= { Integer.class, Long.class, Float.class, Double.class, Boolean.class, String.class };

	/**
	 * The declared types that processNullField is writing without an instance, per thread.
	 */
	private static final ThreadLocal<Vector<Class>> nullTypes = ThreadLocal.withInitial(Vector::new);

	/**
	 * falls tabDepth nicht 0, sind fuehrende tabs fuer den hierarchietiefe
	 * notwendig
	 */
	public static String oneLineStringToTag(String tagName, String content, int tabDepth) {
		String tabs = createTabs(tabDepth);
		// The content sits on its own line, one tab deeper than the tags, and is always escaped;
		// for example ("a", "x<y", 1) gives a tab and <a>, then two tabs and x&lt;y, then a tab
		// and </a>, each ending in a newline.
		return tabs + "<" + tagName + ">\n" + tabs + "\t" + escapeCharacters(content) + "\n" + tabs + "</" + tagName + ">\n";
	}

	public static void appendTag(String tagName, String content, int tabDepth, StringBuilder xml, boolean escapeChars) {
		String tabs = createTabs(tabDepth);
		// Splitting first puts each content line on its own indented row and escapes each row
		// separately; split drops trailing empty strings, so a final newline adds no row, while
		// empty content still gives one empty row.
		String[] contentRows = content.split("\n");
		if (escapeChars) {
			contentRows = escapeArray(contentRows);
		}
		xml.append(tabs + "<" + tagName + ">\n");
		for (int i = 0; i < contentRows.length; i++) {
			xml.append(tabs + "\t" + contentRows[i] + "\n");
		}
		xml.append(tabs + "</" + tagName + ">\n");
	}

	public static StringBuilder stringVectorToTags(String outerTagName, String innerTagName, Vector<String> content, int tabDepth, boolean escapeChars) {
		return stringArrayToTags(outerTagName, innerTagName, content.toArray(new String[0]), tabDepth, escapeChars);
	}
	
	public static StringBuilder stringArrayToTags(String outerTagName, String innerTagName, String[] content, int tabDepth, boolean escapeChars) {
		String tabs = createTabs(tabDepth);
		StringBuilder result = new StringBuilder();
		result.append(tabs + "<" + outerTagName + ">\n");
		for (int i = 0; i < content.length; i++) {
			// Each entry becomes an inner element one tab deeper; with escapeChars false, the text
			// is inserted as-is, so it may carry markup.
			appendTag(innerTagName, content[i], tabDepth + 1, result, escapeChars);
		}
		result.append(tabs + "</" + outerTagName + ">\n");
		return result;
	}

	/**
	 * Zero or a negative count gives an empty string.
	 */
	public static String createTabs(int tabNumber) {
		String tabs = "";
		for (int i = 0; i < tabNumber; i++) {
			tabs += "\t";
		}
		return tabs;
	}

	/**
	 * objects muessen ein abgeleitetes Objekt sein, welches kein Object ist
	 */
	public static StringBuilder toXML(Object[] objects, int tabDepth, String namespace) throws IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchMethodException, InvocationTargetException {
		// The array becomes the document element, so its list tag carries the xmlns attributes
		// taken from the first element's class; a null or empty array gives an empty builder.
		return createElementArrayXML(objects, tabDepth, true, null);
	}

	/**
	 * liefert null, falls object null ist
	 */
	public static StringBuilder toXML(Object object, int tabDepth) throws IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchMethodException, InvocationTargetException {
		if (object == null) {
			return null;
		}
		// xmlns attributes, including xsi, are written when the class carries Namespace, or when a
		// nil element needs the xsi prefix.
		if (hasAnnotation(object.getClass(), Namespace.class)) {
			return createElementXML(object, null, tabDepth, null, true);
		} else {
			StringBuilder result = createElementXML(object, null, tabDepth, null, false);
			// The first ">" closes the document element's start tag.
			if (result.indexOf(" xsi:nil=\"true\">") != -1) {
				result.insert(result.indexOf(">"), " " + getNamespaceString(object.getClass()));
			}
			return result;
		}
	}

	/**
	 * @param objects
	 *            muessen ein abgeleitetes Objekt sein, welches kein Object ist
	 */
	private static StringBuilder createElementArrayXML(Object[] objects, int tabDepth, boolean documentElement, Field field) throws IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchMethodException, InvocationTargetException {
		StringBuilder result = new StringBuilder();
		Field[] fields;
		String listTagName, tagName;

		if (objects == null || objects.length == 0) {
			return result;
		}

		// The first element alone decides the default tag names and the Omit check for the whole
		// list; a null first element makes getClass throw NullPointerException.
		Class objectClass = objects[0].getClass();

		if (field != null) {
			// With a field, the list tag is the XMLtagName value or the raw field name plus
			// "List", and the item tag comes from InnerTagName or the capitalised name; for
			// example, field items gives itemsList and Items.
			if (hasAnnotation(field, XMLtagName.class)) {
				listTagName = getTagName(field);
			} else {
				listTagName = field.getName() + "List";
			}
			tagName = getInnerTagName(field);
		} else {
			// Without a field, both names come from the class; for example, an unannotated class
			// Person gives Person and PersonList.
			tagName = getTagName(objectClass);
			listTagName = getListTagName(objectClass);
		}
		// Omit on the first element's class drops the whole list, even if the later elements'
		// classes lack it.
		if (hasAnnotation(objectClass, Omit.class)) {
			return result;
		}

		// With OmitTagName, there is no wrapping list element, and the items are written directly
		// at the caller's depth.
		if (field != null && hasAnnotation(field, OmitTagName.class)) {
			for (int i = 0; i < objects.length; i++) {
				objectClass = objects[i].getClass();
				fields = objectClass.getDeclaredFields();
				// Making the fields accessible lets createFieldsXML read private fields through
				// Field.get.
				AccessibleObject.setAccessible(fields, true);
				if (field == null) {
					tagName = getTagName(objectClass);
				}

				createFieldsXML(objects[i], objectClass, fields, result, tabDepth, tagName, false);
			}
			return result;
		}

		// Only the array form of toXML passes documentElement true, so only a top-level list
		// declares namespaces.
		if (documentElement) {
			result.append(createTabs(tabDepth) + "<" + listTagName + " " + getNamespaceString(objectClass) + ">\n");
		} else {
			result.append(createTabs(tabDepth) + "<" + listTagName + ">\n");
		}
		for (int i = 0; i < objects.length; i++) {
			objectClass = objects[i].getClass();
			fields = objectClass.getDeclaredFields();
			AccessibleObject.setAccessible(fields, true);
			// Without a field, each element takes its own class's tag, so mixed subclasses keep
			// their own names; with a field, every element shares the field's inner tag.
			if (field == null) {
				tagName = getTagName(objectClass);
			}

			// Items sit one tab inside the wrapper and get no xmlns attributes.
			createFieldsXML(objects[i], objectClass, fields, result, tabDepth + 1, tagName, false);
		}
		result.append(createTabs(tabDepth) + "</" + listTagName + ">\n");
		return result;
	}

	private static StringBuilder createElementXML(Object object, Class objectClass, int tabDepth, Field field, boolean namespace) throws IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchMethodException, InvocationTargetException {
		StringBuilder result = new StringBuilder();
		String tagName;

		// An explicit class is passed when object is null, as from processNullField; otherwise the
		// runtime class is used.
		if (objectClass == null) {
			objectClass = object.getClass();
		}
		log.debug("toXMl up: " + objectClass);

		// getDeclaredFields returns only this class's own fields, including static ones; inherited
		// fields are not written.
		Field[] fields = objectClass.getDeclaredFields();
		AccessibleObject.setAccessible(fields, true);

		// With OmitTagName the object is written under its own class tag, not the field's.
		if (field != null && !hasAnnotation(field, OmitTagName.class)) {
			tagName = getTagName(field);
		} else {
			tagName = null;
		}

		// A null tagName makes createFieldsXML fall back to the class's tag name.
		createFieldsXML(object, objectClass, fields, result, tabDepth, tagName, namespace);

		return result;
	}

	private static void createFieldsXML(Object object, Class objectClass, Field[] fields, StringBuilder result, int tabDepth, String tagName, boolean namespace) throws IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchMethodException, InvocationTargetException {

		// This is declared outside the loop and assigned only for a non-null object, so with a
		// null object it stays null for every field and each field goes to processNullField.
		Object fieldValue = null;

		// do each field
		log.debug("handle fields for class " + objectClass);

		if (tagName == null) {
			tagName = getTagName(objectClass);
		}
		// Omit on the class suppresses everything, including the element's own tags.
		if (!hasAnnotation(objectClass, Omit.class)) {
			if (namespace) {
				result.append(createTabs(tabDepth) + "<" + tagName + " " + getNamespaceString(objectClass) + ">");
			} else {
				result.append(createTabs(tabDepth) + "<" + tagName + ">");
			}
			// Leaf types put their text between the tags on a single line; other types open a
			// block with one child element for each field that is not omitted.
			if (!isPrimitive(objectClass)) {
				result.append("\n");
				for (int i = 0; i < fields.length; i++) {
					log.debug("handle field " + objectClass.getName() + "." + fields[i].getName() + ":" + fields[i].getType());
					if (!hasAnnotation(fields[i], Omit.class)) {
						if (object != null) {
							fieldValue = fields[i].get(object);
						}
						// The name comes from XMLtagName or the capitalised field name; for
						// example, field age becomes Age.
						String fieldTagName = getTagName(fields[i]);
						if (fieldValue == null) {
							processNullField(fields[i], result, tabDepth, fieldTagName);
						} else {
							processField(object, objectClass, fields[i], fieldValue, result, tabDepth, fieldTagName);
						}
					}
				}
				result.append(createTabs(tabDepth) + "</" + tagName + ">\n");
			} else {
				// is String, Integer ... print toString
				result.append(escapeCharacters(object.toString()));
				result.append("</" + tagName + ">\n");
			}
		}
	}

	private static void processField(Object object, Class objectClass, Field field, Object value, StringBuilder result, int tabDepth, String fieldTagName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// The value picks the collection branches, so a field declared as a concrete collection,
		// Collection or Object is written as a list whenever it holds one; the declared type picks
		// the others. Collection and array checks come first, so UseMethodForOutput and
		// ForceToStringUse have no effect on such fields.
		if (value instanceof Set) {
			log.debug("field is Set");
			result.append(createElementArrayXML(((Set) value).toArray(), tabDepth + 1, false, field));
		} else if (value instanceof List) {
			log.debug("field is List");
			result.append(createElementArrayXML(((List) value).toArray(), tabDepth + 1, false, field));
		} else if (value instanceof Collection) {
			log.debug("field is Collection");
			result.append(createElementArrayXML(((Collection) value).toArray(), tabDepth + 1, false, field));
		} else if (field.getType().isArray()) {
			log.debug("field is Array");
			// Array copies the elements one by one, so arrays of primitives are written too.
			Object[] elements = new Object[Array.getLength(value)];
			for (int i = 0; i < elements.length; i++) {
				elements[i] = Array.get(value, i);
			}
			result.append(createElementArrayXML(elements, tabDepth + 1, false, field));
		} else if (hasAnnotation(field, UseMethodForOutput.class)) {
			String outputMethodName = field.getAnnotation(UseMethodForOutput.class).value();
			Method outputMethod = objectClass.getMethod(outputMethodName);
			log.debug("use method: " + outputMethodName + " for output");
			result.append(createTabs(tabDepth + 1) + "<" + fieldTagName + ">");
			result.append(escapeCharacters((String) outputMethod.invoke(object)));
			result.append("</" + fieldTagName + ">\n");
		} else if (isPrimitive(field.getType()) || hasAnnotation(field, ForceToStringUse.class)) {
			log.debug("field is primitive");
			result.append(createTabs(tabDepth + 1) + "<" + fieldTagName + ">");
			result.append(escapeCharacters(value.toString()));
			result.append("</" + fieldTagName + ">\n");
		} else {
			log.debug("field is object type use toXML for output");
			// The field is passed on so that the nested element takes the field's tag name, unless
			// the field has OmitTagName.
			result.append(createElementXML(value, null, tabDepth + 1, field, false));
		}
	}

	private static void processNullField(Field field, StringBuilder result, int tabDepth, String fieldTagName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		log.debug("field null");
		// A null field marked OmitIfNull or OmitTagName produces no output at all.
		if (!hasAnnotation(field, OmitIfNull.class) && !hasAnnotation(field, OmitTagName.class)) {
			if (isPrimitive(field.getType()) || hasAnnotation(field, ForceToStringUse.class) || hasAnnotation(field, UseMethodForOutput.class) || nullTypes.get().contains(field.getType())) {
				// The xsi prefix is declared only by getNamespaceString, which toXML adds to the
				// document element when this attribute is written.
				result.append(createTabs(tabDepth + 1) + "<" + fieldTagName + " xsi:nil=\"true\">");
				result.append("</" + fieldTagName + ">\n");
			} else {
				// A null Collection becomes an empty open and close pair on one line; a Map is not
				// a Collection, so it takes the structure branch below.
				if (isCollection(field.getType())) {
					result.append(createTabs(tabDepth + 1) + "<" + fieldTagName + ">");
					result.append("</" + fieldTagName + ">\n");
				} else {
					// Writes the full element structure of the declared type with no instance: as
					// object is null, fieldValue stays null and every nested field also takes the
					// null path. A type met again inside its own structure is written as nil above,
					// so a type that holds itself, directly or through others, ends.
					nullTypes.get().add(field.getType());
					// The finally block removes the type even if writing throws, so later calls on
					// the same thread do not see a stale entry.
					try {
						result.append(createElementXML(null, field.getType(), tabDepth + 1, field, false));
					} finally {
						nullTypes.get().remove(field.getType());
					}
				}
			}
		}
	}

	/**
	 * Only annotations kept at runtime can be found here, as the annotation types in this package
	 * declare.
	 */
	private static boolean hasAnnotation(Class objectClass, Class annotationClass) {
		Annotation annotation = objectClass.getAnnotation(annotationClass);
		if (annotation != null) {
			return true;
		}
		return false;
	}

	private static boolean hasAnnotation(Field field, Class annotationClass) {
		Annotation annotation = field.getAnnotation(annotationClass);
		if (annotation != null) {
			return true;
		}
		return false;
	}

	/**
	 * This gives the name of each item inside a field's list, whereas getTagName(Field) names the
	 * field's own element.
	 */
	private static String getInnerTagName(Field field) {
		InnerTagName innerTagName = field.getAnnotation(InnerTagName.class);
		if (innerTagName != null) {
			return innerTagName.value();
		} else {
			return convertFieldName(field.getName());
		}
	}

	private static String getTagName(Field field) {
		log.debug("field has " + field.getAnnotations().length + " annotations");
		XMLtagName tagNameAnnotation = field.getAnnotation(XMLtagName.class);

		log.debug("field tag name: " + tagNameAnnotation);
		if (tagNameAnnotation != null) {
			return tagNameAnnotation.value();
		} else {
			return convertFieldName(field.getName());
		}
	}

	/**
	 * A Namespace annotation adds its prefix to the name; for example, prefix p on class Order
	 * gives p:Order.
	 */
	private static String getTagName(Class objectClass) {
		String result;

		XMLtagName tagNameAnnotation = (XMLtagName) objectClass.getAnnotation(XMLtagName.class);
		Namespace namespaceAnnotation = (Namespace) objectClass.getAnnotation(Namespace.class);
		if (tagNameAnnotation != null) {
			result = tagNameAnnotation.value();
		} else {
			result = convertFieldName(objectClass.getSimpleName());
		}
		if (namespaceAnnotation != null) {
			result = namespaceAnnotation.praefix() + ":" + result;
		}

		return result;
	}

	/**
	 * Namespace takes precedence over ListNamespace; with only ListNamespace prefix l, class Item
	 * gives l:ItemList while its items stay unprefixed.
	 */
	private static String getListTagName(Class objectClass) {
		String result;
		ListTagName listNameAnnotation = (ListTagName) objectClass.getAnnotation(ListTagName.class);
		Namespace namespaceAnnotation = (Namespace) objectClass.getAnnotation(Namespace.class);
		ListNamespace namespaceListAnnotation = (ListNamespace) objectClass.getAnnotation(ListNamespace.class);

		if (listNameAnnotation != null) {
			result = listNameAnnotation.value();
		} else {
			result = convertFieldName(objectClass.getSimpleName()) + "List";
		}
		if (namespaceAnnotation != null) {
			result = namespaceAnnotation.praefix() + ":" + result;
		} else if (namespaceListAnnotation != null) {
			result = namespaceListAnnotation.praefix() + ":" + result;
		}
		return result;
	}

	private static String getNamespaceString(Class objectClass) {
		// The xsi declaration is always present, because nil elements need its prefix; a Namespace
		// or ListNamespace declaration, with Namespace preferred, is put in front of it.
		String result = "xmlns:xsi=\"" + SCHEMA_INSTANCE_NAMESPACE + "\"";

		Namespace namespaceAnnotation = (Namespace) objectClass.getAnnotation(Namespace.class);
		ListNamespace namespaceListAnnotation = (ListNamespace) objectClass.getAnnotation(ListNamespace.class);

		if (namespaceAnnotation != null) {
			result = "xmlns:" + namespaceAnnotation.praefix() + "=\"" + namespaceAnnotation.namespace() + "\" " + result;
		} else if (namespaceListAnnotation != null) {
			result = "xmlns:" + namespaceListAnnotation.praefix() + "=\"" + namespaceListAnnotation.namespace() + "\" " + result;
		}
		return result;
	}

	private static boolean isPrimitive(Class objectClass) {
		for (int i = 0; i < primitiveTypes.length; i++) {
			// The comparison is by class identity against the listed types; Java primitive types
			// such as int also count as leaves through isPrimitive.
			if (objectClass == primitiveTypes[i]) {
				return true;
			}
		}
		return objectClass.isPrimitive();
	}

	private static boolean isCollection(Class objectClass) {
		if (Collection.class.isAssignableFrom(objectClass)) {
			return true;
		}
		return false;
	}

	private static String convertFieldName(String field) {
		// Only the first character is upper-cased; an empty name, such as an anonymous class's
		// simple name, throws StringIndexOutOfBoundsException.
		return field.substring(0, 1).toUpperCase() + field.substring(1, field.length());
	}

	public static String convertCalendarToXMLdate(Calendar cal) {
		log.debug("convert calendar to xs:date");
		log.debug("date: " + cal.toString());
		log.debug("Year:" + cal.get(Calendar.YEAR));
		log.debug("Month:" + cal.get(Calendar.MONTH));
		log.debug("Day:" + cal.get(Calendar.DATE));
		// The year is zero-padded to four digits, so year 7 becomes 0007.
		String year = cal.get(Calendar.YEAR) + "";
		while (year.length() < 4) {
			year = "0" + year;
		}
		// Calendar months start at zero, so one is added; month index 0 becomes 01 after padding.
		String month = (cal.get(Calendar.MONTH) + 1) + "";
		while (month.length() < 2) {
			month = "0" + month;
		}
		String day = cal.get(Calendar.DATE) + "";
		while (day.length() < 2) {
			day = "0" + day;
		}
		return year + "-" + month + "-" + day;
	}

	public static Calendar convertXMLdateToCalendar(String date) {
		if (date == null || date.equals("")) {
			return null;
		}
		// getInstance starts from the current time, so the time-of-day fields keep their current
		// values and only year, month and day are set.
		Calendar cal = Calendar.getInstance();
		// Digits are read at fixed positions in yyyy-MM-dd, and the separators are not checked; a
		// shorter string throws StringIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		cal.set(Calendar.YEAR, Integer.valueOf(date.substring(0, 4)));
		// One is subtracted because the text month starts at 1 and Calendar months start at 0.
		cal.set(Calendar.MONTH, Integer.valueOf(date.substring(5, 7)) - 1);
		cal.set(Calendar.DATE, Integer.valueOf(date.substring(8, 10)));
		return cal;
	}

	public static String[] escapeArray(String[] content) {
		String[] result = new String[content.length];
		for (int i = 0; i < result.length; i++) {
			// Each entry is escaped into a new array, and the input array is left unchanged.
			result[i] = escapeCharacters(new StringBuilder(content[i])).toString();
		}
		return result;
	}

	public static StringBuilder escapeCharacters(String content) {
		return escapeCharacters(new StringBuilder(content));
	}

	private static StringBuilder escapeCharacters(StringBuilder content) {
		StringBuilder result;
		// If none of the mapped characters occur, the same builder is returned without copying.
		if (content.indexOf("&") != -1 || content.indexOf("<") != -1 || content.indexOf(">") != -1 || content.indexOf("\"") != -1
				|| content.indexOf("'") != -1 || content.indexOf("\u00fc") != -1 || content.indexOf("\u00e4") != -1 || content.indexOf("\u00f6") != -1 || content.indexOf("\u00df") != -1
				|| content.indexOf("\u00dc") != -1 || content.indexOf("\u00c4") != -1 || content.indexOf("\u00d6") != -1) {
			// The input length is only a starting capacity, since entities make the output longer.
			result = new StringBuilder(content.length());
		} else {
			return content;
		}

		char currentChar;
		for (int i = 0; i < content.length(); i++) {
			currentChar = content.charAt(i);
			switch (currentChar) {
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '\'':
				result.append("&apos;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '\u00fc':
				result.append("&#252;");
				break;
			case '\u00e4':
				result.append("&#228;");
				break;
			case '\u00f6':
				result.append("&#246;");
				break;
			case '\u00df':
				result.append("&#223;");
				break;
			case '\u00dc':
				result.append("&#220;");
				break;
			case '\u00c4':
				result.append("&#196;");
				break;
			case '\u00d6':
				result.append("&#214;");
				break;
			default:
				result.append(currentChar);
			}
		}
		return result;
	}
}
