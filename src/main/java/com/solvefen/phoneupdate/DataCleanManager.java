/*
 * Empties the app's external cache directory, keeping the directory itself, only while external
 * storage is mounted.
 */
package com.solvefen.phoneupdate;

import android.content.Context;
import android.os.Environment;

public class DataCleanManager
{
	// 清除外部缓存目录下的内容
	public static void cleanExternalCache(Context context)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			GlobalUtils.DeleteFileRecursiveSafe(context.getExternalCacheDir());
		}
	}
}
