package com.fentetix.task.bean;

/**
 * Result of account/get-user-login-info.do at launch; carries the same account as a login.
 */
public class GetUserLoginInfoBean extends AccountLoginBean {
}
