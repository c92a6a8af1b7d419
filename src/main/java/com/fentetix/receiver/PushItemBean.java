/*
 * Holds one push message. Most fields have only getters, so their values come from
 * deserialization. msgType, title, content, icon and tag can also be set directly. setTitle and
 * setMessage override the JSON values only when the push's own text is non-empty. The bean is
 * Serializable, but avatarBitmap is transient and does not survive serialization.
 */
package com.fentetix.receiver;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 一条推送消息，字段为推送附加JSON的键；标题和内容也可由推送本身的title/message设置
 */
public class PushItemBean implements Serializable {

	/**
	 * Fixed version id. Changing field types here breaks reading instances that were serialized
	 * before the change.
	 */
	private static final long serialVersionUID = 1L;

	private int msgType;
	private String msgTitle;
	private String msgContent;
	private String icon;
	private String avatar;
	private String emailIcon;
	private String emailNickname;
	private String emailSendTime;
	private String emailContent;
	private String objUserId;
	private String systemEmailId;
	private String activityType;
	private String activityDetailId;
	private String productId;
	private String productName;
	private double productPrice;
	private int yuandianCount;
	private int serviceType;
	private String paySale;
	private String gameUrl;
	private String gameTitle;
	/**
	 * This value is serialized with the bean, so it must itself be Serializable, or null, when the
	 * bean is written.
	 */
	private Object tag;
	/** 通知栏显示的头像，不参与序列化 */
	private transient Bitmap avatarBitmap;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getEmailIcon() {
		return emailIcon;
	}

	public String getEmailNickname() {
		return emailNickname;
	}

	public String getEmailSendTime() {
		return emailSendTime;
	}

	public String getEmailContent() {
		return emailContent;
	}

	public String getObjUserId() {
		return objUserId;
	}

	public String getSystemEmailId() {
		return systemEmailId;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getActivityDetailId() {
		return activityDetailId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public int getYuandianCount() {
		return yuandianCount;
	}

	public int getServiceType() {
		return serviceType;
	}

	public String getPaySale() {
		return paySale;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public String getGameTitle() {
		return gameTitle;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * 推送的标题，即msgTitle；为空时保留附加JSON的msgTitle
	 */
	public void setTitle(String title) {
		// TextUtils.isEmpty treats both null and "" as empty, so neither one clears msgTitle.
		if (!TextUtils.isEmpty(title)) {
			this.msgTitle = title;
		}
	}

	/**
	 * 推送的内容，即msgContent；为空时保留附加JSON的msgContent
	 */
	public void setMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			this.msgContent = message;
		}
	}

	public Bitmap getAvatarBitmap() {
		return avatarBitmap;
	}

	public void setAvatarBitmap(Bitmap avatarBitmap) {
		// Set after the image is decoded. It reads back as null once the bean has been serialized
		// and deserialized.
		this.avatarBitmap = avatarBitmap;
	}
}
