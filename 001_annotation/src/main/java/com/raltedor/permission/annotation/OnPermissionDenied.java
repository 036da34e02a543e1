package com.raltedor.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限被拒绝方法注解
 * 用户拒绝权限后执行的方法
 */
@Target({ElementType.METHOD}) //注解作用的目标元素类型
@Retention(RetentionPolicy.CLASS)   //注解存在类型
public @interface OnPermissionDenied {

}
