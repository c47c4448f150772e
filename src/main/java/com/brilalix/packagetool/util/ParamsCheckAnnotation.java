/*
 * Marks methods with one flag, isCallNull, false unless given; runtime retention lets reflection
 * read it while the program runs.
 */
package com.brilalix.packagetool.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented //生成注解文档
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamsCheckAnnotation {
    boolean isCallNull() default false;
}
