package com.cytavel.sparrow_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A method of a SparrowService that Flutter calls by this name; it takes the call's ServiceEntity. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SparrowMethod {
    String value();
}
