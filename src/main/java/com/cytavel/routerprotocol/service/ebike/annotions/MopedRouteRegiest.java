/*
 * Field annotation kept at run time, so reflection can read its intercepts array, which defaults
 * to empty.
 */
package com.cytavel.routerprotocol.service.ebike.annotions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MopedRouteRegiest {

  String[] intercepts() default {};
}
