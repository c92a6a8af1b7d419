package com.fentetix.task.bean;

/**
 * Result of setting a new password with the mobile verify code.
 */
public class PasswordModifyByMobileBean extends BaseBean {
}
