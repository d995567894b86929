/*
 * Marks fields, parameters or methods with an integer sort flag that stays readable through
 * reflection at runtime.
 */
package com.lanbedor.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CompareAnnotation {
	/**
	 * Sort flag used when comparing, 0 by default
	 */
	int sortFlag() default 0;
}
