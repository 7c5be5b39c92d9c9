package com.cytavel.thirdpartyauth.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an auth platform (a BasePlatform) with the platform name it serves, such as "CMCC". */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ThirdPartyAuthService {
    String name();
}
