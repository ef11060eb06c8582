/*
 * Names a public no-argument method whose String result replaces a field's written value.
 */
package org.obletia.utils.string;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UseMethodForOutput {
String value();
}
