// Stand-in for the script host's module annotation, which can't be had: written from its callers alone.
package com.whl.tiny.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the module under which the host exposes a class to scripts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TinyModule {
    String name();
}
