/*
 * Declares a runtime marker annotation for fields only; it has no members, so its presence alone
 * is the signal.
 */
package com.lanbedor.sdk.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface Transparent {
}
