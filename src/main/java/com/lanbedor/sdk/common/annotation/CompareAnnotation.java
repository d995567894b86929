/*
 * Declares a runtime annotation for fields, parameters and methods that carries an integer
 * sortFlag, which defaults to zero.
 */
package com.lanbedor.sdk.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数入取值规则
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
public @interface CompareAnnotation {
    int sortFlag() default 0;
}
