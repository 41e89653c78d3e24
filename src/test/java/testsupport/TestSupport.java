package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.peldevik.overseas.account.AccountSignInActivity;
import com.peldevik.overseas.sdk.login.FloatControlView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.UpdateServer;

/** What the tests share: waiting while the main looper runs, started screens, dialogs and windows, small files, the device and the update server's files. */
public final class TestSupport
{
	/** Runs the main looper until condition holds; fails after 20 seconds. */
	public static void await(BooleanSupplier condition)
	{
		await(condition, 20000);
	}

	/** Runs the main looper until condition holds; fails after timeoutMillis. */
	public static void await(BooleanSupplier condition, long timeoutMillis)
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try
			{
				Thread.sleep(10);
			} catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen that from starts, once it has. */
	public static Intent started(ContextWrapper from)
	{
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The latest dialog, an alert dialog. */
	public static AlertDialog dialog()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Clicks the dialog's button and lets the main looper run. */
	public static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		idle();
	}

	/** The latest alert dialog, once it has this title. */
	public static AlertDialog waitForDialog(String title)
	{
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks update on the update's notice, once it shows. */
	public static void clickUpdateOnNotice()
	{
		AlertDialog notice = waitForDialog("Software update");
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	public static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** A zip package holding one entry with text. */
	public static void zip(File file, String entry, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file)))
		{
			out.putNextEntry(new ZipEntry(entry));
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** What a device supplies: a signed package, READ_PHONE_STATE granted, mounted external storage with free space. */
	public static void supplyDevice()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { (byte) 0xca, (byte) 0xfe }) };
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		freeStorage(1000000);
	}

	/** The files dir and the external storage report this many blocks, all free. */
	public static void freeStorage(int blocks)
	{
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), blocks, blocks, blocks);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
	}

	/** A verfile.ini that points the update at server, with extraSettings (",\"key\":\"value\"...") added. */
	public static void pointVerfileAt(UpdateServer server, String extraSettings) throws Exception
	{
		write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Android/Data/verfile.ini"), "{\"serverurl\":\"" + server.url()
				+ "\",\"reporturl\":\"" + server.url() + "report\",\"needdiskspace\":\"460800\",\"shownoticedialog\":\"1\"" + extraSettings + "}");
	}

	/** Writes the update server's version config (returned) in the given update mode, and its loadingtext.json, into root. */
	public static String updateConfig(File root, String mode, long apkCrc, String extra) throws Exception
	{
		String json = "\uFEFF{\"UpdateMode\":\"" + mode + "\",\"ServiceState\":\"1\",\"BaseApkName\":\"base.apk\",\"BaseApkCRC\":\"1\","
				+ "\"ApkName\":\"full.zip\",\"ApkCRC\":\"" + apkCrc + "\",\"VerCode\":\"2\",\"VerName\":\"1.0.1\",\"OrigCRC\":[],\"OrigVer\":[]"
				+ extra + "}";
		write(new File(root, "ver_androidOBB.json"), json);
		write(new File(root, "loadingtext.json"), "{\"Count\":\"1\",\"1\":\"Tip\"}");
		return json;
	}

	/** Answers the account service's sign-in screen once it has started: a name signs in, null cancels. */
	public static void answerSignIn(String name)
	{
		Intent started = started(RuntimeEnvironment.getApplication());
		assertEquals(AccountSignInActivity.class.getName(), started.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(AccountSignInActivity.class, started).setup().get();
		if (name == null)
		{
			screen.findViewById(android.R.id.button2).performClick();
		}
		else
		{
			((EditText) screen.findViewById(android.R.id.edit)).setText(name);
			screen.findViewById(android.R.id.button1).performClick();
		}
		assertTrue(screen.isFinishing());
		idle();
	}

	/** The views the window manager shows. */
	public static List<View> windows()
	{
		return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** Whether the floating dragon icon shows. */
	public static boolean dragonShows()
	{
		return windows().stream().anyMatch(view -> view instanceof FloatControlView);
	}
}
