/*
 * Groups up to four annotated method elements from the annotation-processing API, one slot per
 * callback role, in a plain mutable holder with a getter and setter per slot.
 */
package com.raltedor.permission.compiler.model;

import javax.lang.model.element.ExecutableElement;

public class ElementList {

    /**
     * Each slot starts null and stays null until its setter runs, so readers must handle an absent
     * callback; a later set call replaces the earlier element rather than adding to it.
     */
    private ExecutableElement needsPermissionElement;

    private ExecutableElement onNeverAskAgainElement;

    private ExecutableElement onPermissionDeniedElement;

    private ExecutableElement onShowRationaleElement;

    public ExecutableElement getNeedsPermissionElement() {
        return needsPermissionElement;
    }

    public void setNeedsPermissionElement(ExecutableElement needsPermissionElement) {
        this.needsPermissionElement = needsPermissionElement;
    }

    public ExecutableElement getOnNeverAskAgainElement() {
        return onNeverAskAgainElement;
    }

    public void setOnNeverAskAgainElement(ExecutableElement onNeverAskAgainElement) {
        this.onNeverAskAgainElement = onNeverAskAgainElement;
    }

    public ExecutableElement getOnPermissionDeniedElement() {
        return onPermissionDeniedElement;
    }

    public void setOnPermissionDeniedElement(ExecutableElement onPermissionDeniedElement) {
        this.onPermissionDeniedElement = onPermissionDeniedElement;
    }

    public ExecutableElement getOnShowRationaleElement() {
        return onShowRationaleElement;
    }

    public void setOnShowRationaleElement(ExecutableElement onShowRationaleElement) {
        this.onShowRationaleElement = onShowRationaleElement;
    }
}
