/*
 * Models the data payload of a shake action response. ShakeBean holds a message, the action type,
 * and optional receive-count, user-info and Crane parts. The receive counts reuse the static
 * OrigamiShakeCountBean.ShakeCountBean, so the same count type appears in both responses.
 * ShakeBean, UserInfo and Crane are non-static inner classes, so each needs an enclosing
 * OrigamiShakeBean. Serializing one of them also writes that enclosing bean through its hidden
 * outer reference.
 */
package com.fentetix.task.bean;

import java.io.Serializable;

public class OrigamiShakeBean extends BaseBean implements Serializable {
    private ShakeBean data;

    public ShakeBean getData() {
        return data;
    }

    public void setData(ShakeBean data) {
        this.data = data;
    }

    public class ShakeBean implements Serializable {
        /**
         * Only ShakeBean fixes its serialVersionUID; UserInfo and Crane get one computed from
         * their structure, so editing their fields changes it.
         */
        private static final long serialVersionUID = 1L;

        private String msg;
        private int actionType;//1 丢入, 2 抛回,  3 取回
        /**
         * Any of these object fields may be null; nothing here fills them by default.
         */
        private OrigamiShakeCountBean.ShakeCountBean receiveShake;//如果shakeType 为1 或者 3,则返回该字段
        private UserInfo objUserInfo;
        private Crane crane;//如果shakeType 为3,则返回该字段

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public OrigamiShakeCountBean.ShakeCountBean getReceiveShake() {
            return receiveShake;
        }

        public void setReceiveShake(OrigamiShakeCountBean.ShakeCountBean receiveShake) {
            this.receiveShake = receiveShake;
        }

        public UserInfo getObjUserInfo() {
            return objUserInfo;
        }

        public void setObjUserInfo(UserInfo objUserInfo) {
            this.objUserInfo = objUserInfo;
        }

        public Crane getCrane() {
            return crane;
        }

        public void setCrane(Crane crane) {
            this.crane = crane;
        }
    }

    public class UserInfo implements Serializable {
        private String nickname;
        private String avatar;
        /**
         * unlock is an int flag here, as it is on OrigamiMailItem.
         */
        private int unlock;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getUnlock() {
            return unlock;
        }

        public void setUnlock(int unlock) {
            this.unlock = unlock;
        }
    }

    public class Crane implements Serializable {
        private String craneId;
        private String userId;
        private String content;
        /**
         * workCityCode is a String code kept as given, with no lookup or validation.
         */
        private String workCityCode;

        public String getCraneId() {
            return craneId;
        }

        public void setCraneId(String craneId) {
            this.craneId = craneId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getWorkCityCode() {
            return workCityCode;
        }

        public void setWorkCityCode(String workCityCode) {
            this.workCityCode = workCityCode;
        }
    }
}
