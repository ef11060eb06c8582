/*
 * Left-pads a number's decimal text with zeros to a fixed width, keeping any minus sign first.
 * Throws when the text is already longer than that width.
 */
package org.obletia.utils.string;

public class ConvertNumberToString {
	
	public static String convertIntToString(int num, int charNum) throws Exception {
		String resstr = Integer.toString(num);
		// The limit counts the minus sign: -42 with width 5 pads to -0042, while 12345 with width
		// 4 throws.
		if(resstr.length() > charNum) {
			throw new Exception(num + " is to long to be represented in an " + charNum + " character String");
		}
		// The zeros go after the minus sign of a negative number.
		while(resstr.length() < charNum) {
			resstr = num < 0 ? "-0" + resstr.substring(1) : "0" + resstr;
		}
		return resstr;
	}
	
	public static String convertLongToString(long num, int charNum) throws Exception {
		String resstr = Long.toString(num);
		if(resstr.length() > charNum) {
			throw new Exception(num + " is to long to be represented in an " + charNum + " character String");
		}
		while(resstr.length() < charNum) {
			resstr = num < 0 ? "-0" + resstr.substring(1) : "0" + resstr;
		}
		return resstr;
	}

}
