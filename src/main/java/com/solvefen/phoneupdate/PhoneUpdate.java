/*
 * Runs an app's startup update check and applies whichever update it selects. The constructor
 * reads verfile.ini settings into GlobalUtils, chooses the data directory, and records the
 * installed APK's path, CRC and version, plus any OBB file under the external obb folder. Init
 * checks RAM and network, shows a spinner and starts InitInternal on a worker thread; InitInternal
 * loads the version config into VerConfigFile, compares CRCs, and then starts the app, asks the
 * user to update, or hands off to CheckFilesUpdate. Worker threads never touch views: they set
 * shared fields such as nAFileSize, nLastError and szLastError and post ids to mHandler, which
 * updates widgets, shows dialogs and, on DOWN_OVER, installs the result. An update downloads one
 * package through the two-thread BDDownloader, then launches the installer for a new APK, applies
 * a binary patch to the APK or OBB, or unzips a patch package, and records the applied CRC in
 * down_android.dat.
 */
package com.solvefen.phoneupdate;

import static com.solvefen.phoneupdate.GlobalUtils.LogError;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boyaa.patchupdate.PatchUpdate;
import com.tencent.stat.StatService;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class PhoneUpdate
{
	/**
	 * Ids for messages that download and init threads post to mHandler; each value only has to
	 * differ from every other id in the handler's switch.
	 */
	private static final int DOWN_START = 1231;
	private static final int DOWN_UPDATE = 1232;
	private static final int DOWN_OVER = 1233;
	private static final int DOWN_ERROR = 1234;

	/**
	 * Ids for UI steps that the handler carries out on its own thread: dialogs, unzip progress
	 * text and handing control back through Appcallback.
	 */
	private static final int UPDATE_SHOWNOTICEDIALOG = 1235;
	private static final int UPDATE_STARTUNITY = 1236;
	private static final int ERROR_MSGBOX = 1237;
	private static final int INFO_MSGBOX = 1238;
	private static final int INIT_UPDATECOPY = 1239;
	private static final int INFO_SDERROR = 12310;
	private static final int INFO_SDERROR1 = 12311;
	private static final int ERROR_NOTENOUGHSPACE = 12312;
	private static final int UPDATE_SHOWGOOGLEDOWNLOADDIALOG = 12313;

	/**
	 * Update modes held in VerConfigFile.UpdateMode, which decide what is downloaded, how progress
	 * is shown and how DOWN_OVER installs it. Disable skips updating; Crc downloads the single
	 * files queued in UpdateFiles; Apk installs a full APK; CrcPackage unzips a patch package into
	 * the data directory; BSApk and OBB rebuild the APK or OBB file with bspatch. InitInternal can
	 * rewrite the mode, for example from Apk to CrcPackage or to Disable.
	 */
	private static final int kUpdate_Disable = 0;
	private static final int kUpdate_Crc = 1;
	private static final int kUpdate_Apk = 2;
	private static final int kUpdate_CrcPackage = 3;
	private static final int kUpdate_BSApk = 4;
	private static final int kUpdate_OBB = 5;

	/**
	 * Static so that the static helpers (MTAEvent_Track, NativeGetAPKCRC, getOBBInfo,
	 * ReportHardwareInfo) can reach them; every constructor call overwrites them, so the last
	 * constructed instance decides their values.
	 */
	public static Context Context = null;
	public static String NewApkFile = null;
	private static String ClientApkInstallPath = null;
	public static String ClientApkVerName = null;
	/**
	 * CRC32 of the whole installed APK file, computed once in the constructor and compared with
	 * VerConfigFile.BaseApkCRC and ApkCRC to choose between starting, patching and downloading a
	 * full package.
	 */
	public static long ClientApkCRC = 0;
	/**
	 * Directory prefix ending in '/', set by getOBBInfo to the external storage root plus EXP_PATH
	 * plus the package name; it stays null when external storage is not mounted.
	 */
	private static String ClientObbInstallPath = null;
	private static String ClientObbName = null;
	public static long ClientObbCRC = 0;
	/**
	 * Expected main OBB name "main.<versionCode>.<package>.obb"; InstallBSObb renames its output
	 * to this name so the file matches the installed version code.
	 */
	private static String VerObbName = null;
	/**
	 * Second byte of savepath.txt; while it is 1, ReadSDCard also checks free internal storage,
	 * and a failed check sets it to 0 so that check is not repeated on later runs.
	 */
	public static int IsFirst = 1;
	/**
	 * Used as a prefix by plain string concatenation ("down_android.dat", package names), so the
	 * directory forms chosen by SetGlobalDataPath and InitInternal end with '/'.
	 */
	public static String GlobalDataPath = null;
	/**
	 * Local path of the package last fetched by DownApkBreakDownRunnable in any mode; InstallBSObb
	 * reads it as the full OBB or as the patch input, then clears it after patching.
	 */
	public static String DownloadOBBFile = null;
	public static String ApkPath = null;

	/**
	 * Installs the crash handler once, when the class is loaded and before any instance exists.
	 */
	static
	{
		new CrashHandler().install();
	}

	private Bundle Settings_2 = null;

	public Activity ActivityParent = null;

	/**
	 * Appended to the external storage root in getOBBInfo to reach this package's OBB folder.
	 */
	private final static String EXP_PATH = "/Android/obb/";

	/**
	 * CRC of the APK whose content was last unpacked or installed into the data directory, stored
	 * in down_android.dat under "LastApkCRCDark". InitInternal compares it with
	 * VerConfigFile.ApkCRC, and GetSavePatchPackageName uses it as the "from" half of the patch
	 * lookup key.
	 */
	private long LastApkCRC = 0;
	private long LastApkCRCSecond = 0;

	/* 用来保存在服务器的文件列表和SDCard的文件列表 */
	protected VerifyCRC ServerCRCList = new VerifyCRC();
	/**
	 * ServerCRCList is only read by VerifyCRC; ClientCRCList holds the per-file and
	 * "LastApkCRCDark"/"LastOBBCRCDark" entries written to down_android.dat.
	 */
	protected VerifyCRC ClientCRCList = new VerifyCRC();

	/*开始下载*/
	protected Downloader SDownloader = new Downloader();

	//下载检测
	private ConfigFile VerConfigFile = new ConfigFile();
	/**
	 * Names queued for per-file mode; DOWN_START passes each one to DownloadFile, and
	 * CheckFilesUpdate takes TotalFileCount from its size.
	 */
	public ArrayList<String> UpdateFiles = new ArrayList<String>();

	// 下载的B类型升级包
	private int DownloadFullPak = 0;
	/**
	 * DownloadFullPak and DownloadFileType are reset to 0 on every GetSavePatchPackageName call.
	 * DownloadFullPak is set to 1 when a whole package was chosen instead of a diff, and the
	 * install steps then use the downloaded file as it is instead of running bspatch.
	 * CheckFilesUpdate queues downloads only when DownloadFileType is 1.
	 */
	private int DownloadFileType = 0;

	/* 文件大小 */
	public int nAFileTotalSize = 0;
	/**
	 * Byte counts for the current transfer, written by BDDownloader threads, Wait and
	 * UpdateCallback.OnDownloading, and read by DOWN_UPDATE to build the percentage: 3,145,728 of
	 * 12,582,912 bytes shows 25%.
	 */
	public int nAFileSize = 0;

	/**
	 * Stays -1 until the constructor reads PackageInfo; it is only logged.
	 */
	private int ClientApkVerCode = -1;
	private String ClientApkName = null;

	/**
	 * CurrentSelectSavePosition is the first byte of savepath.txt, where 1 means the data lives in
	 * the internal files directory and ReadSDCard skips its space checks. IsFull is the third
	 * byte; at 1 the constructor points GlobalDataPath at the APK itself, and in APK package mode
	 * InitInternal starts the app straight away.
	 */
	public int CurrentSelectSavePosition = 0;
	public int IsFull = 0;

	private Dialog NoticeDialog = null;

	ProgressDialog DownloadDialog = null;

	/**
	 * Spinner created by showProgressDialog during Init; the handler dismisses it when the inline
	 * bar, an error dialog or the app start takes over.
	 */
	ProgressDialog mProgress = null;

	/**
	 * CurrentCopy and TotalCopy carry unzip progress from UpdateCallback to INIT_UPDATECOPY.
	 * UpdateMsgState 0 shows those counters, and any other value shows UpdateMessage instead.
	 */
	private int CurrentCopy = 0;
	private int TotalCopy = 0;
	private String UpdateMessage = new String();
	private int UpdateMsgState = 0;

	// 下载线程
	private Thread DownLoadThread = null;

	// 进度条
	private ProgressBar Progress = null;
	/**
	 * Percent of queued files finished in per-file mode, computed by UpdateCallback; it is not
	 * used for the byte-based bar.
	 */
	public int progress = 0;

	/**
	 * Error code and text set by worker threads before they post DOWN_ERROR or ERROR_MSGBOX: 3 a
	 * single file failed, 4 patch or unzip install failed, 5 the server reported no size, 6 a
	 * segment failed after its retry, 7 starting the downloader threw. InitInternal can also copy
	 * VerConfigFile's code in.
	 */
	private int nLastError = 0;
	private String szLastError = null;

	/**
	 * Counts failed files as well as successful ones, so DOWN_OVER still fires once every queued
	 * file has finished.
	 */
	public int DownloadedFileCount = 0;
	public int TotalFileCount = 0;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs PhoneUpdate, so
	 * construction has to happen on the UI thread for the view and dialog work below. Every case
	 * runs on that thread, one message at a time, and shared fields are read here only after a
	 * worker has set them and posted the id.
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case DOWN_START:
				{
					// Resets the file-count bar and hands every queued name to SDownloader; the
					// results come back through UpdateCallback, which posts DOWN_UPDATE and
					// finally DOWN_OVER.
					progress = 0;
					Progress.setProgress(progress);

					for (int it = 0; it < UpdateFiles.size(); ++it)
					{
						String strFileName = UpdateFiles.get(it);
						DownloadFile(strFileName);
					}

					break;
				}
				case DOWN_UPDATE:
				{
					// A CurrentTime of 0 means no progress has been shown yet; seeding it here
					// makes the first tip change happen 5 seconds after the first progress
					// message.
					if (VerConfigFile.CurrentTime == 0)
					{
						VerConfigFile.CurrentTime = System.currentTimeMillis();
					}
					switch (VerConfigFile.UpdateMode)
					{
						case kUpdate_Crc:
						{
							// Per-file mode uses the inline bar when it is visible and otherwise
							// falls back to DownloadDialog, which shows file counts and KB.
							if (ProgressBar != null && ProgressBar.isShown())
							{
								if (ProgressText != null)
								{
									ProgressText.setText("Updating...");
								}
								// If nAFileTotalSize is still 0 and nothing has arrived, the float
								// division is 0/0, which gives NaN, and the int cast turns that
								// into 0.
								int iProgress = (int) ((float) nAFileSize / (float) nAFileTotalSize * 100.0f);
								ProgressBar.setMax(100);
								ProgressBar.setProgress(iProgress);
								if (ProgressText1 != null)
								{
									// Shown in MB with two decimals: 3,145,728 of 12,582,912 bytes
									// reads "25%(3.00MB/12.00MB)".
									float T = nAFileTotalSize / 1024.0f / 1024.0f;
									float S = nAFileSize / 1024.0f / 1024.0f;
									String szValue = String.format("%s(%.2fMB/%.2fMB)", String.format("%d", iProgress) + "%", S, T);
									ProgressText1.setText(szValue);
								}
							}
							else
							{
								if (DownloadDialog != null)
								{
									DownloadDialog.setTitle(String.format("Updating data(%d/%d)...", DownloadedFileCount, TotalFileCount));
									// KB units keep the dialog's int max well within range: a 12
									// MB file gives a max of 12288.
									float T = nAFileTotalSize / 1024.0f;
									float S = nAFileSize / 1024.0f;
									DownloadDialog.setMax((int) T);
									DownloadDialog.setProgress((int) S);
								}
							}
							break;
						}
						case kUpdate_Apk:
						case kUpdate_CrcPackage:
						case kUpdate_BSApk:
						case kUpdate_OBB:
						{
							// Every 5000 ms the tip line moves on through Loadingtext and wraps to
							// index 0 after the last entry; with an empty list a fixed tip is
							// shown instead.
							if (System.currentTimeMillis() - VerConfigFile.CurrentTime >= 5000)
							{
								if (ProgressText != null)
								{
									if (VerConfigFile.Loadingtext.size() > 0) {
										ProgressText.setText(VerConfigFile.Loadingtext.get(VerConfigFile.CurrentTextIndex));
										VerConfigFile.CurrentTextIndex++;
										if (VerConfigFile.CurrentTextIndex >= VerConfigFile.Loadingtext.size()) {
											VerConfigFile.CurrentTextIndex = 0;
										}
									}
									else {
										ProgressText.setText("Story Mode has hidden Boss on the last stage of each Chap");
									}
								}
								VerConfigFile.CurrentTime = System.currentTimeMillis();
							}
							if (ProgressBar != null && ProgressBar.isShown())
							{
								int iProgress = (int) ((float) nAFileSize / (float) nAFileTotalSize * 100.0f);
								ProgressBar.setMax(100);
								ProgressBar.setProgress(iProgress);
								if (ProgressText1 != null)
								{
									float T = nAFileTotalSize / 1024.0f / 1024.0f;
									float S = nAFileSize / 1024.0f / 1024.0f;
									String szValue = String.format("%s(%.2fMB/%.2fMB)", String.format("%d", iProgress) + "%", S, T);
									ProgressText1.setText(szValue);
								}
							}
							break;
						}
						case kUpdate_Disable:
						{
							break;
						}
					}
					break;
				}
				case DOWN_OVER:
				{
					// Dispatches on the mode: per-file mode returns control through Appcallback,
					// full APK mode opens the installer, and the patch modes install on a new
					// thread so the handler thread is not blocked while patching or unzipping.
					if (DownloadDialog != null)
					{
						DownloadDialog.dismiss();
					}
					switch (VerConfigFile.UpdateMode)
					{
						case kUpdate_Crc:
						{
							if (mProgress != null)
							{
								mProgress.dismiss();
							}
							if (Appcallback != null)
							{
								Appcallback.OnDone();
							}
							break;
						}
						case kUpdate_Apk:
						{
							if (mProgress != null)
							{
								mProgress.dismiss();
							}
							InstallApk();
							break;
						}
						case kUpdate_CrcPackage:
						case kUpdate_BSApk:
						case kUpdate_OBB:
						{
							new Thread(new InstallPatchPackageRunnable()).start();
							break;
						}
						case kUpdate_Disable:
						{
							break;
						}
					}
					break;
				}
				case DOWN_ERROR:
				{
					// Acts only when a code was set; MsgBox then posts ERROR_MSGBOX, so the dialog
					// appears on a later pass through this handler.
					if (nLastError != 0)
					{
						if (DownloadDialog != null)
						{
							DownloadDialog.dismiss();
						}
						if (mProgress != null)
						{
							mProgress.dismiss();
						}
						// 网络错误...
						MsgBox(szLastError);
					}
					break;
				}
				case UPDATE_SHOWNOTICEDIALOG:
				{
					ShowNoticeDialog();
					break;
				}
				case UPDATE_STARTUNITY:
				{
					MTAEvent_Track("MTAEvent_UnityStart");
					LogError("UPDATE_STARTUNITY...");
					if (mProgress != null && ActivityParent != null && !ActivityParent.isFinishing())
					{
						mProgress.dismiss();
						mProgress = null;
					}
					if (Appcallback != null)
					{
						LogError("StartUnity...");
						Appcallback.OnDone();
					}
					break;
				}
				case ERROR_MSGBOX:
				{
					// The message text is fixed; szLastError only goes to the log, and nLastError
					// is appended to the title, so code 6 shows "TIPS6". Pressing Ok exits the app
					// through ExitApplication.
					if (szLastError != null)
					{
						LogError(szLastError);
						new AlertDialog.Builder(Context).setTitle("TIPS" + nLastError).setMessage("Connection failure. Please try again....").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								ExitApplication.getInstance().exit();
							}
						}).show();
					}
					else
					{
						new AlertDialog.Builder(Context).setTitle("TIPS").setMessage("Connection failure. Please Try again....").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								ExitApplication.getInstance().exit();
							}
						}).show();
					}
					break;
				}
				// Posted by InitInternal when VerConfigFile.ServiceState is 0; the only button
				// exits the app.
				case INFO_MSGBOX:
				{
					if (mProgress != null)
					{
						mProgress.dismiss();
					}
					new AlertDialog.Builder(Context).setTitle("SysMessage").setCancelable(false).setMessage("Server under maintenance. Please try again later.").setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ExitApplication.getInstance().exit();
						}
					}).show();
					break;
				}
				case INFO_SDERROR:
				{
					// Posted by ReadSDCard when external storage has less free space than
					// NeedDiskSpace; the log shows the configured value, while the dialog text is
					// fixed.
					LogError(String.format("Not enough memory on your built-in memory card. Please make sure that you have at least <%d> MB Free...", ((long) GlobalUtils.NeedDiskSpace)));
					if (mProgress != null)
					{
						mProgress.dismiss();
					}
					new AlertDialog.Builder(Context).setTitle("SysMessage").setCancelable(false).setMessage("Not enough memory on your built-in memory card. Please make sure that you have at least .450. MB free.").setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ExitApplication.getInstance().exit();
						}
					}).show();
					break;
				}
				case INFO_SDERROR1:
				{
					// Posted by ReadSDCard on the first internal-storage check; this dialog shows
					// the configured NeedDiskSpace value itself.
					String szDebugText = String.format("Not enough memory on your built-in memory card. Please make sure that you have at least <%d> MB free...", ((long) GlobalUtils.NeedDiskSpace));
					LogError(szDebugText);
					if (mProgress != null)
					{
						mProgress.dismiss();
					}
					new AlertDialog.Builder(Context).setTitle("SysMessage").setCancelable(false).setMessage(szDebugText).setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ExitApplication.getInstance().exit();
						}
					}).show();
					break;
				}
				case ERROR_NOTENOUGHSPACE:
				{
					LogError("Not enough memory on your built-in memory card. Please make sure that you have at least 600. MB free....");
					if (mProgress != null)
					{
						mProgress.dismiss();
					}
					// Checks Context before building the dialog; if it is null, only the log line
					// is written and the app is not closed.
					if (Context != null)
					{
						new AlertDialog.Builder(Context).setTitle("SysMessage").setCancelable(false).setMessage("Not enough memory on your built-in memory card. Please make sure that you have at least 600. MB free....").setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								ExitApplication.getInstance().exit();
							}
						}).show();
					}
					break;
				}
				case UPDATE_SHOWGOOGLEDOWNLOADDIALOG:
				{
					ShowGoogleDownloadDialog();
					break;
				}
				case INIT_UPDATECOPY:
				{
					// Shows unzip progress. Once CurrentCopy reaches TotalCopy, the text falls
					// back to the init message: 40 of 160 shows "Processing data(40/160)" and 25%,
					// while 160 of 160 shows the init message at 100%. When the inline bar is
					// hidden, only the spinner's message changes.
					if (ProgressBar != null && ProgressBar.isShown())
					{
						String szText = "Initialization data,Please Wait...";
						if (UpdateMsgState == 0)
						{
							if (CurrentCopy < TotalCopy)
							{
								szText = String.format("Processing data(%d/%d)", CurrentCopy, TotalCopy);
							}
						}
						else
						{
							szText = UpdateMessage;
						}
						if (ProgressText != null)
						{
							ProgressText.setText(szText);
						}
						int iProgress = (int) ((float) CurrentCopy / (float) TotalCopy * 100.0f);
						ProgressBar.setMax(100);
						ProgressBar.setProgress(iProgress);
						if (ProgressText1 != null)
						{
							String szValue = String.format("%d", iProgress) + "%";
							ProgressText1.setText(szValue);
						}
					}
					else
					{
						if (mProgress != null)
						{
							String szText = "Initialization data,Please Wait...";
							if (UpdateMsgState == 0)
							{
								if (CurrentCopy < TotalCopy)
								{
									szText = String.format("Processing data(%d/%d)", CurrentCopy, TotalCopy);
								}
							}
							else
							{
								szText = UpdateMessage;
							}
							mProgress.setMessage(szText);
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * The only route from worker threads to the handler; it can be called from any thread because
	 * it only queues the id.
	 */
	public void sendEmptyMessage(int id)
	{
		mHandler.sendEmptyMessage(id);
	}

	/* Download files  */
	class BDDownloader
	{
		/**
		 * Downloads one remote file as threadCount HTTP Range segments written in parallel into
		 * one RandomAccessFile. Each segment writes its byte count to "<dst><id>.txt" about once a
		 * second, so a later Start resumes from there. Start must be called before Wait; Wait
		 * polls sizearray for progress until every segment thread has finished. The last segment
		 * thread to finish posts DOWN_OVER or DOWN_ERROR and deletes all the count files.
		 */
		private static final int threadCount = 2;
		private int blockSize = 0;
		/**
		 * Number of segment threads still running; Start sets it before launching any of them, and
		 * each thread decrements it under the BDDownloader.class lock in its finally block.
		 */
		private int livingThread = 0;
		/**
		 * Bytes written per segment, indexed by id - 1; Start seeds it from the count files,
		 * threads add to it, and Wait sums it into nAFileSize.
		 */
		private int[] sizearray = new int[threadCount];
		/**
		 * Set by any segment whose retry also fails; only the last finishing thread reads it, to
		 * choose DOWN_ERROR over DOWN_OVER.
		 */
		private boolean failed = false;

		public BDDownloader()
		{

		}

		/**
		 * One segment of the file, covering bytes startIndex to endIndex; id is 1-based and also
		 * names the count file.
		 */
		private class DownLoadTask implements Runnable
		{
			private int id;
			/**
			 * firstIndex keeps the segment's original start so that Retry can rebuild the resume
			 * offset, while run moves startIndex forward.
			 */
			private int firstIndex;
			private int startIndex;
			private int endIndex;
			private String url;
			private String save;

			public DownLoadTask(int id, int startIndex, int endIndex, String url, String save)
			{
				this.id = id;
				this.firstIndex = startIndex;
				this.startIndex = startIndex;
				this.endIndex = endIndex;
				this.url = url;
				this.save = save;
			}

			/**
			 * Repeats run's transfer once, after a failure. It returns 1 when the segment
			 * completes and 0 if anything throws. It recomputes startIndex as firstIndex plus the
			 * saved count instead of adding to it, so bytes already counted by run are not skipped
			 * twice: with firstIndex 0 and "40960" saved, the request starts at byte 40960.
			 */
			public int Retry()
			{
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(1000 * 5);
					conn.setInstanceFollowRedirects(true);
					// 定义已经下载总数为0
					int total = 0;
					// The count file holds this segment's written byte count as decimal text, for
					// example "40960"; a missing or empty file means starting at the segment's
					// first byte.
					File tempfile = new File(save + id + ".txt");
					if (tempfile.exists() && tempfile.length() > 0)
					{
						FileInputStream fis = new FileInputStream(tempfile);
						BufferedReader bis = new BufferedReader(new InputStreamReader(fis));
						total = Integer.parseInt(bis.readLine());
						startIndex = firstIndex + total;
						bis.close();
						fis.close();
					}
					// 开始的位置
					// 结束的位置
					conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
					LogError("线程id:" + id + " 下载的位置:" + startIndex + "~~~" + endIndex);
					// 随机写文件，可以从文件的任意位置开始写
					// rwd: 内容变化同步写入存储设备
					RandomAccessFile raf = new RandomAccessFile(save, "rwd");
					// 找到输出文件当前指定位置
					InputStream is = conn.getInputStream();
					// Seeks to the absolute offset so that each segment's bytes land in their own
					// place in the shared file.
					raf.seek(startIndex);
					int len = 0;
					byte[] buffer = new byte[1024 * 4];
					long t = System.currentTimeMillis();
					while ((len = is.read(buffer)) != -1)
					{
						raf.write(buffer, 0, len);
						total += len;
						// Saves the count at most once a second, in "rwd" mode so it reaches
						// storage; after a crash, at most about a second of data is fetched again.
						if (System.currentTimeMillis() - t >= 1000)
						{
							t = System.currentTimeMillis();
							// 保存更新下载的位置
							File temp = new File(save + id + ".txt");
							RandomAccessFile raft = new RandomAccessFile(temp, "rwd");
							raft.write(String.valueOf(total).getBytes());
							raft.close();
						}
						// Added after the write, so Wait never counts bytes that are not yet in
						// the file.
						sizearray[id - 1] += len;
					}
					raf.close();
					is.close();
					LogError("线程:" + id + "下载完毕...");
					return 1;
				} catch (Exception e)
				{
					String s = e.getMessage();
					return 0;
				}
			}

			/**
			 * First attempt at the segment. On any exception it spins for one second, then calls
			 * Retry once; the error is recorded only if Retry also returns 0.
			 */
			@Override
			public void run()
			{
				// 分段请求网络连接,分段保存到本地

				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(1000 * 5);
					conn.setInstanceFollowRedirects(true);
					// 定义已经下载总数为0
					int total = 0;
					File tempfile = new File(save + id + ".txt");
					// Resumes from the saved count: with startIndex 500000 and "120000" saved, the
					// Range becomes "bytes=620000-<endIndex>".
					if (tempfile.exists() && tempfile.length() > 0)
					{
						FileInputStream fis = new FileInputStream(tempfile);
						BufferedReader bis = new BufferedReader(new InputStreamReader(fis));
						total = Integer.parseInt(bis.readLine());
						startIndex += total;
						bis.close();
						fis.close();
					}
					// 开始的位置
					// 结束的位置
					conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
					LogError("线程id:" + id + " 下载的位置:" + startIndex + "~~~" + endIndex);
					// 随机写文件，可以从文件的任意位置开始写
					// rwd: 内容变化同步写入存储设备
					RandomAccessFile raf = new RandomAccessFile(save, "rwd");
					// 找到输出文件当前指定位置
					InputStream is = conn.getInputStream();
					raf.seek(startIndex);
					int len = 0;
					byte[] buffer = new byte[1024 * 4];
					long t = System.currentTimeMillis();
					while ((len = is.read(buffer)) != -1)
					{
						raf.write(buffer, 0, len);
						total += len;
						if (System.currentTimeMillis() - t >= 1000)
						{
							t = System.currentTimeMillis();
							// 保存更新下载的位置
							File temp = new File(save + id + ".txt");
							RandomAccessFile raft = new RandomAccessFile(temp, "rwd");
							raft.write(String.valueOf(total).getBytes());
							raft.close();
						}
						sizearray[id - 1] += len;
					}
					raf.close();
					is.close();
					LogError("线程:" + id + "下载完毕...");
				} catch (Exception e)
				{
					long T = System.currentTimeMillis();
					while (System.currentTimeMillis() - T < 1000);
					// 等待1秒钟后重新下载一次
					if (Retry() == 0)
					{
						// 网络错误...
						String szError = e.getMessage();
						// A null exception message is replaced with fixed text, so MsgBox and the
						// log always receive a string.
						if (szError == null)
						{
							szError = "Your network is not stable, please try again later";
						}
						nLastError = 6;
						szLastError = szError;
						failed = true;
					}
				} finally
				{
					// Runs after both success and failure. The decrement is made under the class
					// lock, so only the thread that brings the count to zero posts the final
					// message. It then deletes the count files for every id, so even after a
					// failure the next Start begins from zero.
					synchronized (BDDownloader.class)
					{
						livingThread--;
						if (livingThread <= 0)
						{
							sendEmptyMessage(failed ? DOWN_ERROR : DOWN_OVER);
							LogError("全部下载完毕...");
							// 删除记录下载位置的文件
							for (int i = 1; i <= threadCount; i++)
							{
								File temp = new File(save + i + ".txt");
								System.err.println(temp.delete());
							}
						}
					}
				}
			}
		}

		/**
		 * Asks the server for the total length, seeds progress from the count files, pre-sizes
		 * dst, and starts one thread per block. Split example: for 1,000,001 bytes, blockSize is
		 * 500,000; thread 1 requests 0-499999 and thread 2 requests 500000 to 1000001. Returns
		 * without starting threads if the length is unknown.
		 */
		public void Start(String uri, String dst) throws Exception
		{
			LogError("Downloading files…:" + uri);
			URL url = new URL(uri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(1000 * 5);
			// 得到文件的总长度
			int size = conn.getContentLength();
			// getContentLength gives -1 when the response has no length; this is reported as code
			// 5 through DOWN_ERROR.
			if (size == -1)
			{
				nLastError = 5;
				szLastError = "Downloading files error.can't find the file.";
				LogError(szLastError + uri);
				sendEmptyMessage(DOWN_ERROR);
				return;
			}

			// 文件大小
			nAFileTotalSize = size;
			// 已经下载大小
			nAFileSize = 0;
			// Adds up the counts saved by an earlier interrupted run, so the bar resumes from
			// where that run stopped.
			for (int i = 1; i <= threadCount; i++)
			{
				File temp = new File(dst + i + ".txt");
				if (temp.exists() && temp.length() > 0)
				{
					FileInputStream fis = new FileInputStream(temp);
					BufferedReader bis = new BufferedReader(new InputStreamReader(fis));
					int presize = Integer.parseInt(bis.readLine());
					sizearray[i - 1] = presize;
					nAFileSize += presize;
					bis.close();
					fis.close();
				}
			}

			// Saved counts larger than the file mean the count files belong to a different file,
			// so they are deleted and the download starts over.
			if(nAFileSize > nAFileTotalSize)
			{
				LogError("Saved data inconsistent with data on Server. Downloading again…");
				for (int i = 1; i <= threadCount; i++)
				{
					File temp = new File(dst + i + ".txt");
					if (temp.exists() && temp.length() > 0)
					{
						temp.delete();
						sizearray[i - 1] = 0;
					}
				}
				nAFileSize = 0;
			}

			// 下载进度条
			if (ProgressBar != null)
			{
				ProgressBar.setMax(100);
				ProgressBar.setProgress(0);
			}

			// 设置文件的长度和服务器端的长度一致
			RandomAccessFile raf = new RandomAccessFile(dst, "rw");
			// Setting the length first lets both segments seek and write anywhere in the file,
			// whatever order their bytes arrive in.
			raf.setLength(size);
			raf.close();
			System.err.println("文件的总长度:" + size);
			// 每一个块的平均长度
			blockSize = size / threadCount;
			System.err.println("每一个块的平均长度:" + blockSize);
			// 开始下载文件
			livingThread = threadCount;
			for (int i = 1; i <= threadCount; i++)
			{
				int startIndex = blockSize * (i - 1);
				int endIndex = blockSize * i - 1;
				// The last block also takes the remainder left over by the integer division of
				// size.
				if (i == threadCount)
				{
					endIndex = size;
				}
				// 开启线程
				new Thread(new DownLoadTask(i, startIndex, endIndex, uri, dst)).start();
			}
		}

		// 等待下载完成..
		public synchronized boolean Wait()
		{
			// Blocks the calling worker by spinning until livingThread reaches 0. Every 1000 ms it
			// sums sizearray into nAFileSize and posts DOWN_UPDATE. Returns false if 30 minutes
			// pass first.
			long JT = System.currentTimeMillis();
			long T = JT;
			while (livingThread != 0)
			{
				if (System.currentTimeMillis() - T >= 1000)
				{
					nAFileSize = 0;
					for (int i = 0; i < threadCount; ++i)
					{
						// 文件下载长度
						nAFileSize += sizearray[i];
					}
					sendEmptyMessage(DOWN_UPDATE);
					T = System.currentTimeMillis();
				}
				// 60000 * 30 ms is 1,800,000 ms, that is 30 minutes.
				if (System.currentTimeMillis() - JT > 60000 * 30)
				{
					// 超时退出...
					break;
				}
			}

			// Also true after a failure, because failed segments still decrement livingThread;
			// success or failure is reported through the message posted by the last thread.
			if (livingThread == 0)
			{
				return true;
			}

			return false;
		}
	}

	private Runnable DownApkBreakDownRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs on DownLoadThread. GetSavePatchPackageName must be called before
			// GetPatchPackagePath, because it sets DownloadFullPak, which GetPatchPackagePath
			// reads to choose the server folder.
			MTAEvent_Track("MTAEvent_DownloadBegin");

			String strSaveFileName = null;
			// 检测包是否是专用直接更新包
			String SavePatchPackageName = GetSavePatchPackageName();
			// A name of "NotFind" switches to per-file mode instead of downloading a package.
			if (SavePatchPackageName != null && SavePatchPackageName.compareTo("NotFind") == 0)
			{
				// 找不到补丁包时改为逐文件更新
				VerConfigFile.UpdateMode = kUpdate_Crc;
				CheckFilesUpdate();
			}
			else
			{
				String strFileName = null;
				// With no name from the lookup, the full OBB or APK name from the config is
				// downloaded.
				if (SavePatchPackageName == null)
				{
					if (VerConfigFile.UpdateMode == kUpdate_OBB)
					{
						strFileName = VerConfigFile.ObbName;
					}
					else
					{
						strFileName = VerConfigFile.ApkName;
					}
				}
				else
				{
					strFileName = SavePatchPackageName;
				}

				strSaveFileName = GlobalDataPath + strFileName;
				// OBB packages are saved straight into the OBB folder, where InstallBSObb expects
				// them.
				if (VerConfigFile.UpdateMode == kUpdate_OBB)
				{
					strSaveFileName = ClientObbInstallPath + strFileName;
				}
				String strRemoteFile = GetPatchPackagePath() + strFileName;
				LogError("--->在服务器上下载文件=" + strRemoteFile);
				LogError("--->保存到本地的文件=" + strSaveFileName);

				// Recorded in every mode, although only InstallBSObb reads it back.
				DownloadOBBFile = strSaveFileName;

				BDDownloader BDownLoader = new BDDownloader();
				try
				{
					BDownLoader.Start(strRemoteFile, strSaveFileName);
					// Completion is handled by the DOWN_OVER or DOWN_ERROR message posted by the
					// last segment thread, not by Wait's return value.
					BDownLoader.Wait();
				} catch (Exception e)
				{
					// 网络错误...
					String szError = e.getMessage();
					if (szError == null)
					{
						szError = "Your network is not stable, please try again later";
					}
					// Code 7 covers exceptions thrown by Start itself, for example when the URL
					// cannot be opened.
					nLastError = 7;
					szLastError = szError;
					sendEmptyMessage(DOWN_ERROR);
				}
			}
		}
	};

	/**
	 * Translates DownloadCallback events from SDownloader and ziputil.unZip into shared counters
	 * and handler messages; the callbacks run on the downloading or unzipping thread.
	 */
	public class UpdateCallback implements DownloadCallback
	{
		private PhoneUpdate ptr;

		public UpdateCallback(PhoneUpdate ptrTemp)
		{
			ptr = ptrTemp;
		}

		@Override
		public void OnDownloading(String szFileName, int /*unsigned long*/ nCurrentFileSize, int /*unsigned long*/ nTotalFileSize)
		{
			nAFileSize = nCurrentFileSize;
			nAFileTotalSize = nTotalFileSize;
		}

		@Override
		public void OnDownloadSucceeded(String szRemoteFile, long /*unsigned long*/ nTotalFileSize, int /*unsigned long*/ nCurrentFile, int /*unsigned long*/ nTotalFile)
		{
			CurrentCopy = nCurrentFile;
			TotalCopy = nTotalFile;
			sendEmptyMessage(INIT_UPDATECOPY);
		}

		@Override
		public void OnDownloadSucceeded(String szRemoteFileName, String szRemoteFilePath)
		{
			String szRemoteFile = szRemoteFilePath + szRemoteFileName;
			DownloadedFileCount++;
			progress = (int) (((float) DownloadedFileCount / (float) TotalFileCount) * 100.0f);
			sendEmptyMessage(DOWN_UPDATE);

			// 设置下载文件完成状态
			if (TotalFileCount != 0 && DownloadedFileCount >= TotalFileCount)
			{
				sendEmptyMessage(DOWN_OVER);
			}
		}

		@Override
		public void OnDownloadFailed(String szRemoteFile, String szLastErrorDesc)
		{
			DownloadedFileCount++;
			progress = (int) (((float) DownloadedFileCount / (float) TotalFileCount) * 100.0f);
			sendEmptyMessage(DOWN_UPDATE);

			if (TotalFileCount != 0 && DownloadedFileCount >= TotalFileCount)
			{
				sendEmptyMessage(DOWN_OVER);
			}
			szLastError = String.format("“Download File Failed.”<%s>", szRemoteFile);
			nLastError = 3;
		}
	}

	/**
	 * Picks the installer by mode on a thread of its own: bspatch for BSApk or OBB, otherwise
	 * unzipping the patch package.
	 */
	private class InstallPatchPackageRunnable implements Runnable
	{
		@Override
		public void run()
		{
			if (VerConfigFile.UpdateMode == kUpdate_BSApk)
			{
				InstallBSApk();
			}
			else if (VerConfigFile.UpdateMode == kUpdate_OBB)
			{
				InstallBSObb();
			}
			else
			{
				InstallPatchPackage();
			}
		}

	}

	/**
	 * Sets up everything Init depends on, so it must run before Init, and on the UI thread because
	 * mHandler binds to this thread. The text views and bar are fetched from the callback here,
	 * and fetched again in ShowNoticeDialog.
	 */
	public PhoneUpdate(Context tempcontext, AppCallback tempcallback, Activity parentActivity)
	{
		ActivityParent = parentActivity;
		Context = tempcontext;
		Appcallback = tempcallback;
		if (Appcallback != null)
		{
			ProgressText = Appcallback.OnGetTextView();
			ProgressText1 = Appcallback.OnGetTextView1();
			ProgressBar = Appcallback.OnGetProgressBar();
		}

		final String packageName = tempcontext.getPackageName();
		File ff = null;
		boolean initverfile = false;

		try
		{
			// verfile.ini is searched in this order: the files directory's Android/Data folder,
			// then Android/Data/<package>/files beneath it, then a path under the APK file, and
			// finally the bundled asset.
			File datapath = Context.getFilesDir();
			ff = new File(datapath.toString() + "/Android/Data/" + "verfile.ini");

			if (ff.exists())
			{
				initverfile = true;
				LogError("Read verfile.ini from :" + ff.toString());
			}
			else
			{
				String InternalPath = Context.getPackageName();

				File externalpath = new File(datapath.toString() + "/Android/Data/" + InternalPath);
				String szName = String.format("%s/files/%s", externalpath.toString(), "verfile.ini");
				ff = new File(szName);
				if (ff.exists())
				{
					initverfile = true;
					LogError("Read verfile.ini from :" + ff.toString());
				}
			}
		} catch (Exception e_1)
		{
			initverfile = false;
		}

		try
		{
			if (initverfile == false)
			{
				ff = new File(tempcontext.getPackageCodePath(), "assets/verfile.ini");
			}
			InputStream is = null;
			if (!ff.exists())
			{
				// 如果APK文件和外层资源都读取不到,尝试进入默认的根目录直接读取
				is = tempcontext.getAssets().open("verfile.ini");
			}
			else
			{
				is = new FileInputStream(ff);
				LogError("Read verfile.ini from :" + ff.toString());
			}
			// Read as GBK, and lines are joined without separators; JSON accepts this because line
			// breaks between tokens carry no meaning.
			InputStreamReader inputReader = new InputStreamReader(is, "GBK");
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
			{
				Result += line;
			}

			JSONObject mainObject = null;
			mainObject = new JSONObject(Result);

			if (mainObject.has("vername"))
			{
				GlobalUtils.JsonFileName = mainObject.getString("vername");
			}

			// A missing or empty vername falls back to ver_androidOBB.json; InitInternal applies
			// the same default again.
			if (GlobalUtils.JsonFileName == null || GlobalUtils.JsonFileName.equalsIgnoreCase(""))
			{
				GlobalUtils.JsonFileName = "ver_androidOBB.json";
			}

			if (mainObject.has("readfromapk"))
			{
				// Numeric settings are stored as strings. If a parseInt fails, control jumps to
				// the catch, and every key after it keeps its earlier value.
				GlobalUtils.UseAPKPackageMode = Integer.parseInt(mainObject.getString("readfromapk"));
			}

			if (mainObject.has("checknetwork"))
			{
				GlobalUtils.EnableCheckNetwork = Integer.parseInt(mainObject.getString("checknetwork"));
			}

			if (mainObject.has("needdiskspace"))
			{
				GlobalUtils.NeedDiskSpace = Integer.parseInt(mainObject.getString("needdiskspace"));
			}

			if (mainObject.has("needram"))
			{
				GlobalUtils.NeedRAMSpace = Integer.parseInt(mainObject.getString("needram"));
			}

			if (mainObject.has("shownoticedialog"))
			{
				GlobalUtils.ShowNoticeDialog = Integer.parseInt(mainObject.getString("shownoticedialog"));
			}

			if (mainObject.has("needupdate"))
			{
				GlobalUtils.NeedUpdate = Integer.parseInt(mainObject.getString("needupdate"));
			}

			if (mainObject.has("needupdateobb"))
			{
				GlobalUtils.NeedUpdateOBB = Integer.parseInt(mainObject.getString("needupdateobb"));
			}

			if (mainObject.has("showgoogledownloaddialog"))
			{
				GlobalUtils.ShowGoogleDownloadDialog = Integer.parseInt(mainObject.getString("showgoogledownloaddialog"));
			}

			if (mainObject.has("reporturl"))
			{
				GlobalUtils.ReportURL = mainObject.getString("reporturl");
			}

			if (mainObject.has("reportuncaughtexceptionurl"))
			{
				GlobalUtils.ReportuncaughtExceptionURL = mainObject.getString("reportuncaughtexceptionurl");
			}

			if (mainObject.has("serverurl"))
			{
				GlobalUtils.ServerAddress = mainObject.getString("serverurl");
			}

			if (mainObject.has("enableshowlog"))
			{
				GlobalUtils.EnableShowLog = Integer.parseInt(mainObject.getString("enableshowlog"));
			}

			if (mainObject.has("enablesandbox"))
			{
				GlobalUtils.EnableSandbox = Integer.parseInt(mainObject.getString("enablesandbox"));
			}

			LogError("Debug.UseOBBMode :true");
			LogError("JsonFileName:" + GlobalUtils.JsonFileName);
			LogError("UseAPKPackageMode:" + GlobalUtils.UseAPKPackageMode);
			LogError("EnableCheckNetwork:" + GlobalUtils.EnableCheckNetwork);
			LogError("NeedDiskSpace:" + GlobalUtils.NeedDiskSpace);
			LogError("NeedRAMSpace:" + GlobalUtils.NeedRAMSpace);
			LogError("ShowNoticeDialog:" + GlobalUtils.ShowNoticeDialog);
			LogError("NeedUpdate:" + GlobalUtils.NeedUpdate);
			LogError("NeedUpdateOBB:" + GlobalUtils.NeedUpdateOBB);
			LogError("ShowGoogleDownloadDialog:" + GlobalUtils.ShowGoogleDownloadDialog);
			LogError("ShowLog:" + GlobalUtils.EnableShowLog);
			LogError("EnableSandbox:" + GlobalUtils.EnableSandbox);
			LogError("ReportURL:" + GlobalUtils.ReportURL);
			LogError("ReportuncaughtExceptionURL:" + GlobalUtils.ReportuncaughtExceptionURL);
			LogError("ServerAddress:" + GlobalUtils.ServerAddress);

			inputReader.close();
		} catch (Exception e)
		{
			LogError("Error read verfile.ini");
		}

		// The presence of this file on external storage turns logging on, whatever the config
		// says.
		File showlogfile = new File(Environment.getExternalStorageDirectory().toString() + "/Android/Data/" + "showlog.txt");
		if (showlogfile.exists())
		{
			GlobalUtils.EnableShowLog = 1;
		}

		// APK package mode stores position 0, IsFirst 0 and IsFull 1 without measuring storage;
		// otherwise SetGlobalDataPath reads or chooses the save location.
		if (GlobalUtils.UseAPKPackageMode == 1)
		{
			CurrentSelectSavePosition = 0;
			IsFull = 1;
			IsFirst = 0;
			SaveSetGlobalDataPathFile(CurrentSelectSavePosition, IsFirst, IsFull);
		}
		else
		{
			SetGlobalDataPath();
		}

		ApkPath = tempcontext.getPackageCodePath();

		try
		{
			File file = new File(Context.getPackageManager().getApplicationInfo(Context.getPackageName(), 0).sourceDir);
			ClientApkInstallPath = file.toString();
			// With IsFull set, GlobalDataPath becomes the APK file path itself, not a directory.
			if (IsFull == 1)
			{
				GlobalDataPath = ClientApkInstallPath;
			}
			LogError("Save path: " + GlobalDataPath);

			int iPos = ClientApkInstallPath.lastIndexOf('/');
			if (iPos != -1)
			{
				ClientApkName = ClientApkInstallPath.substring(iPos + 1);
			}

			// The CRC of the whole APK is computed once here and used by Init, patch lookups and
			// NativeGetAPKCRC.
			ClientApkCRC = VerifyCRC.GetCRC32Check(ClientApkInstallPath);

			PackageInfo pi = Context.getPackageManager().getPackageInfo(packageName, 0);
			ClientApkVerCode = pi.versionCode;
			ClientApkVerName = pi.versionName;

			LogError(String.format(Locale.CHINA, "APK的安装路径=%1$s", ClientApkInstallPath));
			LogError(String.format(Locale.CHINA, "APK的CRC=%d", ClientApkCRC));
			LogError(String.format(Locale.CHINA, "APK的VerCode=%d", ClientApkVerCode));
			LogError(String.format(Locale.CHINA, "APK的VerName=%s", ClientApkVerName));

			// The OBB scan runs only if the package lookups above did not throw.
			getOBBInfo(Context);
		} catch (PackageManager.NameNotFoundException e)
		{
			String szError = e.getMessage();
			if (szError == null)
			{
				szError = "Your network is not stable, please try again later";
			}
			LogError(szError);
		}
	}

	/* 清除临时目录 */
	private void ClearTmpPath()
	{
		// Runs only when the config's IsCleanTmpPath is non-zero. It deletes down_android.dat
		// under GlobalDataPath, the tree under data/data/<package>, and, when external storage is
		// mounted, the external cache along with its shader and plugin cache entries.
		if (VerConfigFile.IsCleanTmpPath != 0 && Context != null)
		{
			LogError("清除缓存文件...");
			String savefilelist = GlobalDataPath + "down_android.dat";
			File f = new File(savefilelist);
			if (f.exists())
			{
				f.delete();
			}
			GlobalUtils.DeleteFileRecursiveSafe(new File("data/data/" + Context.getPackageName()));
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				LogError("---清除缓存目录..." + Context.getExternalCacheDir().toString());
				GlobalUtils.DeleteFileRecursiveSafe(Context.getExternalCacheDir());
				File shadercachefile = new File(Context.getExternalCacheDir() + "/UnityShaderCache");
				if (shadercachefile.exists())
					shadercachefile.delete();
				File qmipluginsfile = new File(Context.getExternalCacheDir() + "/qmi-plugins");
				if (qmipluginsfile.exists())
					qmipluginsfile.delete();
			}
			DataCleanManager.cleanExternalCache(Context);
		}
	}

	/**
	 * Starts the package download on a new thread and returns at once; the result arrives later as
	 * DOWN_OVER or DOWN_ERROR.
	 */
	private void DownloadApk()
	{
		DownLoadThread = new Thread(DownApkBreakDownRunnable);
		DownLoadThread.start();
	}

	private void InstallApk()
	{
		// In full APK mode the lookup returns BaseApkName; if that file is missing, this only logs
		// and returns, leaving the app running.
		String ApkName = GetSavePatchPackageName();
		String savePath = GlobalDataPath + ApkName;
		File apkfile = new File(savePath);
		if (!apkfile.exists())
		{
			LogError(savePath);
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because Context may not be an Activity; the app exits right after
		// handing the file to the installer.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		Context.startActivity(i);
		ExitApplication.getInstance().exit();
	}

	private void InstallBSApk()
	{
		MTAEvent_Track("MTAEvent_DownloadEnd");
		String savePath = null;

		if (DownloadFullPak == 1)
		{
			savePath = GlobalDataPath + GetSavePatchPackageName();
			LogError("DownloadFullPak=1 " + savePath);
		}
		else
		{
			String oldFilePath = GlobalDataPath + GetSavePatchPackageName();
			// 生成新的APK文件
			try
			{
				// The target is deleted and recreated so that bspatch writes into an empty file.
				savePath = GlobalDataPath + Context.getPackageName() + ".apk";
				File file = new File(savePath);
				file.delete();
				file.createNewFile();

				LogError("开始合并文件 " + ClientApkInstallPath + savePath + oldFilePath);
				PatchUpdate.bspatch(ClientApkInstallPath, savePath, oldFilePath);
			} catch (IOException e)
			{
				String szError = e.getMessage();
				if (szError == null)
				{
					szError = "Your network is not stable, please try again later";
				}
				LogError("Error in creating file " + szError);
				// Code 4; MsgBox posts ERROR_MSGBOX, whose dialog closes the app.
				nLastError = 4;
				MsgBox(szError);
				return;
			}

			// 清除掉差异包文件
			File f = new File(oldFilePath);
			if (f.exists())
			{
				f.delete();
			}
		}

		File apkfile = new File(savePath);
		if (!apkfile.exists())
		{
			LogError("Error in creating file " + savePath);
			return;
		}
		else
		{
			// Copies the installed APK's zip comment structure into the new APK, so that channel
			// data kept there carries over.
			ziputil.ChannelIdStruct channel = ziputil.extractZipCommentStruct(ClientApkInstallPath);
			if (channel != null)
			{
				LogError("准备合并渠道信息:  " + String.format("Len=%d,Magic=%d,StrLen=%d,CommonStr=[%s].", channel.CommentLen, channel.Magic, channel.StrLen, channel.Comment));
				ziputil.writeCommentStr(savePath, channel);
			}
		}
		// 更新CRC缓存到一个正确的地方...
		NewApkFile = savePath;
		// Records the server's latest APK CRC as installed, so the next InitInternal sees the data
		// as current.
		LastApkCRC = VerConfigFile.ApkCRC;
		LastApkCRCSecond = VerConfigFile.ApkCRCSecond;
		ClientCRCList.AddCRC32ToPackage("LastApkCRCDark", LastApkCRC);
		String szSaveFileList = GlobalDataPath + "down_android.dat";
		ClientCRCList.SaveToFile(szSaveFileList);

		// 求出下载包后将临时不用的文件删除
		ClearTmpPath();
		// 通过Intent安装APK文件
		MTAEvent_Track("MTAEvent_SetupBegin");
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		Context.startActivity(i);
		MTAEvent_Track("MTAEvent_SetupEnd");

		ExitApplication.getInstance().exit();
	}

	private void InstallBSObb()
	{
		MTAEvent_Track("MTAEvent_DownloadEnd");

		String savePath = null;
		String oldObbPath = ClientObbInstallPath + ClientObbName;
		String newObbPath = ClientObbInstallPath + VerObbName;

		if (DownloadFullPak == 1)
		{
			savePath = DownloadOBBFile;
			LogError("DownloadFullPak=1 " + savePath);
		}
		else
		{
			// 生成新的OBB文件
			try
			{
				savePath = ClientObbInstallPath + "tmp.obb";
				File file = new File(savePath);
				file.delete();
				file.createNewFile();

				LogError(String.format("开始合并文件 %s,%s,%s", oldObbPath, savePath, DownloadOBBFile));
				PatchUpdate.bspatch(oldObbPath, savePath, DownloadOBBFile);
			} catch (IOException e)
			{
				String szError = e.getMessage();
				if (szError == null)
				{
					szError = "Your network is not stable, please try again later";
				}
				LogError("Error in creating file " + szError);
				nLastError = 4;
				MsgBox(szError);
				return;
			}

			// 清除掉差异包文件
			File f = new File(DownloadOBBFile);
			if (f.exists())
			{
				f.delete();
			}
			DownloadOBBFile = null;

			// 删除老的文件
			File oldObb = new File(oldObbPath);
			if (oldObb.exists())
			{
				oldObb.delete();
			}
		}

		File obbfile = new File(savePath);
		if (!obbfile.exists())
		{
			LogError("Error in creating file " + savePath);
			return;
		}
		else
		{
			// Any file already at the target name is deleted first, so that the rename can take
			// its place.
			if (!savePath.equalsIgnoreCase(newObbPath))
			{
				File f = new File(newObbPath);
				f.delete();

				obbfile.renameTo(new File(newObbPath));

				LogError("Rename: from->" + savePath);
				LogError("Rename: to->" + newObbPath);
			}
		}

		// 更新CRC缓存到一个正确的地方...
		NewApkFile = savePath;
		LastApkCRC = VerConfigFile.ApkCRC;
		LastApkCRCSecond = VerConfigFile.ApkCRCSecond;
		ClientCRCList.AddCRC32ToPackage("LastApkCRCDark", LastApkCRC);
		String szSaveFileList = GlobalDataPath + "down_android.dat";
		ClientCRCList.SaveToFile(szSaveFileList);

		// Saved a second time so that down_android.dat also holds the new OBB CRC, which
		// getOBBInfo and InitInternal compare on the next start.
		ClientCRCList.AddCRC32ToPackage("LastOBBCRCDark", VerConfigFile.ObbCRC);
		ClientCRCList.SaveToFile(szSaveFileList);

		MTAEvent_Track("MTAEvent_SetupBegin");
		MTAEvent_Track("MTAEvent_SetupEnd");

		sendEmptyMessage(UPDATE_STARTUNITY);
	}

	/**
	 * Unzips the downloaded package into the data directory, reporting unzip progress through
	 * UpdateCallback, deletes the package, records the latest APK CRC and starts the app. Any
	 * exception becomes code 4 and the ERROR_MSGBOX dialog, which exits.
	 */
	private void InstallPatchPackage()
	{
		// 安装补丁包...
		try
		{
			String ApkName = GetSavePatchPackageName();
			String pkPath = GlobalDataPath + ApkName;

			LogError("Unzip APK " + pkPath);
			ziputil.unZip(pkPath, GlobalDataPath, new UpdateCallback(this));

			PackageInfo newpk = null;
			newpk = Context.getPackageManager().getPackageArchiveInfo(pkPath, 1);

			//删除安装包
			File f = new File(pkPath);
			if (f.exists())
			{
				f.delete();
			}

			String szSaveFileList = GlobalDataPath + "down_android.dat";
			LogError("保存文件 " + szSaveFileList);
			LastApkCRC = VerConfigFile.ApkCRC;
			ClientCRCList.AddCRC32ToPackage("LastApkCRCDark", LastApkCRC);
			ClientCRCList.SaveToFile(szSaveFileList);

			sendEmptyMessage(UPDATE_STARTUNITY);
		} catch (Exception e)
		{
			String szError = e.getMessage();
			if (szError == null)
			{
				szError = "Your network is not stable, please try again later";
			}
			nLastError = 4;
			szLastError = szError;
			LogError(szLastError);
			sendEmptyMessage(ERROR_MSGBOX);
		}
	}

	//下应用市场版本切包...
	private void ShowGoogleDownloadDialog()
	{
		// Shows a dialog that cannot be cancelled, whose only button opens the app's store listing
		// and exits the app.
		AlertDialog.Builder builder = new AlertDialog.Builder(Context);
		builder.setTitle("Software update");
		builder.setMessage("A new version of Rise of Darkness is available. Go to Play Store and download it now!");
		builder.setCancelable(false);

		builder.setNegativeButton("Update", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (dialog != null)
				{
					dialog.dismiss();
				}
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.peldevik.gplay.rod");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				Context.startActivity(it);
				ExitApplication.getInstance().exit();
			}
		});
		builder.setOnKeyListener(new Dialog.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
			{
				// Returning true consumes the back key, so the dialog cannot be closed without
				// choosing a button.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				return false;
			}
		});

		// This local shadows the field of the same name, so the handler's DownloadDialog checks
		// never see this dialog.
		Dialog DownloadDialog = builder.create();
		DownloadDialog.show();
		setDialogFontSize(DownloadDialog, 18);
	}

	private void ShowDownloadDialog()
	{
		// Switches from the spinner to the inline bar. In any mode other than per-file, it also
		// starts the package download; in per-file mode nothing is started here.
		if (mProgress != null)
		{
			mProgress.dismiss();
		}

		//切包进度条
		if (ProgressText != null)
		{
			ProgressText.setText("Updating...");
		}
		if (ProgressBar != null)
		{
			ProgressBar.setVisibility(View.VISIBLE);
			ProgressBar.setProgress(0);
		}
		if (ProgressText1 != null)
		{
			ProgressText1.setText("0%");
		}
		if (VerConfigFile.UpdateMode != kUpdate_Crc)
		{
			DownloadApk();
		}
	}

	private static boolean checkIsOBBFile(String filename)
	{
		// Compares the text after the last dot, ignoring case: "main.12.p.OBB" gives "obb" and
		// matches. A name without a dot is compared whole.
		String ext = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();

		if (ext.equals("obb"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private static void getOBBInfo(Context context)
	{
		// Finds the current OBB and computes its CRC. If the expected main file exists, any file
		// whose name neither equals it nor contains "main.<versionCode>" is deleted: with
		// versionCode 12, "patch.12.p.obb" is removed while "main.120.p.obb" is kept. Otherwise
		// any .obb file whose name contains the package name is taken.
		if (context != null)
		{
			LogError("--->getOBBInfo... ");
			String packagename = context.getPackageName();
			int mainVersion;
			try
			{
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
				mainVersion = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e)
			{
				LogError("--->读取APK文件出错 " + packagename);
				return;
			}

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				File sdCardPath = Environment.getExternalStorageDirectory();
				File FilePath = new File(sdCardPath.toString() + EXP_PATH + packagename);
				ClientObbInstallPath = FilePath.toString() + "/";
				// 获取安装路径...
				LogError("--->ClientObbInstallPath : " + ClientObbInstallPath);

				VerObbName = "main." + mainVersion + "." + packagename + ".obb";
				String ObbVerName = "main." + mainVersion;
				if (FilePath.exists())
				{
					File[] files = FilePath.listFiles();
					if (files != null && files.length > 0)
					{
						File mainObb = new File(ClientObbInstallPath + VerObbName);
						if (mainObb.exists())
						{
							ClientObbName = VerObbName;
							ClientObbCRC = VerifyCRC.GetCRC32Check(ClientObbInstallPath + ClientObbName);
							LogError("--->发现最新版本的OBB文件: " + ClientObbName);

							// 删除除了最新obb和同版本文件外的其他文件
							for (File f : files)
							{
								String strFileName = f.getName();
								if (strFileName.equalsIgnoreCase(VerObbName))
								{
									continue;
								}
								if (strFileName.contains(ObbVerName))
								{
									continue;
								}
								LogError("--->删除多余的OBB文件:: " + f.getName());
								f.delete();
							}
						}
						else
						{
							//循环查找可能的OBB文件
							for (File f : files)
							{
								String strFileName = f.getName();
								// Each match overwrites the previous one, so the last match in
								// listFiles order wins.
								if (checkIsOBBFile(strFileName) && strFileName.contains(packagename))
								{
									ClientObbName = f.getName();
									ClientObbCRC = VerifyCRC.GetCRC32Check(f.getPath());
								}
							}
						}
					}
				}
				else
				{
					// Creates the folder so that later downloads into ClientObbInstallPath have
					// somewhere to go.
					FilePath.mkdirs();
				}
				if (ClientObbName == null)
				{
					LogError("--->OBB目录中没有发现OBB文件");
				}
				else
				{
					LogError("--->VerObbName : " + VerObbName);
					LogError("--->ClientObbName : " + ClientObbName);
					LogError("--->ClientObbCRC : " + ClientObbCRC);
				}

			}
			else
			{
				LogError("----------------------------->没有内存卡.");
			}
		}
	}

	/* 检测网络是否已连接 */
	public boolean isConnect(Context context)
	{
		// True only for an active network that is both connected and in the CONNECTED state; any
		// exception is logged and gives false.
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null)
			{
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected())
				{
					if (info.getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		} catch (Exception e)
		{
			LogError(e.toString());
		}
		return false;
	}

	/* 检测是否为cmwap移动网络 */
	public boolean isCmwapNet(Context context)
	{
		// True only for an available mobile network whose extra info is "cmwap".
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isAvailable() && info.getTypeName().equals("mobile") && "cmwap".equals(info.getExtraInfo());
	}

	protected final void showProgressDialog(String message, boolean isCancel, int fontsize)
	{
		// Replaces mProgress without dismissing an earlier one, and must run on the UI thread.
		// Font sizes are set after show() so that the dialog's views exist to be walked.
		mProgress = new ProgressDialog(Context);
		mProgress.setMessage(message);
		mProgress.setCancelable(isCancel);
		mProgress.setOnCancelListener(null);
		mProgress.show();
		setDialogFontSize(mProgress, fontsize);
	}

	// 打开MTA统计
	public static void EnableMTATrack(int iNum)
	{
		// Any non-zero value enables reporting in every MTAEvent_Track overload.
		GlobalUtils.EnableMTATrack = iNum;
	}

	// 打开Debug
	public static void SetDebug(int Debug)
	{
		GlobalUtils.EnableShowLog = Debug;
	}

	public static int IsDebug()
	{
		return GlobalUtils.EnableShowLog;
	}

	public static int IsEnableMTATrack()
	{
		return GlobalUtils.EnableMTATrack;
	}

	public static int IsSandbox()
	{
		return GlobalUtils.EnableSandbox;
	}

	public static void SetSandbox(int iNum)
	{
		GlobalUtils.EnableSandbox = iNum;
	}

	public static final long NativeGetAPKCRC()
	{
		// Returns the CRC computed in the constructor, or 0 if no instance has been built yet.
		return ClientApkCRC;
	}

	public static final long NativeGetAPKCRCOffset(int nOffset, int nLength)
	{
		// Recomputed on each call from the file at ClientApkInstallPath, so it reflects the file
		// as it is now.
		long currentCRC = VerifyCRC.GetCRC32Offset(ClientApkInstallPath, nOffset, nLength);
		LogError(String.format("APK:<%s> Offset:%d Length:%d CRC:%d", ClientApkInstallPath, nOffset, nLength, currentCRC));
		return currentCRC;
	}

	public static final long NativeGetRamMemory(Context tempcontext)
	{
		return ReportHardware.getRamMemory(tempcontext);
	}

	public static final void ReportHardwareInfo()
	{
		ReportHardware.ReportHardwareInfo(Context);
	}

	public static void MTAEvent_Track(String szText)
	{
		// Does nothing unless tracking is enabled; uses the static Context, so it needs a
		// constructed instance.
		if (GlobalUtils.EnableMTATrack != 0)
		{
			LogError(szText);
			Properties ppt = new Properties();
			ppt.setProperty("name", "OK");
			StatService.trackCustomKVEvent(Context, szText, ppt);
		}
	}

	public static void MTAEvent_Track(String szText, int param)
	{
		if (GlobalUtils.EnableMTATrack != 0)
		{
			LogError(szText);
			String szValue = null;
			// Negative numbers are written as '-' followed by their absolute value, so -5 becomes
			// "-5".
			if (param < 0)
			{
				szValue = String.format("-%d", Math.abs(param));
			}
			else
			{
				szValue = String.format("%d", param);
			}
			Properties ppt = new Properties();
			ppt.setProperty("number", szValue);
			StatService.trackCustomKVEvent(Context, szText, ppt);
		}
	}

	public static void MTAEvent_Track(String szText, float param)
	{
		if (GlobalUtils.EnableMTATrack != 0)
		{
			LogError(szText);
			String szValue = null;
			if (param < 0)
			{
				// %f gives six decimals: 1.5 becomes "1.500000".
				szValue = String.format("-%f", Math.abs(param));
			}
			else
			{
				szValue = String.format("%f", param);
			}
			Properties ppt = new Properties();
			ppt.setProperty("number", szValue);
			StatService.trackCustomKVEvent(Context, szText, ppt);
		}
	}

	public static void MTAEvent_Track(String szText, Properties ppt)
	{
		if (GlobalUtils.EnableMTATrack != 0)
		{
			LogError(szText);
			StatService.trackCustomKVEvent(Context, szText, ppt);
		}
	}

	/**
	 * Fetched from Appcallback in the constructor and fetched again in ShowNoticeDialog after
	 * OnInitLayout, so the views that call creates are the ones updated.
	 */
	public AppCallback Appcallback = null;
	public TextView ProgressText = null;
	public TextView ProgressText1 = null;
	public ProgressBar ProgressBar = null;

	public void MsgBox(String szText)
	{
		// A null text becomes the fixed network message; the text is stored before ERROR_MSGBOX is
		// posted so the handler can log it. Can be called from any thread.
		if (szText == null)
		{
			szLastError = "Your network is not stable, please try again later";
		}
		else
		{
			szLastError = szText;
		}
		sendEmptyMessage(ERROR_MSGBOX);
		LogError(szLastError);
	}

	public void DismissDialog()
	{
		// Unlike the handler's dismiss calls, this also clears mProgress, so later null checks
		// skip it.
		if (mProgress != null)
		{
			mProgress.dismiss();
		}
		mProgress = null;
	}

	private void ShowNoticeDialog()
	{
		// Runs on the handler thread. If ShowNoticeDialog is 0 in the config, an update is forced
		// when IsNeedShowNotice is false; otherwise it is forced when IsHasForceHideNotice is
		// true. A forced update goes straight to ShowDownloadDialog. Otherwise the dialog offers
		// Later, which continues through OnDone without updating, and Update.
		if (Appcallback != null)
		{
			Appcallback.OnInitLayout();

			ProgressText = Appcallback.OnGetTextView();
			ProgressText1 = Appcallback.OnGetTextView1();
			ProgressBar = Appcallback.OnGetProgressBar();
			if (ProgressBar != null)
			{
				ProgressBar.setVisibility(View.VISIBLE);
				ProgressBar.setProgress(0);
			}
			if (ProgressText1 != null)
			{
				ProgressText1.setText("0%");
			}
		}
		if (GlobalUtils.ShowNoticeDialog == 0)
		{
			if (!VerConfigFile.IsNeedShowNotice(ClientApkVerName))
			{
				LogError(String.format("----------------IsNeedShowNotice 强行更新 <%s.", ClientApkVerName));
				ShowDownloadDialog();
				return;
			}
		}
		else
		{
			if (VerConfigFile.IsHasForceHideNotice())
			{
				LogError(String.format("----------------IsHasForceHideNotice 强行更新 <%s.", ClientApkVerName));
				ShowDownloadDialog();
				return;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(Context);
		builder.setTitle("Software update");
		builder.setMessage("A new version is available");
		builder.setCancelable(false);
		builder.setPositiveButton("Later", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (dialog != null)
				{
					dialog.dismiss();
				}
				if (mProgress != null)
				{
					mProgress.dismiss();
				}
				if (Appcallback != null)
				{
					Appcallback.OnDone();
				}
			}
		});

		builder.setNegativeButton("Update", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (dialog != null)
				{
					dialog.dismiss();
				}
				ShowDownloadDialog();
			}
		});
		builder.setOnKeyListener(new Dialog.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				return false;
			}
		});
		NoticeDialog = builder.create();
		NoticeDialog.show();
		setDialogFontSize(NoticeDialog, 18);
	}

	public int ReadSDCard()
	{
		// Returns 1 to continue, or 0 after posting a space error. It skips the checks when
		// down_android.dat exists, when IsFull is 1, or when data is stored internally. With
		// external storage unmounted it also returns 1.
		boolean sdCardExist = true;
		String savefilename = GlobalDataPath + "down_android.dat";
		File f = new File(savefilename);
		if (f.exists())
		{
			return 1;//'文件已存在...'
		}
		else if (IsFull == 1)
		{
			return 1;
		}
		else if (CurrentSelectSavePosition == 1)
		{
			return 1;
		}
		else
		{
			sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		}
		if (sdCardExist)
		{
			//---------------------------------先检查内存的剩余空间---------------------------------
			if (IsFirst == 1)
			{
				File path_1 = Context.getFilesDir();
				StatFs stat_1 = new StatFs(path_1.getPath());
				long blockSize = stat_1.getBlockSize();

				long totalBlocks = stat_1.getBlockCount();
				long availableBlocks = stat_1.getAvailableBlocks();
				// Compares in KB: 100,000 free 4096-byte blocks give 400,000 KB, which is short of
				// a NeedDiskSpace of 460,800.
				if (((availableBlocks * blockSize) / 1024L) < GlobalUtils.NeedDiskSpace)
				{
					// IsFirst is saved as 0 so that a later start does not repeat the
					// internal-storage check.
					IsFirst = 0;
					SaveSetGlobalDataPathFile(CurrentSelectSavePosition, IsFirst, IsFull);
					sendEmptyMessage(INFO_SDERROR1);
					return 0;
				}
			}

			//---------------------------------再检查SD卡的剩余空间---------------------------------
			File path1 = Environment.getExternalStorageDirectory();// 取得sdcard文件路径
			StatFs stat = new StatFs(path1.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();

			LogError("block大小:" + blockSize + ",block数目:" + totalBlocks + ",总大小:" + blockSize * totalBlocks / 1024 + "KB");
			LogError("可用的block数目：:" + availableBlocks + ",剩余空间:" + availableBlocks * blockSize / 1024 + "KB");

			if (((availableBlocks * blockSize) / 1024L) < GlobalUtils.NeedDiskSpace)
			{
				sendEmptyMessage(INFO_SDERROR);
				return 0;
			}
		}
		return 1;
	}

	public int CheckNeedSpace(int nNeedSpace)
	{
		// nNeedSpace is in KB; it returns 1 without checking when external storage is not mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			File path1 = Environment.getExternalStorageDirectory();// 取得sdcard文件路径
			StatFs stat = new StatFs(path1.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();

			LogError("block大小:" + blockSize + ",block数目:" + totalBlocks + ",总大小:" + blockSize * totalBlocks / 1024 + "KB");
			LogError("可用的block数目：:" + availableBlocks + ",剩余空间:" + availableBlocks * blockSize / 1024 + "KB");

			if (((availableBlocks * blockSize) / 1024L) < nNeedSpace)
			{
				return 0;
			}
		}
		return 1;
	}

	public void Quit()
	{
		SDownloader.Release();
	}

	/**
	 * Synchronized so that two callers cannot interleave their add and save on the shared list.
	 */
	public synchronized void AddToClientCRCList(String szFileName, long crc, boolean needsave)
	{
		ClientCRCList.AddCRC32ToPackage(szFileName, crc);
		if (needsave)
		{
			String szFilePath = GlobalDataPath + "down_android.dat";
			ClientCRCList.SaveToFile(szFilePath);
		}
	}

	public void DownloadFile(String szFileName)
	{
		// The remote name is also used as the local name; the result comes back through a fresh
		// UpdateCallback.
		SDownloader.DownloadFile(szFileName, szFileName, new UpdateCallback(this));
	}

	public void DownloadFileI(String szFileName)
	{
		SDownloader.DownloadFileI(szFileName, szFileName, new UpdateCallback(this));
	}

	// 校验CRC是否一致...
	public boolean VerifyCRC(String szFileName)
	{
		// "verify_android.dat" and files with no server CRC (0) always pass; any other file passes
		// only when its local CRC equals the server's.
		boolean ret = true;
		if (!szFileName.equalsIgnoreCase("verify_android.dat"))
		{
			long crc1 = ServerCRCList.GetCRC32FromPackage(szFileName);
			// 判断服务器上的CRC与缓存的CRC是否一致...
			if (crc1 != 0)
			{
				long crc2 = VerifyCRC.GetCRC32(szFileName);
				if (crc1 == 0 || crc1 != crc2)
				{
					ret = false;
				}
			}
		}
		return ret;
	}

	public boolean IsNeedUpdate(String szFileName)
	{
		if (szFileName.equalsIgnoreCase("LastApkCRCDark"))
		{
		}
		return false;
	}

	// 检测在服务器上是否存在良好的补丁包
	private String GetSavePatchPackageName()
	{
		String SavePatchPackageName = null;
		DownloadFileType = 0;
		DownloadFullPak = 0;
		if (VerConfigFile.UpdateMode == kUpdate_Apk)
		{
			SavePatchPackageName = VerConfigFile.BaseApkName;
		}
		else if (kUpdate_OBB != VerConfigFile.UpdateMode && VerConfigFile.ApkVerName.equals("1.0.0.0"))
		{
			DownloadFullPak = 1;
			SavePatchPackageName = VerConfigFile.BaseApkName;
		}
		else
		{
			String SavePath = VerConfigFile.ApkVerName + "/";

			if (kUpdate_BSApk == VerConfigFile.UpdateMode || kUpdate_OBB == VerConfigFile.UpdateMode)
			{
				//直接更新包列表...
				if (VerConfigFile.IsHasP2PUpdateList() && VerConfigFile.IsHasP2PUpdateKey(VerConfigFile.ApkVerName))
				{
					SavePatchPackageName = VerConfigFile.GetP2PUpdateName(VerConfigFile.ApkVerName);
					if (SavePatchPackageName != null)
					{
						Log.e("<Dark>", String.format("An update packet is found in the direct update list[%s][%s].", VerConfigFile.ApkVerName, SavePatchPackageName));
						return SavePatchPackageName;
					}
					Log.e("<Dark>", String.format("An update packet is can't found in the direct update list...[%s].", VerConfigFile.ApkVerName));
				}

				//直接更新基于CRC的包列表...
				if (VerConfigFile.IsHasP2PUpdateListCRC())
				{
					long lMobileApkCRC = VerifyCRC.GetCRC32(ClientApkInstallPath);
					if (VerConfigFile.IsHasP2PUpdateCRCKey(lMobileApkCRC))
					{
						SavePatchPackageName = VerConfigFile.GetP2PUpdateCRCName(lMobileApkCRC);
						if (SavePatchPackageName != null)
						{
							Log.e("<Dark>", String.format("An update packet is found in the direct update list[%s][%d][%s].", VerConfigFile.ApkVerName, lMobileApkCRC, SavePatchPackageName));
							return SavePatchPackageName;
						}
						Log.e("<Dark>", String.format("An update packet is can't found in the direct update list...[%s].", VerConfigFile.ApkVerName));
					}
				}
			}

			// 检测服务器版本是否有可用增量包
			// 本版本基于前一个版本的差异包，前一个版本基于更前更版本的差异包 ..
			if (VerConfigFile.UpdateMode == kUpdate_CrcPackage || VerConfigFile.UpdateMode == kUpdate_BSApk || VerConfigFile.UpdateMode == kUpdate_OBB)
			{
				// The key uses LastApkCRC, not ClientApkCRC: 1000 and 2000 give "1000-2000". OBB
				// mode uses the OBB CRCs instead.
				String szKey = String.format("%d-%d", LastApkCRC, VerConfigFile.ApkCRC);
				if (kUpdate_OBB == VerConfigFile.UpdateMode)
				{
					szKey = String.format("%d-%d", ClientObbCRC, VerConfigFile.ObbCRC);
				}
				SavePatchPackageName = VerConfigFile.CRCPatchCRCMap.get(szKey);

				if (SavePatchPackageName == null)
				{
					// 增加极端情况的判断，如果BaseCRC的时候需要处理一部分包
					if (VerConfigFile.UpdateMode == kUpdate_CrcPackage && (ClientApkCRC == VerConfigFile.BaseApkCRC || ClientApkCRC == VerConfigFile.ApkCRC))
					{
						String szInfo = String.format("在服务器表中无法找到对应文件[%s],将下载最全的差异包.", szKey);

						LogError(szInfo);
						//如果是Base的话，那么就把差异列表1.0.0.0-当前版本找出来...
						String szInfoSecond = String.format("%s-%s", "1.0.0.0", VerConfigFile.ApkVerName);
						SavePatchPackageName = VerConfigFile.CRCPatchVerMap.get(szInfoSecond);
						if (SavePatchPackageName != null)
						{
							return SavePatchPackageName;
						}
					}
					if (kUpdate_OBB == VerConfigFile.UpdateMode)
					{
						LogError(String.format("--->本机OBBCRC=[%d],原始OBBCRC=[%d],最新OBBCRC=[%d].下载最新的OBB文件:%s", ClientObbCRC, VerConfigFile.BaseObbCRC, VerConfigFile.ObbCRC, VerConfigFile.ObbName));
						DownloadFullPak = 1;
						SavePatchPackageName = VerConfigFile.ObbName;
					}
					else
					{
						LogError(String.format("--->本机APKCRC=[%d],原始APKCRC=[%d],最新APKCRC=[%d].下载最新的APK文件.", ClientApkCRC, VerConfigFile.BaseApkCRC, VerConfigFile.ApkCRC));
						DownloadFullPak = 1;
						SavePatchPackageName = VerConfigFile.ApkName;
					}
				}
			}
		}
		return SavePatchPackageName;
	}

	public String GetPatchPackagePath()
	{
		String PatchPackagePath;
		if (VerConfigFile.UpdateMode == kUpdate_Apk)
		{
			PatchPackagePath = GlobalUtils.ServerAddress;
		}
		else if (VerConfigFile.ApkVerName.equals("1.0.0.0"))
		{
			PatchPackagePath = GlobalUtils.ServerAddress;
		}
		else if (DownloadFullPak == 1)
		{
			PatchPackagePath = GlobalUtils.ServerAddress;
		}
		else if (kUpdate_BSApk == VerConfigFile.UpdateMode || kUpdate_OBB == VerConfigFile.UpdateMode)
		{
			//直接更新包列表...
			if (VerConfigFile.IsHasP2PUpdateList() && VerConfigFile.IsHasP2PUpdateKey(VerConfigFile.ApkVerName))
			{
				String szCRCName = VerConfigFile.GetP2PUpdateDir(VerConfigFile.ApkVerName);
				if (szCRCName != null)
				{
					Log.e("<Dark>", String.format("在直接更新列表中发现更新包目录[%s][%s].", VerConfigFile.ApkVerName, szCRCName));
					return GlobalUtils.ServerAddress + szCRCName + "/";
				}
				Log.e("<Dark>", String.format("在直接更新列表中没有发现更新包目录.继续检测...[%s].", VerConfigFile.ApkVerName));
			}

			//直接更新包CRC列表...
			if (VerConfigFile.IsHasP2PUpdateListCRC())
			{
				long lMobileApkCRC = VerifyCRC.GetCRC32(ClientApkInstallPath);
				if (VerConfigFile.IsHasP2PUpdateCRCKey(lMobileApkCRC))
				{
					String szCRCName = VerConfigFile.GetP2PUpdateCRCDir(lMobileApkCRC);
					if (szCRCName != null)
					{
						Log.e("<Dark>", String.format("在直接更新列表中发现更新包目录[%s][%d][%s].", VerConfigFile.ApkVerName, lMobileApkCRC, szCRCName));
						return GlobalUtils.ServerAddress + szCRCName + "/";
					}
					Log.e("<Dark>", String.format("在直接更新列表中没有发现更新包目录.继续检测...[%s].", VerConfigFile.ApkVerName));
				}
			}

			PatchPackagePath = GlobalUtils.ServerAddress + VerConfigFile.ApkVerName + "/";
		}
		else
		{
			PatchPackagePath = GlobalUtils.ServerAddress + VerConfigFile.ApkVerName + "/";
		}
		return PatchPackagePath;
	}

	/**
	 * Worker started by Init; per-file checking runs only when InitInternal returns 1.
	 */
	private class InitUpdateRunnable implements Runnable
	{
		@Override
		public void run()
		{
			int nImmediatelyStart = InitInternal();
			if (nImmediatelyStart == 1)
			{
				CheckFilesUpdate();
			}
		}
	}

	public int Init()
	{
		// Must run on the UI thread, because it shows dialogs. It returns 1 once the worker has
		// started, or 0 when a RAM or network dialog blocks startup; both dialogs end the app.
		int nImmediatelyStart = 0;

		long RAMMemory = getRamMemory(Context);
		long AvailRAMMemory = getAvailMemory(Context);
		LogError(String.format("手机ram:<%dM,%dM>", RAMMemory, AvailRAMMemory));

		// 判断内存是否满足要求
		if (RAMMemory > 0 && RAMMemory < GlobalUtils.NeedRAMSpace)
		{
			ReportHardware.ReportHardwareInfo(Context);
			String szDiskInfo = String.format("Not enough memory. Please make sure that you have at least %d M to play the game.", ((long) GlobalUtils.NeedRAMSpace));
			new AlertDialog.Builder(Context).setTitle(String.format("TIPS%d", RAMMemory)).setCancelable(false).setMessage(szDiskInfo).setPositiveButton("Confirm", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					ExitApplication.getInstance().exit();
				}
			}).show();
		}
		// 判断网络情况...
		else if (GlobalUtils.EnableCheckNetwork == 1 && !isConnect(Context))
		{
			new AlertDialog.Builder(Context).setTitle("NetworkError").setCancelable(false).setMessage("Connection failure. Please try again.").setPositiveButton("Confirm", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Exit Game
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}).show();
		}
		else
		{
			showProgressDialog("Initialization data,Please Wait...", false, 20);
			new Thread(new InitUpdateRunnable()).start();
			nImmediatelyStart = 1;
		}
		return nImmediatelyStart;
	}

	public int InitInternal()
	{
		ReportHardware.ReportHardwareInfo(Context);

		// 检测SD卡的剩余空间...
		int ret = ReadSDCard();
		if (ret == 0)
		{
			return 0;
		}

		// APK package mode with IsFull starts the app at once, without reading the version config.
		if (IsFull == 1 && GlobalUtils.UseAPKPackageMode == 1)
		{
			sendEmptyMessage(UPDATE_STARTUNITY);
			return 0;
		}

		// 读取版本配置文件...
		if (GlobalUtils.JsonFileName == null || GlobalUtils.JsonFileName.equalsIgnoreCase(""))
		{
			LogError("----->JsonFileName is null ");
			GlobalUtils.JsonFileName = "ver_androidOBB.json";
			LogError("----->JsonFileName is null " + GlobalUtils.JsonFileName);
		}
		LogError("----->Reading configuration file " + GlobalUtils.JsonFileName);
		// A result of 0 from LoadLocalConfigFile makes it call VerConfigFile.Load with the same
		// name; the service state and error fields are then checked.
		int nIsLoadLocalConfigFileOK = VerConfigFile.LoadLocalConfigFile(GlobalUtils.JsonFileName);
		// 首先读取本地文件配置文件
		if (nIsLoadLocalConfigFileOK == 0)
		{
			MTAEvent_Track("MTAEvent_GetUpdateVersionBegin");
			VerConfigFile.Load(GlobalUtils.JsonFileName);
		}
		LogError(String.format("----->Reading configuration file OK<%d>", VerConfigFile.ServiceState));

		//　判断服务器状态
		if (VerConfigFile.ServiceState == 0)
		{
			// 服务器维护中
			sendEmptyMessage(INFO_MSGBOX);
			MTAEvent_Track("MTAEvent_GetUpdateVersionBad");
			return 0;
		}
		else if (VerConfigFile.nLastError != 0)
		{
			if (VerConfigFile.szLastError == null)
			{
				VerConfigFile.szLastError = "Your network is not stable, please try again later";
			}
			nLastError = VerConfigFile.nLastError;
			MsgBox(VerConfigFile.szLastError);
			Properties ppt = new Properties();
			ppt.setProperty("name", "ok");
			ppt.setProperty("nLastError", String.format("%d", VerConfigFile.nLastError));
			ppt.setProperty("szLastError", VerConfigFile.szLastError);
			MTAEvent_Track("MTAEvent_GetUpdateVersionBad", ppt);
			return 0;
		}
		MTAEvent_Track("MTAEvent_GetUpdateVersionEnd");

		// 检测是否需要使用强制开启的方式检测模式
		if (VerConfigFile.UpdateMode != kUpdate_Disable)
		{
			// Updating stays on only when the config says this version needs it and the NeedUpdate
			// setting is non-zero; an APK CRC missing from the ignore list's needed set also
			// switches the mode to Disable.
			if (VerConfigFile.IsNeedUpdate(ClientApkVerName) && GlobalUtils.NeedUpdate != 0)
			{
				int nIsIgnoreReserved = 0;
				if (VerConfigFile.IsHasIgnoreCRCList())
				{
					long lMobileApkCRC = VerifyCRC.GetCRC32(ClientApkInstallPath);
					if (!VerConfigFile.IsNeedUpdateByCRC(lMobileApkCRC))
					{
						nIsIgnoreReserved = 1;
						VerConfigFile.UpdateMode = kUpdate_Disable;
						LogError(String.format("----->APK版本是=%s,在忽略列表中，不需要更新，直接进入游戏。", ClientApkVerName));
					}
				}
				if (nIsIgnoreReserved == 0)
				{
					LogError(String.format("----->APK版本是=%s,不在忽略列表中，继续检测...", ClientApkVerName));
				}
			}
			else
			{
				VerConfigFile.UpdateMode = kUpdate_Disable;
				LogError(String.format("----->APK版本是=%s,在忽略列表中，不需要更新，直接进入游戏。", ClientApkVerName));
			}
		}

		// 判断是否为OBB存储模式.直接转换为OBB模式进行存储
		if (VerConfigFile.UpdateMode == kUpdate_BSApk || VerConfigFile.UpdateMode == kUpdate_OBB)
		{
			// The patch modes persist IsFull as 1 and move GlobalDataPath to external
			// Android/Data/<package>/, where the packages are saved.
			SaveSetGlobalDataPathFile(CurrentSelectSavePosition, IsFirst, 1);
			// 计算运行目录...
			String InternalPath = Context.getPackageName();
			File externalstoragepath = Environment.getExternalStorageDirectory();
			File externalpath = new File(externalstoragepath.toString() + "/Android/Data/" + InternalPath);
			if (!externalpath.exists())
			{
				externalpath.mkdirs();
			}
			GlobalDataPath = externalpath.toString() + "/";
			// 获取安装路径...
			LogError("----->当前存储路径修改为 " + GlobalDataPath);
		}

		if (VerConfigFile.UpdateMode == kUpdate_Apk)
		{
			// A full-APK-mode device whose CRC matches neither the base nor the latest APK has its
			// data wiped and is asked to update.
			if (ClientApkCRC != VerConfigFile.BaseApkCRC && ClientApkCRC != VerConfigFile.ApkCRC)
			{
				GlobalUtils.DeleteFileRecursive(new File(GlobalDataPath));
				LogError(String.format("----->本地CRC=%d,服务器=%d,更新最新的APK...", ClientApkCRC, VerConfigFile.BaseApkCRC));
				// 下载APK包...
				sendEmptyMessage(UPDATE_SHOWNOTICEDIALOG);
				return 0;
			}
		}

		if (VerConfigFile.UpdateMode == kUpdate_Apk)
		{
			// A device on the base APK is moved to CrcPackage mode, so it fetches a diff package
			// instead of the full APK.
			if (ClientApkCRC == VerConfigFile.BaseApkCRC)
			{
				VerConfigFile.UpdateMode = kUpdate_CrcPackage;
			}
		}

		// 初始化下载模块...
		SDownloader.Init(GlobalUtils.ServerAddress + VerConfigFile.ApkVerName + "/", null, null, null, 0);

		String savefilelist = GlobalDataPath + "down_android.dat";
		File f = new File(savefilelist);
		// An existing down_android.dat means data was unpacked before. In file modes it is loaded,
		// and a missing "LastApkCRCDark" (0) or an empty list means the data must be wiped and the
		// APK unpacked again. The patch modes just take the installed APK's CRC.
		if (f.exists())
		{
			if (VerConfigFile.UpdateMode != kUpdate_BSApk && VerConfigFile.UpdateMode != kUpdate_OBB)
			{
				ClientCRCList.LoadFromFile(savefilelist);
				// 检测是否存在自己已经安装好的包...
				LastApkCRC = ClientCRCList.GetCRC32FromPackage("LastApkCRCDark");

				if (ClientCRCList.GetSize() == 0 || LastApkCRC == 0)
				{
					LogError("----->是新版本需要清空数据目录...");
					GlobalUtils.DeleteFileRecursive(new File(GlobalDataPath));
					try
					{
						LogError("----->拷贝APK内容到数据目录...");
						File ApkPackagePath = new File(Context.getPackageManager().getApplicationInfo(Context.getPackageName(), 0).sourceDir);
						ziputil.unZip(ApkPackagePath.toString(), GlobalDataPath, new UpdateCallback(this));
						LastApkCRC = ClientApkCRC;
						ClientCRCList.AddCRC32ToPackage("LastApkCRCDark", LastApkCRC);
						String savefilelist_1 = GlobalDataPath + "down_android.dat";

						ClientCRCList.SaveToFile(savefilelist_1);
					} catch (PackageManager.NameNotFoundException e)
					{
						String szError = e.getMessage();
						if (szError == null)
						{
							szError = "Your network is not stable, please try again later";
						}
						LogError(szError);
					} catch (Exception e)
					{
						String szError = e.getMessage();
						if (szError == null)
						{
							szError = "Your network is not stable, please try again later";
						}
						LogError(szError);
					}
				}
			}
			else
			{
				LastApkCRC = ClientApkCRC;
			}
		}
		else
		{
			try
			{
				// Without a record, data is unpacked from the APK unless updating is disabled
				// (IsFull is then set to 1) or a patch mode is active; either way, the installed
				// CRC is recorded.
				if (VerConfigFile.UpdateMode != kUpdate_BSApk && VerConfigFile.UpdateMode != kUpdate_OBB)
				{
					if (VerConfigFile.UpdateMode == kUpdate_Disable)
					{
						IsFull = 1;
						CurrentSelectSavePosition = 0;
						SaveSetGlobalDataPathFile(CurrentSelectSavePosition, IsFirst, IsFull);
					}
					else
					{
						// 拷贝APK里的数据到数据目录...
						LogError("拷贝APK内容到数据目录...");
						File ApkPackagePath = new File(Context.getPackageManager().getApplicationInfo(Context.getPackageName(), 0).sourceDir);
						ziputil.unZip(ApkPackagePath.toString(), GlobalDataPath, new UpdateCallback(this));
					}
				}
				LastApkCRC = ClientApkCRC;
				ClientCRCList.AddCRC32ToPackage("LastApkCRCDark", LastApkCRC);
				ClientCRCList.SaveToFile(savefilelist);
			} catch (PackageManager.NameNotFoundException e)
			{
				String szError = e.getMessage();
				if (szError == null)
				{
					szError = "Your network is not stable, please try again later";
				}
				LogError(szError);
			} catch (Exception e)
			{
				String szError = e.getMessage();
				if (szError == null)
				{
					szError = "Your network is not stable, please try again later";
				}
				LogError(szError);
			}
		}
		LogError("----->拷贝APK内容到数据目录完毕.");

		if (VerConfigFile.UpdateMode == kUpdate_Disable)
		{
			LogError("----->没有开启自动更新,立刻启动");
			sendEmptyMessage(UPDATE_STARTUNITY);
			return 0;
		}

		// 版本一致，可以不用更新资源...
		if (ClientApkCRC == VerConfigFile.ApkCRC)
		{
			if (VerConfigFile.UpdateMode == kUpdate_OBB)
			{
				if (ClientObbName != null && ClientObbCRC == VerConfigFile.ObbCRC)
				{
					LogError("----->安装的就是最新版本,立刻启动");
					sendEmptyMessage(UPDATE_STARTUNITY);
				}
				else
				{
					sendEmptyMessage(UPDATE_SHOWNOTICEDIALOG);
					return 0;
				}
			}
			else
			{
				LogError("----->安装的就是最新版本,立刻启动");
				sendEmptyMessage(UPDATE_STARTUNITY);
			}
			return 0;
		}

		UpdateMsgState = 0;
		UpdateMessage = "Initialization data,Please Wait...";
		sendEmptyMessage(INIT_UPDATECOPY);
		LogError(String.format("Count=%d,Mode=%d,LastCRC=%d,VerCRC=%d.", UpdateFiles.size(), VerConfigFile.UpdateMode, LastApkCRC, VerConfigFile.ApkCRC));
		// True when a package mode is active and the data is not at the latest CRC: LastApkCRC
		// 1000 with ApkCRC 2000 in BSApk mode leads to the notice dialog.
		boolean IsNeedMBPTYPE = (VerConfigFile.UpdateMode != kUpdate_Crc && LastApkCRC != VerConfigFile.ApkCRC);

		if (IsNeedMBPTYPE == true)
		{
			if (VerConfigFile.UpdateMode == kUpdate_OBB)
			{
				// When the ShowGoogleDownloadDialog setting is 1, OBB mode sends the user to the
				// store listing instead of patching.
				if (GlobalUtils.ShowGoogleDownloadDialog == 1)
				{
					sendEmptyMessage(UPDATE_SHOWGOOGLEDOWNLOADDIALOG);
				}
				else
				{
					if (ClientObbName != null)
					{
						if (ClientObbCRC != VerConfigFile.ObbCRC)
						{
							sendEmptyMessage(UPDATE_SHOWNOTICEDIALOG);
							return 0;
						}
						else
						{
							LogError("--->安装的就是最新版本,立刻启动" + ClientObbCRC);
							sendEmptyMessage(UPDATE_STARTUNITY);
							return 0;
						}
					}
					else
					{
						sendEmptyMessage(UPDATE_SHOWNOTICEDIALOG);
						return 0;
					}
				}
			}
			else
			{
				sendEmptyMessage(UPDATE_SHOWNOTICEDIALOG);
			}
			return 0;
		}
		else
		{
			if (VerConfigFile.UpdateMode != kUpdate_Crc && LastApkCRC == VerConfigFile.ApkCRC)
			{
				LogError("456");
				if (VerConfigFile.UpdateMode == kUpdate_OBB)
				{
					if (ClientObbName != null)
					{
						if (ClientObbCRC != VerConfigFile.ObbCRC)
						{
							sendEmptyMessage(UPDATE_SHOWNOTICEDIALOG);
							return 0;
						}
						else
						{
							LogError("安装的就是最新版本,立刻启动" + ClientObbCRC);
							sendEmptyMessage(UPDATE_STARTUNITY);
							return 0;
						}
					}
					else
					{
						sendEmptyMessage(UPDATE_SHOWNOTICEDIALOG);
						return 0;
					}
				}
				else if (VerConfigFile.ApkVerName.compareTo("1.0.0.0") == 0)
				{
					sendEmptyMessage(UPDATE_STARTUNITY);
					return 0;
				}
			}
		}
		// Reached in per-file mode, and when caught-up package data falls through without an early
		// start.
		LogError("return 1");
		return 1;
	}

	public void CheckFilesUpdate()
	{
		// When DownloadFileType is 1, per-file mode starts the queued downloads and other modes
		// are marked complete. Otherwise the spinner is dismissed and the app starts without
		// downloading.
		LogError("开始检测是否有更新...");
		DownloadedFileCount = 0;
		TotalFileCount = UpdateFiles.size();

		if (DownloadFileType == 1)
		{
			if (VerConfigFile.UpdateMode == kUpdate_Crc)
			{
				sendEmptyMessage(DOWN_START);
			}
			else
			{
				progress = 100;
				Progress.setProgress(progress);
				sendEmptyMessage(DOWN_OVER);
			}
		}
		else
		{
			if (mProgress != null)
			{
				mProgress.dismiss();
			}
			sendEmptyMessage(UPDATE_STARTUNITY);
		}
	}

	public boolean WaitForComletion()
	{
		// True when per-file or disabled mode has counted every queued file, or when another mode
		// already has data at the latest APK CRC.
		if (VerConfigFile.UpdateMode == kUpdate_Crc || VerConfigFile.UpdateMode == kUpdate_Disable)
		{
			if (DownloadedFileCount >= TotalFileCount)
			{
				return true;
			}
		}
		else if (VerConfigFile.UpdateMode == kUpdate_Crc || LastApkCRC == VerConfigFile.ApkCRC)
		{
			return true;
		}
		return false;
	}

	public void SaveSetGlobalDataPathFile(int g_position, int g_IsFirstSelect, int g_Full)
	{
		// Writes three bytes to files/savepath.txt, in the order SetGlobalDataPath reads them:
		// position, IsFirst, IsFull. DataOutputStream.write keeps only the low 8 bits, which is
		// enough for 0 and 1.
		try
		{
			File path = Context.getFilesDir();
			String szSavePathFile = path.toString() + "/" + "savepath.txt";
			FileOutputStream os = new FileOutputStream(szSavePathFile);
			DataOutputStream dos = new DataOutputStream(os);
			dos.write(g_position);
			dos.write(g_IsFirstSelect);
			dos.write(g_Full);
			dos.close();
		} catch (IOException e)
		{
			LogError("Cannot save the savepath file.");
		}
	}

	public void SetGlobalDataPath()
	{
		// Restores the saved choice, and uses internal files/ at once if position 1 was stored. A
		// missing file is ignored, and a short file reads back as -1 for the missing bytes.
		// Otherwise, with too little internal space (50,000 blocks of 4096 bytes is 200,000 KB,
		// short of 460,800), it uses external Android/Data/<package>/. When there is enough, it
		// stores position 1 so later runs skip the measurement.
		File path = Context.getFilesDir();
		CurrentSelectSavePosition = 0;

		//------------------------------------------------检查命令文件...----------------------------------
		try
		{
			String szSavePathFile = path.toString() + "/" + "savepath.txt";
			FileInputStream is = new FileInputStream(szSavePathFile);
			DataInputStream dis = new DataInputStream(is);
			CurrentSelectSavePosition = dis.read();
			IsFirst = dis.read();
			IsFull = dis.read();
			dis.close();

			if (CurrentSelectSavePosition == 1)
			{
				GlobalDataPath = path.toString() + "/";
				LogError("----------------当前存储路径修改为 " + GlobalDataPath);
				return;
			}
		} catch (IOException e)
		{
			// Ignore errors.
		}

		//---------------------------------先检查内存的剩余空间---------------------------------
		StatFs stat_1 = new StatFs(path.getPath());
		long blockSize = stat_1.getBlockSize();

		long totalBlocks = stat_1.getBlockCount();
		long availableBlocks = stat_1.getAvailableBlocks();
		if (((availableBlocks * blockSize) / 1024L) < GlobalUtils.NeedDiskSpace)
		{
			SaveSetGlobalDataPathFile(CurrentSelectSavePosition, IsFirst, IsFull);
			//计算运行的路径
			String InternalPath = Context.getPackageName();

			File externalstoragepath = Environment.getExternalStorageDirectory();
			File externalpath = new File(externalstoragepath.toString() + "/Android/Data/" + InternalPath);
			if (!externalpath.exists())
			{
				externalpath.mkdirs();
			}

			GlobalDataPath = externalpath.toString() + "/";

			// 获取安装路径...
			LogError("----------------当前存储路径修改为 " + GlobalDataPath);
			return;
		}
		// 将命令修改掉...
		CurrentSelectSavePosition = 1;
		SaveSetGlobalDataPathFile(CurrentSelectSavePosition, IsFirst, IsFull);
		// 需要设置的存储空间...
		GlobalDataPath = Context.getFilesDir().toString() + "/";
		LogError("----------------当前存储路径修改为 " + GlobalDataPath);
	}

	public void setLockPatternEnabled(boolean mIsLockPatternEnabled)
	{
		// Writes 1 or 0 to the "lock_pattern_autolock" key in Settings.System through setBoolean.
		setBoolean("lock_pattern_autolock", mIsLockPatternEnabled);
	}

	private void setDialogFontSize(Dialog dialog, int nSize)
	{
		//一次遍历所有的视图,设置视图的字体大小
		View view = dialog.getWindow().getDecorView();
		setViewFontSize(view, nSize);
	}

	//遍历该页面的所有View,设置字体的大小
	private void setViewFontSize(View view, int nSize)
	{
		// Recurses through every ViewGroup and applies the size to each TextView, including
		// buttons, which extend TextView; setTextSize(float) uses sp units.
		if (view instanceof ViewGroup)
		{
			ViewGroup parent = (ViewGroup) view;
			int count = parent.getChildCount();
			for (int i = 0; i < count; ++i)
			{
				//递归子视图
				View child = parent.getChildAt(i);
				setViewFontSize(child, nSize);
			}
		}
		else if (view instanceof TextView)
		{
			//修改字体的大小
			TextView text = (TextView) view;
			text.setTextSize(nSize);
		}
	}

	private long getRamMemory(Context context)
	{
		// The first line of /proc/meminfo looks like "MemTotal: 3882344 kB", so token 1 times 1024
		// gives bytes, and the division gives 3791 MB. An IOException leaves it at 0, which Init
		// treats as unknown.
		String path = "/proc/meminfo";
		String firstLine = null;
		long totalRam = 0;
		try
		{
			FileReader fileReader = new FileReader(path);
			BufferedReader buffreader = new BufferedReader(fileReader, 8192);
			firstLine = buffreader.readLine();
			String content = firstLine.split("\\s+")[1];
			totalRam = Long.valueOf(content) * 1024;
			if (totalRam < 0)
			{
				totalRam = -totalRam;
			}
			buffreader.close();
		} catch (IOException e)
		{
		}
		System.out.println("总运存--->>>" + totalRam / (1024 * 1024));
		return (totalRam / (1024 * 1024));
	}

	private long getAvailMemory(Context context)
	{
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return (mi.availMem / (1024 * 1024));
	}

	private void setBoolean(String systemSetting, boolean enable)
	{
		Settings.System.putInt(Context.getContentResolver(), systemSetting, enable ? 1 : 0);
	}

	private String showMemInfo()
	{
		// Runs cat on /proc/meminfo and returns all lines, each followed by "\n"; on an
		// IOException it returns whatever was read before the error, often an empty string.
		StringBuilder memInfo = new StringBuilder();
		try
		{
			ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("cat");
			commandLine.add("/proc/meminfo");

			Process hProcess = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(hProcess.getInputStream()));
			String readLine;

			while ((readLine = bufferedReader.readLine()) != null)
			{
				memInfo.append(readLine);
				memInfo.append("\n");
			}

		} catch (IOException e)
		{
			LogError("Could not read /proc/meminfo");
		}
		return memInfo.toString();
	}

	private void finish()
	{
		// Finishes Context only when it is an Activity that is not already finishing.
		if (Context instanceof Activity)
		{
			if (!((Activity) Context).isFinishing())
			{
				((Activity) Context).finish();
			}
		}
	}
}
