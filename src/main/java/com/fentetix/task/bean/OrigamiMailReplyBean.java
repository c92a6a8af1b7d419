/*
 * Carries one OrigamiMailContentBean.MailItem as its data payload through getData and setData.
 */
package com.fentetix.task.bean;

public class OrigamiMailReplyBean extends BaseBean {

    OrigamiMailContentBean.MailItem data;

    public OrigamiMailContentBean.MailItem getData() {
        return data;
    }

    public void setData(OrigamiMailContentBean.MailItem data) {
        this.data = data;
    }
}
