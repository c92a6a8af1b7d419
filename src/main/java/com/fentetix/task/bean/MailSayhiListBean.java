/*
 * Holds a list of SayhiItem entries as the data payload of a BaseBean response; each entry pairs a
 * target user id with an avatar and is identified by that id alone.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.List;

public class MailSayhiListBean extends BaseBean {

    private List<SayhiItem> data;

    public List<SayhiItem> getData() {
        return data;
    }

    public void setData(List<SayhiItem> data) {
        this.data = data;
    }

    public static class SayhiItem implements Serializable {
        private String objectUserId;
        private String avatar;

        /**
         * The only constructor takes the user id, so avatar stays null until setAvatar is called.
         */
        public SayhiItem(String userId) {
            this.objectUserId = userId;
        }


        public String getObjectUserId() {
            return objectUserId;
        }

        public void setObjectUserId(String objectUserId) {
            this.objectUserId = objectUserId;
        }


        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public boolean equals(Object object) {
            boolean result = false;
            if (this == object) {
                result = true;
            } else if (object != null) {
                SayhiItem ot = (SayhiItem) object;
                if (ot.getObjectUserId().equals(this.getObjectUserId())) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Hashes the same field that equals compares, giving 0 for a null id.
            return objectUserId == null ? 0 : objectUserId.hashCode();
        }
    }
}
