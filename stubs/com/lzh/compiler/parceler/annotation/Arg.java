// Stand-in for Parceler's @Arg (JitPack, not served): marks a field that Parceler fills from / saves to a Bundle;
// the value is the bundle key (empty: the field name). Kept at run time: CacheManager reads it.
package com.lzh.compiler.parceler.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Arg {
    String value() default "";
}
