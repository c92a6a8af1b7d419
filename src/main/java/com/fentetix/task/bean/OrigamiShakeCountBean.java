/*
 * Wraps three receive counters, for total, remaining and unread, in the static nested
 * ShakeCountBean, which OrigamiShakeBean also embeds as receiveShake.
 */
package com.fentetix.task.bean;

import java.io.Serializable;

public class OrigamiShakeCountBean extends BaseBean {

    private ShakeCountBean data;

    public ShakeCountBean  getData() {
        return data;
    }

    public void setData(ShakeCountBean  data) {
        this.data = data;
    }


    /**
     * Static and Serializable with a fixed serialVersionUID of 1, so it can be created on its own
     * and shared between the two response beans. The outer bean does not itself add Serializable.
     */
    public static class ShakeCountBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int receiveAllCount;
        private int receiveLeftCount;
        private int noReadCount;

        public int getReceiveAllCount() {
            return receiveAllCount;
        }

        public void setReceiveAllCount(int receiveAllCount) {
            this.receiveAllCount = receiveAllCount;
        }

        public int getReceiveLeftCount() {
            return receiveLeftCount;
        }

        public void setReceiveLeftCount(int receiveLeftCount) {
            this.receiveLeftCount = receiveLeftCount;
        }

        public int getNoReadCount() {
            return noReadCount;
        }

        public void setNoReadCount(int noReadCount) {
            this.noReadCount = noReadCount;
        }
    }
}
