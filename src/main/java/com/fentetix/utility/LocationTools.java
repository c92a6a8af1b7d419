package com.fentetix.utility;

import com.fentetix.location.Location;

import java.text.DecimalFormat;

/**
 * @func 跟位置信息相关的工具类
 */
public class LocationTools {

	/** 地球半径 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * @func 计算两点之间的距离（公里）
	 * 
	 * @param lng1
	 *            第一点的经度
	 * @param lat1
	 *            第一点的纬度
	 * @param lng2
	 *            第二点的经度
	 * @param lat2
	 *            第二点的纬度
	 */
	public static double gps2km(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = lat1 * Math.PI / 180.0;
		double radLat2 = lat2 * Math.PI / 180.0;
		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000l;
		s = s / 1000;
		return s;
	}

	/**
	 * 计算两点之间的距离
	 * 
	 * @param lng1
	 *            第一点的经度
	 * @param lat1
	 *            第一点的纬度
	 * @param lng2
	 *            第二点的经度
	 * @param lat2
	 *            第二点的纬度
	 */

	public static String gps2kmStr(double lng1, double lat1, double lng2, double lat2) {
		double s = gps2km(lng1, lat1, lng2, lat2);
		DecimalFormat df=new DecimalFormat("0.#");  //保留一位小数
		return df.format(s)+"km";
	}
	
	/**
	 * 获取到指定点的距离 无效返回""
	 */
	public static String getDistance(double longitude, double latitude) {
		Location location = Location.getInstance();
		if(!location.mIsLocateSuccess)
			return "";
		if (longitude < 0 || latitude < 0) {
			return "";
		}
		return gps2kmStr(longitude, latitude, location.mLongitude, location.mLatitude);
	}
}
