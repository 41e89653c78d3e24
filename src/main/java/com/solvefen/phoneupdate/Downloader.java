/*
 * Fetches each file from the server address given to Init with the remote name appended, and
 * writes it under PhoneUpdate.GlobalDataPath plus the local name. Progress goes to
 * DownloadCallback as bytes arrive, and success or failure is reported once at the end.
 * DownloadFile queues work on one lazily created worker thread, so downloads run one at a time in
 * call order; DownloadFileI runs on the caller's thread. Init belongs before any download, because
 * the address is read when each download starts. Release stops the worker, and a later
 * DownloadFile creates a new one.
 */
package com.solvefen.phoneupdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files from the server address given to Init into PhoneUpdate.GlobalDataPath.
 */
public class Downloader
{
	private String ServerAddress = null;
	private ExecutorService Worker = null;

	// The update flow passes null for the three strings and 0 for the number; only the address is used.
	public void Init(String szServerAddress, String szReserved1, String szReserved2, String szReserved3, int nReserved)
	{
		ServerAddress = szServerAddress;
	}

	// 在下载线程中依次下载
	public synchronized void DownloadFile(final String szRemoteFileName, final String szLocalFileName, final DownloadCallback callback)
	{
		if (Worker == null)
		{
			// A single-thread executor is what keeps queued downloads strictly sequential.
			Worker = Executors.newSingleThreadExecutor();
		}
		Worker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				DownloadFileI(szRemoteFileName, szLocalFileName, callback);
			}
		});
	}

	// 在调用线程中立即下载
	public void DownloadFileI(String szRemoteFileName, String szLocalFileName, DownloadCallback callback)
	{
		String szUrl = ServerAddress + szRemoteFileName;
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(szUrl).openConnection();
			conn.setConnectTimeout(1000 * 5);
			// A non-200 answer is turned into an IOException, so it reaches OnDownloadFailed with
			// the text HTTP and the code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// HttpURLConnection gives -1 when the length is unknown, so OnDownloading may receive
			// -1 as the total.
			int nTotal = conn.getContentLength();
			File file = new File(PhoneUpdate.GlobalDataPath + szLocalFileName);
			file.getParentFile().mkdirs();
			try (InputStream is = conn.getInputStream(); FileOutputStream os = new FileOutputStream(file))
			{
				byte[] buffer = new byte[1024 * 4];
				int nCurrent = 0;
				int len;
				while ((len = is.read(buffer)) != -1)
				{
					os.write(buffer, 0, len);
					nCurrent += len;
					callback.OnDownloading(szRemoteFileName, nCurrent, nTotal);
				}
			}
			callback.OnDownloadSucceeded(szRemoteFileName, ServerAddress);
		} catch (IOException e)
		{
			GlobalUtils.LogError("Download failed " + szUrl + " " + e.getMessage());
			// The failure callback gets the full URL, whereas the success callback gets the remote
			// name and the server address.
			callback.OnDownloadFailed(szUrl, e.getMessage());
		}
	}

	public synchronized void Release()
	{
		if (Worker != null)
		{
			Worker.shutdownNow();
			// Cleared so that the next DownloadFile builds a fresh executor instead of using the
			// shut-down one.
			Worker = null;
		}
	}
}
