package org.obletia.utils.string;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to let programmer exclude a field in a serialized object.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface Omit {
}
