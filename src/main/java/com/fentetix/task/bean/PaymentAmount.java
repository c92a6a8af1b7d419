/*
 * Models an account summary response. Data holds a balance, a readEmailAccount count, a memberType
 * string and a ServiceTime, which groups four Duration records named diamond, yuandian, vip and
 * reply. Each Duration keeps a title, begin and end dates and a TimeLong as strings, plus its own
 * account amount. All nested classes are static, so they can be built without an enclosing
 * PaymentAmount.
 */
package com.fentetix.task.bean;

public class PaymentAmount extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class ServiceTime {
        private Duration diamond;
        private Duration yuandian;
        private Duration vip;
        /**
         * Any of the four Duration fields may be null when not set.
         */
        private Duration reply;

        public Duration getYuandian() {
            return yuandian;
        }

        public void setYuandian(Duration yuandian) {
            this.yuandian = yuandian;
        }

        public Duration getReply() {
            return reply;
        }

        public void setReply(Duration reply) {
            this.reply = reply;
        }

        public Duration getVip() {
            return vip;
        }

        public void setVip(Duration vip) {
            this.vip = vip;
        }

        public Duration getDiamond() {
            return diamond;
        }

        public void setDiamond(Duration diamond) {
            this.diamond = diamond;
        }
    }

    public static class Data {
        /**
         * account is a double, as is Duration.account; amounts are stored and returned without
         * rounding.
         */
        private double account;
        private int readEmailAccount;
        private String memberType;
        private ServiceTime serviceTime;

        public double getAccount() {
            return account;
        }

        public void setAccount(double account) {
            this.account = account;
        }

        public int getReadEmailAccount() {
            return readEmailAccount;
        }

        public void setReadEmailAccount(int readEmailAccount) {
            this.readEmailAccount = readEmailAccount;
        }

        public String getMemberType() {
            return memberType;
        }

        public void setMemberType(String memberType) {
            this.memberType = memberType;
        }

        public ServiceTime getServiceTime() {
            return serviceTime;
        }

        public void setServiceTime(ServiceTime serviceTime) {
            this.serviceTime = serviceTime;
        }
    }

    public static class Duration {
        private String title;
        /**
         * Dates are plain strings; nothing here parses them or checks that beginDate precedes
         * endDate.
         */
        private String beginDate;
        private String endDate;
        /**
         * This field name starts with a capital T, unlike the others, while the accessors still
         * use the getTimeLong and setTimeLong bean names.
         */
        private String TimeLong;
        private double account;

        public String getTimeLong() {
            return TimeLong;
        }

        public void setTimeLong(String timeLong) {
            // No this. prefix is needed because the parameter timeLong differs in case from the
            // field TimeLong.
            TimeLong = timeLong;
        }

        public double getAccount() {
            return account;
        }

        public void setAccount(double account) {
            this.account = account;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
