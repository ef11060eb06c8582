/*
 * Checks the joining and padding helpers of StringManipulations and ConvertNumberToString, and the
 * exact messages of the exceptions they throw. assertThrows is shared with TestMenuManager.
 */
package org.obletia.utils.test;

import org.junit.Assert;
import org.junit.Test;
import org.obletia.utils.string.ConvertNumberToString;
import org.obletia.utils.string.StringManipulations;

/**
 * StringManipulations and ConvertNumberToString, with the exceptions they throw.
 */
public class TestStringManipulations {

	@Test
	public void testJoinAndExtend() throws Exception {
		Assert.assertArrayEquals(new String[] { "a", "b", "c" }, StringManipulations.concatStringArrays(new String[] { "a" }, new String[] { "b", "c" }));
		// Each element gets the prefix and the middle suffix, except the last, which gets the
		// final suffix: a, b gives "<a>,<b>".
		Assert.assertEquals("<a>,<b>", StringManipulations.extendStringArray(new String[] { "a", "b" }, "<", ">,", ">"));
		// Pairs the two arrays by index: the prefix, a key, "=", its value, ", " between pairs and
		// ";" after the last.
		Assert.assertEquals("k=v, l=w;", StringManipulations.extendStringArrays(new String[] { "k", "l" }, new String[] { "v", "w" }, "", "=", ", ", ";"));
		// Each element stands on both sides of the joiner: a gives "a=a".
		Assert.assertEquals("a=a,b=b", StringManipulations.extendStringArrayDoubeled(new String[] { "a", "b" }, "", "=", ",", ""));
		Assert.assertEquals("(x)", StringManipulations.extendString("x", "(", ")"));
	}

	@Test
	public void testJoinAndExtendErrors() {
		String[] a = { "a" };
		assertThrows("cannot concatinate null arrays", () -> StringManipulations.concatStringArrays(a, null));
		assertThrows("cannot extend array that is null", () -> StringManipulations.extendStringArray(null, "", "", ""));
		assertThrows("cannot extend arrays that are null", () -> StringManipulations.extendStringArrays(null, a, "", "", "", ""));
		assertThrows("can only concat two String arrays of the same length", () -> StringManipulations.extendStringArrays(a, new String[] { "a", "b" }, "", "", "", ""));
	}

	@Test
	public void testConvertNumberToString() throws Exception {
		// Pads with leading zeros to the given width: 42 with width 5 gives "00042".
		Assert.assertEquals("00042", ConvertNumberToString.convertIntToString(42, 5));
		Assert.assertEquals("123", ConvertNumberToString.convertIntToString(123, 3));
		Assert.assertEquals("094000000007", ConvertNumberToString.convertLongToString(94000000007L, 12));
		// A number wider than the width throws; the message names the number and the width.
		assertThrows("1234 is to long to be represented in an 3 character String", () -> ConvertNumberToString.convertIntToString(1234, 3));
		assertThrows("94000000007 is to long to be represented in an 10 character String", () -> ConvertNumberToString.convertLongToString(94000000007L, 10));
	}

	/**
	 * Unlike Runnable, this lets the lambdas throw checked exceptions.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * Assert.fail throws an AssertionError, which the Exception catch does not take, so a call
	 * that does not throw fails with the expected message.
	 */
	static void assertThrows(String message, Call call) {
		try {
			call.run();
			Assert.fail(message);
		} catch (Exception e) {
			Assert.assertEquals(message, e.getMessage());
		}
	}
}
