/*
 * Runtime marker for methods and fields that carries a name and a default value, both left empty
 * unless given.
 */
package com.lanbedor.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface TAField {

	String name() default "";

	String defaultValue() default "";
}
