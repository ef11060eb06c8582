/*
 * Runtime-retained annotation giving a namespace and a praefix string, readable by reflection.
 */
package org.obletia.utils.string;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Namespace {
	String namespace() ;
	String praefix();
}
