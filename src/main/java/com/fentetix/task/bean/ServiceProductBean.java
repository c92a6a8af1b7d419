/*
 * Describes a list of purchasable service products, together with a declaration text and a
 * template type for the page showing them. Each Product stores prices twice, as doubles (money,
 * oldmoney) and as display strings (showMoney, showOldMoney), alongside discount, duration and
 * label fields. None of these is derived from another, so whoever fills a Product must keep them
 * in step. Product is Serializable, so a single product can be passed through Java serialization
 * on its own.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceProductBean extends BaseBean {
    private String declaration;

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    /**
     * Plain int that reads 0 when never set.
     */
    private int templateType;//占位模版不同风格

    /**
     * Null until setData is called. getData returns the stored list itself, so edits through it
     * affect this bean.
     */
    private ArrayList<Product> data;

    public ArrayList<Product> getData() {
        return data;
    }

    public void setData(ArrayList<Product> data) {
        this.data = data;
    }


    public static class Product implements Serializable{
        /**
         * Fixed so that serialized Product objects stay readable after compatible changes to the
         * class. Changing this value makes previously serialized products fail to deserialize with
         * an InvalidClassException.
         */
        private static final long serialVersionUID = 8812665113311280967L;
        /*额外显示内容*/
        private String discountTip;//打折信息
        private String serviceAmount;//服务内容
        private String moneyPerDay;//每天费用
        private String endDate;//结束日期
        private String discount;
        private String savePercentage;//折扣百分比
        /**
         * A preformatted string kept apart from the numeric money field, so setting money does not
         * update it.
         */
        private String showMoney;

        public String getShowMoney() {
            return showMoney;
        }

        public void setShowMoney(String showMoney) {
            this.showMoney = showMoney;
        }

        public String getPaySale() {
            return paySale;
        }

        public void setPaySale(String paySale) {
            this.paySale = paySale;
        }

        public String getPresentLogo() {
            return presentLogo;
        }

        public void setPresentLogo(String presentLogo) {
            this.presentLogo = presentLogo;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public double getOldmoney() {
            return oldmoney;
        }

        public void setOldmoney(double oldmoney) {
            this.oldmoney = oldmoney;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public String getProdcutId() {
            return prodcutId;
        }

        public void setProdcutId(String prodcutId) {
            this.prodcutId = prodcutId;
        }

        public String getHot() {
            return hot;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }

        public String getShowOldMoney() {
            return showOldMoney;
        }

        public void setShowOldMoney(String showOldMoney) {
            this.showOldMoney = showOldMoney;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public int getYuandianCount() {
            return yuandianCount;
        }

        public void setYuandianCount(int yuandianCount) {
            this.yuandianCount = yuandianCount;
        }

        private String paySale;
        private String presentLogo;
        /**
         * Both default to 0.0. Nothing here compares them, so a price drop shown to the user
         * depends on the caller setting both.
         */
        private double money;
        private double oldmoney;
        /**
         * Whole months as an int, 0 when unset.
         */
        private int month;
        private String prodcutId;
        /**
         * A String flag rather than a boolean, so it must be compared as text, and it is null when
         * unset.
         */
        private String hot;//Y是热卖
        private String showOldMoney;
        private String parentName;//用户服务项目名
        /**
         * Count as an int, 0 when never set.
         */
        private int yuandianCount;

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getMoneyPerDay() {
            return moneyPerDay;
        }

        public void setMoneyPerDay(String moneyPerDay) {
            this.moneyPerDay = moneyPerDay;
        }

        public String getSavePercentage() {
            return savePercentage;
        }

        public void setSavePercentage(String savePercentage) {
            this.savePercentage = savePercentage;
        }

        public String getServiceAmount() {
            return serviceAmount;
        }

        public void setServiceAmount(String serviceAmount) {
            this.serviceAmount = serviceAmount;
        }

        public String getDiscountTip() {
            return discountTip;
        }

        public void setDiscountTip(String discountTip) {
            this.discountTip = discountTip;
        }

        /**
         * Because it defaults to 0, each newly created Product starts unchecked until
         * setIsChecked(1) is called.
         */
        private int isChecked;//1-选中 0-未选中 页面使用

        public int getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(int isChecked) {
            this.isChecked = isChecked;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }
}
