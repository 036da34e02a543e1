/*
 * Carries the pieces of one generated JavaPoet type while it is assembled: the target class name,
 * two method builders still being filled, and two built inner type specs. Each is held in a
 * mutable field with a getter and setter.
 */
package com.raltedor.permission.compiler.model;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeSpec;

public class ValueModel {

    private ClassName className;

    /**
     * The getters return the stored builder itself, not a copy, so statements added through a
     * getter's result change the builder held here.
     */
    private MethodSpec.Builder requestPermissionsBuilder;

    private MethodSpec.Builder onRequestPermissionsResultBuilder;

    /**
     * TypeSpec values are immutable in JavaPoet, so these two fields change only by passing a new
     * spec to their setters.
     */
    private TypeSpec proceedInnerTypeSpec;

    private TypeSpec settingInnerTypeSpec;

    public ClassName getClassName() {
        return className;
    }

    public void setClassName(ClassName className) {
        this.className = className;
    }

    public MethodSpec.Builder getRequestPermissionsBuilder() {
        return requestPermissionsBuilder;
    }

    public void setRequestPermissionsBuilder(MethodSpec.Builder requestPermissionsBuilder) {
        this.requestPermissionsBuilder = requestPermissionsBuilder;
    }

    public MethodSpec.Builder getOnRequestPermissionsResultBuilder() {
        return onRequestPermissionsResultBuilder;
    }

    public void setOnRequestPermissionsResultBuilder(MethodSpec.Builder onRequestPermissionsResultBuilder) {
        this.onRequestPermissionsResultBuilder = onRequestPermissionsResultBuilder;
    }

    public TypeSpec getProceedInnerTypeSpec() {
        return proceedInnerTypeSpec;
    }

    public void setProceedInnerTypeSpec(TypeSpec proceedInnerTypeSpec) {
        this.proceedInnerTypeSpec = proceedInnerTypeSpec;
    }

    public TypeSpec getSettingInnerTypeSpec() {
        return settingInnerTypeSpec;
    }

    public void setSettingInnerTypeSpec(TypeSpec settingInnerTypeSpec) {
        this.settingInnerTypeSpec = settingInnerTypeSpec;
    }
}
