/*
 * Declares no members of its own, so it behaves exactly like AccountLoginBean.
 */
package com.fentetix.task.bean;

public class QQSaveAccountInfoBean extends AccountLoginBean {
 }
