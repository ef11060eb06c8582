package org.obletia.utils.test;

import org.obletia.utils.string.Namespace;

/**
 * Fixture for TestStringXMLtool.testNamespaceArray: the class tag and its list tag carry the
 * prefix "this".
 */
@Namespace(namespace = "org/obletia", praefix = "this")
public class TestNamespace {

	private Long id;

	private String str;

	public void setId(Long id) {
		this.id = id;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
