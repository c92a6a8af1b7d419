package com.fentetix.task.bean;

/**
 * Wraps a Data object with four reply statistics: unread totals, refused-reply counts, and a
 * seven-day reply count and rate, all exposed by plain getters and setters.
 */
public class MyReplyRateBean extends BaseBean {
    private  Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating one in code needs an enclosing
     * MyReplyRateBean, as in bean.new Data().
     */
    public class Data{
        private int total;//   总未读
        private int refused;// 总未读拒绝回复

        private int replayNum;//7天内回复人数
        private float replayPencent;//7天内回复率

        public int getTotal() {
            return total;
        }

        public int getRefused() {
            return refused;
        }

        public int getReplayNum() {
            return replayNum;
        }

        public float getReplayPencent() {
            return replayPencent;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setRefused(int refused) {
            this.refused = refused;
        }

        public void setReplayNum(int replayNum) {
            this.replayNum = replayNum;
        }

        public void setReplayPencent(float replayPencent) {
            this.replayPencent = replayPencent;
        }
    }
}
