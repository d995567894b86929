package com.lanbedor.sdk.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可以用于成员字段或者方法上
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD, ElementType.FIELD })
public @interface TAField {

    /**
     * 成员名称
     */
    String name() default "";

    /**
     * 默认值
     */
    String defaultValue() default "";
}
