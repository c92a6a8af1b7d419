/*
 * Holds a member's profile parsed from the server. Data has the main fields plus three nested
 * groups (Detail, Interest and Mate) and a list of PhotoInfo. Several attributes come as a display
 * text and a code, such as workCity with workCityCode. For marriage and education only the code
 * has a setter, so an in-place edit changes the code and leaves the display text as parsed.
 * PhotoInfo is Serializable, so a photo list can be written out whole.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A member's profile (user/profile.do); the own profile is edited in place before it is saved.
 */
public class UserProfileBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String userId;
		private String nickname;
		private String avatar;
		private String gender;// "男" / "女"
		/**
		 * Age is an int while height is a String, and CommonTool.addAgeUnit takes a String, so
		 * convert it first.
		 */
		private int age;
		/**
		 * A String, so CommonTool.addHeightUnit can take it directly; a value that is not all
		 * digits comes back without a unit.
		 */
		private String height;
		private String workCity;// 城市名
		/**
		 * Paired with workCity by two separate setters, so an edit must set both to keep name and
		 * code in step.
		 */
		private String workCityCode;
		private String marriage;// 显示文字
		/**
		 * Only this code has a setter; marriage stays the parsed display text after an edit.
		 */
		private String marriageCode;
		private String education;// 显示文字
		/**
		 * As with marriage, only the code can be set here, and education keeps the parsed text.
		 */
		private String educationCode;
		private String nation;// 以下为数据字典的key
		private String occupation;
		private String salary;
		private String bloodType;
		private String house;
		private String car;
		private String children;
		private String introduce;
		/**
		 * Same name and int type as the flag in RecommendBean.Recommended.
		 */
		private int isVipUser;
		private int isReplyUser;
		private int verifiedMobile;// 1 已认证手机
		/**
		 * Kept as preformatted text, so no arithmetic is done on it here.
		 */
		private String replayPercentString;// 回复率
		private String mojingNews;
		private String loginTimeDesc;
		/**
		 * A boolean, unlike the int flags around it; the setter lets a screen change it in place.
		 */
		private boolean attentioned;// 我是否已关注
		/**
		 * Stored apart from photoList with its own setter, not derived from the list size, so keep
		 * both in step when photos change.
		 */
		private int photoCount;
		/**
		 * Null when the response has no photo list, since Gson leaves absent fields null.
		 */
		private ArrayList<PhotoInfo> photoList;
		/**
		 * Text, not a number, so it is shown as given.
		 */
		private String profilePercent;// 资料完整度
		private int myInterestCount;
		private int goldAmount;// 元点
		private String services;// 开通的服务, 同 AccountLoginBean.Data memberType
		private int showGame;
		private String gameUrl;
		/**
		 * The nested groups are null when the response omits them, so check before calling their
		 * getters.
		 */
		private Detail detail;
		private Interest interest;
		/**
		 * The only nested group with a setter, so a whole Mate can be swapped on the profile.
		 */
		private Mate mate;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public String getWorkCity() {
			return workCity;
		}

		public void setWorkCity(String workCity) {
			this.workCity = workCity;
		}

		public String getWorkCityCode() {
			return workCityCode;
		}

		public void setWorkCityCode(String workCityCode) {
			this.workCityCode = workCityCode;
		}

		public String getMarriage() {
			return marriage;
		}

		public String getMarriageCode() {
			return marriageCode;
		}

		public void setMarriageCode(String marriageCode) {
			this.marriageCode = marriageCode;
		}

		public String getEducation() {
			return education;
		}

		public String getEducationCode() {
			return educationCode;
		}

		public void setEducationCode(String educationCode) {
			this.educationCode = educationCode;
		}

		public String getNation() {
			return nation;
		}

		public void setNation(String nation) {
			this.nation = nation;
		}

		public String getOccupation() {
			return occupation;
		}

		public void setOccupation(String occupation) {
			this.occupation = occupation;
		}

		public String getSalary() {
			return salary;
		}

		public void setSalary(String salary) {
			this.salary = salary;
		}

		public String getBloodType() {
			return bloodType;
		}

		public void setBloodType(String bloodType) {
			this.bloodType = bloodType;
		}

		public String getHouse() {
			return house;
		}

		public void setHouse(String house) {
			this.house = house;
		}

		public String getCar() {
			return car;
		}

		public void setCar(String car) {
			this.car = car;
		}

		public String getChildren() {
			return children;
		}

		public void setChildren(String children) {
			this.children = children;
		}

		public String getIntroduce() {
			return introduce;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public int getIsVipUser() {
			return isVipUser;
		}

		public void setIsVipUser(int isVipUser) {
			this.isVipUser = isVipUser;
		}

		public int getIsReplyUser() {
			return isReplyUser;
		}

		public int getVerifiedMobile() {
			return verifiedMobile;
		}

		public String getReplayPercentString() {
			return replayPercentString;
		}

		public String getMojingNews() {
			return mojingNews;
		}

		public String getLoginTimeDesc() {
			return loginTimeDesc;
		}

		public boolean isAttentioned() {
			return attentioned;
		}

		public void setAttentioned(boolean attentioned) {
			this.attentioned = attentioned;
		}

		public int getPhotoCount() {
			return photoCount;
		}

		public void setPhotoCount(int photoCount) {
			this.photoCount = photoCount;
		}

		public ArrayList<PhotoInfo> getPhotoList() {
			return photoList;
		}

		public String getProfilePercent() {
			return profilePercent;
		}

		public int getMyInterestCount() {
			return myInterestCount;
		}

		public int getGoldAmount() {
			return goldAmount;
		}

		public String getServices() {
			return services;
		}

		public int getShowGame() {
			return showGame;
		}

		public String getGameUrl() {
			return gameUrl;
		}

		public Detail getDetail() {
			return detail;
		}

		public Interest getInterest() {
			return interest;
		}

		public Mate getMate() {
			return mate;
		}

		public void setMate(Mate mate) {
			this.mate = mate;
		}
	}

	/**
	 * Hometown, like workCity, is paired with a code and both have setters; graduateSchool is
	 * read-only.
	 */
	public static class Detail {
		private String graduateSchool;
		private String hometown;
		private String hometownCityCode;

		public String getGraduateSchool() {
			return graduateSchool;
		}

		public String getHometown() {
			return hometown;
		}

		public void setHometown(String hometown) {
			this.hometown = hometown;
		}

		public String getHometownCityCode() {
			return hometownCityCode;
		}

		public void setHometownCityCode(String hometownCityCode) {
			this.hometownCityCode = hometownCityCode;
		}
	}

	/**
	 * Favourite items as plain strings, read-only after parsing.
	 */
	public static class Interest {
		private String favoriteSports;
		private String favoriteFoods;
		private String favoriteBooks;
		private String favoriteMovies;
		private String favoritePrograms;
		private String favoriteActions;
		private String favoritePets;
		private String favoritePlaces;

		public String getFavoriteSports() {
			return favoriteSports;
		}

		public String getFavoriteFoods() {
			return favoriteFoods;
		}

		public String getFavoriteBooks() {
			return favoriteBooks;
		}

		public String getFavoriteMovies() {
			return favoriteMovies;
		}

		public String getFavoritePrograms() {
			return favoritePrograms;
		}

		public String getFavoriteActions() {
			return favoriteActions;
		}

		public String getFavoritePets() {
			return favoritePets;
		}

		public String getFavoritePlaces() {
			return favoritePlaces;
		}
	}

	/**
	 * Mate criteria; empty or "0" means any.
	 */
	public static class Mate {
		/**
		 * Every criterion is a String except mateRestrict, so numeric ones must be parsed before
		 * comparing.
		 */
		private String gender;
		private String photo;// "1" 要有照片
		private String age1;
		private String age2;
		private String height1;
		private String height2;
		private String education1;
		/**
		 * education2 has no setter, unlike education1, so an edit through this class can change
		 * only education1.
		 */
		private String education2;
		private String marriage;
		private String workCity1;
		/**
		 * workCity2 and workCity3 have no setters, so only workCity1 can be changed here.
		 */
		private String workCity2;
		private String workCity3;
		private int mateRestrict;// 1 只允许符合条件的人联系

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getAge1() {
			return age1;
		}

		public void setAge1(String age1) {
			this.age1 = age1;
		}

		public String getAge2() {
			return age2;
		}

		public void setAge2(String age2) {
			this.age2 = age2;
		}

		public String getHeight1() {
			return height1;
		}

		public void setHeight1(String height1) {
			this.height1 = height1;
		}

		public String getHeight2() {
			return height2;
		}

		public void setHeight2(String height2) {
			this.height2 = height2;
		}

		public String getEducation1() {
			return education1;
		}

		public void setEducation1(String education1) {
			this.education1 = education1;
		}

		public String getEducation2() {
			return education2;
		}

		public String getMarriage() {
			return marriage;
		}

		public void setMarriage(String marriage) {
			this.marriage = marriage;
		}

		public String getWorkCity1() {
			return workCity1;
		}

		public void setWorkCity1(String workCity1) {
			this.workCity1 = workCity1;
		}

		public String getWorkCity2() {
			return workCity2;
		}

		public String getWorkCity3() {
			return workCity3;
		}

		public int getMateRestrict() {
			return mateRestrict;
		}

		public void setMateRestrict(int mateRestrict) {
			this.mateRestrict = mateRestrict;
		}
	}

	/**
	 * Serializable, so a photo list can be written out whole, for example as an Intent extra.
	 */
	public static class PhotoInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String photoId;
		private String photo;// url
		private int verified;// 0 审核中
		private int avatar;// 1 是头像

		public String getPhotoId() {
			return photoId;
		}

		public String getPhoto() {
			return photo;
		}

		/**
		 * Only photo has a setter, so an entry's url can be replaced while its id and flags stay.
		 */
		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public int getVerified() {
			return verified;
		}

		public int getAvatar() {
			return avatar;
		}
	}
}
