/*
 * Holds a set of boolean feature switches inside a nested Data object, alongside the status and
 * message inherited from BaseBean. Each switch is a plain field with an is-style getter and a
 * setter, and nothing reads one switch to decide another. Every flag starts false except isNs,
 * which starts true, so a Data created without any setter calls enables only that feature. The two
 * toString methods nest: the outer one prints status and message, then Data's text.
 */
package com.fentetix.task.bean;

public class SystemPropertyBean extends BaseBean {
    /**
     * Null until setData is called. If it is left null, the outer toString prints data=null rather
     * than failing, because string concatenation turns a null reference into the text null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * 屏蔽头像上传的新flag
         */
        private boolean isNewSizeAvatar = false;
        /**
         * Accessors drop the is prefix from the field name, so isNewSayHi is read with
         * isNewSayHi() and written with setNewSayHi.
         */
        private boolean isNewSayHi = false;
        /**
         * 系統官方图片
         */
        private boolean isSystemCorpImage = false;
        /* 问卷调查 */
        private boolean isQuestion = false;
        /* 是否自动say hi. 创建邮箱后。发一封信 */
        private boolean isAutoSayHi = false;
        /* 高级回信是否要审核 */
        private boolean isReplyControl = false;
        /* 不显示认证邮箱 */
        private boolean isHideMailNoPerButton = false;
        /* 不适用过渡开发方案 */
        private boolean isNotUseOpenService = false;
        /* 隐藏QQ登录 */
        private boolean isHideQQLogin = false;
        /* 是否开启魔镜 */
        private boolean isMoJingEnable = false;
        /* 是否开启关注列表 */
        private boolean isAttentionList = false;

        /**
         * Payment and ad switches. They stay false unless set, so with no setter calls none of
         * them is on.
         */
        private boolean isUnionPayEnable = false;
        private boolean isMoJingAd = false;
        private boolean isAlipayBankPayDisable = false;

        /**
         * 是否开启日程表，日历
         */
        private boolean isNs = true;

        /**
         * Reports isNs, the only flag initialised to true, so a caller gets true here even when no
         * value was ever set.
         */
        public boolean isNs() {
            return isNs;
        }

        public void setNs(boolean ns) {
            isNs = ns;
        }

        public boolean isAttentionList() {
            return isAttentionList;
        }

        public void setAttentionList(boolean attentionList) {
            isAttentionList = attentionList;
        }

        public boolean isAlipayBankPayDisable() {
            return isAlipayBankPayDisable;
        }

        public void setAlipayBankPayDisable(boolean alipayBankPayDisable) {
            isAlipayBankPayDisable = alipayBankPayDisable;
        }

        public boolean isMoJingAd() {
            return isMoJingAd;
        }

        public void setMoJingAd(boolean moJingAd) {
            isMoJingAd = moJingAd;
        }

        public boolean isUnionPayEnable() {
            return isUnionPayEnable;
        }

        public void setUnionPayEnable(boolean unionPayEnable) {
            isUnionPayEnable = unionPayEnable;
        }

        public boolean isMoJingEnable() {
            return isMoJingEnable;
        }

        public void setMoJingEnable(boolean moJingEnable) {
            isMoJingEnable = moJingEnable;
        }


        public boolean isReplyControl() {
            return isReplyControl;
        }

        public void setReplyControl(boolean isReplyControl) {
            this.isReplyControl = isReplyControl;
        }

        public boolean isHideMailNoPerButton() {
            return isHideMailNoPerButton;
        }

        public void setHideMailNoPerButton(boolean isHideMailNoPerButton) {
            this.isHideMailNoPerButton = isHideMailNoPerButton;
        }

        public boolean isNewSayHi() {
            return isNewSayHi;
        }

        public void setNewSayHi(boolean newSayHi) {
            this.isNewSayHi = newSayHi;
        }

        public boolean isSystemCorpImage() {
            return isSystemCorpImage;
        }

        public void setSystemCorpImage(boolean isSystemCorpImage) {
            this.isSystemCorpImage = isSystemCorpImage;
        }

        public boolean isQuestion() {
            return isQuestion;
        }

        public void setQuestion(boolean isQuestion) {
            this.isQuestion = isQuestion;
        }

        public boolean isAutoSayHi() {
            return isAutoSayHi;
        }

        public void setAutoSayHi(boolean isAutoSayHi) {
            this.isAutoSayHi = isAutoSayHi;
        }

        public boolean isNotUseOpenService() {
            return isNotUseOpenService;
        }

        public void setNotUseOpenService(boolean notUseOpenService) {
            isNotUseOpenService = notUseOpenService;
        }

        public boolean isHideQQLogin() {
            return isHideQQLogin;
        }

        public void setHideQQLogin(boolean hideQQLogin) {
            isHideQQLogin = hideQQLogin;
        }


        /**
         * Lists nine of the flags. isNs, isAttentionList, isMoJingEnable, isMoJingAd,
         * isUnionPayEnable and isAlipayBankPayDisable are left out, so a logged Data shows no
         * value for them.
         */
        @Override
        public String toString() {
            return "[isNewSizeAvatar=" + isNewSizeAvatar + ", isNewSayHi="
                    + isNewSayHi + ", isSystemCorpImage=" + isSystemCorpImage
                    + ", isQuestion=" + isQuestion + ", isAutoSayHi="
                    + isAutoSayHi + ", isReplyControl=" + isReplyControl
                    + ", isHideMailNoPerButton=" + isHideMailNoPerButton
                    + ", isHideQQLogin=" + isHideQQLogin
                    + ", isNotUseOpenService=" + isNotUseOpenService + "]";
        }

    }

    /**
     * Joins getStatus and getMsg from BaseBean with the nested Data text, giving output of the
     * form status=..., msg=..., data=[isNewSizeAvatar=..., ...].
     */
    @Override
    public String toString() {
        return "status=" + getStatus() + ", msg=" + getMsg() + ", data="
                + data;
    }
}
