/*
 * Bean whose collection fields carry tag-naming annotations; testCollections in TestStringXMLtool
 * serializes it, and its expected XML shows what each annotation changes.
 */
package org.obletia.utils.test;

import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.obletia.utils.string.CollectionElementClass;
import org.obletia.utils.string.InnerTagName;
import org.obletia.utils.string.XMLtagName;

public class TestCollections {

	/**
	 * Items are written as <string> inside the default <stringsList> wrapper.
	 */
	@InnerTagName( "string")
	private Vector<String> strings;

	/**
	 * Only the wrapper becomes <Two>; items keep the default tag <StringsTwo>.
	 */
	@XMLtagName("Two" )
	private Vector<String> stringsTwo;
	
	/**
	 * A raw List, so the annotation supplies the element class; items appear as <ListInt> inside
	 * <listIntList>.
	 */
	@CollectionElementClass("java.lang.Integer")
	private List listInt;
	
	/**
	 * Both names are replaced: the wrapper is <Sim> and each item is <Simple>.
	 */
	@XMLtagName("Sim" )
	@InnerTagName("Simple")
	private Set<TestSimpleTypes> simples;
	

	public Set<TestSimpleTypes> getSimples() {
		return simples;
	}

	public void setSimples(Set<TestSimpleTypes> simples) {
		this.simples = simples;
	}

	public Vector<String> getStrings() {
		return strings;
	}

	public void setStrings(Vector<String> strings) {
		this.strings = strings;
	}

	public Vector<String> getStringsTwo() {
		return stringsTwo;
	}

	public void setStringsTwo(Vector<String> stringsTwo) {
		this.stringsTwo = stringsTwo;
	}

	public void setListInt(List listInt) {
		this.listInt = listInt;
	}

	public List getListInt() {
		return listInt;
	}
	
}
