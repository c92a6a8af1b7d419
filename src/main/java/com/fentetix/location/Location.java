/*
 * Holds a single lazily created location result. Callers write and read its public fields
 * directly, with no locking on the fields themselves.
 */
package com.fentetix.location;

/**
 * 当前定位结果，定位成功后由定位方填写
 */
public class Location {

	private static Location instance;

	/** 是否定位成功 */
	public boolean mIsLocateSuccess = false;
	/** 定位城市代码 */
	public String mCityCode;
	/** 经度 */
	public double mLongitude;
	/** 纬度 */
	public double mLatitude;

	private Location() {
	}

	public static synchronized Location getInstance() {
		if (instance == null) {
			instance = new Location();
		}
		return instance;
	}
}
