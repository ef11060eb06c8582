/*
 * Static helpers that join two string arrays into a new one, or build one string by wrapping each
 * array element in given prefix and suffix strings. The last element gets its own final suffix.
 */
package org.obletia.utils.string;

public class StringManipulations {
	
	/**
	 * Result holds the first array's elements, then the second's, in order.
	 */
	public static String[] concatStringArrays(String[] strArr1, String[] strArr2) throws Exception{
		if(strArr1 == null || strArr2 == null) {
			throw new Exception("cannot concatinate null arrays");
		}
		String[] tmpArr = new String[strArr1.length + strArr2.length];
		for(int i = 0; i < strArr1.length; i++) {
			tmpArr[i] = strArr1[i];
		}
		for(int i = strArr1.length; i < tmpArr.length; i++) {
			tmpArr[i] = strArr2[i - strArr1.length];	
		}
		return tmpArr;
	}
	
	public static String extendStringArray(String[] strArr, String praefix, String postfix, String finalPostfix) throws Exception {
		String result = "";
		if(strArr == null) {
			throw new Exception("cannot extend array that is null");
		}
		for(int i = 0; i < strArr.length - 1; i++) {
			result += praefix + strArr[i] + postfix;
		}
		// An empty array makes strArr.length - 1 equal -1, so this index throws
		// ArrayIndexOutOfBoundsException. Example: {a, b} with <, comma and > gives <a,<b>.
		result += praefix + strArr[strArr.length - 1] + finalPostfix;
		return result;
	}
	
	public static String extendStringArrays(String[] strArr1, String[] strArr2, String praefix, String middle, String postfix, String finalPostfix) throws Exception {
		String result = "";
		if(strArr1 == null || strArr2 == null) {
			throw new Exception("cannot extend arrays that are null");
		}
		if(strArr1.length != strArr2.length) {
			throw new Exception("can only concat two String arrays of the same length");
		}
		// Pairs elements by index: {a, b} and {1, 2} with (, =, ); and ) give (a=1);(b=2). Empty
		// arrays throw ArrayIndexOutOfBoundsException on the final line.
		for(int i = 0; i < strArr1.length - 1; i++) {
			result += praefix + strArr1[i] + middle + strArr2[i] + postfix;
		}
		result += praefix + strArr1[strArr1.length - 1] + middle + strArr2[strArr1.length - 1] + finalPostfix;
		return result;
		
	}
	
	public static String extendStringArrayDoubeled(String[] strArr, String praefix, String middle, String postfix, String finalPostfix) throws Exception {
		// Pairs each element with itself, so {x} with empty prefix, middle colon and empty
		// suffixes gives x:x.
		return StringManipulations.extendStringArrays(strArr, strArr, praefix, middle, postfix, finalPostfix);
	}
	
	public static String extendString(String str, String praefix, String postfix) {
		return praefix + str + postfix;
	}

}
