package com.cytavel.sparrow_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that provides a platform view to the Sparrow (Flutter) container; the generated
 * HLPlatformServiceInit registers such classes with HLPlatformServiceLoader under this type.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SparrowPlatformView {
    String value() default "";
}
