// Stand-in for the hybrid bridge annotations (com.carykey.hybrid), which no registry serves.
package com.carykey.hybrid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a hybrid service method that H5 pages may call. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HybridMethod {
}
