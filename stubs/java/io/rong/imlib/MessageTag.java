package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Stand-in for the RongCloud IM SDK's MessageTag: names a message type and its storage flag.
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();

    int flag() default 0;
}
