package org.obletia.utils.common;

import org.apache.log4j.Logger;

/**
 * Writes an exception with its stack trace to the given logger, for callers that rethrow it
 * afterwards.
 */
public class ExceptionLogger {

	public static void logException(Exception e, Logger log) {
		log.error(e.getMessage(), e);
	}
}
