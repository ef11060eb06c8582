/*
 * Tests StringXMLtool against exact expected strings, so every tab, newline and tag name counts.
 * The toXML cases serialize the fixture beans and the nested static classes. The remaining tests
 * check the tag helpers, character escaping and calendar conversion. The expected output shows the
 * defaults: the root tag is the simple class name, field tags are capitalized field names, each
 * level adds one tab and each line ends with a newline.
 */
package org.obletia.utils.test;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Vector;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.obletia.utils.string.StringXMLtool;

public class TestStringXMLtool {
	static Logger log = Logger.getLogger(TestStringXMLtool.class.getName());

	private static final String xmlHeader =
		"";


	/**
	 * Wraps this class for JUnit 3 style runners.
	 */
	public static Test suite() {
		return new JUnit4TestAdapter(
				TestStringXMLtool.class);
	}

	@BeforeClass
	public static void init() throws Exception {
		// Log4j reads its settings from a path relative to the working directory.
		PropertyConfigurator
		.configure("resource/log4jproperties.txt");

	}

	@org.junit.Test
	public void testToXMLSimpleObjectsWithoutAnnotations() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchMethodException, InvocationTargetException  {
		
		TestSimpleTypes test = new TestSimpleTypes();
		test.setTestField("test");
		test.setTestLong( new Long(1));
		
		String result = 
		"<TestSimpleTypes>\n"+
		"\t<TestField>test</TestField>\n"+
		"\t<TestLong>1</TestLong>\n"+
		"</TestSimpleTypes>\n";
		
		// With depth 0 the root tag has no leading tab.
		Assert.assertEquals( "", result, StringXMLtool.toXML(test,0).toString() );
	}

	
	@org.junit.Test
	public void testToXMLtagName() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchMethodException, InvocationTargetException  {
		
		// The expected tags are Tag, Value and LongValue, not the class name or setI and setJ, so
		// these names are not taken from the accessors.
		TestTagName test = new TestTagName();
		test.setI("test");
		test.setJ( new Long(1));
		
		String result = 
		"<Tag>\n"+
		"\t<Value>test</Value>\n"+
		"\t<LongValue>1</LongValue>\n"+
		"</Tag>\n";
		
		Assert.assertEquals( "", result, StringXMLtool.toXML(test,0).toString() );
	}

	@org.junit.Test
	public void testOmitAnnotations() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchMethodException, InvocationTargetException  {

		TestSimpleTypes simple = new TestSimpleTypes();
		simple.setTestField("test");
		simple.setTestLong( new Long(1));

		TestOmit test = new TestOmit();
		test.setOmitTagName(simple);
		test.setOmit(""); // set to something, but will not be output
		
		// Neither omitted field appears, and the nested object sits directly under <TestOmit>, one
		// tab deeper, without a tag named after its field.
		String result = 
		"<TestOmit>\n"+
		"\t<TestSimpleTypes>\n"+
		"\t\t<TestField>test</TestField>\n"+
		"\t\t<TestLong>1</TestLong>\n"+
		"\t</TestSimpleTypes>\n"+
		"</TestOmit>\n";
		
		Assert.assertEquals( "", result, StringXMLtool.toXML(test,0).toString() );
	}

	@org.junit.Test
	public void testCollections() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchMethodException, InvocationTargetException  {

		TestSimpleTypes simple = new TestSimpleTypes();
		simple.setTestField("test");
		simple.setTestLong( new Long(1));

		TestCollections test = new TestCollections();
		test.setStrings(new Vector<String>());
		test.getStrings().add("one");
		test.getStrings().add("two");
		
		test.setStringsTwo(new Vector<String>());
		test.getStringsTwo().add("one");
		
		test.setListInt(new ArrayList<Integer>());
		test.getListInt().add(new Integer(1));
		test.getListInt().add(new Integer(2));
		
		// The set holds one element, so its iteration order cannot change the expected string.
		test.setSimples(new HashSet<TestSimpleTypes>());
		test.getSimples().add( simple );
		

		// The default wrapper is the field name plus List (stringsList, listIntList); the default
		// item tag is the capitalized field name (StringsTwo, ListInt).
		String result=
		"<TestCollections>\n"+
		"\t<stringsList>\n"+		
		"\t\t<string>one</string>\n"+
		"\t\t<string>two</string>\n"+
		"\t</stringsList>\n"+		
		"\t<Two>\n"+
		"\t\t<StringsTwo>one</StringsTwo>\n"+
		"\t</Two>\n"+
		"\t<listIntList>\n"+
		"\t\t<ListInt>1</ListInt>\n"+
		"\t\t<ListInt>2</ListInt>\n"+
		"\t</listIntList>\n"+
		"\t<Sim>\n"+
		"\t\t<Simple>\n"+
		"\t\t\t<TestField>test</TestField>\n"+
		"\t\t\t<TestLong>1</TestLong>\n"+
		"\t\t</Simple>\n"+
		"\t</Sim>\n"+
		"</TestCollections>\n";
		
		Assert.assertEquals( "", result, StringXMLtool.toXML(test,0).toString() );
	}

