// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// marks a class that a path opens; the generated UriAnnotationInit tables do the registering.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterUri {
    String[] path();

    Class[] interceptors() default {};
}
