package org.obletia.utils.test;

import org.obletia.utils.string.UseMethodForOutput;

/**
 * Fixture for TestStringXMLtool.testUseMethodForOutput: the field is written through getOutput,
 * not from its stored value.
 */
public class TestOutputMethod {

	@UseMethodForOutput("getOutput")
	private String test;

	public void setTest(String test) {
		this.test = test;
	}

	public String getOutput() {
		return "testomat";
	}
}
