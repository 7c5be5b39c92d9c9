package com.cytavel.payannotation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a pay platform (a BasePayPlatform) with the platform type it serves, such as "ALIPAY". */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ThirdPartyPayService {
    String name();
}
