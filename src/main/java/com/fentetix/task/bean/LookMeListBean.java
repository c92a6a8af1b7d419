package com.fentetix.task.bean;

/**
 * Members who looked at my profile: the same rows as AttentionMeListBean.
 */
public class LookMeListBean extends AttentionMeListBean {
}
