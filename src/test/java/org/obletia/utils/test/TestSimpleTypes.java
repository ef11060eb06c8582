/*
 * Plain bean with a String and a Long property, serialized on its own and nested as an element in
 * the other XML fixtures.
 */
package org.obletia.utils.test;

public class TestSimpleTypes {
	
	private String testField;
	
	private Long testLong;

	public String getTestField() {
		return testField;
	}

	public void setTestField(String testField) {
		this.testField = testField;
	}

	public Long getTestLong() {
		return testLong;
	}

	public void setTestLong(Long testLong) {
		this.testLong = testLong;
	}		

}
