/*
 * Models the data payload of a BaseBean task response. It holds daka status and streak, two
 * progress values with a three-step progress level, a rule description, prize icons, a notice
 * list, and a cupid list with its isCupidArrow flag. Both nested classes are non-static inner
 * classes, so each instance is tied to an enclosing NsTaskBean and must be created as bean.new
 * Data(). PrizeIconItem here is its own type, distinct from the NsReceivePrizeBean.PrizeIconItem
 * used by NsPrizeListBean, so a list of one cannot be assigned to a field of the other.
 */
package com.fentetix.task.bean;

import java.util.List;

//   任务接口-taskAfterDaka
public class NsTaskBean extends BaseBean {


    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Each prize is four package-private strings; the getters and setters add no checks.
     */
    public class PrizeIconItem {

        String prizeId;
        String icoUrl;
        String name;
        /**
         * If this holds digits, comparing it as text puts "10" before "9", so numeric ordering
         * needs parsing first.
         */
        String  priceOrder;

        public String getPrizeId() {
            return prizeId;
        }

        public void setPrizeId(String prizeId) {
            this.prizeId = prizeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcoUrl() {
            return icoUrl;
        }

        public void setIcoUrl(String icoUrl) {
            this.icoUrl = icoUrl;
        }

        public String getPriceOrder() {
            return priceOrder;
        }

        public void setPriceOrder(String priceOrder) {
            this.priceOrder = priceOrder;
        }
    }


    public class Data {
        String description;//规则
        String dakaTip;// 签到提示
        int isDaka;// 是否已经签到 0 未签到 1 已经签到
        int dayOfContinuation;// 连续签到天数
        int progressValue1;// 进度值1
        int progressValue2;//进度值2
        /**
         * The progress level is stored separately from progressValue1 and progressValue2; nothing
         * here derives one from the others.
         */
        int progress;// 进度 0: 0% 1: 50%  2 ： 100%
        List<PrizeIconItem> prizeList;
        /**
         * isCupidArrow is an int flag stored beside cupidList; the two are set independently.
         */
        int isCupidArrow;
        List<RectNewBean.Item> cupidList;

        /**
         * noticeList is a list of plain strings with no per-entry structure.
         */
        List<String> noticeList;

        public int getIsCupidArrow() {
            return isCupidArrow;
        }

        public void setIsCupidArrow(int isCupidArrow) {
            this.isCupidArrow = isCupidArrow;
        }

        public List<String> getNoticeList() {
            return noticeList;
        }

        public void setNoticeList(List<String> noticeList) {
            this.noticeList = noticeList;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDakaTip() {
            return dakaTip;
        }

        public void setDakaTip(String dakaTip) {
            this.dakaTip = dakaTip;
        }

        public int getProgressValue1() {
            return progressValue1;
        }

        public void setProgressValue1(int progressValue1) {
            this.progressValue1 = progressValue1;
        }

        public int getProgressValue2() {
            return progressValue2;
        }

        public void setProgressValue2(int progressValue2) {
            this.progressValue2 = progressValue2;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getIsDaka() {
            return isDaka;
        }

        public void setIsDaka(int isDaka) {
            this.isDaka = isDaka;
        }

        public int getDayOfContinuation() {
            return dayOfContinuation;
        }

        public void setDayOfContinuation(int dayOfContinuation) {
            this.dayOfContinuation = dayOfContinuation;
        }

        public List<PrizeIconItem> getPrizeList() {
            return prizeList;
        }

        public void setPrizeList(List<PrizeIconItem> prizeList) {
            this.prizeList = prizeList;
        }

        public List<RectNewBean.Item> getCupidList() {
            return cupidList;
        }

        public void setCupidList(List<RectNewBean.Item> cupidList) {
            this.cupidList = cupidList;
        }
    }
}
