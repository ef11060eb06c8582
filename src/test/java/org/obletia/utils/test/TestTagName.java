package org.obletia.utils.test;

import org.obletia.utils.string.XMLtagName;

/**
 * Fixture for TestStringXMLtool.testToXMLtagName: XMLtagName renames the class and both fields.
 */
@XMLtagName("Tag")
public class TestTagName {

	@XMLtagName("Value")
	private String i;

	@XMLtagName("LongValue")
	private Long j;

	public void setI(String i) {
		this.i = i;
	}

	public void setJ(Long j) {
		this.j = j;
	}
}
