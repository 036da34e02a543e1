package com.raltedor.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 解释原因方法注解
 */
@Target({ElementType.METHOD}) //注解作用的目标元素类型
@Retention(RetentionPolicy.CLASS)   //注解存在类型
public @interface OnShowRationale {
}
