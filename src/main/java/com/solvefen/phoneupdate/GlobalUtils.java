/*
 * Process-wide static settings of the update flow, plus helpers: LogError writes to the log only
 * while EnableShowLog is nonzero, and the two delete methods empty a directory tree.
 */
package com.solvefen.phoneupdate;

import android.util.Log;

import java.io.File;

/**
 * Settings of the update flow; verfile.ini and the server's config overwrite them.
 */
public class GlobalUtils
{
	public static String JsonFileName = null;
	public static int UseAPKPackageMode = 0;
	public static int EnableCheckNetwork = 1;
	public static int NeedDiskSpace = 0;
	public static int NeedRAMSpace = 0;
	public static int ShowNoticeDialog = 1;
	public static int NeedUpdate = 1;
	public static int NeedUpdateOBB = 1;
	public static int ShowGoogleDownloadDialog = 0;
	public static String ReportURL = null;
	public static String ReportuncaughtExceptionURL = null;
	public static String ServerAddress = null;
	/**
	 * 0 silences LogError; any other value turns it on.
	 */
	public static int EnableShowLog = 0;
	public static int EnableSandbox = 0;
	public static int EnableMTATrack = 1;

	public static void LogError(String szText)
	{
		if (EnableShowLog != 0)
		{
			Log.e("<Dark>", szText);
		}
	}

	// 清空目录: 删除其下所有文件和子目录,目录本身保留
	public static void DeleteFileRecursive(File dir)
	{
		File[] children = dir.listFiles();
		// listFiles returns null for a plain file or an unlistable directory, which is where the
		// recursion stops.
		if (children != null)
		{
			for (File child : children)
			{
				// Each child is emptied before it is deleted, because File.delete fails on a
				// non-empty directory; delete's result is ignored.
				DeleteFileRecursive(child);
				child.delete();
			}
		}
	}

	// 同上,但允许空路径和没有权限的路径
	public static void DeleteFileRecursiveSafe(File dir)
	{
		// A null directory, such as a missing external cache, is simply skipped.
		if (dir == null)
		{
			return;
		}
		try
		{
			DeleteFileRecursive(dir);
		} catch (SecurityException e)
		{
			LogError("Cannot delete " + dir);
		}
	}
}
