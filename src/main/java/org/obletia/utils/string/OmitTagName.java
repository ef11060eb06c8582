/*
 * Runtime-retained marker annotation with no members, visible to reflection.
 */
package org.obletia.utils.string;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OmitTagName {
}
