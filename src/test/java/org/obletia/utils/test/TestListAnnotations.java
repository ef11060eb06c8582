package org.obletia.utils.test;

import java.util.List;

import org.obletia.utils.string.ForceToStringUse;
import org.obletia.utils.string.ListNamespace;
import org.obletia.utils.string.ListTagName;
import org.obletia.utils.string.OmitIfNull;
import org.obletia.utils.string.XMLtagName;

/**
 * Fixture for TestStringXMLtool.testListAndFieldAnnotations: list and class tag names, a field
 * written by toString, and the null field cases.
 */
@XMLtagName("Item")
@ListTagName("Items")
@ListNamespace(namespace = "urn:items", praefix = "it")
public class TestListAnnotations {

	@ForceToStringUse
	private StringBuilder text = new StringBuilder("a&b");

	@OmitIfNull
	private String omitted;

	private String missing;

	private TestSimpleTypes simple;

	private List<String> names;
}
