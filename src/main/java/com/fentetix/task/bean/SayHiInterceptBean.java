/*
 * Wraps a Data object with three int flags for nickname, picture and VIP status, each shown as 1
 * in the sample JSON comment.
 */
package com.fentetix.task.bean;

import java.io.Serializable;

public class SayHiInterceptBean extends BaseBean {


    /**
     * data : {"hasNickName":1,"hasPicture":1,"isVip":1}
     */

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static and Serializable with a fixed serialVersionUID, so it needs no enclosing bean and
     * keeps its serialized form compatible while that value is unchanged.
     */
    public static class Data implements Serializable
    {
        private static final long serialVersionUID = 3509111083466908873L;

        /**
         * hasNickName : 1 // 是否有昵称
         * hasPicture : 1 // 是否有头像
         * isVip : 1 // 是否是VIP用户
         */

        private int hasNickName = 1;
        /**
         * All three flags start at 1, so a Data whose setters are never called reads 1 for each,
         * the same as the sample.
         */
        private int hasPicture = 1;
        private int isVip = 1;

        public int getHasNickName() {
            return hasNickName;
        }

        public void setHasNickName(int hasNickName) {
            this.hasNickName = hasNickName;
        }

        public int getHasPicture() {
            return hasPicture;
        }

        public void setHasPicture(int hasPicture) {
            this.hasPicture = hasPicture;
        }

        public int getIsVip() {
            return isVip;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }
    }
}
