/*
 * Builds one JSON object with the package, app version, device model and maker, OS release, SDK
 * level, total RAM and the GL strings from glInfos, then posts it to GlobalUtils.ReportURL on a
 * new thread.
 */
package com.solvefen.phoneupdate;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the device and its GL strings to GlobalUtils.ReportURL.
 */
public class ReportHardware
{
	// 总内存(MB)
	public static long getRamMemory(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// totalMem is in bytes, and the integer division floors it to MB: 3,221,225,472 bytes
		// gives 3072.
		return mi.totalMem / (1024 * 1024);
	}

	public static void ReportHardwareInfo(final Context context)
	{
		final JSONObject info = new JSONObject();
		try
		{
			info.put("package", context.getPackageName());
			info.put("version", PhoneUpdate.ClientApkVerName);
			info.put("model", Build.MODEL);
			info.put("manufacturer", Build.MANUFACTURER);
			info.put("os", Build.VERSION.RELEASE);
			info.put("sdk", Build.VERSION.SDK_INT);
			info.put("ram", getRamMemory(context));
			info.put("glVersion", glInfos.glVersions);
			info.put("glVendor", glInfos.glVendor);
			info.put("glRender", glInfos.glRender);
		} catch (JSONException e)
		{
			// A JSON failure is only logged; the report is still posted with the fields added
			// before it.
			GlobalUtils.LogError("ReportHardwareInfo " + e.getMessage());
		}
		// 网络请求不能在界面线程中进行
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				new ConfigFile().postSystemInfo(GlobalUtils.ReportURL, info.toString(), context);
			}
		}).start();
	}
}
