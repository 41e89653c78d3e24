/*
 * Progress and outcome callbacks shared by downloading and unzipping: the overload with file
 * counts reports unzip progress per entry, and the two-string overload reports a finished
 * download.
 */
package com.solvefen.phoneupdate;

public interface DownloadCallback
{
	void OnDownloading(String szFileName, int nCurrentFileSize, int nTotalFileSize);

	// 解压进度: 第nCurrentFile个文件(共nTotalFile个)已完成
	void OnDownloadSucceeded(String szRemoteFile, long nTotalFileSize, int nCurrentFile, int nTotalFile);

	void OnDownloadSucceeded(String szRemoteFileName, String szRemoteFilePath);

	void OnDownloadFailed(String szRemoteFile, String szLastErrorDesc);
}
