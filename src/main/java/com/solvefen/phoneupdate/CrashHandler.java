/*
 * An uncaught-exception handler that posts the thread name and stack trace from a helper thread,
 * then passes the exception to the default handler that install replaced.
 */
package com.solvefen.phoneupdate;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports an uncaught exception to GlobalUtils.ReportuncaughtExceptionURL, then hands it to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler PreviousHandler = null;

	public void install()
	{
		PreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		final String szReport = thread.getName() + "\n" + trace;
		// 网络请求不能在界面线程中进行,等待上报完成
		Thread report = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				new ConfigFile().postSystemInfo(GlobalUtils.ReportuncaughtExceptionURL, szReport, PhoneUpdate.Context);
			}
		});
		report.start();
		try
		{
			// Waits at most 10 seconds for the post, so a stalled network cannot hold the dying
			// thread forever.
			report.join(10000);
		} catch (InterruptedException e)
		{
			// Restores the interrupt flag, then goes on to the earlier handler without waiting any
			// longer.
			Thread.currentThread().interrupt();
		}
		if (PreviousHandler != null)
		{
			PreviousHandler.uncaughtException(thread, ex);
		}
	}
}
