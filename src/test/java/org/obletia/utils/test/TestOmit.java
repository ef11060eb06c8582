/*
 * Bean for testOmitAnnotations with one field per omit annotation; the expected XML there leaves
 * out omit and the null omitNull, and writes omitTagName's object without a field tag.
 */
package org.obletia.utils.test;

import org.obletia.utils.string.Omit;
import org.obletia.utils.string.OmitIfNull;
import org.obletia.utils.string.OmitTagName;

public class TestOmit {

	@Omit
	private String omit;

	@OmitIfNull
	private String omitNull;

	/**
	 * Its object appears as <TestSimpleTypes> directly under <TestOmit>.
	 */
	@OmitTagName
	private TestSimpleTypes omitTagName;

	public String getOmit() {
		return omit;
	}

	public void setOmit(String omit) {
		this.omit = omit;
	}

	public String getOmitNull() {
		return omitNull;
	}

	public void setOmitNull(String omitNull) {
		this.omitNull = omitNull;
	}

	public TestSimpleTypes getOmitTagName() {
		return omitTagName;
	}

	public void setOmitTagName(TestSimpleTypes omitTagName) {
		this.omitTagName = omitTagName;
	}

}
