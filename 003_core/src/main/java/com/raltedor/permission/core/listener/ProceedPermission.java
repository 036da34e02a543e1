package com.raltedor.permission.core.listener;

/**
 * Given to the @OnShowRationale method; proceed() asks the system for the permissions.
 */
public interface ProceedPermission {

    void proceed();
}
