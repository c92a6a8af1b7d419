/*
 * Carries a list of search results, each a SearchItem holding one user's profile summary: name,
 * age, city, avatar, photo count and sizes, and a set of status flags stored as ints, plus an
 * optional nested Location. Every class here only stores values: getters return fields exactly as
 * set, and nothing is computed or checked. Unset fields keep Java defaults, which are 0 for ints
 * and null for strings and objects. The exception is Location, which starts with both coordinates
 * at -1.
 */
package com.fentetix.task.bean;

import java.util.ArrayList;

public class SearchBean extends BaseBean {

    /**
     * Null until setData is called, so callers must check before iterating. getData hands back the
     * same list object, not a copy, so changes made through it change this bean.
     */
    private ArrayList<SearchItem> data;

    public ArrayList<SearchItem> getData() {
        return data;
    }

    public void setData(ArrayList<SearchItem> data) {
        this.data = data;
    }

    /**
     * Static nested, so items can be built or read without a SearchBean instance, and each item is
     * independent of the list holding it.
     */
    public static class SearchItem {
        private int height;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getIsVipUser() {
            return isVipUser;
        }

        public void setIsVipUser(int isVipUser) {
            this.isVipUser = isVipUser;
        }

        /**
         * Flags are kept as ints, not booleans, and any flag never set reads 0.
         */
        private int isVipUser;
        private String nickname;
        private int age;
        private String userId;
        private String education;
        private String avatar;
        private String workCity;
        /**
         * The verified* fields and the isVerify* fields further down are separate values with
         * separate setters. Setting one never updates the other, so code reading verification
         * state must pick one set and use it consistently.
         */
        private int verifiedMail;
        private int verifiedIdentity;
        private int verifiedMobile;
        private int isReplyUser;
        private int isDiamondUser;
        private int isVerifyMobile;
        private int isVerifyEmail;
        private int isVerifyIdentity;

        public int getPhotoCount() {
            return photoCount;
        }

        public void setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
        }

        private int photoCount;
        private int online;
        private String gender;
        /**
         * These photo dimensions are independent of the height field above, and both stay 0 until
         * set, so any aspect ratio taken from them needs a zero check first.
         */
        private int photoheight;
        private int photowidth;

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }


        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getPhotoheight() {
            return photoheight;
        }

        public void setPhotoheight(int photoheight) {
            this.photoheight = photoheight;
        }

        public int getPhotowidth() {
            return photowidth;
        }

        public void setPhotowidth(int photowidth) {
            this.photowidth = photowidth;
        }




        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getWorkCity() {
            return workCity;
        }

        public void setWorkCity(String workCity) {
            this.workCity = workCity;
        }

        public int getVerifiedMail() {
            return verifiedMail;
        }

        public void setVerifiedMail(int verifiedMail) {
            this.verifiedMail = verifiedMail;
        }

        public int getVerifiedIdentity() {
            return verifiedIdentity;
        }

        public void setVerifiedIdentity(int verifiedIdentity) {
            this.verifiedIdentity = verifiedIdentity;
        }

        public int getVerifiedMobile() {
            return verifiedMobile;
        }

        public void setVerifiedMobile(int verifiedMobile) {
            this.verifiedMobile = verifiedMobile;
        }

        public int getIsReplyUser() {
            return isReplyUser;
        }

        public void setIsReplyUser(int isReplyUser) {
            this.isReplyUser = isReplyUser;
        }

        public int getIsDiamondUser() {
            return isDiamondUser;
        }

        public void setIsDiamondUser(int isDiamondUser) {
            this.isDiamondUser = isDiamondUser;
        }

        public int getIsVerifyMobile() {
            return isVerifyMobile;
        }

        public void setIsVerifyMobile(int isVerifyMobile) {
            this.isVerifyMobile = isVerifyMobile;
        }

        public int getIsVerifyEmail() {
            return isVerifyEmail;
        }

        public void setIsVerifyEmail(int isVerifyEmail) {
            this.isVerifyEmail = isVerifyEmail;
        }

        public int getIsVerifyIdentity() {
            return isVerifyIdentity;
        }

        public void setIsVerifyIdentity(int isVerifyIdentity) {
            this.isVerifyIdentity = isVerifyIdentity;
        }

        /**
         * Null until setLocationInfo is called, so check it before reading coordinates.
         */
        private Location LocationInfo;

        public Location getLocationInfo() {
            return LocationInfo;
        }

        public void setLocationInfo(Location LocationInfo) {
            this.LocationInfo = LocationInfo;
        }
    }

    /**
     * Holds a single coordinate pair as doubles, with no range checks in either setter.
     */
    public static class Location {

        /**
         * Both start at -1 rather than 0, so a Location whose setters were never called reports -1
         * for latitude and longitude.
         */
        private double latitude = -1;
        private double longitude = -1;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }


    }
}
