// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// marks the static method that hands out a service's instance (ServiceLoader calls it).
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouterProvider {
}