	@org.junit.Test
	public void testUseMethodForOutput() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchMethodException, InvocationTargetException  {
		
		TestOutputMethod test = new TestOutputMethod();
		// The expected Test value differs from the one set, so this field's output is not the
		// stored value.
		test.setTest("sdfgsdfgs");
		
		String result = 
			"<TestOutputMethod>\n"+
			"\t<Test>testomat</Test>\n"+
			"</TestOutputMethod>\n";
			
			Assert.assertEquals( "", result, StringXMLtool.toXML(test,0).toString() );
		
	}
	
	@org.junit.Test
	public void testNamespaceArray() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchMethodException, InvocationTargetException  {
		TestNamespace test = new TestNamespace();
		test.setId(3L);
		test.setStr("test");
		
		// The namespace prefix goes on the root tag, and the xmlns declarations, xsi included,
		// appear on the root only; child field tags stay unprefixed.
		String result = 
			"<this:TestNamespace xmlns:this=\"org/obletia\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
			"\t<Id>3</Id>\n" +
			"\t<Str>test</Str>\n" +
			"</this:TestNamespace>\n";
		Assert.assertEquals( "", result, StringXMLtool.toXML(test,0).toString() );
		
		// The same object appears twice and is written in full both times, with no handling of
		// shared references.
		TestNamespace[] testArray = new TestNamespace[2];
		testArray[0] = test;
		testArray[1] = test;

		result = 
			"<this:TestNamespaceList xmlns:this=\"org/obletia\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
			"\t<this:TestNamespace>\n"+
			"\t\t<Id>3</Id>\n" +
			"\t\t<Str>test</Str>\n" +
			"\t</this:TestNamespace>\n"+
			"\t<this:TestNamespace>\n"+
			"\t\t<Id>3</Id>\n" +
			"\t\t<Str>test</Str>\n" +
			"\t</this:TestNamespace>\n"+
			"</this:TestNamespaceList>\n";

		// For an array the wrapper tag is the element tag plus List; the declarations move to the
		// wrapper and the items keep the prefix.
		Assert.assertEquals( "", result, StringXMLtool.toXML(testArray,0,"").toString() );

	}

	@org.junit.Test
	public void testListAndFieldAnnotations() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchMethodException, InvocationTargetException  {
		// A null field is written as xsi:nil, with its type's structure, or as an empty collection
		// tag, unless OmitIfNull drops it.
		String result =
			"<it:Items xmlns:it=\"urn:items\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
			"\t<Item>\n" +
			"\t\t<Text>a&amp;b</Text>\n" +
			"\t\t<Missing xsi:nil=\"true\"></Missing>\n" +
			"\t\t<Simple>\n" +
			"\t\t\t<TestField xsi:nil=\"true\"></TestField>\n" +
			"\t\t\t<TestLong xsi:nil=\"true\"></TestLong>\n" +
			"\t\t</Simple>\n" +
			"\t\t<Names></Names>\n" +
			"\t</Item>\n" +
			"</it:Items>\n";
		// The array holds one instance from its no-arg construction; & in its text appears as
		// &amp;.
		Assert.assertEquals( "", result, StringXMLtool.toXML(new TestListAnnotations[] { new TestListAnnotations() },0,"").toString() );
	}

	/**
	 * Holds a field of its own type; a fresh Node has value "a" and a null next.
	 */
	static class Node {
		private String value = "a";
		private Node next;
	}

	@org.junit.Test
	public void testNullSelfReference() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchMethodException, InvocationTargetException  {
		// The null next is written once with nil leaves and its own next as nil; the nil elements
		// need xsi declared.
		String result =
			"<Node xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
			"\t<Value>a</Value>\n" +
			"\t<Next>\n" +
			"\t\t<Value xsi:nil=\"true\"></Value>\n" +
			"\t\t<Next xsi:nil=\"true\"></Next>\n" +
			"\t</Next>\n" +
			"</Node>\n";
		Assert.assertEquals( "", result, StringXMLtool.toXML(new Node(),0).toString() );
	}

	/**
	 * Four collection shapes: a primitive array, a concrete list, a Collection-typed deque and a
	 * list declared as Object.
	 */
	static class Lists {
		private int[] numbers = { 1 };
		private ArrayList<String> names = new ArrayList<String>(Arrays.asList("b"));
		private Collection<String> queue = new ArrayDeque<String>(Arrays.asList("c"));
		private Object any = Arrays.asList("d");
	}

