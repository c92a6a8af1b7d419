/*
 * Carries a prize list and a four2tenTip string as the data payload of a BaseBean response. It
 * reuses the PrizeIconItem type nested in NsReceivePrizeBean, not the one in NsTaskBean.
 */
package com.fentetix.task.bean;

import java.util.List;

//    任务接口- prizeList
public class NsPrizeListBean extends BaseBean {

    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so instances need an enclosing NsPrizeListBean.
     */
    public class Data {
        List<NsReceivePrizeBean.PrizeIconItem> prizeList;
        String four2tenTip;

        public String getFour2tenTip() {
            return four2tenTip;
        }

        public void setFour2tenTip(String four2tenTip) {
            this.four2tenTip = four2tenTip;
        }

        public List<NsReceivePrizeBean.PrizeIconItem> getPrizeList() {
            return prizeList;
        }

        public void setPrizeList(List<NsReceivePrizeBean.PrizeIconItem> prizeList) {
            this.prizeList = prizeList;
        }
    }
}
