/*
 * Carries a list of SystemItem entries as the data payload of a BaseBean response. Each entry
 * describes one system mail: its id, type, title, content, sender nickname, send time, and read
 * and free flags. Both the outer bean and SystemItem are Serializable with fixed serialVersionUID
 * values. SystemItem also keeps a mutable selected flag, starting false, next to the mail fields
 * and the adminAction and adminActionUrl pair.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MailSystemListBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -4877308914788283851L;

    /**
     * Typed as ArrayList rather than List, so callers must pass that concrete class to setData.
     */
    private ArrayList<SystemItem> data;

    public ArrayList<SystemItem> getData() {
        return data;
    }

    public void setData(ArrayList<SystemItem> data) {
        this.data = data;
    }

    /**
     * Static nested, so items can be created without an enclosing MailSystemListBean instance.
     */
    public static class SystemItem implements Serializable {
        /**
         * Changing this value makes SystemItem data serialized earlier fail to deserialize.
         */
        private static final long serialVersionUID = -6918328443098816965L;
        private String adminActionUrl;
        private String content;
        private String emailId;
        private String emailTitle;
        private String emailType;
        /**
         * isFree and isRead are ints rather than booleans; their values are passed through exactly
         * as set.
         */
        private int isFree;
        private String nickname;
        private String sendTime;
        private String contentId;
        private int isRead;
        private boolean selected = false;
        /**
         * adminAction and adminActionUrl are independent fields; nothing here ties one to the
         * other.
         */
        private boolean adminAction;

        public String getAdminActionUrl() {
            return adminActionUrl;
        }

        public void setAdminActionUrl(String adminActionUrl) {
            this.adminActionUrl = adminActionUrl;
        }

        public boolean isAdminAction() {
            return adminAction;
        }

        public void setAdminAction(boolean adminAction) {
            this.adminAction = adminAction;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getEmailId() {
            return emailId;
        }

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }

        public String getEmailType() {
            return emailType;
        }

        public void setEmailType(String emailType) {
            this.emailType = emailType;
        }

        public int getIsFree() {
            return isFree;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getEmailTitle() {
            return emailTitle;
        }

        public void setEmailTitle(String emailTitle) {
            this.emailTitle = emailTitle;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }
    }
}
