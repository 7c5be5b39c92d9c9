// Stand-in for the app's private retrofit addition (not served): marks a service method whose
// request needs a login token, read by SignConverter.
package retrofit2.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MustLogin {
    boolean value() default true;
}
