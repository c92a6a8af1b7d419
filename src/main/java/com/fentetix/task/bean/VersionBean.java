/*
 * Holds the latest version info from the server: version name, download url, file size, a
 * force-update flag and release notes. A caller can compare these with the installed app.
 */
package com.fentetix.task.bean;

/**
 * Latest app version (sys/version.do).
 */
public class VersionBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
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

		public String getUrl() {
			return url;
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
	}
}
