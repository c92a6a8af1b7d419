package com.fentetix.task.bean;

/**
 * Latest app version (sys/version.do).
 */
public class VersionBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private String version;
		private String url;// apk 地址
		private long fileSize;
		private int forceUpdate;// 1 强制升级
		private String content;// 升级说明

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public long getFileSize() {
			return fileSize;
		}

		public int getForceUpdate() {
			return forceUpdate;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
