/*
 * Builds signed Alipay mobile order strings and sorts products by price, through a lazily created
 * singleton. Both public pay-info methods feed getPayInfo. It writes quoted key=value pairs joined
 * by &, signs them with MD5 over that string followed by FenteTix.alipayPaySing, and appends sign
 * and sign_type.
 */
package com.fentetix.alipay;

import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.ServiceProductBean.Product;
import com.fentetix.utility.CommonTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 支付宝快捷支付(客户端/银行卡): 商品排序和订单信息
 */
public class MinAlipayPaymentManager {

	private static MinAlipayPaymentManager instance;

	public static synchronized MinAlipayPaymentManager getInatance() {
		if (instance == null) {
			instance = new MinAlipayPaymentManager();
		}
		return instance;
	}

	/**
	 * 商品按价格从低到高排列
	 */
	public void sortProduct(ArrayList<Product> products) {
		// Sorts in place with the cheapest first; equal prices keep their order because
		// Collections.sort is stable.
		Collections.sort(products, new Comparator<Product>() {
			@Override
			public int compare(Product lhs, Product rhs) {
				return Double.compare(lhs.getMoney(), rhs.getMoney());
			}
		});
	}

	/**
	 * 购买缘点的订单信息, 1缘点 = 1元
	 */
	public String getYuandianPayInfo(boolean isBankPay, String orderId, int yuandianCount) {
		// For example, 50 gives subject "50缘点" and total_fee "50.00".
		return getPayInfo(isBankPay, orderId, yuandianCount + "缘点", String.valueOf(yuandianCount) + ".00");
	}

	/**
	 * 购买服务的订单信息
	 * @param price 格式 "0.00"
	 */
	public String getProductPayInfo(boolean isBankPay, String orderId, String productName, String price) {
		return getPayInfo(isBankPay, orderId, productName, price);
	}

	/**
	 * 订单信息加上签名: sign = MD5(订单信息 + 签名密钥)
	 */
	private String getPayInfo(boolean isBankPay, String orderId, String subject, String price) {
		StringBuilder sb = new StringBuilder();
		sb.append("out_trade_no=\"").append(orderId).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(subject).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		// 银行卡支付直接进入网银通道
		if (isBankPay) {
			sb.append("&paymethod=\"expressGateway\"");
		}
		String orderInfo = sb.toString();
		// The signature covers exactly orderInfo, so any change to field order or values has to
		// happen before this line.
		String sign = CommonTool.md5MessageDigest(orderInfo + FenteTix.alipayPaySing);
		return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"MD5\"";
	}
}
