/*
 * Runs the StringXMLtool tests as one JUnit 4 suite; suite() wraps it for runners that expect a
 * JUnit 3 Test.
 */
package org.obletia.utils.test;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses( {
	TestStringXMLtool.class 
})
public class AllTests {

    public static Test suite() {
        return new JUnit4TestAdapter(
        		AllTests.class);
    }
}
