/*
 * Lists the four download states. Each constant's handleRefresh calls the DownloadHandler method
 * for that state, so a caller holding a status can dispatch without a switch. DownloadNotifier is
 * one implementation of the handler.
 */
package com.jalravex.henanyupinhui.download;

/**
 * 下载状态
 */
public enum DownloadStatus {
	DOWNLOAD_VALID {
		@Override
		public void handleRefresh(DownloadHandler stateatcion) {
			stateatcion.handleDownLoadValid();
		}
	},
	DOWNLOADING {
		@Override
		public void handleRefresh(DownloadHandler stateatcion) {
			stateatcion.handleDownloading();
		}
	},
	WAIT_DOWNLOAD {
		@Override
		public void handleRefresh(DownloadHandler stateatcion) {
			stateatcion.handleWaitDownload();
		}
	},
	DOWNLOAD_FAILED {
		@Override
		public void handleRefresh(DownloadHandler stateatcion) {
			stateatcion.handleDownloadFailed();
		}
	};

	public interface DownloadHandler {
		public void handleDownLoadValid(); // 下载完成

		public void handleDownloading(); // 正在下载中

		public void handleWaitDownload(); // 等待下载

		public void handleDownloadFailed(); // 下载失败

	}

	/**
	 * Shared key name for a current-download-size value in a Bundle.
	 */
	public static final String KEY_BUNDLE_CURRENT_DOWNLOAD_SIZE = "currentDownloadSize";

	public abstract void handleRefresh(DownloadHandler stateatcion);
}
