/*
 * Models a list of mail conversations returned as the data payload of a BaseBean response. Data
 * wraps personList. Each OrigamiMailItem carries record and member ids, the contact's nickname and
 * avatar, read, free, lock, online and VIP flags, counts, a priority, and a send time with
 * content. Items are identified by uniqueTag alone through equals and hashCode, so collections
 * treat two entries with the same tag as one even when every other field differs. Both nested
 * classes are non-static inner classes and need an enclosing OrigamiMailListBean to be created.
 */
package com.fentetix.task.bean;

import java.util.List;

public class OrigamiMailListBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * personList stays null until setPersonList is called.
     */
    public class Data {
        List<OrigamiMailItem> personList;

        public List<OrigamiMailItem> getPersonList() {
            return personList;
        }

        public void setPersonList(List<OrigamiMailItem> personList) {
            this.personList = personList;
        }
    }

    public class OrigamiMailItem {

        String recordId;  //RecordId
        String memberId;//CapId
        /**
         * uniqueTag is the only field that equals and hashCode read; recordId and memberId play no
         * part in identity.
         */
        String uniqueTag;

        public String getUniqueTag() {
            return uniqueTag;
        }

        public void setUniqueTag(String uniqueTag) {
            this.uniqueTag = uniqueTag;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getObjMemberId() {
            return objMemberId;
        }

        public void setObjMemberId(String objMemberId) {
            this.objMemberId = objMemberId;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public int getIsFree() {
            return isFree;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }

        public int getNotReadCount() {
            return notReadCount;
        }

        public void setNotReadCount(int notReadCount) {
            this.notReadCount = notReadCount;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getLocked() {
            return locked;
        }

        public void setLocked(int locked) {
            this.locked = locked;
        }

        public int getIsOnline() {
            return isOnline;
        }

        public void setIsOnline(int isOnline) {
            this.isOnline = isOnline;
        }

        public int getIsVipUser() {
            return isVipUser;
        }

        public void setIsVipUser(int isVipUser) {
            this.isVipUser = isVipUser;
        }


        /**
         * These fields are declared after the accessors that use them; Java resolves field names
         * across the whole class body, so their position does not matter.
         */
        String objMemberId;//联系人CapId
        int isRead;//会话状态， 0未读， 1已读
        int isFree;//是否是免费会话(邮件限制功能用)，1是免费会话 0是非免费会话
        int notReadCount;//未读自己人数
        int priority;//群插入的优先级,优先级最高3
        int recordCount;//邮件条数
        int gender;//性别
        int locked;//是否锁定会话
        int isOnline;//用户是否在线，1 在线，0离线
        int isVipUser;

        String sendTime;
        String objRecordId;
        String recordFrom;
        String content;

        /**
         * craneId, objNickname, objAvatar and unlock are plain values with accessors; none takes
         * part in equality.
         */
        String craneId;
        String objNickname;
        String objAvatar;
        int unlock;

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getObjRecordId() {
            return objRecordId;
        }

        public void setObjRecordId(String objRecordId) {
            this.objRecordId = objRecordId;
        }

        public String getRecordFrom() {
            return recordFrom;
        }

        public void setRecordFrom(String recordFrom) {
            this.recordFrom = recordFrom;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCraneId() {
            return craneId;
        }

        public void setCraneId(String craneId) {
            this.craneId = craneId;
        }

        public String getObjNickname() {
            return objNickname;
        }

        public void setObjNickname(String objNickname) {
            this.objNickname = objNickname;
        }

        public String getObjAvatar() {
            return objAvatar;
        }

        public void setObjAvatar(String objAvatar) {
            this.objAvatar = objAvatar;
        }

        public int getUnlock() {
            return unlock;
        }

        public void setUnlock(int unlock) {
            this.unlock = unlock;
        }

        @Override
        public boolean equals(Object o) {
            if(null == o) return  false;
            if(this == o) return true;
            if(o instanceof  OrigamiMailItem){
                String uniqueTag = ((OrigamiMailItem) o).getUniqueTag();
                if(null == uniqueTag) return  false;
                if(uniqueTag.equals(getUniqueTag())){
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return null == uniqueTag ? 0 : uniqueTag.hashCode();
        }
    }
}
