/*
 * Wraps a Data object of seven recommendation texts: one checking-step string, plus a
 * title-and-content pair for each of three cases (none, male and female). Every field is a String
 * with a plain getter and setter and is null until set. Nothing here chooses which pair applies.
 */
package com.fentetix.task.bean;

public class SysRecommendBean extends BaseBean {

    /**
     * Null until setData is called, so chaining getData() into a Data getter throws
     * NullPointerException on an empty bean.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created and filled without an outer bean. The outer class only
     * holds a reference to it.
     */
    public static class Data {
        /**
         * Stored as text even though it names a step, so callers comparing or parsing it must
         * handle null.
         */
        private String recommendCheckingStep;
        private String recommendNoneTitle;
        private String recommendNoneContent;
        private String recommendMaleTitle;
        private String recommendMaleContent;
        private String recommendFemaleTitle;
        private String recommendFemaleContent;

        public String getRecommendCheckingStep() {
            return recommendCheckingStep;
        }

        public void setRecommendCheckingStep(String recommendCheckingStep) {
            this.recommendCheckingStep = recommendCheckingStep;
        }

        public String getRecommendNoneTitle() {
            return recommendNoneTitle;
        }

        public void setRecommendNoneTitle(String recommendNoneTitle) {
            this.recommendNoneTitle = recommendNoneTitle;
        }

        public String getRecommendNoneContent() {
            return recommendNoneContent;
        }

        public void setRecommendNoneContent(String recommendNoneContent) {
            this.recommendNoneContent = recommendNoneContent;
        }

        public String getRecommendMaleTitle() {
            return recommendMaleTitle;
        }

        public void setRecommendMaleTitle(String recommendMaleTitle) {
            this.recommendMaleTitle = recommendMaleTitle;
        }

        public String getRecommendMaleContent() {
            return recommendMaleContent;
        }

        public void setRecommendMaleContent(String recommendMaleContent) {
            this.recommendMaleContent = recommendMaleContent;
        }

        public String getRecommendFemaleTitle() {
            return recommendFemaleTitle;
        }

        public void setRecommendFemaleTitle(String recommendFemaleTitle) {
            this.recommendFemaleTitle = recommendFemaleTitle;
        }

        public String getRecommendFemaleContent() {
            return recommendFemaleContent;
        }

        public void setRecommendFemaleContent(String recommendFemaleContent) {
            this.recommendFemaleContent = recommendFemaleContent;
        }
    }
}
