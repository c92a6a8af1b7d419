/*
 * Holds the user's saved search conditions as the server returns them. Every value, numbers
 * included, is a String. The nested class is Serializable and has a setter for each field, so a
 * copy can be passed between screens and edited field by field.
 */
package com.fentetix.task.bean;

import java.io.Serializable;

/**
 * The saved search conditions.
 */
public class SearchGetSettingBean extends BaseBean {
	private SearchSettingBean data;

	public SearchSettingBean getData() {
		return data;
	}

	/**
	 * Search conditions; empty means any.
	 */
	public static class SearchSettingBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String gender;
		/**
		 * Age bounds are strings and must be parsed before any numeric comparison;
		 * CommonTool.removeAgeUnit strips a unit suffix back to digits.
		 */
		private String ageMin;
		private String ageMax;
		/**
		 * Height bounds follow the same rule as age; CommonTool.removeHeightUnit turns a value
		 * shown with its unit back into digits.
		 */
		private String heightMin;
		private String heightMax;
		private String workCity;// 城市编码
		private String marriage;// 以下为数据字典的key
		private String salary;
		private String education;
		private String avatar;// "1" 有照片

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getAgeMin() {
			return ageMin;
		}

		public void setAgeMin(String ageMin) {
			this.ageMin = ageMin;
		}

		public String getAgeMax() {
			return ageMax;
		}

		public void setAgeMax(String ageMax) {
			this.ageMax = ageMax;
		}

		public String getHeightMin() {
			return heightMin;
		}

		public void setHeightMin(String heightMin) {
			this.heightMin = heightMin;
		}

		public String getHeightMax() {
			return heightMax;
		}

		public void setHeightMax(String heightMax) {
			this.heightMax = heightMax;
		}

		public String getWorkCity() {
			return workCity;
		}

		public void setWorkCity(String workCity) {
			this.workCity = workCity;
		}

		public String getMarriage() {
			return marriage;
		}

		public void setMarriage(String marriage) {
			this.marriage = marriage;
		}

		public String getSalary() {
			return salary;
		}

		public void setSalary(String salary) {
			this.salary = salary;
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
	}
}
