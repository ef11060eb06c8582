/*
 * Runtime-retained annotation with one string value, available through reflection.
 */
package org.obletia.utils.string;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ListTagName {
    String value();
}