	@org.junit.Test
	public void testCollectionFieldsOfAnyType() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchMethodException, InvocationTargetException  {
		String result =
			"<Lists>\n" +
			"\t<numbersList>\n\t\t<Numbers>1</Numbers>\n\t</numbersList>\n" +
			"\t<namesList>\n\t\t<Names>b</Names>\n\t</namesList>\n" +
			"\t<queueList>\n\t\t<Queue>c</Queue>\n\t</queueList>\n" +
			"\t<anyList>\n\t\t<Any>d</Any>\n\t</anyList>\n" +
			"</Lists>\n";
		// All four get the fieldList wrapper and capitalized item tags, so even the Object field
		// is recognized as a list by its runtime value.
		Assert.assertEquals( "", result, StringXMLtool.toXML(new Lists(),0).toString() );
	}

	@org.junit.Test
	public void testTagHelpers() {
		// The int argument sets the starting depth: one tab before the tags and two before the
		// escaped content.
		Assert.assertEquals( "\t<a>\n\t\tx&lt;y\n\t</a>\n", StringXMLtool.oneLineStringToTag("a", "x<y", 1) );

		StringBuilder xml = new StringBuilder();
		// The last argument switches escaping: with true "&" becomes &amp;, with false it stays as
		// is; each line of a multi-line value gets its own indented line.
		StringXMLtool.appendTag("a", "one\ntwo&", 0, xml, true);
		StringXMLtool.appendTag("b", "three&", 0, xml, false);
		Assert.assertEquals( "<a>\n\tone\n\ttwo&amp;\n</a>\n<b>\n\tthree&\n</b>\n", xml.toString() );

		String tags = "<list>\n\t<item>\n\t\tx\n\t</item>\n\t<item>\n\t\t&gt;\n\t</item>\n</list>\n";
		// The array and Vector helpers must give identical text for the same items.
		Assert.assertEquals( tags, StringXMLtool.stringArrayToTags("list", "item", new String[] { "x", ">" }, 0, true).toString() );
		Assert.assertEquals( tags, StringXMLtool.stringVectorToTags("list", "item", new Vector<String>(java.util.Arrays.asList("x", ">")), 0, true).toString() );
	}

	@org.junit.Test
	public void testEscapeCharacters() {
		// The five XML special characters become named entities; the German umlauts and ß become
		// decimal character references of their code points, ü being 252.
		Assert.assertEquals( "&amp;&lt;&gt;&quot;&apos;&#252;&#228;&#246;&#223;&#220;&#196;&#214; plain", StringXMLtool.escapeCharacters("&<>\"'\u00fc\u00e4\u00f6\u00df\u00dc\u00c4\u00d6 plain").toString() );
		// Text without special characters comes back unchanged.
		Assert.assertEquals( "plain text", StringXMLtool.escapeCharacters("plain text").toString() );
	}
	
	@org.junit.Test
	public void testConvertCalendar() {
		Calendar calendar = new GregorianCalendar();
		log.debug( calendar.getTime().toLocaleString() );
		log.debug( calendar.get(Calendar.MONTH) );
		log.debug( calendar.get(Calendar.DATE) );
		log.debug( calendar.get(Calendar.YEAR) );
		
		// Round trip through the XML date text; only month, day and year are compared, since the
		// text carries no time of day.
		String xmlDate =StringXMLtool.convertCalendarToXMLdate(calendar);
		Assert.assertEquals( Integer.valueOf(calendar.get(Calendar.MONTH)),  Integer.valueOf(StringXMLtool.convertXMLdateToCalendar(xmlDate).get(Calendar.MONTH)) );
		Assert.assertEquals( Integer.valueOf(calendar.get(Calendar.DATE)),  Integer.valueOf(StringXMLtool.convertXMLdateToCalendar(xmlDate).get(Calendar.DATE)) );
		Assert.assertEquals( Integer.valueOf(calendar.get(Calendar.YEAR)),  Integer.valueOf(StringXMLtool.convertXMLdateToCalendar(xmlDate).get(Calendar.YEAR)) );
		
		calendar = new GregorianCalendar( 2007, Calendar.NOVEMBER, 2 );
		// Calendar months count from zero, so the month constant plus one is written, padded to
		// two digits like the day.
		Assert.assertEquals( "2007-11-02", StringXMLtool.convertCalendarToXMLdate(calendar)  );
		
		// Parsing and then formatting must give back the same text.
		calendar = StringXMLtool.convertXMLdateToCalendar( "2007-02-27");
		Assert.assertEquals( "2007-02-27", StringXMLtool.convertCalendarToXMLdate(calendar)  );
		
		calendar = new GregorianCalendar( 2007, Calendar.DECEMBER, 30 );
		Assert.assertEquals( "2007-12-30", StringXMLtool.convertCalendarToXMLdate(calendar)  );
		
		calendar = new GregorianCalendar( 2008, Calendar.MARCH, 30 );
		Assert.assertEquals( "2008-03-30", StringXMLtool.convertCalendarToXMLdate(calendar)  );

		calendar = new GregorianCalendar( 2008, Calendar.FEBRUARY, 27 );
		Assert.assertEquals( "2008-02-27", StringXMLtool.convertCalendarToXMLdate(calendar)  );
		
	}
	
}
