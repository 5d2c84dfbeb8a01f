package com.velronex.etcall.requestBeans;

/**
 * Body of sys/check_update.
 */
public class UpdateVersionRequest {
}
